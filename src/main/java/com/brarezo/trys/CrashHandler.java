/*
 * Installs a singleton as the process-wide default uncaught-exception handler and remembers the
 * handler that was there before. The setters must supply the mail server, account, recipient, user
 * label and toast string resource before a crash, and init then registers the handler with a
 * context. On a crash, uncaughtException shows the toast on its own Looper thread and runs
 * sendReport on a second thread, waiting up to ten seconds. It then hands the exception to the
 * saved handler. sendReport writes user, time, device, app version and stack trace into one text
 * and mails it through Email.
 */
package com.brarezo.trys;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.brarezo.trys.crash.email.Email;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Uncaught exception handler: shows a toast, mails the stack trace, then passes the exception on
 * to the previous default handler (which ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly; the constructor is private, so getInstance always returns this one object.
	 */
	private static CrashHandler instance = new CrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private String addrTo;
	private String host;
	private String userName;
	private String userPass;
	private String crashUser;
	/**
	 * Passed to Toast.makeText as a string resource id, so it must name an existing string
	 * resource.
	 */
	private int showMsg;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void setAddrTo(String addrTo) {
		this.addrTo = addrTo;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	public void setCrashUser(String crashUser) {
		this.crashUser = crashUser;
	}

	public void setShowMsg(int showMsg) {
		this.showMsg = showMsg;
	}

	public void init(Context context) {
		mContext = context;
		// The identity check stops a repeated init from saving this handler as its own
		// predecessor, which would make uncaughtException call itself again and again.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		// 提示用户：Toast 需要一个有 Looper 的线程
		new Thread() {
			@Override
			public void run() {
				// Looper.prepare gives this new thread a message queue, and Looper.loop does not
				// return, so the thread stays alive while the toast shows.
				Looper.prepare();
				Toast.makeText(mContext, showMsg, Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		// 发送邮件不能在主线程，等它发完（最多10秒）
		Thread mail = new Thread() {
			@Override
			public void run() {
				sendReport(ex);
			}
		};
		mail.start();
		try {
			// If sending takes longer than 10000 ms, or the wait is interrupted, the crash goes on
			// without the mail having finished.
			mail.join(10 * 1000);
		} catch (InterruptedException e) {
		}
		// When no handler existed before init, nothing further handles the exception here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void sendReport(Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("User: " + crashUser);
		pw.println("Time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pw.println("Device: " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
		try {
			// If the package lookup fails, the App line is left out and the rest of the report is
			// still sent.
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			pw.println("App: " + pi.versionName + " (" + pi.versionCode + ")");
		} catch (NameNotFoundException e) {
		}
		pw.println();
		ex.printStackTrace(pw);
		pw.flush();

		Email email = new Email();
		email.setHost(host);
		email.setUserName(userName);
		email.setPwd(userPass);
		email.setAddressTo(addrTo);
		// The subject carries the crash user label, and the body is the whole text built above.
		email.send("Crash report: " + crashUser, sw.toString());
	}
}
