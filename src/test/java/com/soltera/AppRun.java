package com.soltera;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.soltera.activity.LoginActivity;
import com.soltera.standin.CloudServer;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;

/** Starts the app as the launcher does, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public abstract class AppRun {
	protected static CloudServer cloud;

	@BeforeClass
	public static void standIns() throws Exception {
		cloud = Run.cloud();
	}

	protected LoginActivity launch() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.soltera.activity", LoginActivity.class.getName());
		return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
	}

	protected static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.isShown();
	}
}
