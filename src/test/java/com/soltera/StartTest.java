/*
 * Launches the app and waits for the login form, once with the start-up update check on and once
 * with it turned off beforehand.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.soltera.activity.R;
import com.soltera.business.MyPreference;
import com.soltera.params.Params;
import com.soltera.standin.CloudServer;
import com.soltera.standin.Run;

public class StartTest extends AppRun {

	@Test
	public void startsReachesTheServerAndShowsTheLoginForm() throws Exception {
		final Activity a = launch();
		assertTrue(Run.until(() -> shown(a, R.id.rlLogin), 20000));
		// Besides the form, the start-up must have stored the server's key and flagged the server
		// as ready.
		assertEquals(CloudServer.KEY, Params.initKey);
		assertTrue(Params.isIspReady);
		assertTrue(shown(a, R.id.eLblUsername) && shown(a, R.id.eLblPassword) && shown(a, R.id.btnLogin));
	}

	@Test
	public void withTheUpdateCheckOffTheSplashStillEnds() throws Exception {
		// This is turned off before launch, so the splash has to end without the update check.
		MyPreference.setCheckUpdate(org.robolectric.RuntimeEnvironment.getApplication(), false);
		final Activity a = launch();
		assertTrue(Run.until(() -> shown(a, R.id.rlLogin), 20000));
		// The default of true means a false result can only come from the stored value, so the
		// setting survived the start.
		assertTrue(!PreferenceManager.getDefaultSharedPreferences(a).getBoolean("checkupdate", true));
	}
}
