/*
 * Seeds two remembered users, alice marked last, and works the drop-down beside the name field.
 * The name starts as alice, and picking row 1 fills in bob. Deleting row 0 twice removes alice and
 * then bob from the saved list. Opening the drop-down with no users left toasts the no-record
 * text.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.widget.EditText;
import android.widget.ListView;

import com.soltera.activity.LoginActivity;
import com.soltera.activity.R;
import com.soltera.business.MyPreference;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;

/** The drop-down of remembered users beside the name field. */
public class SavedUsersTest extends AppRun {

	@BeforeClass
	public static void savedUsers() {
		LocalApp.userlist = "[{\"user\":\"alice\",\"pass\":\"a1\",\"last\":true},{\"user\":\"bob\",\"pass\":\"b1\"}]";
	}

	@Test
	public void pickFillsTheNameDeleteForgetsTheUser() throws Exception {
		final LoginActivity a = launch();
		Run.until(() -> shown(a, R.id.rlLogin), 20000);
		EditText name = a.findViewById(R.id.eLblUsername);
		assertEquals("alice", name.getText().toString());

		a.findViewById(R.id.btnDropdown).performClick();
		// The list is taken from the popup once and reused below, so later getView calls reflect
		// each deletion.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("bob", name.getText().toString());

		a.findViewById(R.id.btnDropdown).performClick();
		// Row 0 is alice here; after this delete, bob moves up to row 0 for the second delete.
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
		assertTrue(MyPreference.getUserList(a).contains("bob") && !MyPreference.getUserList(a).contains("alice"));

		a.findViewById(R.id.btnDropdown).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
		a.findViewById(R.id.btnDropdown).performClick();
		assertTrue(toasted(R.string.login_no_record));
	}
}
