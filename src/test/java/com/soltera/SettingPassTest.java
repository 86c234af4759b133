/*
 * Changes the demo user's password from the Settings tab, first with a wrong old password and then
 * with the right one, then logs out and logs in again with the new password. The saved default
 * user holds the password through these steps: unchanged after the failure, replaced after
 * success, removed at logout and saved again after the new login.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import com.soltera.activity.LoginActivity;
import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.activity.SettingPassActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.appvars.SynListFavor;
import com.soltera.business.MyPreference;
import com.soltera.standin.Run;

/** Change password, then log out (job 5) and log in with the new one. */
public class SettingPassTest extends SettingTabTest {

	@Test
	public void newPasswordIsSavedAndTakesTheLoginAfterLogout() throws Exception {
		Activity set = settingsTab();
		set.findViewById(R.id.relativeLayoutSettinPass).performClick();
		Activity p = next(SettingPassActivity.class);
		EditText old = (EditText) p.findViewById(R.id.etSettingPassOpass);
		EditText npass = (EditText) p.findViewById(R.id.etSettingPassNpass);
		// Ticking show-password switches the new-password field to visible text input.
		p.findViewById(R.id.checkBoxSettingPassShowPass).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, npass.getInputType());

		old.setText("wrong");
		npass.setText("fresh456");
		p.findViewById(R.id.btnSettingPassCommit).performClick();
		assertTrue(Run.until(() -> toasted(R.string.exp_code_no110), 10000));
		// A rejected change must leave the saved password as it was.
		assertEquals("demo123", MyPreference.getDefUser(p).getPass());

		old.setText("demo123");
		p.findViewById(R.id.btnSettingPassCommit).performClick();
		assertTrue(Run.until(() -> toasted(R.string.settings_tips_edit_profile_success), 10000));
		assertTrue(p.isFinishing());
		assertEquals("fresh456", MyPreference.getDefUser(p).getPass());

		// Checked before logout, so that the empty lists after it show that logout cleared them.
		assertTrue(!SynListDevs.isDevListNullOrEmpty());
		set.findViewById(R.id.relativeLayoutQuit).performClick();
		final LoginActivity a = next(LoginActivity.class);
		assertTrue(main.isFinishing());
		assertNull(MyPreference.getDefUser(a));
		assertTrue(SynListDevs.isDevListNullOrEmpty() && SynListFavor.isFavorListNullOrEmpty());
		assertTrue(Run.until(() -> shown(a, R.id.rlLogin), 20000));
		// The username stays filled in after logout, even though the default user is gone.
		assertEquals("demo", ((EditText) a.findViewById(R.id.eLblUsername)).getText().toString());
		login(a, "demo", "fresh456");
		assertTrue(Run.until(() -> MyPreference.getDefUser(a) != null, 10000));
		next(MainTabActivity.class);
	}
}
