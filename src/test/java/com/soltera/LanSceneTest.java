package com.soltera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.soltera.activity.R;
import com.soltera.activity.ScenarioDevEditActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.standin.LanDevice;
import com.soltera.standin.Run;

/** LAN job 5: a scene run sends to a device reachable on the LAN over its link, to the others through the cloud. */
public class LanSceneTest extends ScenesRun {

	@BeforeClass
	public static void ownUdpPort() throws Exception {
		LanRun.savedHouseAndOwnUdpPort();
	}

	@Test
	public void aSceneGoesOverTheLanWhereItsDeviceIsReachable() throws Exception {
		LanDevice lan = new LanDevice(LanDevice.IP, "100000000001", LanRun.AP).serve(LanRun.PORCH, "8000");
		try {
			LanRun.onTheAccessPoint();
			lan.start();
			ScenarioDevEditActivity ed = openScene("Evening");
			assertTrue(Run.until(() -> SynListDevs.getDevCloneById(LanRun.PORCH).isLanReachable(), 20000));
			cloud.log.clear();
			ed.findViewById(R.id.buttonSceneExec).performClick();
			assertTrue(Run.until(() -> rowText(ed, 0).startsWith(text(R.string.scenario_exec_apt_success))
					&& rowText(ed, 1).startsWith(text(R.string.scenario_exec_apt_success)), 10000));
			// the porch light over its link (switched on there), the kitchen light through the cloud
			assertTrue(lan.log.stream().anyMatch(l -> l.startsWith("09: ")));
			assertTrue(lan.log.toString(), Run.until(() -> (lan.recs.get(LanRun.PORCH).status[1] & 0x80) != 0, 5000));
			assertFalse(cloud.log.stream().anyMatch(l -> l.startsWith("08") && l.contains(LanRun.PORCH)));
			assertTrue(cloud.log.stream().anyMatch(l -> l.startsWith("08") && l.contains("01100000000002")));
		} finally {
			lan.stop();
		}
	}
}
