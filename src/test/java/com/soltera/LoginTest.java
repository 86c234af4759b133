/*
 * Seeds two remembered users, alice marked last, then logs in as demo with a new password. The
 * test checks that demo is saved as the default user with the password typed and the server's user
 * id, that demo becomes the last user, and that the login screen finishes as the main tab screen
 * starts.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.soltera.activity.LoginActivity;
import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.business.MyPreference;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;

public class LoginTest extends AppRun {

	@BeforeClass
	public static void savedUsers() {
		LocalApp.userlist = "[{\"user\":\"alice\",\"pass\":\"a1\",\"last\":true},{\"user\":\"demo\",\"pass\":\"old\"}]";
	}

	@Test
	public void rightPasswordSavesTheUserAndOpensTheMainScreen() throws Exception {
		final LoginActivity a = launch();
		Run.until(() -> shown(a, R.id.rlLogin), 20000);
		login(a, "demo", "demo123");
		assertTrue(Run.until(() -> MyPreference.getDefUser(a) != null, 10000));
		ItemUserDropDown u = MyPreference.getDefUser(a);
		assertEquals("demo", u.getUser());
		assertEquals("demo123", u.getPass());
		assertEquals("u0001", u.getUserid());
		assertTrue(u.isLast());
		// one default and one last user: the one who logged in
		assertEquals(2, MyPreference.getUserList(a).split("\"last\": true").length);
		next(MainTabActivity.class);
		assertTrue(a.isFinishing());
	}
}
