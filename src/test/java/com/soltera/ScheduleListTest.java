package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltera.activity.R;
import com.soltera.devsactivity.DevT03SettingActivity;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.standin.Run;

/** Job 1: a device's schedule list in the phone's time; its enable box (0x20) and delete (0x22). */
public class ScheduleListTest extends ScheduleRun {

	@Test
	public void listShowsLocalTimeDaysAndActionThenDisablesAndDeletes() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		String id = "01100000000002";
		JsonObject dev = record(id).deepCopy();
		dev.getAsJsonArray("power").get(0).getAsJsonObject().addProperty("on", true);
		schedules().add(HOUSE, JsonParser.parseString(
				"{id:'',enabled:true,repeated:true,hour:22,minute:5,day:[true,false,false,false,false,false,false]}").getAsJsonObject(), dev);

		ScheduleTaskListActivity l = fromTimerIcon("Kitchen light", DevT03SettingActivity.class);
		View row = row(l, 1, 0);
		assertTrue(last("24").contains(id));
		assertEquals("7:5", ((TextView) row.findViewById(R.id.list_item_time_picker_time)).getText().toString());
		assertEquals("Tu", green(row, R.id.list_item_time_picker_days));
		assertEquals("1", green(row, R.id.list_item_time_picker_sockets));
		CheckBox enable = row.findViewById(R.id.list_item_time_picker_enable);
		assertTrue(enable.isChecked());

		enable.performClick();
		assertTrue(Run.until(() -> toasted(R.string.schedule_list_tips_edit_success), 10000));
		assertTrue(last("20").contains("\"enabled\": false"));
		assertFalse(schedules().of(HOUSE, id).get(0).getAsJsonObject().getAsJsonObject("schedinfo").get("enabled").getAsBoolean());

		row(l, 1, 0).findViewById(R.id.list_item_time_picker_delete).performClick();
		// the reply comes on the network thread: until the UI thread runs (so no Run.until here),
		// the adapter keeps its row, and a layout or scroll in between finds the count the list
		// view knows
		for (int i = 0; i < 100 && schedules().of(HOUSE, id).size() > 0; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(500);
		ListView lv = l.getListView();
		assertEquals(lv.getCount(), lv.getAdapter().getCount());
		assertTrue(Run.until(() -> toasted(R.string.schedule_list_tips_del_success), 10000));
		row(l, 0, 0);
		assertEquals(0, schedules().of(HOUSE, id).size());
	}
}
