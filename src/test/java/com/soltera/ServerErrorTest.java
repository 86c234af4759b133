package com.soltera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;

import com.soltera.activity.LoginActivity;
import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.business.MyPreference;
import com.soltera.params.Params;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;

/** Errors the server sends while the app is logged in. */
public class ServerErrorTest extends AppRun {

	@BeforeClass
	public static void savedUser() {
		LocalApp.userlist = SAVED_DEMO;
	}

	@Test
	public void code8LogsInAgainCode623SendsBackToLogin() throws Exception {
		launch();
		MainTabActivity main = next(MainTabActivity.class);
		assertTrue(Run.until(() -> cloud.log.stream().anyMatch(l -> l.startsWith("2C")), 20000));

		// the server lost the session: the next request gets 8, and the app logs in again
		cloud.forget();
		// Cleared so that the next check matches only the refresh sent after the session was
		// dropped.
		cloud.log.clear();
		main.findViewById(R.id.radio_button0).performClick();
		final Activity devices = tab(main);
		devices.findViewById(R.id.buttonDevRefresh).performClick();
		assertTrue(Run.until(() -> cloud.log.stream().anyMatch(l -> l.startsWith("02")), 10000));
		assertTrue(Run.until(() -> toasted(R.string.exp_code_no008), 5000));

		// the session expires: 623, and the app goes back to the login screen
		cloud.sessionTtl = 0;
		// With a zero lifetime, a few milliseconds are enough for the current session to count as
		// expired.
		Thread.sleep(5);
		devices.findViewById(R.id.buttonDevRefresh).performClick();
		assertTrue(Run.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(Params.isBackDeny);
		assertTrue(back.getComponent().getClassName().equals(LoginActivity.class.getName()));
		assertTrue(main.isFinishing());
		assertFalse(MyPreference.getUserList(main).contains("\"def\": true"));
	}
}
