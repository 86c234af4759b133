/*
 * Shows a toast from a background thread by giving that thread its own Looper before calling
 * Utils.showToast.
 */
package com.soltera.business;

import android.content.Context;
import android.os.Looper;

import com.soltera.app.App;

public class ToastRunnable implements Runnable {
	Context mContext;
	int msg;

	public ToastRunnable(Context c, int m) {
		mContext = c;
		msg = m;
	}

	@Override
	public void run() {
		Looper.prepare();
		Utils.showToast(App.mContext, msg);
		// Blocks this thread until its Looper quits.
		Looper.loop();
	}

}
