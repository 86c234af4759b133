package com.soltera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.activity.ScenarioActivity;
import com.soltera.activity.ScenarioDevEditActivity;
import com.soltera.standin.CloudScenes;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;

/** The Scenes tab as user "house" (saved login) against the cloud stand-in: helpers of the scene tests (one test class a job, each on a fresh stand-in). */
public abstract class ScenesRun extends AppRun {
	static ActivityController<ScenarioActivity> scenes;
	static ActivityController<ScenarioDevEditActivity> edit;

	@BeforeClass
	public static void savedHouse() {
		// a spinner's selection is told to its listener after the layout, as on a phone (not at once, without its view)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		LocalApp.userlist = SAVED_HOUSE;
	}

	/** the app started logged in as house, on its Scenes tab with the server's scenes shown */
	AbsListView scenesTab() throws Exception {
		launch();
		MainTabActivity main = next(MainTabActivity.class);
		main.findViewById(R.id.radio_button2).performClick();
		Intent i = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		scenes = Robolectric.buildActivity(ScenarioActivity.class, i).setup();
		AbsListView grid = (AbsListView) scenes.get().findViewById(R.id.gridViewScenario);
		assertTrue(Run.until(() -> grid.getAdapter().getCount() == 3 && grid.getChildCount() == 3, 20000));
		return grid;
	}

	/** a tap on the scene's cell: its devices screen with their rows */
	ScenarioDevEditActivity openScene(String name) throws Exception {
		AbsListView grid = scenesTab();
		int pos = java.util.Arrays.asList(names(grid).split(" ")).indexOf(name);
		touch(grid, MotionEvent.ACTION_DOWN, cell(grid, pos));
		touch(grid, MotionEvent.ACTION_UP, cell(grid, pos));
		assertTrue(Run.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 2000));
		scenes.pause();
		edit = Robolectric.buildActivity(ScenarioDevEditActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		ScenarioDevEditActivity ed = edit.get();
		int n = entries(name).size();
		assertTrue(Run.until(() -> ed.getListView().getAdapter().getCount() == n && ed.getListView().getChildCount() == n, 10000));
		return ed;
	}

	/** the scenes screen makes way for the next screen, which is shown */
	<T extends Activity> T child(Class<T> cls) {
		scenes.pause();
		return next(cls);
	}

	/** back on the scenes screen */
	void back() {
		scenes.resume();
	}

	/** the scene's devices screen paused for another and shown again */
	static void reopen() throws Exception {
		edit.pause().resume();
		Run.until(() -> false, 500);
	}

	static String names(AbsListView grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			sb.append(sb.length() > 0 ? " " : "").append(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText());
		}
		return sb.toString();
	}

	static View cell(AbsListView grid, int pos) {
		return grid.getChildAt(pos - grid.getFirstVisiblePosition());
	}

	static String rowText(ScenarioDevEditActivity ed, int row) {
		View v = ed.getListView().getChildAt(row);
		return v == null ? "" : ((TextView) v.findViewById(R.id.list_item_entry_scenario_dev_location)).getText().toString();
	}

	static void touch(View grid, int action, View at) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
		grid.dispatchTouchEvent(e);
		e.recycle();
	}

	/** a finger held on the cell past the long-press time, then lifted */
	static void longPress(AbsListView grid, int pos) throws Exception {
		touch(grid, MotionEvent.ACTION_DOWN, cell(grid, pos));
		Run.until(() -> false, ViewConfiguration.getLongPressTimeout() + 300);
		touch(grid, MotionEvent.ACTION_UP, cell(grid, pos));
		Run.until(() -> false, 300);
	}

	static JsonObject scene(String name) {
		for (JsonElement e : cloud.state.userList("house%000", "scenes")) {
			if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static java.util.List<JsonObject> entries(String name) {
		CloudScenes cs = (CloudScenes) cloud.parts.stream().filter(p -> p instanceof CloudScenes).findFirst().get();
		return cs.sceneDevs.get(scene(name).get("id").getAsString());
	}

	/** whether the stand-in's record of device id is switched on */
	static boolean on(String id) {
		return record(id).getAsJsonArray("power").get(0).getAsJsonObject().get("on").getAsBoolean();
	}

}
