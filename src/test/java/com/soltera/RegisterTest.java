/*
 * Registers through the screen reached from the login page's register link; each test opens its
 * own activity with open and submits with fill. The first test creates an account and checks the
 * stored account, the saved default user, the third default scene and four scenes in the grid. The
 * second test has three entries refused on the phone by dialog, with no 0A entry sent, then a
 * taken name refused by the server with code 103.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.AbsListView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.activity.RegisterActivity;
import com.soltera.business.MyPreference;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.params.Params;
import com.soltera.standin.Run;

/** In name order: a refused screen stays subscribed and would also take the new account's answers. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegisterTest extends AppRun {

	@Test
	public void newAccountGetsTheDefaultScenesAndOpensTheMainScreen() throws Exception {
		RegisterActivity r = open();
		r.findViewById(R.id.checkBoxRegisterShowPass).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) r.findViewById(R.id.etRegisterPass)).getInputType());
		fill(r, "5550199", "new@home.example", "secret9");
		// Registration is answered asynchronously, so the test waits for some activity to be
		// started before taking it with next.
		assertTrue(Run.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
		MainTabActivity main = next(MainTabActivity.class);
		assertTrue(r.isFinishing());
		JsonObject acc = cloud.state.accounts.get("5550199%000");
		assertEquals("new@home.example", acc.get("email").getAsString());
		ItemUserDropDown u = MyPreference.getDefUser(r);
		assertEquals("5550199", u.getUser());
		assertEquals("secret9", u.getPass());
		assertEquals(acc.get("userid").getAsString(), u.getUserid());
		// Index 2 of the scenes array is the third default scene, and its order field is 3, one
		// above its index.
		JsonObject sleep = acc.getAsJsonArray("scenes").get(2).getAsJsonObject();
		assertEquals("Sleep", sleep.get("name").getAsString());
		assertEquals(3, sleep.get("order").getAsInt());
		assertEquals(2, sleep.get("imageno").getAsInt());

		main.findViewById(R.id.radio_button2).performClick();
		final Activity scenes = tab(main);
		assertTrue(Run.until(() -> ((AbsListView) scenes.findViewById(R.id.gridViewScenario)).getAdapter().getCount() == 4, 10000));
	}

	@Test
	public void shortNameBadMailAndTakenNameAreRefused() throws Exception {
		final RegisterActivity r = open();
		cloud.log.clear();
		// An empty password, a four-digit name and a mail without an at sign each get their own
		// tip. None of them sends anything, as the log check after them shows.
		fill(r, "5550198", "a@b.example", "");
		assertEquals(text(R.string.register_tips_notempty), tip());
		fill(r, "5550", "a@b.example", "pw");
		assertEquals(text(R.string.register_tips_invalid_phone), tip());
		fill(r, "5550198", "ab.example", "pw");
		assertEquals(text(R.string.register_tips_invalid), tip());
		assertFalse(cloud.log.stream().anyMatch(l -> l.startsWith("0A")));

		fill(r, "locked", "a@b.example", "pw");
		// The button is disabled while the request is pending and is enabled again only after the
		// server's refusal, which the next line waits for.
		assertFalse(r.findViewById(R.id.buttonRegisterSubmit).isEnabled());
		assertTrue(Run.until(() -> toasted(R.string.exp_code_no103) && r.findViewById(R.id.buttonRegisterSubmit).isEnabled(), 10000));
		assertNull(MyPreference.getDefUser(r));
	}

	/**
	 * Waits for the login layout and a reachable server before clicking, because the register
	 * screen opens from the login screen, which finishes on the click.
	 */
	private RegisterActivity open() throws Exception {
		final Activity a = launch();
		Run.until(() -> shown(a, R.id.rlLogin) && Params.netServices.isServerReachable(), 20000);
		a.findViewById(R.id.tvRegister).performClick();
		assertTrue(a.isFinishing());
		return next(RegisterActivity.class);
	}

	/**
	 * All three fields are overwritten on each call, so values from an earlier attempt never carry
	 * into the next one.
	 */
	private static void fill(Activity r, String user, String mail, String pass) {
		((EditText) r.findViewById(R.id.etRegisterUser)).setText(user);
		((EditText) r.findViewById(R.id.etRegisterMail)).setText(mail);
		((EditText) r.findViewById(R.id.etRegisterPass)).setText(pass);
		r.findViewById(R.id.buttonRegisterSubmit).performClick();
	}

	private static String tip() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}
}
