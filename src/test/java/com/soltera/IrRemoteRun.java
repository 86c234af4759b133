package com.soltera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.devices.Devices;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;

/** The IR remotes' tests: "house" saved as the default user, its AC remotes opened from the Devices tab. */
public abstract class IrRemoteRun extends AppRun {
	static final String T05 = "05100000000006", T0A = "0A10000000000B";

	@BeforeClass
	public static void savedHouse() {
		LocalApp.userlist = SAVED_HOUSE;
	}

	/** from the start to the screen the details icon of device id's row opens */
	protected static <T extends Activity> ActivityController<T> openRow(String id, Class<T> cls) throws Exception {
		final MainTabActivity main = next(MainTabActivity.class);
		main.findViewById(R.id.radio_button0).performClick();
		final ListView list = (ListView) tab(main).findViewById(android.R.id.list);
		assertTrue(Run.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 10, 20000));
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (((Devices) a.getItem(i)).getId().equals(id)) {
				a.getView(i, null, list).findViewById(R.id.list_item_entry_dev_24g_details).performClick();
			}
		}
		return start(cls);
	}

	/** the activity the app started last, built and shown as the system would */
	protected static <T extends Activity> ActivityController<T> start(Class<T> cls) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(i.getComponent().getClassName().equals(cls.getName()));
		return Robolectric.buildActivity(cls, i).setup();
	}

	/** a finger on the key and off again, then the 0.5 s (of the phone's clock) the remote wants between keys */
	protected static void press(Activity a, int id) throws Exception {
		View v = a.findViewById(id);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		Run.until(() -> false, 600);
	}

	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** the number LCD digits from..to show (-1 when blank) */
	protected static int lcd(Activity a, int from, int to) throws Exception {
		int n = 0;
		for (int k = from; k <= to; k++) {
			int segs = 0;
			for (int s = 0; s < 7; s++) {
				String seg = "abcdefg".substring(s, s + 1);
				if ((k == 3 || k == 7) && s == 5) {
					seg = "e";
				}
				if (a.findViewById(R.id.class.getField("num" + k + "_" + seg).getInt(null)).getVisibility() == View.VISIBLE) {
					segs |= 1 << s;
				}
			}
			int d = "\u003f\u0006\u005b\u004f\u0066\u006d\u007d\u0007\u007f\u006f".indexOf(segs);
			if (segs == 0) {
				return -1;
			}
			n = n * 10 + d;
		}
		return n;
	}

	protected static boolean lit(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** the stand-in's state byte i of device id */
	protected static int stateByte(String id, int i) {
		return Integer.parseInt(record(id).get("devdata").getAsString().substring(2 * i, 2 * i + 2), 16);
	}

	protected static long logged(String prefix) {
		return cloud.log.stream().filter(l -> l.startsWith(prefix)).count();
	}
}
