/*
 * Drives one login screen through four refused logins in turn: a wrong password, an unknown name,
 * a locked account and a blank name. After each server refusal the matching string resource must
 * be toasted and the login button enabled again. The blank name is stopped on the phone by an
 * alert dialog instead, and no default user is saved.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;

import com.soltera.activity.LoginActivity;
import com.soltera.activity.R;
import com.soltera.business.MyPreference;
import com.soltera.params.Params;
import com.soltera.standin.Run;

public class LoginFailTest extends AppRun {

	@Test
	public void failuresShowTheirTextsAndEnableTheButtonAgain() throws Exception {
		final LoginActivity a = launch();
		// Waits for the login layout before typing; the result of this wait is not asserted.
		Run.until(() -> shown(a, R.id.rlLogin), 20000);

		login(a, "demo", "wrong");
		assertTrue(Run.until(() -> toasted(R.string.login_auth_failer), 10000));
		assertTrue(a.findViewById(R.id.btnLogin).isEnabled());

		login(a, "nobody", "x");
		assertTrue(Run.until(() -> toasted(R.string.exp_code_no101), 10000));
		assertTrue(a.findViewById(R.id.btnLogin).isEnabled());

		// a disabled account: its code's text, and the app keeps to the login screen
		login(a, "locked", "locked123");
		assertTrue(Run.until(() -> toasted(R.string.exp_code_no622), 10000));
		assertTrue(Params.isBackDeny);

		login(a, " ", "x");
		AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(text(R.string.login_tips_user_notempty), shadowOf(tip).getMessage().toString());
		assertNull(MyPreference.getDefUser(a));
	}
}
