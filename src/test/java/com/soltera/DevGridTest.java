/*
 * Opens the Stair switch's ways grid, with three cells in two columns and the remote row shown.
 * Tapping the second way must make the answer from cloud turn that way on while the first stays on
 * and the third stays off. The info and delete buttons must each start their screen with the
 * device id under "devId", read from Robolectric's next started intent. The grid screen must stay
 * open throughout.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.soltera.activity.DevSettingDelDevActivity;
import com.soltera.activity.R;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT03SettingActivity;
import com.soltera.objects.Power;
import com.soltera.standin.Run;

/** The ways grid (types 00-03) from the Stair switch's row: a tap toggles that way only; info and delete. */
public class DevGridTest extends DevCtlRun {

	@Test
	public void aTapTogglesItsWayAndTheGridShowsTheStandInsAnswer() throws Exception {
		DevT03SettingActivity a = open("Stair switch", DevT03SettingActivity.class);
		assertEquals("Stair switch", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		GridView grid = (GridView) a.findViewById(R.id.gvDevSetting);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(2, grid.getNumColumns());
		assertTrue(visible(a, R.id.llRemote));

		// Position 1 is the second way; a null view is enough for the grid's click listener.
		grid.performItemClick(null, 1, 1);
		assertTrue(Run.until(() -> ((Power) grid.getAdapter().getItem(1)).isOn(), 10000));
		// The request carries only the tapped way, not the whole power array.
		assertTrue(sent("08", "\"id\":\"03100000000004\"", "\"power\":[{\"way\":1,\"on\":true}]"));
		assertEquals("true,true,false", ons("03100000000004"));
		assertTrue(((Power) grid.getAdapter().getItem(0)).isOn() && !((Power) grid.getAdapter().getItem(2)).isOn());

		a.findViewById(R.id.ivInfo).performClick();
		// getNextStartedActivity removes the intent it returns, so the later call sees the delete
		// screen's intent.
		Intent info = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DevShowInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("03100000000004", info.getStringExtra("devId"));
		a.findViewById(R.id.btnDel).performClick();
		Intent del = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DevSettingDelDevActivity.class.getName(), del.getComponent().getClassName());
		assertEquals("03100000000004", del.getStringExtra("devId"));
		assertFalse(a.isFinishing());
	}
}
