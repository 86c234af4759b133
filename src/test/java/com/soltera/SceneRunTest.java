package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.soltera.activity.R;
import com.soltera.activity.ScenarioDevEditActivity;
import com.soltera.standin.Run;

public class SceneRunTest extends ScenesRun {

	@Test
	public void runASceneSwitchesItsEnabledDevices() throws Exception {
		ScenarioDevEditActivity ed = openScene("Evening");
		ed.findViewById(R.id.buttonSceneExec).performClick();
		assertTrue(Run.until(() -> rowText(ed, 0).startsWith(text(R.string.scenario_exec_apt_success)) && rowText(ed, 1).startsWith(text(R.string.scenario_exec_apt_success)), 10000));
		// The third row is disabled, so it shows only the disabled text, and its device stays off
		// below.
		assertEquals(text(R.string.scenario_exec_apt_disabled), rowText(ed, 2));
		assertTrue(on("00100000000001") && on("01100000000002") && !on("02100000000003"));
		assertTrue(Run.until(() -> ed.isFinishing(), 10000));
	}
}
