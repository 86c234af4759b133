package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.activity.ScenarioDevEditActivity;
import com.soltera.devices.Devices;
import com.soltera.devscenes.DevScenarioActivity;
import com.soltera.standin.Run;

public class SceneDevicesTest extends ScenesRun {

	@Test
	public void aScenesDevicesAddEnableEditRemove() throws Exception {
		ScenarioDevEditActivity ed = openScene("Morning");
		ListView rows = ed.getListView();
		ed.findViewById(R.id.buttonSceneEditAdd).performClick();
		DevScenarioActivity add = next(DevScenarioActivity.class);
		// A condition that never holds turns this wait into a 300 ms pause, so the device spinner
		// is filled before it is read; the same pause is used after opening the entry again.
		Run.until(() -> false, 300);
		assertEquals("Porch light", ((Devices) ((Spinner) add.findViewById(R.id.spinnerSceneEditAddDev)).getSelectedItem()).getName());
		add.findViewById(R.id.buttonSceneEditAddOk).performClick();
		assertTrue(add.isFinishing());
		assertTrue(Run.until(() -> entries("Morning").size() == 1, 10000));
		reopen();
		// Both the adapter count and the child count must be 1, because the rows below are read
		// through getChildAt.
		assertTrue(Run.until(() -> rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1, 10000));
		assertEquals("Porch light", ((TextView) rows.getChildAt(0).findViewById(R.id.list_item_entry_scenario_dev_name)).getText().toString());

		rows.getChildAt(0).findViewById(R.id.list_item_scenario_dev_enable).performClick();
		assertTrue(Run.until(() -> toasted(R.string.scenario_dev_edit_tips_update_success), 10000));
		assertFalse(entries("Morning").get(0).getAsJsonObject("scenedev").get("enabled").getAsBoolean());

		rows.getChildAt(0).performClick();
		DevScenarioActivity one = next(DevScenarioActivity.class);
		Run.until(() -> false, 300);
		assertFalse(one.findViewById(R.id.spinnerSceneEditAddDev).isEnabled());
		one.findViewById(R.id.buttonSceneEditAddOk).performClick();
		assertTrue(Run.until(() -> cloud.log.stream().filter(l -> l.startsWith("3A")).count() == 2, 10000));
		reopen();

		rows.getChildAt(0).findViewById(R.id.list_item_scenario_dev_delete).performClick();
		assertTrue(Run.until(() -> toasted(R.string.scenario_dev_edit_tips_del_success) && rows.getAdapter().getCount() == 0, 10000));
		assertTrue(entries("Morning").isEmpty());
	}
}
