package com.soltera;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.standin.CloudSchedules;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;
import com.soltera.widget.datewheel.WheelView;

/** Schedules: the app starts logged in as "house" (one device per type); helpers to reach and read the schedule screens. */
public abstract class ScheduleRun extends AppRun {
	static final String HOUSE = "house%000";

	@BeforeClass
	public static void savedHouse() {
		LocalApp.userlist = SAVED_HOUSE;
	}

	static CloudSchedules schedules() {
		return (CloudSchedules) cloud.parts.stream().filter(p -> p instanceof CloudSchedules).findFirst().get();
	}

	/** from the start to the main screen, then the device's schedule list */
	protected ScheduleTaskListActivity list(String devId) throws Exception {
		launch();
		next(MainTabActivity.class);
		return open(devId).get();
	}

	/** from the start to the Devices tab, the device's control screen from its row, then its timer icon */
	protected ScheduleTaskListActivity fromTimerIcon(String name, Class<? extends Activity> screen) throws Exception {
		DevCtlRun.open(DevCtlRun.devicesTab(), name, screen).findViewById(R.id.ivTime2Ctrl).performClick();
		return next(ScheduleTaskListActivity.class);
	}

	/** the device's schedule list, opened with the intent its control screen's timer icon builds */
	static ActivityController<ScheduleTaskListActivity> open(String devId) throws Exception {
		assertTrue(Run.until(() -> SynListDevs.getDevCloneById(devId) != null, 20000));
		Intent it = new Intent();
		Bundle b = new Bundle();
		b.putString("devId", devId);
		it.putExtras(b);
		it.setClass(RuntimeEnvironment.getApplication(), ScheduleTaskListActivity.class);
		return Robolectric.buildActivity(ScheduleTaskListActivity.class, it).setup();
	}

	/** the list's row i once the list shows n rows */
	static View row(ScheduleTaskListActivity l, int n, int i) throws Exception {
		ListView lv = l.getListView();
		assertTrue(Run.until(() -> lv.getChildCount() == n, 10000));
		return lv.getChildAt(i);
	}

	/** the texts shown green (a chosen day, a way switched on) in the row's part id */
	static String green(View row, int id) {
		StringBuilder sb = new StringBuilder();
		ViewGroup g = row.findViewById(id);
		for (int i = 0; i < g.getChildCount(); i++) {
			TextView t = (TextView) g.getChildAt(i);
			if (t.getCurrentTextColor() == RuntimeEnvironment.getApplication().getColor(R.color.colorWeekDayGreen)) {
				sb.append(t.getText());
			}
		}
		return sb.toString().trim();
	}

	/** the editor's seven weekday boxes */
	static List<CheckBox> dayBoxes(Activity ed) {
		List<CheckBox> l = new ArrayList<CheckBox>();
		ViewGroup g = ed.findViewById(R.id.linearLayoutTimePickerDaysList);
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof CheckBox) {
				l.add((CheckBox) g.getChildAt(i));
			}
		}
		return l;
	}

	/** the editor's wheels as "h:mm" */
	static String wheels(Activity ed) {
		return ((WheelView) ed.findViewById(R.id.hour)).getCurrentItem() + ":"
				+ String.format("%02d", ((WheelView) ed.findViewById(R.id.mins)).getCurrentItem());
	}

	/** the person turns the wheels to h:m */
	static void turn(Activity ed, int h, int m) {
		((WheelView) ed.findViewById(R.id.hour)).setCurrentItem(h);
		((WheelView) ed.findViewById(R.id.mins)).setCurrentItem(m);
	}
}
