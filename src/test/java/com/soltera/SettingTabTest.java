package com.soltera;

import org.junit.BeforeClass;

import android.app.Activity;

import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;

/** Starts with demo saved as the default user (logged in by the app itself) and opens the Settings tab. */
public abstract class SettingTabTest extends AppRun {
	protected MainTabActivity main;

	@BeforeClass
	public static void savedUser() {
		LocalApp.userlist = "[{\"user\":\"demo\",\"pass\":\"demo123\",\"userid\":\"u0001\",\"email\":\"demo@home.example\","
				+ "\"phone\":\"5550100\",\"def\":true,\"last\":true}]";
	}

	protected Activity settingsTab() throws Exception {
		launch();
		main = next(MainTabActivity.class);
		Run.until(() -> cloud.log.stream().anyMatch(l -> l.startsWith("2C")), 20000);
		main.findViewById(R.id.radio_button3).performClick();
		return tab(main);
	}
}
