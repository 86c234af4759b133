/*
 * Drives the start-up update check against a shared UpdateFile whose version and minimum version
 * each test sets before launch. Equal versions go straight to login. A higher version asks, and
 * its "later" button continues to login. Its "update" button downloads the package and hands the
 * file to the installer. A minimum above the installed code makes the dialog uncancelable, and a
 * last test calls checkUpdate directly on a version.json it writes itself.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;

import com.soltera.activity.R;
import com.soltera.business.UpdateManager;
import com.soltera.standin.Run;
import com.soltera.standin.UpdateFile;

/** The update check at start against the update file stand-in; the app's versionCode is 10. */
public class UpdateTest extends AppRun {
	/**
	 * Started once for the class; each test sets both version fields before launching, so no test
	 * depends on another's values.
	 */
	static UpdateFile upd;

	@BeforeClass
	public static void updateFile() throws Exception {
		upd = new UpdateFile().start();
	}

	/**
	 * Waits up to 10 s for any dialog and returns the latest one; if none appears it returns null
	 * instead of failing.
	 */
	static AlertDialog dialog() throws Exception {
		Run.until(() -> ShadowAlertDialog.getLatestDialog() != null, 10000);
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void noNewerVersionGoesOnToLogin() throws Exception {
		// A version equal to the installed versionCode 10 means no update is offered, so no dialog
		// is expected.
		upd.version = 10;
		upd.minversion = 1;
		final Activity a = launch();
		assertTrue(Run.until(() -> shown(a, R.id.rlLogin), 20000));
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void newerVersionAsksInThePhonesLanguageAndLaterGoesOnToLogin() throws Exception {
		// 11 above 10 makes the update optional; the zh-rTW qualifier sets the phone's language
		// for the dialog message.
		upd.version = 11;
		upd.minversion = 1;
		final Activity a = launch();
		AlertDialog d = dialog();
		assertEquals("版本 11：修正與改進。", shadowOf(d).getMessage().toString());
		// The negative button is "later": the start carries on to the login form.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Run.until(() -> shown(a, R.id.rlLogin), 20000));
	}

	@Test
	public void updateDownloadsTheFileAndHandsItToTheInstaller() throws Exception {
		upd.version = 11;
		upd.minversion = 1;
		launch();
		final AlertDialog d = dialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The progress dialog follows the question, so the wait is for any dialog other than d.
		Run.until(() -> ShadowAlertDialog.getLatestDialog() != d, 5000);
		AlertDialog progress = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(text(R.string.soft_updating), shadowOf(progress).getTitle().toString());
		assertTrue(Run.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		// The file handed to the installer must have the full length of the package served.
		assertEquals(upd.pkgSize, new File(i.getData().getPath()).length());
		assertTrue(((ProgressBar) progress.findViewById(R.id.update_progress)).getProgress() > 90);
	}

	@Test
	public void minimumAboveTheAppForcesTheUpdate() throws Exception {
		upd.version = 11;
		// A minimum of 11, above the installed 10, forces the update, so the dialog cannot be
		// cancelled.
		upd.minversion = 11;
		launch();
		AlertDialog d = dialog();
		assertEquals(text(R.string.soft_force_update_info), shadowOf(d).getMessage().toString());
		assertFalse(shadowOf(d).isCancelable());
		// its "later" ends the app (App.exit): the test stops short of that
	}

	@Test
	public void checkUpdateComparesWithTheInstalledVersionCode() throws Exception {
		Activity c = Robolectric.setupActivity(Activity.class);
		// 10/10 gives 0 (no update), 11/10 gives 1 (optional), and 11/11 gives 2 (forced, since
		// the minimum is above 10).
		assertEquals(0, check(c, 10, 10));
		assertEquals(1, check(c, 11, 10));
		assertEquals(2, check(c, 11, 11));
	}

	static int check(Activity c, int version, int minversion) throws Exception {
		// Mode 0 is MODE_PRIVATE, so each call replaces the version.json written by the previous
		// one.
		FileOutputStream out = c.openFileOutput("version.json", 0);
		out.write(("{\"version\":" + version + ",\"minversion\":" + minversion + "}").getBytes());
		out.close();
		return new UpdateManager(c, null).checkUpdate();
	}
}
