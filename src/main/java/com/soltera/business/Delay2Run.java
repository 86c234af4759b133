/*
 * Counts down on an Android Handler: while the count is positive, each run reposts itself after
 * the delay; at zero it sends TASK_TIMEOUT to that handler.
 */
package com.soltera.business;

import android.os.Handler;
import android.os.Message;

public class Delay2Run implements Runnable{
	public static final int TASK_SHOW_MSG = 525;
	public static final int TASK_RUN = 526;
	public static final int TASK_TIMEOUT = 527;
	public static final int TASK_FINISH = 528;
	private int cnt;
	private int delay;
	private Handler handler;

	public Delay2Run(int cnt, int delay, Handler handler) {
		this.cnt = 0;
		this.delay = 1000;
		this.handler = new Handler();
		this.cnt = cnt;
		this.delay = delay;
		this.handler = handler;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public void run() {
		if (this.cnt > 0) {
			this.cnt -= 1;
			// E.g. cnt 3, delay 1000: three reposts, then the fourth run sends the timeout about
			// 3000 ms after the first.
			this.handler.postDelayed(this, this.delay);
		} else {
			sendHandleMsg(this.handler, TASK_TIMEOUT, "");
		}
	}
	
	public void sendHandleMsg(Handler handler, int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		handler.sendMessage(msg);
	}
}
