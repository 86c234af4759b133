/*
 * Shows a camera's live stream (network mode) or a local recorded file (play mode) full screen,
 * with talk, photo, record, volume, delete and quality controls. In network mode onCreate resolves
 * the device and its stream thread id, pushes the stored quality settings to the camera and
 * registers the handler with the net and ff singletons. While the first frame is awaited, task4me
 * polls the link and shows a status text. The first message 3 calls toWatchVideo, which builds
 * PlayerView and starts its thread; that thread polls cloud times once a second. Background work
 * reaches the UI only through numbered handler messages, and the cloud fields, flags and text
 * views are shared by the thread, the handler and the listeners.
 */
package www.glinkwin.com.netcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.DevTypeFF;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd10;
import com.soltera.protocol.app.AppCmd11;
import com.soltera.protocol.app.AppProtocal;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SimpleDateFormat")
public class VideoView extends Activity  implements ObserverAppCmd.OnAppCmdRecieved{
	
	/**
	 * videoMode holds one of these two values and selects the bitmap drawn, whether the polling
	 * thread starts and what onStop and onDestroy release.
	 */
	private static final int PLAY_MODE	= 1;
	private static final int NET_MODE	= 0;
	
	public static int ui_keydown = 0;
	
	/**
	 * All three are process-wide instances taken from getInstance in onCreate, so state such as
	 * net.bitmap is shared with code outside this activity.
	 */
	private Net net = null;
	private FFmpeg ff = null;
	private CFile cfile = null;

	private PowerManager powerManager = null;
	/**
	 * Acquired in onCreate and released in onDestroy, so the screen stays on for the whole life of
	 * the activity.
	 */
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Non-null only while the talk button is held down; onDestroy stops it if the activity ends
	 * mid-press.
	 */
	private MP3Record recorder = null;
	private Bundle bundle;
	private String camname;
	private String camcid;
	private Context mContext;
	private int threadId;
	/**
	 * 1 makes the cloud slider follow the newest point whenever the cloud count changes; a seek to
	 * an earlier time sets it to 0.
	 */
	private int playNow;
	/**
	 * These four cloud values are overwritten every second by PlayerView.run from param[0..3]; a
	 * cloudTimes of 0 disables both seek handlers.
	 */
	private int cloudTimes;
	private long minCloudTimes;
	private long maxCloudTimes;
	private int playTimes;
	private int clientw,clienth;
	private PlayerView playerView;
	private SeekBar seekBarCld;
	/**
	 * Static views assigned in initUI and initSeekBar and written by the handler cases 4, 5, 6 and
	 * 1.
	 */
	private static TextView minTextView;
	private static TextView curTextView;
	private static TextView showMessageView;
	/**
	 * Countdown that hides the time overlay after a seek: onStopTrackingTouch sets it to 1 and
	 * each message 3 adds one until it passes 5.
	 */
	private int cldShowMsg = 0;
	/**
	 * Set by a successful photo save; PlayerView.run then forces three brightened redraws 50 ms
	 * apart before clearing it.
	 */
	private boolean photoFlash = false;
	private int videoOk = 0;
	private int videoMode;
	/**
	 * Loop flag for PlayerView.run; set true when the thread starts, and cleared by onDestroy or
	 * by cancelling the wait dialog.
	 */
	private boolean threadRun = false; 
	private String strRealtimeVideo;
	
	/**
	 * Stays true until the first message 3 switches from the status layout to the video layout;
	 * while true, onResume and onPause start and stop task4me.
	 */
	private boolean firstRunUI = true;
    private ProgressDialog progressDialog;
    private RelativeLayout rlMsg, rlVideo;
    private TextView tvCameraState;
    
	
	private PopupWindow PopSettingWindow;
	
	/**
	 * touchX and touchY are the anchor of a drag, updated after each pan command; touchSpeedTimes
	 * throttles those commands.
	 */
	private float touchX;
	private float touchY;
	private long touchSpeedTimes;
	private SeekBar VideoSeekBar;
	
	/**
	 * Local file for play mode; set to an empty string when the extras cannot be read.
	 */
	private String aviFilePathName;
	
	private TimerTask titask; 
	private Timer mTimer;
	private String TAG = "VideoView";
	/**
	 * Size of the source bitmap, refreshed by viewNewSize and used to compute the fit scale.
	 */
	int video_w,video_h;
	
	/**
	 * Quality index 0, 1 or 2 and the frame value, both loaded from and saved to the VIDEOSETING
	 * preferences by getSetVideoSeting.
	 */
	private int vga_mode = 0;
	private int video_pfs = 12;
	
	private DevTypeFF devTFF;
	
