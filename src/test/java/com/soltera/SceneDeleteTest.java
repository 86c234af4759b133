/*
 * Long-presses the third cell, Night, in the scenes grid and deletes that scene from the dialog.
 * It expects the success toast, the grid reduced to Evening and Morning, no Night scene left in
 * the data and a 30 entry in the cloud log.
 */
package com.soltera;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.widget.AbsListView;

import com.soltera.activity.R;
import com.soltera.standin.Run;

public class SceneDeleteTest extends ScenesRun {

	@Test
	public void deleteASceneFromTheLongPressDialog() throws Exception {
		AbsListView grid = scenesTab();
		longPress(grid, 2);
		// the long-press opens the dialog only, not the scene's devices
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonSceneDialogDelScene).performClick();
		assertTrue(Run.until(() -> toasted(R.string.scenario_tips_del_sce_success) && names(grid).equals("Evening Morning"), 10000));
		assertNull(scene("Night"));
		assertTrue(cloud.log.stream().anyMatch(l -> l.startsWith("30")));
	}
}
