package com.soltera.standin;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.soltera.activity.LoginActivity;
import com.soltera.activity.R;
import com.soltera.params.Params;

/**
 * The start command (README): brings up the stand-ins, starts the app under Robolectric from its
 * manifest (LocalApp, then the launcher activity), lets the splash finish and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class StartApp {
	static CloudServer cloud;

	@BeforeClass
	public static void standIns() throws Exception {
		cloud = Run.cloud();
		Run.mail();
		UpdateFile upd = new UpdateFile();
		upd.version = 10; // the app's own versionCode: the check finds nothing newer
		upd.start();
	}

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.soltera.activity", LoginActivity.class.getName());
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, launch).setup();
		final Activity a = c.get();
		Run.until(() -> Params.isIspReady && a.findViewById(R.id.rlLogin) != null
				&& a.findViewById(R.id.rlLogin).getVisibility() == View.VISIBLE, 20000);
		System.out.println("==== cloud stand-in: handshake key received by the app: " + Params.initKey);
		System.out.println("==== " + a.getClass().getSimpleName() + " shows:");
		System.out.print(Run.dump(a));
		System.out.println("====");
	}
}
