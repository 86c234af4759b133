/*
 * Saves a one-time schedule in a given zone, checks the UTC body sent, the row's local time and
 * the single stored entry, then reopens it from the row to check that time, day and action read
 * back unchanged. The test runs this for two devices in two zones and destroys each list after its
 * check.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.devschedule.Dev10ScheduleActivity;
import com.soltera.devschedule.Dev11ScheduleActivity;
import com.soltera.standin.Run;

/**
 * Job 3: a schedule saved across midnight reads the same when opened again, east of UTC (the rice
 * cooker's keep-warm at 05:00 Wednesday in Tokyo) and west (the curtain's second key at 21:00 Sunday
 * in Bogota); the stand-in keeps each under its own device.
 */
public class ScheduleZoneTest extends ScheduleRun {

	/**
	 * day is the index of the weekday box to tick (0 is Monday), action is the id of the radio
	 * button to choose, and utc is the exact schedinfo JSON expected in the save request.
	 */
	static void saveAndReopen(String zone, String devId, Class<? extends Activity> editor, int h, int day, int action,
			String utc) throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone(zone));
		ActivityController<ScheduleTaskListActivity> c = open(devId);
		ScheduleTaskListActivity l = c.get();
		l.findViewById(R.id.buttonTime2CtrlNew).performClick();
		Activity ed = next(editor);
		turn(ed, h, 0);
		dayBoxes(ed).get(day).performClick();
		ed.findViewById(action).performClick();
		ed.findViewById(R.id.buttonTimePickerSave).performClick();
		View row = row(l, 1, 0);
		assertEquals(utc, JsonParser.parseString(last("18").substring(4)).getAsJsonObject().get("schedinfo").toString());
		// The row shows minutes unpadded ("5:0"), while wheels() pads them ("5:00").
		assertEquals(h + ":0", ((TextView) row.findViewById(R.id.list_item_time_picker_time)).getText().toString());
		assertEquals(1, schedules().of(HOUSE, devId).size());

		row.performClick();
		Activity again = next(editor);
		assertEquals(h + ":00", wheels(again));
		for (int i = 0; i < 7; i++) {
			assertEquals(i == day, dayBoxes(again).get(i).isChecked());
		}
		assertTrue(((RadioButton) again.findViewById(action)).isChecked());
		c.pause().stop().destroy();
	}

	@Test
	public void savedTimeDaysAndActionReadTheSameEastAndWestOfUtc() throws Exception {
		launch();
		next(MainTabActivity.class);
		// Tokyo is UTC+9, so 5:00 on Wednesday (box 2) goes out as 20:00 on Tuesday, which is day
		// slot 1.
		saveAndReopen("Asia/Tokyo", "11100000000012", Dev11ScheduleActivity.class, 5, 2, R.id.rbKeepWarm,
				"{\"id\":\"\",\"enabled\":true,\"repeated\":false,\"hour\":20,\"minute\":0,\"day\":[false,true,false,false,false,false,false]}");
		// Bogota is UTC-5, so 21:00 on Sunday (box 6) goes out as 2:00 on Monday, which is day
		// slot 0.
		saveAndReopen("America/Bogota", "10100000000011", Dev10ScheduleActivity.class, 21, 6, R.id.rb22,
				"{\"id\":\"\",\"enabled\":true,\"repeated\":false,\"hour\":2,\"minute\":0,\"day\":[true,false,false,false,false,false,false]}");
		// The second save must not add to device 11100000000012's stored schedules.
		assertEquals(1, schedules().of(HOUSE, "11100000000012").size());
	}
}
