/*
 * Checks a version.json file stored in app-private storage against the installed app's version
 * code and, when an update is due, walks the user through a notice dialog, a download and the
 * package installer. checkUpdate drives this. updateType parses the file into vi and picks
 * localized release text. showNoticeDialog branches on the result, and showDownloadDialog starts a
 * thread that streams the package into app-private storage. The thread shares the progress and
 * cancelUpdate fields with the UI and reports back through mHandler. The LoginGoonInterface
 * callback decides whether login continues or the app quits.
 */
package com.soltera.business;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.activity.R;
import com.soltera.objects.VersionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class UpdateManager {
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private String TAG = "UpdateManager";
	private String xmlName = "version.json";
	private String apkName = "ih.apk";
	private String content = "";
	private VersionInfo vi;
	private LoginGoonInterface called;
	
	private Dialog mDownloadDialog;
	private Context mContext;
	private ProgressBar mProgress;
	private int progress;
	private boolean cancelUpdate = false;

	public UpdateManager(Context context, LoginGoonInterface called) {
		this.mContext = context;
		this.called = called;
	}

	/**
	 * Returns updateType's code unchanged. For 1 or 2 it also shows the notice dialog first, so
	 * the caller can tell whether the flow now waits on the dialog's buttons.
	 */
	public int checkUpdate() {
		int updatetype = updateType();
		if (updatetype > 0) {
			showNoticeDialog(updatetype);
		}
		return updatetype;
	}

	/**
     * @return 0-不需升级APK
     *        1-有新版本可升级
     *        2-需要强制升级APK才能登录
     */
    private int updateType() {
		int versionCode = getVersionCode(mContext);
		try {
			String json = "";
			// If version.json is missing, the exception lands in the outer catch and 0 is
			// returned, so no update is offered.
			FileInputStream fin = mContext.openFileInput(xmlName);
			try {
				// The buffer is sized from available(), and each pass decodes the whole buffer as
				// UTF-8 and appends it to json.
				int length = fin.available();
				byte [] buffer = new byte[length];
				while(fin.read(buffer) > 0) {
					json = json + new String(buffer, "utf-8");
				}
			} finally {
				Utils.closeQuietly(fin);
			}
			Lol.i(TAG,  "Json内容：" + json);
			// Only VersionInfo fields annotated with @Expose are filled from the JSON.
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
			vi = gson.fromJson(json, VersionInfo.class);
			if (null != vi) {
				// Example: a default locale with country CN looks for field content_cn and getter
				// getContent_cn. The getContent_en text stays as the fallback when no field
				// matches or the localized value is null or empty.
				String contentLanguage = Locale.getDefault().getCountry().toLowerCase();
				String contentFieldName = "content_" + contentLanguage;
				String getContentMethodName = "getContent_" + contentLanguage;
				content = vi.getContent_en();
				Field fields[] = vi.getClass().getDeclaredFields();
				for (Field f : fields) {
					String fname = f.getName();
					Lol.i(TAG,  "方法名：" + fname);
					// The field name is matched ignoring case, but the getter name must match
					// exactly. A NoSuchMethodException here lands in the outer catch and makes the
					// method return 0.
					if (contentFieldName.equalsIgnoreCase(fname)) {
						Method m = vi.getClass().getMethod(getContentMethodName);
						String readValue = (String)m.invoke(vi);
						if (null != readValue && !readValue.isEmpty()) {
						    content = readValue;
						    break;
						}
				    }
				}
				int minversion = vi.getMinversion();
				int version = vi.getVersion();
				
				// The minimum is tested first, so a forced update wins. With installed 5,
				// minversion 6 and version 7 the result is 2; with installed 6 it is 1; with
				// installed 7 it is 0.
				if (minversion > versionCode) {
					return 2;
				} else if (version > versionCode) {
					return 1;
				}
				Lol.i(TAG, "版本，当前："+versionCode+", 最新："+version+", 最小："+minversion);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			String packgeName = mContext.getPackageName();
			// On NameNotFoundException the code stays 0, so any positive version in the file
			// counts as newer.
			versionCode = context.getPackageManager().getPackageInfo(packgeName,
					0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * 显示升级信息
	 * 
	 * @param updatetype 1-可选升级，2-强制升级
	 */
	private void showNoticeDialog(final int updatetype) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		// A forced update shows a fixed resource message; an optional one shows the localized
		// content chosen in updateType.
		if (updatetype == 2) {
			builder.setMessage(R.string.soft_force_update_info);
		} else {
			builder.setMessage(content);
		}
		// 禁止点击外部关闭Dialog
		builder.setCancelable(false);
		// 更新
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 显示下载对话框
						showDownloadDialog();
					}
				});

		// Declining a forced update quits through the callback, while declining an optional one
		// continues to login.
		builder.setNegativeButton(R.string.soft_update_later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (updatetype == 2) {
							called.quitapp();
						} else {
							called.gologin();
						}
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 显示下载进度条
	 */
	private void showDownloadDialog() {
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);

		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.layout_softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		// 拦截按键，禁止后退键关闭Dialog
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					event.getRepeatCount();
				}
				return true;
			}
		});
		// 取消更新
		builder.setNegativeButton(R.string.soft_update_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Setting cancelUpdate stops the download loop after its current chunk,
						// and no install message is sent.
						dialog.dismiss();
						called.quitapp();
						cancelUpdate = true;
					}
				});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// 下载文件
		new downloadApkThread().start();
	}

	/**
	 * 下载文件线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			HttpURLConnection hc = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				int buffSize = 4906;
				// A missing or empty URL is handled like a malformed one, so the thread goes
				// straight to cleanup and dismisses the dialog.
				if (null == vi || null == vi.getUrl() || vi.getUrl().length() < 1) {
					throw new MalformedURLException();
				}
				URL mUrl = new URL(vi.getUrl());
				// 建立链接
				hc = (HttpURLConnection) mUrl.openConnection();
				hc.connect();

				int totalSize = hc.getContentLength();
				is = hc.getInputStream();
				// The file goes into the app's files directory under apkName, which is where
				// installApk looks. It is opened world-readable so that other apps, such as the
				// package installer, can read it.
				fos = mContext.openFileOutput(apkName, Context.MODE_WORLD_READABLE);

				int readCount = 0;
				byte[] buf = new byte[buffSize];
				do {
					// Progress is a percentage of the Content-Length: 250000 of 1000000 bytes read
					// gives 25.
					int numread = is.read(buf);
					readCount += numread;
					// 计算进度条位置
					progress = (int) (((float) readCount / totalSize) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWNLOAD);
					// At end of stream read returns -1, which is added to readCount before this
					// check. DOWNLOAD_FINISH is then queued after the last progress update.
					if (numread <= 0) {
						// 下载完成-触发安装
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						Lol.i(TAG,  "从服务器上下载Apk完成");
						break;
					}
					// 写入文件
					fos.write(buf, 0, numread);
					fos.flush();
				} while (!cancelUpdate);// 点击取消就停止下载.
				fos.close();
				is.close();
			} catch (FileNotFoundException e) {
				Lol.i(TAG,  "FileNotFoundException");
			} catch (MalformedURLException e) {
				Lol.i(TAG,  "MalformedURLException");
				e.printStackTrace();
			} catch (IOException e) {
				Lol.i(TAG,  "IOException");
				e.printStackTrace();
			} finally {
				Utils.closeQuietly(fos);
				Utils.closeQuietly(is);
				if (hc != null) {
					hc.disconnect();
				}
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}
	};

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		// Looks in getFilesDir, the same directory openFileOutput wrote to. If the download failed
		// or never started, nothing is launched.
		File apkfile = new File(mContext.getFilesDir(), apkName);
		if (!apkfile.exists()) {
			Lol.i(TAG,  "Apk不存在！");
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
	
	/**
	 * Created without a Looper argument, it runs on the thread that constructs UpdateManager. The
	 * download thread's messages therefore update the progress bar and start the install on that
	 * thread, not on the worker.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				installApk();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Implemented by the caller: gologin resumes normal login after an optional update is
	 * declined, and quitapp ends the app on a forced decline or a cancelled download.
	 */
	public interface LoginGoonInterface {
		public void gologin();
		public void quitapp();
	}
}
