package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltera.activity.R;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.devschedule.Dev06ScheduleActivity;
import com.soltera.standin.Run;
import com.soltera.widget.colorpicker.ColorPickerView;

/** Job 2: a new schedule for the colour lamp (time, weekday, repeat, colour) sent in UTC (0x18), then edited (0x20). */
public class ScheduleAddEditTest extends ScheduleRun {

	/**
	 * Parses the log line that last(code) returns as JSON, skipping its first four characters,
	 * which come before the body.
	 */
	static JsonObject sent(String code) {
		return JsonParser.parseString(last(code).substring(4)).getAsJsonObject();
	}

	@Test
	public void newScheduleGoesOutInUtcShowsInTheListAndAnEditKeepsItsDay() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		String id = "06100000000007";
		ScheduleTaskListActivity l = list(id);
		assertTrue(Run.until(() -> last("24") != null, 10000));
		l.findViewById(R.id.buttonTime2CtrlNew).performClick();
		ActivityController<Dev06ScheduleActivity> c = Robolectric.buildActivity(Dev06ScheduleActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		Dev06ScheduleActivity ed = c.get();
		// Sets 1:30 local on the wheels, ticks the first weekday box (Monday, shown as "Mo" in the
		// row below) and turns on repeat.
		turn(ed, 1, 30);
		dayBoxes(ed).get(0).performClick();
		ed.findViewById(R.id.checkBoxTimePickerIsRepeated).performClick();
		ColorPickerView picker = ed.findViewById(R.id.colorPicker);
		long t = SystemClock.uptimeMillis();
		for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			picker.dispatchTouchEvent(MotionEvent.obtain(t, t, a, picker.getWidth() - 2, picker.getHeight() / 2, 0));
		}
		// Pausing and resuming the editor must keep the wheels at 1:30 before Save.
		c.pause().resume();
		assertEquals("1:30", wheels(ed));
		ed.findViewById(R.id.buttonTimePickerSave).performClick();

		assertTrue(Run.until(() -> toasted(R.string.schedule_list_tips_add_success), 10000));
		// Tokyo is nine hours ahead of UTC, so 1:30 on Monday goes out as 16:30 on the day before,
		// which is the last slot of the day array.
		JsonObject q = sent("18");
		assertEquals("{\"id\":\"\",\"enabled\":true,\"repeated\":true,\"hour\":16,\"minute\":30,"
				+ "\"day\":[false,false,false,false,false,false,true]}", q.get("schedinfo").toString());
		JsonObject dev = q.getAsJsonObject("ctrlinfo");
		// The touch near the picker's right edge at mid height must yield these colour values,
		// with power on.
		assertEquals("255 0 0 8 true", dev.get("r") + " " + dev.get("g") + " " + dev.get("b") + " " + dev.get("brightness2") + " "
				+ dev.getAsJsonArray("power").get(0).getAsJsonObject().get("on"));
		View row = row(l, 1, 0);
		assertEquals("1:30", ((TextView) row.findViewById(R.id.list_item_time_picker_time)).getText().toString());
		assertEquals("Mo", green(row, R.id.list_item_time_picker_days));
		String sid = schedules().of(HOUSE, id).get(0).getAsJsonObject().getAsJsonObject("schedinfo").get("id").getAsString();

		row.performClick();
		Dev06ScheduleActivity ed2 = next(Dev06ScheduleActivity.class);
		assertEquals("1:30", wheels(ed2));
		// Reopened from the row, the editor must show Monday again, not the shifted day that was
		// sent.
		assertTrue(dayBoxes(ed2).get(0).isChecked() && dayBoxes(ed2).get(1).isChecked() == false);
		turn(ed2, 1, 45);
		ed2.findViewById(R.id.buttonTimePickerSave).performClick();
		assertTrue(Run.until(() -> toasted(R.string.schedule_list_tips_edit_success), 10000));
		// Only the minute changes: 1:45 local goes out as 16:45, with the same day slot and the
		// stored id.
		assertEquals("{\"id\":\"" + sid + "\",\"enabled\":true,\"repeated\":true,\"hour\":16,\"minute\":45,"
				+ "\"day\":[false,false,false,false,false,false,true]}", sent("20").get("schedinfo").toString());
		assertEquals(sent("20").get("schedinfo"), schedules().of(HOUSE, id).get(0).getAsJsonObject().get("schedinfo"));
	}
}
