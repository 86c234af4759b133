package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.text.InputType;
import android.widget.AbsListView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.activity.RegisterActivity;
import com.soltera.business.MyPreference;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.params.Params;
import com.soltera.standin.Run;

public class RegisterTest extends AppRun {

	@Test
	public void registersSavesTheUserAndSendsTheDefaultScenes() throws Exception {
		RegisterActivity r = open();
		r.findViewById(R.id.checkBoxRegisterShowPass).performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) r.findViewById(R.id.etRegisterPass)).getInputType());
		fill(r, "5550199", "new@home.example", "secret9");
		assertTrue(Run.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
		MainTabActivity main = next(MainTabActivity.class);
		assertTrue(r.isFinishing());
		ItemUserDropDown u = MyPreference.getDefUser(r);
		assertEquals("5550199", u.getUser());
		assertEquals("secret9", u.getPass());
		assertEquals(cloud.state.accounts.get("5550199%000").get("userid").getAsString(), u.getUserid());
		JsonArray scenes = cloud.state.accounts.get("5550199%000").getAsJsonArray("scenes");
		assertEquals(4, scenes.size());
		assertEquals("Sleep", scenes.get(2).getAsJsonObject().get("name").getAsString());
		assertEquals(3, scenes.get(2).getAsJsonObject().get("order").getAsInt());
		assertEquals(2, scenes.get(2).getAsJsonObject().get("imageno").getAsInt());

		main.findViewById(R.id.radio_button2).performClick();
		final Activity tab = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(Run.until(() -> ((AbsListView) tab.findViewById(R.id.gridViewScenario)).getAdapter().getCount() == 4, 10000));
	}

	@Test
	public void shortNameBadMailAndTakenNameAreRefused() throws Exception {
		final RegisterActivity r = open();
		fill(r, "5550", "a@b.example", "pw");
		assertEquals(text(R.string.register_tips_invalid_phone), tip());
		fill(r, "5550198", "ab.example", "pw");
		assertEquals(text(R.string.register_tips_invalid), tip());
		assertFalse(cloud.log.stream().anyMatch(l -> l.startsWith("0A")));

		fill(r, "demo", "a@b.example", "pw");
		Run.until(() -> toasted(R.string.exp_code_no103), 10000);
		System.out.println("DEBUGX log=" + cloud.log);
		assertTrue(r.findViewById(R.id.buttonRegisterSubmit).isEnabled());
		assertEquals(null, MyPreference.getDefUser(r));
	}

	private RegisterActivity open() throws Exception {
		final Activity a = launch();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("DEBUGX " + t.getName()); e.printStackTrace(System.out); });
		Run.until(() -> shown(a, R.id.rlLogin) && Params.netServices.isServerReachable(), 20000);
		System.out.println("DEBUGX key=" + Params.initKey + " log=" + cloud.log);
		a.findViewById(R.id.tvRegister).performClick();
		assertTrue(a.isFinishing());
		return next(RegisterActivity.class);
	}

	private static void fill(Activity r, String user, String mail, String pass) {
		((EditText) r.findViewById(R.id.etRegisterUser)).setText(user);
		((EditText) r.findViewById(R.id.etRegisterMail)).setText(mail);
		((EditText) r.findViewById(R.id.etRegisterPass)).setText(pass);
		r.findViewById(R.id.buttonRegisterSubmit).performClick();
	}

	private static String tip() {
		return shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}
}
