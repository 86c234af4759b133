package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.soltera.app.App;
import com.soltera.params.Params;
import com.soltera.network.UdpWiFiClient;
import com.soltera.protocol.configdev.DevConfCmdNo00;
import com.soltera.protocol.configdev.DevConfCmdNo01;
import com.soltera.protocol.configdev.DevConfProtocal;
import com.soltera.standin.Run;
import com.soltera.standin.WifiDeviceAp;

/** Wi-Fi set-up: the configuration frame as the device reads it, and the device's answer as the app reads it. */
public class WifiConfFrameTest extends AppRun {
	WifiDeviceAp ap;

	@Test
	public void configurationFrameAndAnswer() throws Exception {
		ap = new WifiDeviceAp("1");
		// the app has chosen its server: the frame names it
		assertTrue(Run.until(() -> Params.isIspReady, 20000));
		try {
			DevConfCmdNo00 conf = new DevConfCmdNo00();
			conf.setParams("HomeNet", "secret99");
			byte[] frame = conf.composeProto();
			assertEquals(11 + 1 + 7 + 1 + 8 + 1 + App.srvIP.length() + 2, frame[3]);
			UdpWiFiClient c = new UdpWiFiClient();
			assertTrue(c.settingDev(frame));
			assertTrue(Run.until(() -> ap.received.size() == 1, 5000));
			assertEquals("conf ssid=HomeNet pass=secret99 server=" + App.srvIP + ":" + App.devPort, ap.received.get(0));
			assertEquals(1, ((DevConfCmdNo01) DevConfProtocal.decomposeProto(c.getResult())).getResultInt());
		} finally {
			ap.stop();
		}
	}
}