	/**
	 * Created as a field of the activity, so it is bound to the main thread and every case below
	 * runs there; gc and ft are reused across messages.
	 */
	private Handler handler = new Handler() {		
		long seconds = 0;
		GregorianCalendar gc = new GregorianCalendar(); 
		SimpleDateFormat ft = new SimpleDateFormat ("  HH:mm:ss \nyyyy-MM-dd");
		public void handleMessage(Message msg) {   
			switch (msg.what) {   
			// Hides the control bar and the message overlay and cancels any pending timer.
			case 1:
				findViewById(R.id.CamAddBar).setVisibility(View.INVISIBLE);
				showMessageView.setVisibility(View.INVISIBLE);
				clearTimerTask();
				break;
			// Redraws the view; in play mode it also writes current and total time as mm:ss, e.g.
			// curtime 125 and totaltime 600 give "02:05/10:00".
			case 2:
				playerView.postInvalidate();
				if(videoMode == VideoView.PLAY_MODE){
					if (ff.GetPlayStatus() == 1) {
						int curtime = ff.GetVideoCurrTime();
						int totaltime = ff.GetVideoTotalTime();
						String timestr = String.format("%02d:%02d/%02d:%02d",curtime/60,curtime%60,totaltime/60,totaltime%60);
						VideoView.this.txtTime.setText(timestr);
						if (VideoSeekBar != null) {
							VideoSeekBar.setProgress(ff.GetVideoPos());
						}
					}
				} else {
					if (videoOk == 0) {
						videoOk = 1;
					}

				}
				break;
			// First frame arrival: the first message switches to the video UI, and every message
			// redraws and advances the overlay countdown.
			case 3:
				if (firstRunUI) {
					firstRunUI = false;
					toWatchVideo();
				}
				// playerView stays null when initUI failed to build it, and the activity is then
				// finishing.
				if (playerView == null) {
					break;
				}
				Lol.i(TAG,"3===========================");
				// The sender puts the stream's thread id in arg1, replacing the one from onCreate.
				threadId = msg.arg1;
				playerView.postInvalidate();
				if (videoOk == 0) {
					videoOk = 1;
				}
				if (cldShowMsg > 0) {
					cldShowMsg++;
					if (cldShowMsg > 5) {
						cldShowMsg = 0;
						showMessageView.setVisibility(View.INVISIBLE);
					}
				}
				break;
			// Shows the earliest cloud time; the value is in seconds, so it is multiplied by 1000
			// before formatting.
			case 4: 
				seconds = minCloudTimes;
				gc.setTimeInMillis(seconds*1000);
				minTextView.setText(ft.format(gc.getTime()).toString());
				break;
			// arg1 of -1 comes from the slider at its maximum and shows the live label instead of
			// a date.
			case 5:
				seconds = msg.arg1;
				if (seconds == -1) {
					showMessageView.setText(strRealtimeVideo);
				} else {
					gc.setTimeInMillis(seconds*1000);
					SimpleDateFormat ftd = new SimpleDateFormat   ("    yyyy-MM-dd    \n       HH:mm:ss    ");
					showMessageView.setText(ftd.format(gc.getTime()).toString());
				}
				break;
			// Shows the current playback time sent by PlayerView.run, again in seconds.
			case 6:
				seconds = msg.arg1;
				gc.setTimeInMillis(seconds*1000);
				curTextView.setText(ft.format(gc.getTime()).toString());
				break;
			// Recomputes the fit scale, for example after the source frame size changes.
			case 9:
				if (playerView == null) {
					break;
				}
				threadId = msg.arg1;
				playerView.postInvalidate();
				playerView.viewNewSize();
				break;
			// Cases 123, 321 and 525 are sent by sendHandleMsg, which boxes a string resource id
			// in obj; 123 ignores it and always shows the link text.
			case 123:
				tvCameraState.setText(R.string.str_ui_net_link); 
				break;
			case 321:
				tvCameraState.setText((Integer)msg.obj); 
				break;
			case 525:
				Utils.showToast(mContext, (Integer)msg.obj);
				break;
			}
		}   
	}; 
	
	/**
	 * Polls the camera link: each run sends command 1, and on a negative result refreshes the
	 * status text and reschedules itself 3000 ms later. The first non-negative result ends the
	 * polling.
	 */
	private Runnable task4me = new Runnable() {
	    int unitTime = 3000;
	    public void run() {
			if (net.command(camcid, 1, 0, 0) < 0 ) {
		    	getCamStateStr();
		    	handler.postDelayed(task4me, unitTime);
		    } else {
		    	sendHandleMsg(handler, 123, R.string.opt_empty);
		    }
	    }
	};
	
