/*
 * Unticks the auto-update box in Settings, then starts the app again with an update file on offer.
 * No dialog may appear, and the main screen must open.
 */
package com.soltera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.widget.CheckBox;

import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.business.MyPreference;
import com.soltera.standin.CloudServer;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;
import com.soltera.standin.UpdateFile;

public class SettingAutoUpdateTest extends SettingTabTest {

	@Test
	public void withTheSwitchOffTheNextStartSkipsTheCheckAndOpensTheMainScreen() throws Exception {
		Activity set = settingsTab();
		CheckBox box = (CheckBox) set.findViewById(R.id.checkboxSettingUpdate);
		assertTrue(box.isChecked());
		box.performClick();
		// The box writes its state to preferences at once, and the next start reads it there.
		assertFalse(MyPreference.getCheckUpdate(set));

		UpdateFile upd = new UpdateFile();
		upd.version = 11;
		upd.start();
		launch();
		// the server restarts: the app links again and logs the saved user in
		cloud.stop();
		new CloudServer(LocalApp.cloudIp, 220, 0, cloud.state).start();
		assertTrue(Run.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
		// Even with version 11 on offer, no dialog may appear, because the check is switched off.
		assertNull(ShadowAlertDialog.getLatestDialog());
		next(MainTabActivity.class);
		upd.stop();
	}
}
