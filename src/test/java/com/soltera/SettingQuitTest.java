/*
 * Checks that the device and favourite lists, once saved on quit, are what a fresh start shows
 * while the server is still silent. The test waits for the server's lists and saves them as the
 * quit dialog's confirm button would. It then empties both lists and relaunches while holding
 * cloud.state's monitor.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.AbsListView;

import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.appvars.SynListFavor;
import com.soltera.business.MyPreference;
import com.soltera.standin.Run;

public class SettingQuitTest extends SettingTabTest {

	@Test
	public void quitSavesTheListsThatTheNextStartShowsBeforeTheServerAnswers() throws Exception {
		Activity set = settingsTab();
		// The counts must be reached before saving, so the same counts after relaunch can only
		// come from what was saved.
		assertTrue(Run.until(() -> SynListDevs.getClone().size() == 3 && SynListFavor.getListSize() == 1, 10000));
		set.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(text(R.string.utils_tips_confirm_quit), shadowOf(d).getMessage().toString());
		// its confirm button saves the lists, then App.exit() ends the process: the test stops short of that
		MyPreference.saveListsToPreference(set);

		// a new process: empty lists, and a server that has not answered yet
		SynListDevs.clearDevList();
		// With both lists empty, any entry shown after relaunch must have been read back from
		// preferences.
		SynListFavor.clearFavorList();
		synchronized (cloud.state) {
			launch();
			MainTabActivity m = next(MainTabActivity.class);
			// The condition never holds, so this only lets 500 ms pass for the new screens to
			// fill.
			Run.until(() -> false, 500);
			Activity fav = tab(m);
			// The one row matches the one favourite saved before the lists were cleared.
			assertEquals(1, ((AbsListView) fav.findViewById(R.id.dslvList)).getAdapter().getCount());
			assertEquals(3, SynListDevs.getClone().size());
		}
	}
}
