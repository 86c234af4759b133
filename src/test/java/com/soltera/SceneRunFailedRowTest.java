package com.soltera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.os.SystemClock;

import com.soltera.activity.R;
import com.soltera.activity.ScenarioDevEditActivity;
import com.soltera.standin.Run;

public class SceneRunFailedRowTest extends ScenesRun {

	@Test
	public void aDeviceTheServerCannotReachMarksItsRowFailed() throws Exception {
		ScenarioDevEditActivity ed = openScene("Evening");
		// the kitchen light drops off the net after the app listed it
		record("01100000000002").addProperty("online", false);
		long start = SystemClock.uptimeMillis();
		ed.findViewById(R.id.buttonSceneExec).performClick();
		assertTrue(Run.until(() -> rowText(ed, 1).equals(text(R.string.scenario_exec_apt_fail)) && rowText(ed, 0).startsWith(text(R.string.scenario_exec_apt_success)), 10000));
		// marked by the 0xFF that echoes its request's serial, before the run's retry pass (3 s on) and its end
		assertTrue(SystemClock.uptimeMillis() - start < 3000);
		assertTrue(cloud.log.stream().anyMatch(l -> l.startsWith("08") && l.contains("01100000000002")));
		assertFalse(on("01100000000002"));
		// the run's end keeps the screen open and says that rows are left
		assertTrue(Run.until(() -> toasted(R.string.scenario_dev_edit_tips_fail_left), 15000));
		assertFalse(ed.isFinishing());
	}
}
