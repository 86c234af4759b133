package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;
import com.soltera.activity.LoginActivity;
import com.soltera.activity.R;
import com.soltera.standin.CloudDevices;
import com.soltera.standin.CloudServer;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;

/** Starts the app as the launcher does, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public abstract class AppRun {
	protected static CloudServer cloud;
	protected static GreenMail mail;
	/** house (one device of each type) saved as the default user */
	protected static final String SAVED_HOUSE = "[{\"user\":\"house\",\"pass\":\"house123\",\"userid\":\"u0003\",\"def\":true,\"last\":true}]";
	/** demo saved as the default user: the app starts logged in */
	protected static final String SAVED_DEMO = "[{\"user\":\"demo\",\"pass\":\"demo123\",\"userid\":\"u0001\",\"def\":true,\"last\":true}]";


	@BeforeClass
	public static void standIns() throws Exception {
		cloud = Run.cloud();
		mail = Run.mail();
	}

	protected static LoginActivity launch() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.soltera.activity", LoginActivity.class.getName());
		return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
	}

	/** whether the app has shown a toast (its custom layout) with this text */
	protected static boolean toasted(int res) {
		try {
			for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
				View m = t.getView() == null ? null : t.getView().findViewById(R.id.message);
				if (m != null && ((TextView) m).getText().toString().equals(text(res))) {
					return true;
				}
			}
		} catch (java.util.ConcurrentModificationException e) {
			// a network thread showed a toast meanwhile: look again next time
		}
		return false;
	}

	protected static String text(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	/** the next activity the app started (waiting for it while the app works), built and shown as the system would */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Class<T> cls) {
		Intent[] started = new Intent[1];
		try {
			Run.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Intent i = started[0];
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** the activity of the main screen's current tab, started as TabHost does (Robolectric's TabHost only records tabs) */
	@SuppressWarnings("unchecked")
	protected static Activity tab(TabActivity main) throws Exception {
		Intent i = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		Class<?> cls = Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity((Class<Activity>) cls, i).setup().get();
	}

	/** types user and password into the login form and taps Login */
	protected static void login(Activity a, String user, String pass) {
		((EditText) a.findViewById(R.id.eLblUsername)).setText(user);
		((EditText) a.findViewById(R.id.eLblPassword)).setText(pass);
		a.findViewById(R.id.btnLogin).performClick();
	}

	/** the cloud stand-in's record of house's device id */
	protected static JsonObject record(String id) {
		return new CloudDevices(cloud.state).device("house%000", id);
	}

	/** the last request of this code in the stand-in's log, as JSON text */
	static String last(String code) {
		String r = null;
		for (String l : cloud.log) {
			if (l.startsWith(code + ":")) {
				r = l;
			}
		}
		return r;
	}

	/** the phone's Wi-Fi joined to the access point bssid, as the host reports it (a connectivity broadcast) */
	protected static void joinWifi(String bssid) {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setBSSID(bssid);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	protected static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.isShown();
	}
}
