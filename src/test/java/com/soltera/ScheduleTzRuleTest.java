package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.adapters.ScheduleTaskAdapter;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.MyPreference;
import com.soltera.devschedule.Dev11ScheduleActivity;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.ScheduleTask;
import com.soltera.standin.Run;

/**
 * The rule the schedule screens rest on: the server's time is local - phone offset + the account's
 * registered offset, wrapped across midnight both ways with the weekdays turned along, east and west
 * of UTC, also where the registered offset differs from the phone's. A stored Monday+Sunday schedule
 * is shown in the list row and the editor in local time, and the editor's Save sends it back unchanged.
 */
public class ScheduleTzRuleTest extends ScheduleRun {

	@Test
	public void storedTimeShowsLocalBothWaysAcrossMidnightAndSavesBackUnchanged() throws Exception {
		launch();
		next(MainTabActivity.class);
		assertTrue(Run.until(() -> SynListDevs.getDevCloneById("11100000000012") != null, 20000));
		Object[][] cases = { // zone, registered offset, stored UTC h, m, shown local "h:m", shown days
				{ "Asia/Tokyo", 0, 20, 0, "5:0", "Mo Tu" },
				{ "America/Bogota", 0, 2, 0, "21:0", "Sa Su" },
				{ "Asia/Tokyo", 600, 0, 30, "23:30", "Sa Su" },
				{ "America/Bogota", -600, 22, 0, "3:0", "Mo Tu" } };
		for (Object[] c : cases) {
			TimeZone.setDefault(TimeZone.getTimeZone((String) c[0]));
			MyPreference.setUserList(RuntimeEnvironment.getApplication(),
					"[{\"user\":\"house\",\"pass\":\"house123\",\"userid\":\"u0003\",\"offset\":" + c[1] + ",\"def\":true,\"last\":true}]");
			ScheduleTask st = new ScheduleTask();
			st.setId("sch-rule");
			st.setHour((Integer) c[2]);
			st.setMinute((Integer) c[3]);
			st.getDay()[0] = st.getDay()[6] = true;
			ItemScheduleTask item = new ItemScheduleTask();
			item.setSchedinfo(st);
			item.setCtrlinfo(SynListDevs.getDevCloneById("11100000000012"));
			ArrayList<ItemScheduleTask> one = new ArrayList<ItemScheduleTask>();
			one.add(item);

			View row = new ScheduleTaskAdapter(RuntimeEnvironment.getApplication(), one).getView(0, null, null);
			assertEquals(c[4], ((TextView) row.findViewById(R.id.list_item_time_picker_time)).getText().toString());
			assertEquals(c[5], green(row, R.id.list_item_time_picker_days));

			Intent it = new Intent(RuntimeEnvironment.getApplication(), Dev11ScheduleActivity.class).putExtra("task", item);
			Activity ed = Robolectric.buildActivity(Dev11ScheduleActivity.class, it).setup().get();
			String[] hm = ((String) c[4]).split(":");
			assertEquals(hm[0] + ":" + String.format("%02d", Integer.parseInt(hm[1])), wheels(ed));
			StringBuilder days = new StringBuilder();
			for (CheckBox b : dayBoxes(ed)) {
				days.append(b.isChecked() ? b.getText().subSequence(0, 2) + " " : "");
			}
			assertEquals(c[5], days.toString().trim());
			ed.findViewById(R.id.buttonTimePickerSave).performClick();
			assertTrue(Run.until(() -> last("20") != null && last("20").contains("\"hour\": " + c[2] + ","), 10000));
			assertEquals("{\"id\":\"sch-rule\",\"enabled\":false,\"repeated\":false,\"hour\":" + c[2] + ",\"minute\":" + c[3]
					+ ",\"day\":[true,false,false,false,false,false,true]}",
					JsonParser.parseString(last("20").substring(4)).getAsJsonObject().get("schedinfo").toString());
		}
	}
}
