package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.soltera.activity.MainTabActivity;
import com.soltera.params.Params;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;

/** A connectivity change while logged in. */
public class NetworkChangeTest extends AppRun {

	@BeforeClass
	public static void savedUser() {
		LocalApp.userlist = SAVED_DEMO;
	}

	@Test
	public void joiningAWifiSetsItsBssidAndLogsInAgain() throws Exception {
		launch();
		next(MainTabActivity.class);
		assertTrue(Run.until(() -> cloud.log.stream().anyMatch(l -> l.startsWith("2C")), 20000));
		cloud.log.clear();

		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setBSSID("0a:1b:2c:3d:4e:5f");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

		assertTrue(Run.until(() -> cloud.log.stream().anyMatch(l -> l.startsWith("02")), 10000));
		assertEquals("0A1B2C3D4E5F", Params.apMAC);
	}
}
