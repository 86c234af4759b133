package com.soltera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.devices.Devices;
import com.soltera.standin.CameraStandin;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;

import www.glinkwin.com.netcamera.VideoView;

/** The house's garden camera (saved login "house"): its row on the Devices tab, its live view, touches. */
public abstract class CameraRun extends AppRun {
	static final String CAM = "FF100000000100", CID = "CAM0001";

	@BeforeClass
	public static void savedHouse() {
		LocalApp.userlist = SAVED_HOUSE;
	}

	/** the main screen of the saved login, its Devices tab with the camera row, once the camera service has linked to the camera */
	Activity devicesTab() throws Exception {
		launch();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, started(MainTabActivity.class)).setup().get();
		main.findViewById(R.id.radio_button0).performClick();
		Activity devices = tab(main);
		ListView list = devices.findViewById(android.R.id.list);
		assertTrue(Run.until(() -> CameraStandin.status(CID) == (CameraStandin.FLAGS | 4) && row(list.getAdapter()) >= 0, 30000));
		return devices;
	}

	/** the camera row's details icon, tapped: the live view it starts */
	static ActivityController<VideoView> openCamera(Activity devices) {
		ListView list = devices.findViewById(android.R.id.list);
		list.getAdapter().getView(row(list.getAdapter()), null, list).findViewById(R.id.list_item_entry_dev_24g_details).performClick();
		return Robolectric.buildActivity(VideoView.class, started(VideoView.class)).setup();
	}

	/** the app's latest start of cls (an app of an earlier test, still linked to the server, may start others) */
	static Intent started(Class<?> cls) {
		Intent i;
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!i.getComponent().getClassName().equals(cls.getName()));
		return i;
	}

	static int row(ListAdapter a) {
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (((Devices) a.getItem(i)).getId().equals(CAM)) {
				return i;
			}
		}
		return -1;
	}

	/** whether the frame shows the stand-in's flower where a pan of panX puts it */
	static boolean flowerAt(Bitmap b, int panX) {
		if (b == null) {
			return false;
		}
		int p = b.getPixel(CameraStandin.flowerX(b.getWidth(), panX), b.getHeight() / 2 + b.getHeight() / 8);
		return Color.red(p) > 180 && Color.green(p) < 100;
	}

	static void drag(Activity a, int x0, int dx, int y) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x0 + dx, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x0 + dx, y, 0));
	}

	static void tap(Activity a, int x, int y) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
