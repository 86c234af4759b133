package com.soltera.standin;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Helpers for the start command and the tests: bring up the stand-ins, let the app's main looper run
 * while its network threads work, and read what a screen shows.
 */
public class Run {
	public static final String DATA = "stubs/cloud-data.json";

	/** the cloud stand-in on 127.0.0.1:220 (or -Dstandin.ip) with the starting accounts */
	public static CloudServer cloud() throws Exception {
		return new CloudServer(LocalApp.cloudIp, 220, 0, CloudServer.State.load(DATA)).start();
	}

	/**
	 * The SMTP server for crash mail: GreenMail (a served package, not a stand-in written here) on
	 * port 25 of the run's address, with the mail account that App gives the crash handler.
	 */
	public static GreenMail mail() {
		GreenMail mail = new GreenMail(new ServerSetup(25, LocalApp.cloudIp, ServerSetup.PROTOCOL_SMTP));
		mail.setUser("crash.report@mail.example", "crash.report@mail.example", "YOUR_SMTP_PASSWORD");
		mail.start();
		return mail;
	}

	/** runs the main looper (its clock too) until cond holds or ms pass; returns whether it held */
	public static boolean until(Callable<Boolean> cond, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (cond.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** the visible texts of a screen, one line a view: "Kind: text [hint]" */
	public static String dump(Activity a) {
		StringBuilder sb = new StringBuilder();
		dump(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void dump(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			sb.append(v.getClass().getSimpleName()).append(": ").append(t.getText());
			if (v instanceof EditText && t.getHint() != null) {
				sb.append(" [").append(t.getHint()).append(']');
			}
			sb.append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), sb);
			}
		}
	}
}
