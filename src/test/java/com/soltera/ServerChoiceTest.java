package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import android.app.Activity;

import com.soltera.app.App;
import com.soltera.business.MyPreference;
import com.soltera.business.Utils;
import com.soltera.params.Params;
import com.soltera.standin.CloudServer;
import com.soltera.standin.IspLookup;
import com.soltera.standin.Run;

/** The server for the client's ISP: the handshake's list and the ISP lookup pick it. */
public class ServerChoiceTest extends AppRun {
	static CloudServer unicom;

	@BeforeClass
	public static void twoServers() throws Exception {
		IspLookup isp = new IspLookup().start();
		// Maps the loopback address the app connects from to the ISP name that Utils.getMyIspID
		// reports as 1 below.
		isp.ispByIp.put("127.0.0.1", "中国联通");
		unicom = new CloudServer("127.0.0.4", 220, 1, cloud.state).start();
		cloud.addServer("127.0.0.4", 1, 220);
	}

	@Test
	public void theAppMovesToTheServerOfItsIspAndSavesIt() throws Exception {
		final Activity a = launch();
		assertTrue(Run.until(() -> Params.isIspReady, 20000));
		assertEquals("127.0.0.4", App.srvIP);
		assertEquals("127.0.0.4", MyPreference.getLastIP(a));
		assertEquals(1, MyPreference.getLastISP(a));
		assertTrue(unicom.connections() > 0);
		assertEquals(1, Utils.getMyIspID("127.0.0.1"));
	}
}
