/*
 * Adds a scene from the scenes tab, then modifies it; both steps use ScenarioUpdateActivity.
 * Committing with an empty name only shows a dialog and sends no 2E entry. With a name and picture
 * 4, the screen finishes and the grid shows the new scene last. The long-press dialog on that cell
 * reopens the editor with the name filled in, to be renamed with picture 6, after which a 32 entry
 * is logged.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Gallery;

import com.soltera.activity.R;
import com.soltera.activity.ScenarioUpdateActivity;
import com.soltera.standin.Run;

public class SceneAddModifyTest extends ScenesRun {

	@Test
	public void addThenModifyAScene() throws Exception {
		AbsListView grid = scenesTab();
		scenes.get().findViewById(R.id.buttonScenarioAdd).performClick();
		ScenarioUpdateActivity up = child(ScenarioUpdateActivity.class);
		up.findViewById(R.id.buttonSceneUpdateCommit).performClick();
		assertEquals(text(R.string.scenario_update_tips_name_notempty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(cloud.log.stream().anyMatch(l -> l.startsWith("2E")));

		((EditText) up.findViewById(R.id.editTextSceneUpdateName)).setText("Party");
		pick(up, 4);
		up.findViewById(R.id.buttonSceneUpdateCommit).performClick();
		assertTrue(Run.until(() -> up.isFinishing() && toasted(R.string.scenario_tips_add_sce_success), 10000));
		back();
		assertTrue(Run.until(() -> names(grid).equals("Evening Morning Night Party"), 10000));
		assertEquals(4, scene("Party").get("imageno").getAsInt());

		// Index 3 is the fourth cell, the scene just added, since the grid now lists Evening,
		// Morning, Night and Party.
		longPress(grid, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonSceneDialogModiScene).performClick();
		ScenarioUpdateActivity mod = child(ScenarioUpdateActivity.class);
		EditText name = (EditText) mod.findViewById(R.id.editTextSceneUpdateName);
		assertEquals("Party", name.getText().toString());
		name.setText("Dinner");
		pick(mod, 6);
		mod.findViewById(R.id.buttonSceneUpdateCommit).performClick();
		assertTrue(Run.until(() -> mod.isFinishing() && toasted(R.string.scenario_tips_update_sce_success), 10000));
		back();
		assertTrue(Run.until(() -> names(grid).equals("Evening Morning Night Dinner"), 10000));
		assertEquals(6, scene("Dinner").get("imageno").getAsInt());
		assertTrue(cloud.log.stream().anyMatch(l -> l.startsWith("32")));
	}

	/** picture n of the gallery chosen (its scrolling animation does not end under Robolectric's paused clock) */
	static void pick(ScenarioUpdateActivity a, int n) throws Exception {
		// The wait polls until the gallery reports position n and fails the assertion if that has
		// not happened within 2000 ms.
		Gallery g = (Gallery) a.findViewById(R.id.gallery);
		g.setSelection(n);
		assertTrue(Run.until(() -> g.getSelectedItemPosition() == n, 2000));
	}
}
