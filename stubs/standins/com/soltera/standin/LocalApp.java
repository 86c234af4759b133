package com.soltera.standin;

import com.brarezo.trys.CrashHandler;
import com.soltera.app.App;
import com.soltera.business.MyPreference;
import com.soltera.business.Utils;

/**
 * The app's Application for runs and tests on this machine: it seeds the saved server choice that
 * NetServices reads (the cloud stand-in on 127.0.0.1), points the update file and the crash mail at
 * this machine, then starts the app as usual.
 */
public class LocalApp extends App {
	public static String cloudIp = System.getProperty("standin.ip", "127.0.0.1");
	public static int cloudIsp = 0;
	public static String updateUrl = "http://" + cloudIp + ":8223/android/version.json";
	/** the saved users (preference userlist) of a run that starts logged in, or null */
	public static String userlist;

	@Override
	public void onCreate() {
		MyPreference.setLastIP(this, cloudIp);
		MyPreference.setLastISP(this, cloudIsp);
		MyPreference.setIfLastDebug(this, Utils.getAppDebugState());
		if (userlist != null) {
			MyPreference.setUserList(this, userlist);
		}
		App.url4Update = updateUrl;
		App.sosIP = cloudIp;
		App.devConfIP = WifiDeviceAp.IP;
		super.onCreate();
		CrashHandler.getInstance().setHost(cloudIp);
	}

	/**
	 * Robolectric calls onTerminate after each test (a phone never does); App's ends the process, which
	 * would end the test run with it, so a run's Application leaves the process up.
	 */
	@Override
	public void onTerminate() {
	}
}
