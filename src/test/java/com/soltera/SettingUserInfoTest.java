/*
 * Edits the saved user's e-mail and phone from the Settings tab, then follows the change to the
 * server, the saved default user and the next opening of the form. A commit made while cloud.state
 * is locked ends in the timeout toast. A retry then stays pending until the lock is released.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.widget.EditText;

import com.soltera.activity.R;
import com.soltera.activity.SettingUserInfoActivity;
import com.soltera.business.MyPreference;
import com.soltera.standin.Run;

public class SettingUserInfoTest extends SettingTabTest {

	@Test
	public void profileIsFilledSavedAndShownNextTime() throws Exception {
		Activity set = settingsTab();
		set.findViewById(R.id.relativeLayoutSettinUserInfo).performClick();
		final Activity a = next(SettingUserInfoActivity.class);
		assertEquals("demo@home.example", field(a, R.id.etSettingInfoMail).getText().toString());
		assertEquals("5550100", field(a, R.id.etSettingInfoPhone).getText().toString());
		field(a, R.id.etSettingInfoMail).setText("new@home.example");
		field(a, R.id.etSettingInfoPhone).setText("5550199");

		// a slow server: the first commit times out, the second waits its own 3 s again
		synchronized (cloud.state) {
			a.findViewById(R.id.btnSettingInfoCommit).performClick();
			assertTrue(Run.until(() -> toasted(R.string.opt_timeout), 10000));
			a.findViewById(R.id.btnSettingInfoCommit).performClick();
			Run.until(() -> false, 1000);
			// One second in, the retry is still waiting, and the button stays off while it does.
			assertFalse(a.findViewById(R.id.btnSettingInfoCommit).isEnabled());
		}
		// Leaving the synchronized block lets the server answer the retry.
		assertTrue(Run.until(() -> toasted(R.string.settings_tips_edit_profile_success), 10000));
		assertTrue(a.isFinishing());
		assertEquals("new@home.example", MyPreference.getDefUser(a).getEmail());
		// The server keeps the account under "demo%000", and its phone must now hold the new
		// value.
		assertEquals("5550199", cloud.state.accounts.get("demo%000").get("phone").getAsString());

		set.findViewById(R.id.relativeLayoutSettinUserInfo).performClick();
		// Reopening the form reads the phone back from what the commit saved.
		assertEquals("5550199", field(next(SettingUserInfoActivity.class), R.id.etSettingInfoPhone).getText().toString());
	}

	static EditText field(Activity a, int id) {
		return (EditText) a.findViewById(id);
	}
}
