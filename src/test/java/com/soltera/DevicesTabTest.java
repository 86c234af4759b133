package com.soltera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.devices.Devices;
import com.soltera.standin.CameraStandin;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;

/** Starts with house saved as the default user (one device of each type) and opens the Devices or Favourites tab. */
public abstract class DevicesTabTest extends AppRun {
	protected MainTabActivity main;

	@BeforeClass
	public static void savedHouse() {
		LocalApp.userlist = SAVED_HOUSE;
	}

	/** the tab of this radio button (radio_button0 Devices, radio_button1 Favourites) once its list shows rows */
	protected ActivityController<Activity> open(int radio, int rows) throws Exception {
		if (main == null) {
			launch();
			main = next(MainTabActivity.class);
			assertTrue(Run.until(() -> cloud.log.stream().anyMatch(l -> l.startsWith("2C")), 20000));
			// the camera service's link runs on its own thread, and each change it announces (0x43)
			// pushes the list poll a full period away: the tests start once the camera shows online
			assertTrue(Run.until(() -> CameraStandin.status(CameraRun.CID) == (CameraStandin.FLAGS | 4)
					&& SynListDevs.getDevCloneById(CameraRun.CAM) != null && SynListDevs.getDevCloneById(CameraRun.CAM).isOnline(), 30000));
		}
		main.findViewById(radio).performClick();
		Intent i = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		@SuppressWarnings("unchecked")
		Class<Activity> cls = (Class<Activity>) Class.forName(i.getComponent().getClassName());
		ActivityController<Activity> c = Robolectric.buildActivity(cls, i).setup();
		assertTrue(Run.until(() -> list(c.get()).getAdapter().getCount() == rows, 10000));
		return c;
	}

	static AbsListView list(Activity a) {
		View v = a.findViewById(android.R.id.list);
		return (AbsListView) (v != null ? v : a.findViewById(R.id.dslvList));
	}

	/** the position of the row of the device of this name, -1 if none */
	static int pos(Activity a, String name) {
		Adapter ad = list(a).getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			if (((Devices) ad.getItem(i)).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** the row of the device of this name as the list binds it */
	static View row(Activity a, String name) {
		return list(a).getAdapter().getView(pos(a, name), null, list(a));
	}

	/** long-presses the row: the dialog it opens */
	static Dialog longPress(Activity a, String name) {
		int p = pos(a, name);
		list(a).getOnItemLongClickListener().onItemLongClick(list(a), row(a, name), p, 0);
		return ShadowDialog.getLatestDialog();
	}

	/** the drawable an ImageView of the row shows */
	static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** the stand-in's favourites of house are these devices, in this order */
	static void favourites(String... ids) {
		synchronized (cloud.state) {
			JsonArray f = cloud.state.userList("house%000", "favors");
			for (int i = 0; i < ids.length; i++) {
				JsonObject o = new JsonObject();
				o.addProperty("devid", ids[i]);
				o.addProperty("order", f.size() + 1);
				f.add(o);
			}
		}
	}

	static long sent(String cmd) {
		return cloud.log.stream().filter(l -> l.startsWith(cmd)).count();
	}
}
