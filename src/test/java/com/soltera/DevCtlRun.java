package com.soltera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.devices.Devices;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;

/** Starts logged in as "house" (one device of each type) and opens a device's control screen from its row. */
public abstract class DevCtlRun extends AppRun {

	@BeforeClass
	public static void savedHouse() {
		LocalApp.userlist = SAVED_HOUSE;
	}

	/** the control screen of the device named name, opened with its row's details icon in the Devices tab */
	protected <T extends Activity> T open(String name, Class<T> cls) throws Exception {
		return open(devicesTab(), name, cls);
	}

	/** the app started logged in, on its Devices tab with every device listed */
	protected static ListView devicesTab() throws Exception {
		launch();
		MainTabActivity main = next(MainTabActivity.class);
		assertTrue(Run.until(() -> cloud.log.stream().anyMatch(l -> l.startsWith("2C")), 20000));
		main.findViewById(R.id.radio_button0).performClick();
		ListView list = (ListView) tab(main).findViewById(android.R.id.list);
		assertTrue(Run.until(() -> list.getAdapter().getCount() > 20, 10000));
		return list;
	}

	protected static <T extends Activity> T open(ListView list, String name, Class<T> cls) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Devices) list.getAdapter().getItem(i)).getName().equals(name)) {
				list.getAdapter().getView(i, null, list).findViewById(R.id.list_item_entry_dev_24g_details).performClick();
				return next(cls);
			}
		}
		throw new AssertionError(name);
	}

	/** whether the stand-in got a request with this code whose JSON holds every one of parts */
	protected static boolean sent(String code, String... parts) {
		return cloud.log.stream().anyMatch(l -> {
			String c = l.replaceAll("\\s", "");
			if (!c.startsWith(code + ":")) {
				return false;
			}
			for (String p : parts) {
				if (!c.contains(p)) {
					return false;
				}
			}
			return true;
		});
	}

	/** the on states of the stand-in's record of the device, way by way: "true,false" */
	protected static String ons(String id) {
		StringBuilder sb = new StringBuilder();
		for (com.google.gson.JsonElement w : record(id).getAsJsonArray("power")) {
			sb.append(sb.length() == 0 ? "" : ",").append(w.getAsJsonObject().get("on").getAsBoolean());
		}
		return sb.toString();
	}

	protected static int image(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	protected static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
