/*
 * Checks three pieces of app logic without the app running, on a plain Application. The add screen
 * is built from a scan result and either fills its form, hands a 12-character code on to the Wi-Fi
 * set-up, or clears the code and toasts. The favourites take new orders from the rows they are
 * dropped in. Way buttons rebuild a device's power entries.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltera.activity.DevicesAddActivity;
import com.soltera.activity.R;
import com.soltera.activity.SettingWiFiActivity;
import com.soltera.app.App;
import com.soltera.appvars.SynListFavor;
import com.soltera.devices.DevType02;
import com.soltera.devices.DevType10;
import com.soltera.devices.Devices;
import com.soltera.objects.FavorateDevices;
import com.soltera.objects.Power;

/** Rules the Devices and Favourites jobs rest on, without the app running. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevicesRulesTest {

	@Before
	public void context() {
		// Set before each test so that code reading App.mContext finds the Robolectric
		// application.
		App.mContext = RuntimeEnvironment.getApplication();
	}

	/** the add screen opened with a scan result: its fields, the parent picker, or its toast */
	static Activity add(String result) {
		// The scan result arrives as the "result" extra, as the scan screen would pass it.
		return Robolectric.buildActivity(DevicesAddActivity.class, new Intent().putExtra("result", result)).setup().get();
	}

	static String field(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void scanResultsFillTheAddFormOrAreRefused() {
		// The code and the password are split at the dash, and the name comes from the type in the
		// code's first two characters.
		Activity a = add("03A1B2C3D4E5F6-1234");
		assertEquals("03A1B2C3D4E5F6 1234 " + a.getString(R.string.devices_type_str_t03),
				field(a, R.id.etDevAddMAC) + " " + field(a, R.id.etDevAddPass) + " " + field(a, R.id.etDevAddName));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ralativeLayoutDevAddParentDev).getVisibility());

		// From a link, only the value of the x query parameter is used; the other parameters are
		// ignored.
		a = add("http://qr.example/d?x=0EA1B2C3D4E5F6-5678&v=2");
		assertEquals("0EA1B2C3D4E5F6 5678", field(a, R.id.etDevAddMAC) + " " + field(a, R.id.etDevAddPass));
		assertEquals(View.GONE, a.findViewById(R.id.ralativeLayoutDevAddParentDev).getVisibility());

		// a 12-character (Wi-Fi) code goes to the Wi-Fi set-up
		a = add("A1B2C3D4E5F6-1234");
		// The add screen closes itself and starts the Wi-Fi set-up instead.
		assertTrue(a.isFinishing());
		assertEquals(SettingWiFiActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// Refused, in order: a code that is too short, a password with no dash, two dashes, a code
		// in the link's path and a query with no x parameter; each one leaves the MAC field empty
		// and shows the wrong-code toast.
		for (String bad : new String[] { "A1B2C3-1234", "03A1B2C3D4E5F61234", "03A1B2C3D4E5F6-12-34", "http://qr.example/d/03A1B2C3D4E5F6-1234",
				"http://qr.example/d?03A1B2C3D4E5F6-1234" }) {
			a = add(bad);
			assertEquals(bad, "", field(a, R.id.etDevAddMAC));
			assertEquals(bad, a.getString(R.string.devices_add_tips_wrong_sn), lastToast());
		}
	}

	static String lastToast() {
		// The message is read from the toast's own view, which carries the message TextView.
		Toast t = ShadowToast.getLatestToast();
		return ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void dropOrdersTheFavouritesByTheirRowsAndLeavesOthersBehind() {
		// The favourites, with orders A 5, B 1, C 3, D 7.
		SynListFavor.replaceByListClone(new Gson().fromJson("[{devid:'A',order:5},{devid:'B',order:1},{devid:'C',order:3},{devid:'D',order:7}]",
				new TypeToken<ArrayList<FavorateDevices>>() {}.getType()));
		ArrayList<Devices> rows = new ArrayList<Devices>();
		// The rows as the user dropped them: C, A, B.
		for (String id : new String[] { "C", "A", "B" }) {
			Devices d = new DevType02();
			d.setId(id);
			rows.add(d);
		}
		// Rows take orders 0, 1 and 2 by their position; D, which has no row, keeps order 7 and
		// stays last.
		SynListFavor.write2FavorListByOrder(rows);
		assertEquals("[{\"devid\":\"C\",\"order\":0},{\"devid\":\"A\",\"order\":1},{\"devid\":\"B\",\"order\":2},{\"devid\":\"D\",\"order\":7}]",
				new com.google.gson.GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(SynListFavor.getClone()));
	}

	@Test
	public void aWayButtonSwitchesTheWayOfItsEntry() {
		// A type 02 device with way 1 off and way 3 on.
		Devices d = new DevType02();
		Power w1 = new Power(), w3 = new Power();
		w1.setWay(1);
		w1.setOn(false);
		w3.setWay(3);
		w3.setOn(true);
		d.setPower(new Power[] { w1, w3 });
		// After the way 1 button, a single entry is left: way 3, off.
		d.updateByWayNo(1);
		assertEquals(1, d.getPower().length);
		assertEquals(Arrays.asList(3, false), Arrays.asList(d.getPower()[0].getWay(), d.getPower()[0].isOn()));

		// a curtain's key: its ways keep their numbers where the way mask has gaps
		Devices c = new DevType10();
		c.setPower(new Power[] { w1, w3 });
		c.updateByWayNo(1);
		assertEquals(Arrays.asList(1, false, 3, true), Arrays.asList(c.getPower()[0].getWay(), c.getPower()[0].isOn(),
				c.getPower()[1].getWay(), c.getPower()[1].isOn()));
	}
}
