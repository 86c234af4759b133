/*
 * Opens the About and Q&A screens from the Settings tab, checks the version text and the Q&A text
 * they show, and checks that each screen's back button finishes it.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.activity.SettingAboutActivity;
import com.soltera.activity.SettingQaActivity;
import com.soltera.standin.Run;

public class SettingAboutQaTest extends SettingTabTest {

	@Test
	public void aboutShowsTheManifestVersionAndQaItsTextEachWithBack() throws Exception {
		Activity set = settingsTab();
		set.findViewById(R.id.relativeLayoutSettingAbout).performClick();
		Activity about = next(SettingAboutActivity.class);
		// The version text must read exactly "v1.0".
		assertEquals("v1.0", ((TextView) about.findViewById(R.id.tvSettingAboutVersion)).getText().toString());
		about.findViewById(R.id.buttonSettingAboutBack).performClick();
		assertTrue(about.isFinishing());

		set.findViewById(R.id.relativeLayoutSettingQA).performClick();
		Activity qa = next(SettingQaActivity.class);
		// The Q&A text is searched for anywhere in the screen's dumped text.
		assertTrue(Run.dump(qa).contains(text(R.string.setting_qa)));
		qa.findViewById(R.id.buttonSettingQaBack).performClick();
		assertTrue(qa.isFinishing());
	}
}
