/*
 * Opens the reset screen from the login page's reset link and submits a user name with a mail
 * address. The refused case checks the tips for an empty and a malformed mail, that no 46 entry
 * was sent, and the server's code 107 for a mail that does not match, with the screen kept open.
 * The accepted case expects the success toast, the screen finishing and demo%000 recorded as
 * reset.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.soltera.activity.R;
import com.soltera.activity.ResetActivity;
import com.soltera.params.Params;
import com.soltera.standin.Run;

/** In name order: the reset screen finishes, so the refused one goes first (it stays subscribed, harmlessly). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResetTest extends AppRun {

	@Test
	public void emptyFieldsBadMailAndWrongMailAreRefused() throws Exception {
		ResetActivity r = open();
		fill(r, "demo", "");
		assertEquals(text(R.string.reset_tips_notempty), tip());
		fill(r, "demo", "home.example");
		assertEquals(text(R.string.reset_tips_invalid_mail), tip());
		assertFalse(cloud.log.stream().anyMatch(l -> l.startsWith("46")));

		fill(r, "demo", "other@home.example");
		assertTrue(Run.until(() -> toasted(R.string.exp_code_no107), 10000));
		assertFalse(r.isFinishing());
		// A mail that does not match must leave the server's reset list empty, not only show the
		// error toast.
		assertTrue(cloud.state.resets.isEmpty());
	}

	@Test
	public void rightMailResetsThePassword() throws Exception {
		final ResetActivity r = open();
		fill(r, "demo", "demo@home.example");
		assertTrue(Run.until(() -> toasted(R.string.reset_tips_reset_succeed) && r.isFinishing(), 10000));
		assertEquals("[demo%000]", cloud.state.resets.toString());
	}

	private ResetActivity open() throws Exception {
		final Activity a = launch();
		Run.until(() -> shown(a, R.id.rlLogin) && Params.netServices.isServerReachable(), 20000);
		a.findViewById(R.id.tvReset).performClick();
		assertTrue(a.isFinishing());
		return next(ResetActivity.class);
	}

	private static void fill(Activity r, String user, String mail) {
		((EditText) r.findViewById(R.id.etResetUser)).setText(user);
		((EditText) r.findViewById(R.id.etResetMail)).setText(mail);
		r.findViewById(R.id.buttonResetSubmit).performClick();
	}

	/**
	 * The empty-field and bad-mail tips appear as the message of the latest alert dialog, which is
	 * read here.
	 */
	private static String tip() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}
}
