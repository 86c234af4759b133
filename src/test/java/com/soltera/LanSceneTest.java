package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.soltera.activity.R;
import com.soltera.activity.ScenarioDevEditActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.standin.LanDevice;
import com.soltera.standin.Run;

/** LAN job 5: a scene run sends to the devices reachable on the LAN (2.4G devices of a linked centre) over the link. */
public class LanSceneTest extends ScenesRun {

	@BeforeClass
	public static void ownUdpPort() throws Exception {
		LanRun.savedHouseAndOwnUdpPort();
	}

	@Test
	public void aSceneGoesOverTheLanWhereItsDeviceIsReachable() throws Exception {
		LanDevice lan = new LanDevice(LanDevice.IP, "100000000001", LanRun.AP).serve(LanRun.PORCH, "8000").serve(LanRun.TWIN, "C000").serve(LanRun.DIMMER, "0000");
		try {
			LanRun.onTheAccessPoint();
			lan.start();
			ScenarioDevEditActivity ed = openScene("Night");
			assertTrue(Run.until(() -> SynListDevs.getDevCloneById(LanRun.TWIN).isLanReachable(), 20000));
			cloud.log.clear();
			ed.findViewById(R.id.buttonSceneExec).performClick();
			assertTrue(Run.until(() -> rowText(ed, 0).startsWith(text(R.string.scenario_exec_apt_success))
					&& rowText(ed, 1).startsWith(text(R.string.scenario_exec_apt_success)), 10000));
			// both 2.4G devices of the porch's centre over its link, switched on there; nothing through the cloud
			assertEquals(2, lan.log.stream().filter(l -> l.startsWith("09: ")).count());
			assertEquals("C0C0", ByteUtils.getHexString(lan.recs.get(LanRun.TWIN).status));
			assertTrue((lan.recs.get(LanRun.DIMMER).status[0] & 0x80) != 0);
			assertFalse(cloud.log.stream().anyMatch(l -> l.startsWith("08")));
		} finally {
			lan.stop();
		}
	}
}
