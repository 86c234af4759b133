/*
 * Logs in with the saved demo user and clears the cloud log once an entry starting with 2C
 * appears. It then joins a Wi-Fi network and expects a new 02 entry, with the access point's MAC
 * stored in Params.apMAC as upper-case hex without colons.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;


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

		joinWifi("0a:1b:2c:3d:4e:5f");

		assertTrue(Run.until(() -> cloud.log.stream().anyMatch(l -> l.startsWith("02")), 10000));
		assertEquals("0A1B2C3D4E5F", Params.apMAC);
	}
}
