/*
 * Checks how Utils.getServerFromList picks servers from three entries parsed with Gson. With
 * Params.isSameIsp set and Params.svrListIdx reset to 0 so the sequence starts at the beginning,
 * three identical calls return a, c and b. The two isp 0 entries come first in list order, then
 * the isp 1 entry.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltera.business.Utils;
import com.soltera.objects.ServerInfo;
import com.soltera.params.Params;

/** Rules the jobs rest on, without the app running. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RulesTest {

	@Test
	public void serversOfTheSameIspComeFirstThenTheOthers() {
		List<ServerInfo> list = new Gson().fromJson("[{ip:'a',isp:0,aport:1},{ip:'b',isp:1,aport:2},{ip:'c',isp:0,aport:3}]",
				new TypeToken<List<ServerInfo>>() {}.getType());
		Params.isSameIsp = true;
		Params.svrListIdx = 0;
		assertEquals("a", Utils.getServerFromList(0, list).getIp());
		assertEquals("c", Utils.getServerFromList(0, list).getIp());
		assertEquals("b", Utils.getServerFromList(0, list).getIp());
	}
}