	/**
	 * Confirms device deletion; when the server is reachable it removes the camera from net and
	 * sends AppCmd10 with the device id, and the reply arrives later as command 17 in
	 * handleAppCmd.
	 */
	OnClickListener delLstnr = new OnClickListener() {
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(R.string.utils_tips_confirm_del_msg)
			.setCancelable(false)
			.setTitle(R.string.utils_tips_title)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setPositiveButton(R.string.utils_tips_submit,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (!Params.netServices.isServerReachable()) {
								Utils.showToast(mContext, R.string.net_server_unreachable);
							} else {
								Log.i("msgddd", "dle");
								net.delCam(devTFF.getSn());
								AppCmd10 appCmd10 = new AppCmd10();
								appCmd10.send(devTFF.getId());
								dialog.dismiss();
							}
						}
					})
			.setNegativeButton(R.string.utils_tips_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.show();
		}
	};
	/**
	 * Set once a drag moves more than 5 px, so the following ACTION_UP is treated as the end of a
	 * pan and not as a tap.
	 */
	private boolean touch_move = false;
	
	/**
	 * Reloads the stored settings and maps the quality index to a size and level: 0 gives 320x240
	 * level 31, 1 gives 640x352 level 38, anything else 640x352 level 31. With empty preferences
	 * (VGA 2, FPS 6) it sends setCamParam(id, 0, 31, 6, 640, 352).
	 */
	private void setVideoParam(int id) {
		int sdir = 0;
		int w=320;
		int h=240;
		int lev=31;
		
		getSetVideoSeting(false);
		
		if (vga_mode == 0) {
			w = 320;
			h = 240;
			lev = 31;
		} else
		if (vga_mode == 1) {
			w = 640;
			h = 352;
			lev = 38;
		} else {
			w = 640;
			h = 352;
			lev = 31;
		}
		
		net.setCamParam(id, sdir, lev, video_pfs, w, h);
	}
	
    /**
     * Android requires requestWindowFeature before setContentView, which is why hideStatusBar runs
     * first.
     */
    @Override   
    public void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.layout_ff_videoviewnet);
        rlMsg = (RelativeLayout)findViewById(R.id.rlMsg);
        rlVideo = (RelativeLayout)findViewById(R.id.rlVideo);
        tvCameraState = (TextView)findViewById(R.id.tvCameraState);
        ImageButton imgBtnDel = (ImageButton)findViewById(R.id.imgBtnDel);
    	imgBtnDel.setOnClickListener(delLstnr);
    	
    	mContext = this;
		// Only created here; registration with the observable happens in onResume and removal in
		// onPause.
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
        cfile = CFile.getInstance();
        net = Net.getInstance();
        ff = FFmpeg.getInstance();
       
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
		wakeLock.acquire();
		
        
        Log.i(TAG, "onCreate");
        bundle = getIntent().getExtras();
        String camid = bundle.getString("devId");
        String modeStr;
        
        try {
        	aviFilePathName =bundle.getString("FileName");
        	modeStr = bundle.getString("VideoMode");
        	// throws when no mode was passed, falling back to the network mode
        	modeStr.length();
        } catch (Exception e) {
        	aviFilePathName ="";
        	modeStr = "NET";
        }
        // A clone of the listed device is used; when no device matches the id the activity shows a
        // toast and finishes without registering the handler.
        devTFF = (DevTypeFF)SynListDevs.getDevCloneById(camid); 
        if (devTFF == null) {
			Utils.showToast(VideoView.this, R.string.devices_tips_show_dev_exception);
			finish();
        } else {
        	camcid = devTFF.getSn();
        	camname = devTFF.getName();
			touchSpeedTimes = 0;
			strRealtimeVideo = getString(R.string.str_ui_realtime_video);

         
				if (modeStr.equals("PLAY_MODE")) {
					videoMode = PLAY_MODE;
					Log.i("videoView", aviFilePathName);
				} else {
					Log.i("videoView", "NET_MODE");
					videoMode = NET_MODE;
					// A negative thread id means no stream exists for this camera, so the activity
					// ends before any settings are sent.
					threadId = net.getThreadId(camcid);
			        Lol.e(TAG, "camcid is :" + camcid + ", threadId is: " + threadId);
			        if (threadId < 0) {
			        	finish();
			        	return;
			        }
			        setVideoParam(threadId);
				}
	        
	       
			// Registering the handler with both singletons lets their threads post the numbered
			// messages handled above.
			ff.setActivity(handler);
			net.setActivity(handler);
        }
	}
    /**
     * The order matters: initUI creates playerView and initSeekBar assigns seekBarCld before play
     * starts the thread whose loop writes to that slider.
     */
    void toWatchVideo(){
    	rlMsg.setVisibility(View.GONE);
    	rlVideo.setVisibility(View.VISIBLE);
    	getSetVideoSeting(false);
		initUI();
		initSeekBar();
		if (playerView != null) {
			playerView.play(videoMode);
		}
    }
    
    /**
     * Unregisters from app commands; the status poll is removed only while the video UI has not
     * been shown yet, since it has already stopped after that.
     */
    protected void onPause() {
		super.onPause();
		observerAppCmd.delFromObservable();
		if(firstRunUI){
			if(task4me != null && handler != null){
				handler.removeCallbacks(task4me);
			}
		}
    }
    
    /**
     * Mirrors onPause: re-registers for app commands and restarts the status poll while still
     * waiting for the first frame.
     */
    protected void onResume() {
		super.onResume();
		observerAppCmd.addToObservable();
		if(firstRunUI){
			if(task4me != null && handler != null){
				handler.post(task4me);
			}
		}
    }
    
    /**
     * In play mode the open file is closed whenever the activity leaves the screen.
     */
    protected void onStop() {
		super.onStop(); 
		Log.i("active", "onStop");

		if( videoMode == PLAY_MODE) {
			ff.closeAviFile();
		}
		Log.i("active", "onStop ok");
	}
    
    public Handler getHandler() {
		return handler;
	}
    
	/**
	 * A cancellable spinner; cancelling it stops the polling loop and finishes the activity.
	 */
	private void showWaitProgressDlg() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("");
		progressDialog.setIcon(R.drawable.icon);
		progressDialog.setMessage(getString(R.string.str_ui_net_link));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Log.i("videoView", "dialog cancel");
				threadRun = false;
				finish();
			}
		});
		progressDialog.show();
	}

	/**
	 * Releasing the slider pauses playback (status 2), seeks to the slider position and resumes
	 * (status 1).
	 */
	private void initPlayModeUI() {

		VideoSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				ff.SetPlayStatus(2);
				Log.i("seekbar", " seek.....");
				ff.SeekVideoFile(seekBar.getProgress());

				ff.SetPlayStatus(1);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}});
		
	}
	
	/**
	 * Resets all cloud values, so the slider maximum here is always 0 until PlayerView.run reads
	 * the first non-zero count.
	 */
	private void initSeekBar() {
		

		playNow = 1;
		cloudTimes = 0;
		minCloudTimes = 0;
		maxCloudTimes = 0;
		playTimes = 0;
		seekBarCld = (SeekBar)findViewById(R.id.seekBar);
		seekBarCld.setOnSeekBarChangeListener(new SeekBarListener());
		if (cloudTimes > 0) {
			seekBarCld.setMax(cloudTimes+1);
		} else {
			seekBarCld.setMax(0);
		}
		minTextView = (TextView)this.findViewById(R.id.textViewMinTimes);
		curTextView = (TextView)this.findViewById(R.id.textViewCurTimes);
		minTextView.setText("");
		curTextView.setText("");
	}
	
	/**
	 * The audio buttons start in the muted state: the volume button hidden and the mute button
	 * shown.
	 */
	private void initNetModeUI() {
			
		

		findViewById(R.id.imageButtonVoiceing).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageButtonVol).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageButtonVolmute).setVisibility(View.VISIBLE);
		findViewById(R.id.imageButtonVoice).setOnTouchListener(new OnTouchListener() {
			       @Override 
				       public boolean onTouch(View v, MotionEvent event) { 
				       switch (event.getAction()) { 
				       case MotionEvent.ACTION_DOWN: 
				         // The null check ignores repeated down events while a recording is
				         // active; audio playback is paused during the talk and resumed on
				         // release.
				         if (recorder == null) {  
				             ff.audioPause(0);
				             recorder = new MP3Record(" ", 22050);
				             recorder.start(); 
				             findViewById(R.id.imageButtonVoice).setVisibility(View.INVISIBLE);
				             findViewById(R.id.imageButtonVoiceing).setVisibility(View.VISIBLE);
				         } 

				         break; 
				       case MotionEvent.ACTION_UP:    
				         if (recorder != null) {  
				           recorder.stop(); 
				           recorder = null;
				           ff.audioPlay(0);
				           findViewById(R.id.imageButtonVoice).setVisibility(View.VISIBLE);
				           findViewById(R.id.imageButtonVoiceing).setVisibility(View.INVISIBLE);
				         } 

				         break; 
				       } 
				       // Returning false leaves the event unconsumed.
				       return false; 
				      } 
			     }); 
		findViewById(R.id.imageButtonPhoto).setOnClickListener(new OnClickListener() {
			 public void onClick(View v) {
				 Log.i("videoview", "photo");
				 // The file name uses playTimes from the last cloud poll, not the phone clock:
				 // camname_yyyy-MM-dd(HH-mm-ss).jpeg in the local time zone.
				 long seconds = playTimes;
				 String str;
				 GregorianCalendar gc = new GregorianCalendar();
				 gc.setTimeInMillis(seconds*1000);
				 SimpleDateFormat ftd = new SimpleDateFormat ("yyyy-MM-dd(HH-mm-ss)");
				 str = ftd.format(gc.getTime()).toString();
	               try {
					// A return of 1 from saveBitmap starts the brief flash that confirms the
					// photo.
					if (cfile.saveBitmap(net.bitmap, camname+"_"+str+".jpeg") == 1) {
						photoFlash = true;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		// Volume and mute buttons swap visibility so only the control for the next action is
		// shown.
		findViewById(R.id.imageButtonVol).setOnClickListener(new OnClickListener() {
			 public void onClick(View v) {  
				 v.setVisibility(View.INVISIBLE);
				 findViewById(R.id.imageButtonVolmute).setVisibility(View.VISIBLE);
				 ff.audioPause(1);
			 }
		});
		findViewById(R.id.imageButtonVolmute).setOnClickListener(new OnClickListener() {
			 public void onClick(View v) {  
				 v.setVisibility(View.INVISIBLE);
				 findViewById(R.id.imageButtonVol).setVisibility(View.VISIBLE);
				 ff.audioPlay(1);
			 }
		});
		findViewById(R.id.ImageButtonSet).setOnClickListener(new OnClickListener() {
			 public void onClick(View v) {
				 Log.i("videoview", "setting");
		         initsettingwindow();
		         PopSettingWindow.showAtLocation(findViewById(R.id.ImageButtonSet).getRootView(), Gravity.CENTER, 0, 0);
			 }
		});
		// Record status 0 opens a new AVI named like the photos and swaps in the stop icon on a
		// positive result; status 1 restores the record icon and closes the file; other values do
		// nothing.
		findViewById(R.id.imageButtonRecord).setOnClickListener(new OnClickListener() {
			 public void onClick(View v) {
					int ret;
					ret = net.getRecordStatus(camcid);
					if (ret == 0) {
						 long seconds = playTimes;
						 String str;
						 GregorianCalendar gc = new GregorianCalendar();
						 gc.setTimeInMillis(seconds*1000);
						 SimpleDateFormat ftd = new SimpleDateFormat ("yyyy-MM-dd(HH-mm-ss)");
						 str = ftd.format(gc.getTime()).toString();
						 
						if (net.openRecordFile(camcid, cfile.filePath+camname+"_"+str+".avi") > 0) {
							ImageButton btn;
							btn = (ImageButton)findViewById(R.id.imageButtonRecord);
							btn.setImageBitmap(playerView.stopRecordBitmap);
						}
					} else
						if (ret == 1) {	
							ImageButton btn;
							btn = (ImageButton)findViewById(R.id.imageButtonRecord);
							btn.setImageBitmap(playerView.recordBitmap);
							net.closeRecordFile(camcid);
						}
			}
		});
		
		// Delete is offered only for a live camera.
		if(videoMode != NET_MODE){
			findViewById(R.id.imageButtonDel).setVisibility(View.GONE);
		}
		findViewById(R.id.imageButtonDel).setOnClickListener(delLstnr);
	}

	/**
	 * The PlayerView constructor throws NullPointerException when net or its bitmap is null; the
	 * toast then goes through the handler and the activity finishes.
	 */
	private void initUI() {
		try {
			playerView = new PlayerView(this);
		} catch (NullPointerException e) {
			sendHandleMsg(handler, 525, R.string.str_ui_nolink_net_exp);
			finish();
			return;
		}
		RelativeLayout rlvideo = (RelativeLayout)rlVideo.findViewById(R.id.viewVideo);
		Log.i("videoView", "int uibar");
		// Index 0 places the video underneath the other children of the video layout.
		rlvideo.addView(playerView,0);

		showMessageView = (TextView) findViewById(R.id.textViewShowMessage);   
		showMessageView.setText(" ");

		txtTime = (TextView)findViewById(R.id.textviewTime);	
		initNetModeUI();
		Log.i("videoView", "NET_MODE init");
		Log.i("ui", "play..");
		
		RelativeLayout rlbar = (RelativeLayout) findViewById(R.id.CamAddBar);
		showMessageView.setVisibility(View.INVISIBLE);
		rlbar.setVisibility(View.INVISIBLE);
}
	private void hideStatusBar() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;   
        Window curWindow = getWindow();         
        curWindow.setFlags(flag, flag);
	}
	
	private void initTimerTask() {
		return;
	}
	
	/**
	 * Does nothing when no task exists; otherwise cancels the task and timer and drops both
	 * references.
	 */
	private void clearTimerTask() {
		if (titask!=null) { 
            titask.cancel(); 
            titask = null;
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
	}
	
	/**
	 * Recomputes the fit scale and offsets for the new display size.
	 */
	public void onConfigurationChanged(Configuration newConfig) {   
        super.onConfigurationChanged(newConfig);   
        
        playerView.viewNewSize();
	}

	/**
	 * With set false it loads FPS (default 6) and VGA (default 2); with set true it stores the
	 * current fields with a synchronous commit.
	 */
	public void getSetVideoSeting(boolean set) {
		SharedPreferences cidset  = getSharedPreferences("VIDEOSETING", 0);
		if (!set) {
			video_pfs = cidset.getInt("FPS", 6);
			vga_mode = cidset.getInt("VGA", 2);
		} else {
			SharedPreferences.Editor edit = cidset.edit(); 
			edit.putInt("FPS", video_pfs);
			edit.putInt("VGA", vga_mode);
			edit.commit();
		}
	}
	/**
	 * Stops the polling loop and any talk recording; in network mode also closes any recording
	 * file and sends command 2 for this camera before the base call.
	 */
	protected void onDestroy() { 
		wakeLock.release();
		Log.i("videoview", "ondestroy1");
		threadRun = false;
		if (recorder != null) {
			recorder.stop();
			recorder = null;
		}
		if (videoMode == NET_MODE) {
			net.closeRecordFile(camcid);
			net.command(camcid, 2, 0, 0);
		}

		Log.i("videoview", "ondestroy3");
        clearTimerTask();

        super.onDestroy(); 
        Log.i("videoview", "ondestroy");
	}
	

	
	
	/**
	 * Handles taps that show or hide the control bar and, in network mode, drags that pan the
	 * camera.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = event.getX();
			touchY = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (touch_move) {
				touch_move = false;
				return super.onTouchEvent(event);
			}
			RelativeLayout rlbar = (RelativeLayout) findViewById(R.id.CamAddBar);
			float y = event.getY();
			int[] location = new int[2]; 
			rlbar.getLocationOnScreen(location); 
			
			// location[1] is the bar's top on screen, so a tap counts if it is less than 150 px
			// above the bar or below it. With the top at 900, a tap at y 800 toggles the bar and
			// one at 700 is ignored.
			if (150 + y > location[1]) {
				if (rlbar.getVisibility() == View.INVISIBLE) {
					rlbar.setVisibility(View.VISIBLE);
					clearTimerTask();
					initTimerTask();
				}
				else 
					if (location[1] > y) {
						rlbar.setVisibility(View.INVISIBLE);
					}
			}
		} else
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (videoMode == PLAY_MODE) {
				return super.onTouchEvent(event);
			}
			float x = event.getX();
			float y = event.getY();
			float dx = x - touchX;
			float dy = y - touchY;
			// Moves of 5 px or less are ignored, and pan commands are limited to one per 100 ms.
			// Only the larger axis is sent, negated: dx 30 and dy -10 send command(camcid, 4, -30,
			// 0).
			if ( (Math.abs(dx) > 5)|| (Math.abs(dy) > 5) ) {
				touch_move = true;
				if ((System.currentTimeMillis()-touchSpeedTimes) > 100) {
					if (Math.abs(dx) > Math.abs(dy))
						net.command(camcid, 4, (int)(-dx), 0);
					else
						net.command(camcid, 4, 0, (int)(-dy));
					touchX = x;
					touchY = y;
					touchSpeedTimes = System.currentTimeMillis();
				}
			}
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Working copies edited in the popup; they reach the real fields only when Set is pressed.
	 */
	private int video_pfstemp;
	private int vga_modetemp = 0;
	 /**
	  * Builds a fresh settings popup on each open. A touch on the popup's root view dismisses it,
	  * Set saves the working copies and finishes the activity so the new settings apply through
	  * setVideoParam on the next open, and Cancel resets the copies.
	  */
	 private void initsettingwindow() {
	  View Setting_view = getLayoutInflater().inflate(R.layout.layout_ff_video_setting, null, false);
	  PopSettingWindow = new PopupWindow(Setting_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true); 
	  ColorDrawable dw = new ColorDrawable(0);
	  PopSettingWindow.setBackgroundDrawable(dw);
	  Setting_view.setOnTouchListener(new OnTouchListener() {
	         
	         public boolean onTouch(View v, MotionEvent event) {
	          if(PopSettingWindow != null&&PopSettingWindow.isShowing())
	  
	          {
				PopSettingWindow.dismiss();
				PopSettingWindow = null;
	          }
	          return false;
	         }
	        });
	  

	  RadioButton Radio0;
	  RadioButton Radio1;
	  RadioButton Radio2;
	  SeekBar Ratebar;
	  
	  Radio0 = (RadioButton)Setting_view.findViewById(R.id.radionormal);
	  Radio1 = (RadioButton)Setting_view.findViewById(R.id.radiohigh);
	  Radio2 = (RadioButton)Setting_view.findViewById(R.id.radiosuperhigh);
	  Ratebar = (SeekBar)Setting_view.findViewById(R.id.ratebar);

	  // Clamps the stored frame value to 4 before seeding the slider, so a stored default of 6 is
	  // shown as 4 and saved as 4 if Set is pressed.
	  if (video_pfs > 4) video_pfs = 4;
	  Ratebar.setProgress(video_pfs);
	  video_pfstemp = video_pfs;
	  
	  Ratebar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.i("videoView","progress"+progress);
				video_pfstemp = progress;
			}
			public void onStartTrackingTouch(SeekBar seekBar) { 
			}
			public void onStopTrackingTouch(SeekBar seekBar) { 
			}
	  });
	  
	  // Any quality index outside 0 to 2 is coerced to 2 and shown as the third option.
	  if (vga_mode == 0) {
		  Radio0.setChecked(true);
	  }
	  else
		  if (vga_mode == 1) {
			  Radio1.setChecked(true);
		  }
		  else
			  if (vga_mode == 2) {
				  Radio2.setChecked(true);
			  }
			  else {
				  vga_mode = 2;
				  Radio2.setChecked(true);
			  }
	  vga_modetemp = vga_mode;

	  Button btn_setting = (Button) Setting_view.findViewById(R.id.buttonset); 

	  btn_setting.setOnClickListener(new OnClickListener(){
	             public void onClick(View v) {
	              Log.i("videoview", "vga mod:"+vga_mode);
				  video_pfs = video_pfstemp;
				  vga_mode = vga_modetemp;
				  getSetVideoSeting(true);
				  PopSettingWindow.dismiss();
				  finish();
	             }    
	  });
	  
	  Button btn_cancel =(Button) Setting_view.findViewById(R.id.buttoncancel);      
	  btn_cancel.setOnClickListener(new OnClickListener(){
	             public void onClick(View v) {
	              Log.i("videoview", "vga mod:"+vga_mode);
	              PopSettingWindow.dismiss();
	              PopSettingWindow = null;
				  video_pfstemp = video_pfs;
				  vga_modetemp = vga_mode;
	             }    
	  });
	  
	  RadioGroup Rbtn_VGA;
	  Rbtn_VGA = (RadioGroup)Setting_view.findViewById(R.id.radioGroup1);
	  Rbtn_VGA.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		  public void onCheckedChanged(RadioGroup p, int checkedId) {
			  	getLayoutInflater().inflate(R.layout.layout_ff_video_setting, null, false);
			  	if (checkedId == R.id.radiohigh) {
			  		vga_modetemp = 1;
			  		Log.i("videoview", "radio1");
			  	} 
			  	if (checkedId == R.id.radionormal) {
			  		vga_modetemp = 0;
			  		Log.i("videoview", "radio0");
			  	}
			  	if (checkedId == R.id.radiosuperhigh) {
			  		vga_modetemp = 2;
			  		Log.i("videoview", "radio2");
			  	}
		  }
	  });
	 }
	 
	 /**
	  * Maps slider positions to cloud times in whole-second steps of (max - min) / slider max. The
	  * last slot, one past cloudTimes, stands for live video.
	  */
	 class SeekBarListener implements OnSeekBarChangeListener
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				long step;
				Message message; 
				if (cloudTimes > 0) {
					// Integer division happens before the multiply: min 1000, max 4600 and slider
					// max 11 give a step of 327, so progress 3 maps to 1981.
					step = (maxCloudTimes - minCloudTimes)/seekBar.getMax() *progress;
					step = step + minCloudTimes;
					
					message = new Message();
					message.what = 5;
					if (progress == seekBar.getMax()) {
						message.arg1 = -1;
					} else {
						message.arg1 = (int)step;
					}  
					handler.sendMessage(message);
				}
			}
			@Override  
			public void onStartTrackingTouch(SeekBar seekBar) { 
				// Shows the time overlay while dragging; the overlay is hidden later by the
				// cldShowMsg countdown.
				showMessageView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int step;
				if (cloudTimes > 0) {
					// The cast applies to the difference, so the step is an int. Command 6 with -1
					// returns to live and sets playNow to 1, while any other position sends its
					// time and stops the slider following the newest point.
					step = (int)(maxCloudTimes - minCloudTimes)/seekBar.getMax() *seekBar.getProgress();
					if (seekBar.getProgress() == seekBar.getMax()) {
						playNow = 1;
						net.command(camcid, 6, -1, 0);
					} else {
						playNow = 0;
						net.command(camcid, 6, (int)(step + minCloudTimes), 0);
					}
					cldShowMsg = 1;
				}
			}
		}

	 /**
	  * The low 16 bits of the status pick the message. For value 4, flag bits are tested in order
	  * and the first that fails decides, e.g. 0x06000004 passes the first three tests and fails on
	  * 0x10000000, giving str_ui_online_card_err. The chosen string id is posted as message 321.
	  */
	 private void getCamStateStr() {
		 int strmsg;
		 int camSts;
			if (camcid == null || camcid.length() < 1) return;
			strmsg = R.string.opt_empty;
			camSts = net.getCamStatus(camcid);
			if ((camSts&0xffff) == 4) {
				if ((camSts&0x01000000) == 0x01000000) {
					strmsg = R.string.str_ui_online_busy;
				} else
					if ((camSts&0x02000000) != 0x02000000) {
						strmsg = R.string.str_ui_online_nocard;
					} else
						if ((camSts&0x04000000) != 0x04000000) {
							strmsg = R.string.str_ui_online_press_sync_times;
						} else
							if ((camSts&0x10000000) != 0x10000000) {
								strmsg = R.string.str_ui_online_card_err;
							} else
								strmsg = R.string.str_ui_online_video_enable;
			} else {
				switch (camSts&0xffff) {
				case 0:
					strmsg = R.string.str_ui_nolink;
					break;
				case 1:
					strmsg = R.string.str_ui_nolink_offline;
					break;
				case 2:
					strmsg = R.string.str_ui_nolink_linking;
					break;
				case 3:
					strmsg = R.string.str_ui_online_linking;
					break;
				case 4:
					strmsg = R.string.str_ui_online_video_enable;
					break;
				case 5:
					strmsg = R.string.str_ui_online_pwd_cid_err;
					break;
				case 6:
					strmsg = R.string.str_ui_nolink_net_err;
					break;
				case 7:
					strmsg = R.string.str_ui_online_busy;
					break;
				case 8:
					strmsg = R.string.str_ui_online_idf;
					break;
				default:
					strmsg = R.string.opt_empty;
					break;
				}
			}
			if (handler!=null) {
				sendHandleMsg(handler, 321, strmsg); 
			}
		}
	 
	/**
	 * Draws the current frame scaled to fit the screen with centred borders, and in network mode
	 * also runs the once-per-second cloud polling loop.
	 */
	class PlayerView extends View implements Runnable {    
		private float scalew,scaleh;
		private int x;
		private int y;
		private Bitmap recordBitmap;
		private Bitmap stopRecordBitmap;
		private int photoFlashCnt = 0;
		private Thread thread;
		private Paint p;
		public PlayerView(Context context) {    
			super(context);

			x=0;
			y=0;
			p = new Paint();
			viewNewSize();
			p.setAntiAlias(true);
		}    
		
		
		/**
		 * Fits the frame to the screen by the tighter axis: a 1920x1080 screen and a 640x352 frame
		 * compare 1.78 with 1.82, so the scale is 3.0 and the scaled height is 1056. The offsets
		 * are divided by the scale because onDraw scales the canvas first, so y = (1080 - 1056) /
		 * 2 / 3 = 4.
		 */
		public void viewNewSize() {

			DisplayMetrics dm = new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			clientw = dm.widthPixels;  
			clienth = dm.heightPixels;  
			if(net == null){
				Log.e("Null Pointer", "net null pointer exception!");
				throw new NullPointerException();
			}
			if(net.bitmap == null){
				Log.e("Null Pointer", "net.bitmap null pointer exception!");
				throw new NullPointerException();
			}
			if (videoMode == NET_MODE) {
				video_w = net.bitmap.getWidth();
				video_h = net.bitmap.getHeight();
			} else {
				video_w = ff.bitmap.getWidth();
				video_h = ff.bitmap.getHeight();
			}
			
			
			if ((float)clientw/clienth < (float)video_w/video_h) {
				scalew = (float)clientw/video_w;
				scaleh = scalew;
			} else {
				scaleh = (float)clienth/video_h;
				scalew = scaleh;
			}

			x = (int) ((clientw - video_w*scalew)/2 / scalew);
			y = (int) ((clienth - video_h*scaleh)/2 / scaleh);
		}
		
		public void setContext(VideoView Acti) {
		}
		
		/**
		 * Loads the two record-button icons used by the record listener; the polling thread is
		 * started only in network mode.
		 */
		public void play(int mode) {
			Log.i("play", "play start");
    		Resources myRes = getResources();
    		recordBitmap = VideoPlay.decodeRaw(myRes, R.drawable.ff_record);
    		stopRecordBitmap = VideoPlay.decodeRaw(myRes, R.drawable.ff_recstop);

			
    		if (videoMode == NET_MODE) {

    			thread = new Thread(this);  
    			thread.start(); 
    		}
		}
				
		/**
		 * Each branch scales the canvas and draws at the offsets; the network bitmap is drawn
		 * while holding net's monitor, so drawing is excluded from any code that synchronizes on
		 * that object.
		 */
		public void onDraw(Canvas canvas) {
			if ( videoMode == PLAY_MODE) {
				canvas.scale(scalew, scaleh);
				super.onDraw(canvas);  
				canvas.drawBitmap(ff.bitmap, x, y,p);
			} else 
			if (photoFlash) {
	            int brightness = 100;
	            canvas.scale(scalew, scaleh);
	            super.onDraw(canvas);  
	            ColorMatrix mCm = new ColorMatrix();
	            // Adds 100 to each of red, green and blue for the flash; the filter is removed
	            // after drawing so later frames are normal.
	            float[] tmp = {
	                    1 , 0, 0, 0, brightness,
	                    0, 1 , 0, 0, brightness,
	                    0 , 0, 1 , 0, brightness,
	                    0, 0 , 0, 1 , 0
	                   };
	          mCm.set(tmp);
				    p.setColorFilter(new ColorMatrixColorFilter(mCm));               
                synchronized (net) {
                    canvas.drawBitmap(net.bitmap, x, y,p);
                }
                p.setColorFilter(null);
			} else {
				canvas.scale(scalew, scaleh);   
				super.onDraw(canvas); 
				synchronized (net) {
					canvas.drawBitmap(net.bitmap, x, y,p);
				}
			}
		}

		/**
		 * Each pass either spends up to three 50 ms redraws on a pending flash or sleeps a second
		 * and reads nine cloud values. When the count changes it resizes the slider, moves it to
		 * the live slot if following, and posts message 4; every poll posts message 6 with the
		 * playback time.
		 */
		@Override
		public void run() {
	    	// The flag is cleared by onDestroy and cancelling the progress dialog.
	    	threadRun = true;  
	    	int param[] = new int[9];
	    	int oldcldt = 0;
	    	while (threadRun) {
	    		try {
	    			if (photoFlash) {
	    				photoFlashCnt++;
	    				if (photoFlashCnt <= 3) {
	    					playerView.postInvalidate();
	    					Thread.sleep(50);
	    					continue;
	    				} else {
	    					photoFlashCnt = 0;
	    					photoFlash = false;
	    				}
	    			}
					Thread.sleep(1000);
					net.getCloudInfo(threadId, param);
					cloudTimes = param[0]; 
					minCloudTimes = param[1];
					maxCloudTimes = param[2];
					playTimes = param[3];
					Message msg = null;
					if (handler != null){
						if (cloudTimes != oldcldt){
							oldcldt = cloudTimes;
							if (cloudTimes > 0){
								seekBarCld.setMax(cloudTimes+1);
							} else {
								seekBarCld.setMax(0);
							}
							if (playNow == 1 && cloudTimes > 0){
								seekBarCld.setProgress(cloudTimes+1);
							}
							msg = new Message();
							msg.what = 4;
							handler.sendMessage(msg);
						}
						
						msg = new Message();
						msg.what = 6;
						msg.arg1 = (int)playTimes;
						handler.sendMessage(msg);
					}
					
				} catch (InterruptedException e) {
	                // Restores the interrupt flag; the loop still runs until threadRun is cleared.
	                Thread.currentThread().interrupt();
	            }
				
			}
		}
	}

	/**
	 * Command 17 is read as an AppCmd11 delete reply: success shows a toast and closes the
	 * activity, and failure only shows a toast.
	 */
	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		int cmdCode = appProtocal.getCmdCodeInt();
		Lol.i("VideoView", "Activity 收到AppCmd "+cmdCode);
		if (cmdCode == 17) {
			AppCmd11 appCmd11 = (AppCmd11) appProtocal;
			boolean result = appCmd11.getAppCmdJson11().isResult();
			if (result) {
				sendHandleMsg(handler, 525, R.string.devices_t0_tips_del_dev_success);
				finish();
			} else {
				sendHandleMsg(handler, 525, R.string.devices_t0_tips_del_dev_fail);
			}
		}
	}
	
	/**
	 * The int is boxed into obj, which cases 321 and 525 cast back to Integer.
	 */
	private void sendHandleMsg(Handler h, int what, int amsg){
		Message msg = new Message();
		msg.obj = amsg;
		msg.what = what;
		h.sendMessage(msg);
	}
	
	/**
	 * Assigned in initUI and written by message 2 in play mode.
	 */
	private TextView txtTime;
	/**
	 * Created in onCreate; added to and removed from the observable in onResume and onPause.
	 */
	private ObserverAppCmd observerAppCmd;
}
