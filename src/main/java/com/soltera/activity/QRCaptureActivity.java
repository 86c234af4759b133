/*
 * Scans a QR code from the camera preview and opens DevicesAddActivity with the decoded text, or
 * with an empty string for manual input. onResume or surfaceCreated opens the camera once a
 * surface exists, and each preview frame is asked for one at a time through a one-shot callback.
 * Frames are decoded on a HandlerThread, and the result goes back to the main-thread handler,
 * which either finishes with the text or asks for the next frame. Auto focus repeats every 1.5
 * seconds through the same handler. onPause releases the camera and quits the decode thread, so
 * both are rebuilt on the next resume.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.soltera.app.App;
import com.soltera.business.Lol;
import com.soltera.params.Params;

import java.io.IOException;

/**
 * 扫描设备二维码, 结果(或手动输入时为空)交给 DevicesAddActivity
 */
public class QRCaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private String TAG = "QRCaptureActivity";
	private static final long AUTO_FOCUS_INTERVAL = 1500L;

	private Camera camera;
	private boolean hasSurface;
	private HandlerThread decodeThread;
	private DecodeHandler decodeHandler;

	// 主线程: 解码结果与自动对焦
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after onPause are dropped, so a late result neither starts a
			// new activity nor touches a released camera.
			if (camera == null) {
				return;
			}
			if (msg.what == R.id.decode_succeeded) {
				handleDecode((String) msg.obj);
			} else if (msg.what == R.id.decode_failed) {
				// Asking for exactly one more frame after each failure is what keeps the scan loop
				// running.
				camera.setOneShotPreviewCallback(QRCaptureActivity.this);
			} else if (msg.what == R.id.auto_focus) {
				camera.autoFocus(autoFocusCallback);
			}
		}
	};

	private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera cam) {
			// Runs after every focus attempt, successful or not, so focusing repeats every
			// AUTO_FOCUS_INTERVAL ms until onPause clears the handler.
			handler.sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lol.i(TAG, TAG + ".onCreate");

		setContentView(R.layout.layout_dev_add_camera);
		App.addActivity(this);

		Button btnManual = (Button) findViewById(R.id.btn_manual_input);
		Button btnCancel = (Button) findViewById(R.id.btn_cancel_scan);

		btnManual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDevicesAdd("");
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// When the surface still exists, surfaceCreated will not fire again, so the camera is
		// opened here; otherwise surfaceCreated opens it later.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onPause() {
		// Clears queued decode results and pending focus repeats before the camera goes away.
		handler.removeCallbacksAndMessages(null);
		if (camera != null) {
			// Clearing the one-shot callback before release keeps a late frame from reaching
			// onPreviewFrame.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (decodeThread != null) {
			decodeThread.quit();
			decodeThread = null;
			decodeHandler = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.removeActivity(this);
	}

	private void initCamera(SurfaceHolder holder) {
		// onResume and surfaceCreated can both reach here, and this guard makes sure the camera is
		// opened only once.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(getDisplayOrientation());
			camera.setPreviewDisplay(holder);
		} catch (IOException | RuntimeException e) {
			// 相机不可用时只剩手动输入
			Lol.e(TAG, "initCamera: " + e);
			// Camera.open may succeed before setPreviewDisplay throws, so the camera is released.
			// No decode thread is started in that case.
			if (camera != null) {
				camera.release();
				camera = null;
			}
			return;
		}
		// The decode thread starts only after the camera is ready, so decodeHandler is set before
		// the first frame is requested.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new DecodeHandler(decodeThread.getLooper());

		camera.startPreview();
		camera.setOneShotPreviewCallback(this);
		if (Params.hasFeatAutoFocus) {
			camera.autoFocus(autoFocusCallback);
		}
	}

	// 预览方向随屏幕旋转 (后置摄像头)
	private int getDisplayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(0, info);
		int degrees = 0;
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90: degrees = 90; break;
		case Surface.ROTATION_180: degrees = 180; break;
		case Surface.ROTATION_270: degrees = 270; break;
		}
		// The +360 keeps the result non-negative. For example, sensor orientation 90 gives 90 at
		// ROTATION_0 and (90 - 270 + 360) % 360 = 180 at ROTATION_270.
		return (info.orientation - degrees + 360) % 360;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// After onPause decodeHandler is null, so a late frame is dropped and no new frame is
		// requested.
		if (decodeHandler == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		// Width and height travel in arg1 and arg2, and the raw preview buffer travels as obj.
		decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	private void handleDecode(String text) {
		Lol.i(TAG, "decoded: " + text);
		// create returns null when the sound cannot be prepared; the scan then completes without a
		// beep. The completion listener frees the player.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
		if (mp != null) {
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
		}
		startDevicesAdd(text);
	}

	/**
	 * Shared by a successful decode and manual input (empty result); finish removes the scanner
	 * from the back stack.
	 */
	private void startDevicesAdd(String result) {
		Intent it = new Intent();
		it.setClass(this, DevicesAddActivity.class);
		it.putExtra("result", result);
		startActivity(it);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Makes the next onResume wait for surfaceCreated instead of using a surface that is gone.
		hasSurface = false;
	}

	// 解码线程: 取预览帧的亮度平面找二维码
	private class DecodeHandler extends Handler {
		/**
		 * Only the decode thread uses this reader, and reset in finally clears its state between
		 * frames.
		 */
		private QRCodeReader reader = new QRCodeReader();

		DecodeHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != R.id.decode) {
				return;
			}
			int width = msg.arg1;
			int height = msg.arg2;
			// The whole frame is used with no crop or mirroring, and the first width*height bytes
			// are read as luminance.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource((byte[]) msg.obj,
					width, height, 0, 0, width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			Result rawResult = null;
			try {
				rawResult = reader.decode(bitmap);
			} catch (ReaderException e) {
				// 本帧没有可读的二维码
			} finally {
				reader.reset();
			}
			if (rawResult != null) {
				// The text goes back to the main thread, where handleDecode opens
				// DevicesAddActivity.
				handler.obtainMessage(R.id.decode_succeeded, rawResult.getText()).sendToTarget();
			} else {
				handler.sendEmptyMessage(R.id.decode_failed);
			}
		}
	}
}
