package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.soltera.activity.LoginActivity;
import com.soltera.activity.MainTabActivity;
import com.soltera.params.Params;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;

/** The account logs in on another phone: this one is told 109 and goes back to the login screen. */
public class OtherPhoneTest extends AppRun {

	@BeforeClass
	public static void savedUser() {
		LocalApp.userlist = SAVED_DEMO;
	}

	@Test
	public void aLoginElsewhereSendsThisPhoneBackToLogin() throws Exception {
		launch();
		MainTabActivity main = next(MainTabActivity.class);
		assertTrue(Run.until(() -> cloud.log.stream().anyMatch(l -> l.startsWith("2C")), 20000));
		assertTrue(cloud.otherPhoneLogin("demo%000", "demo123").contains("\"result\":true"));
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
		// finds it; polling with the get method would use it up.
		assertTrue(Run.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Params.isBackDeny && main.isFinishing());
	}
}
