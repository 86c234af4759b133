/*
 * Opens the match-remote screen from the Stair switch, which shows one radio button per way, three
 * here. Matching with no way chosen must only ask for a way. Choosing way 2 must send its bit in a
 * 60 request and add it to the pairings kept by CloudControls.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import android.widget.RadioButton;

import com.soltera.activity.MatchRemoteActivity;
import com.soltera.activity.R;
import com.soltera.devsactivity.DevT03SettingActivity;
import com.soltera.standin.CloudControls;
import com.soltera.standin.Run;

/** Pairing a remote with one way of a three-way light: a choice per way, the way's bit to the stand-in, its answer as a toast. */
public class DevPairRemoteTest extends DevCtlRun {

	@Test
	public void aChosenWayIsPairedByTheStandIn() throws Exception {
		DevT03SettingActivity a = open("Stair switch", DevT03SettingActivity.class);
		a.findViewById(R.id.ivRemote).performClick();
		MatchRemoteActivity m = next(MatchRemoteActivity.class);
		assertTrue(visible(m, R.id.rbWay1) && visible(m, R.id.rbWay3) && !visible(m, R.id.rbWay4));

		m.findViewById(R.id.btnMatch).performClick();
		assertTrue(toasted(R.string.scenario_dev_add_tips_choose_way));
		((RadioButton) m.findViewById(R.id.rbWay2)).setChecked(true);
		m.findViewById(R.id.btnMatch).performClick();
		assertTrue(Run.until(() -> toasted(R.string.devices_matchremote_success), 10000));
		// Way 2 gives mask 64 (0x40), the bit after way 1's 0x80.
		assertTrue(sent("60", "\"sn\":\"03100000000004\"", "\"mask\":64"));
		CloudControls part = (CloudControls) cloud.parts.stream().filter(p -> p instanceof CloudControls).findFirst().get();
		// The list holds exactly one entry, 64.
		assertEquals(Arrays.asList(64), part.paired.get("03100000000004"));
	}
}
