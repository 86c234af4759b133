package com.soltera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.widget.CheckBox;

import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.business.MyPreference;
import com.soltera.standin.Run;
import com.soltera.standin.UpdateFile;

public class SettingAutoUpdateTest extends SettingTabTest {

	@Test
	public void withTheSwitchOffTheNextStartSkipsTheCheckAndOpensTheMainScreen() throws Exception {
		Activity set = settingsTab();
		CheckBox box = (CheckBox) set.findViewById(R.id.checkboxSettingUpdate);
		assertTrue(box.isChecked());
		box.performClick();
		assertFalse(MyPreference.getCheckUpdate(set));

		UpdateFile upd = new UpdateFile();
		upd.version = 11;
		upd.start();
		launch();
		Run.until(() -> false, 2000);
		assertNull(ShadowAlertDialog.getLatestDialog());
		next(MainTabActivity.class);
		upd.stop();
	}
}
