package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.activity.ScenarioActivity;
import com.soltera.activity.ScenarioDevEditActivity;
import com.soltera.activity.ScenarioUpdateActivity;
import com.soltera.devscenes.DevScenarioActivity;
import com.soltera.standin.CloudDevices;
import com.soltera.standin.CloudScenes;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;

/** The Scenes tab as user "house" (saved login) against the cloud stand-in; the methods run in name order on one stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScenesTest extends AppRun {
	static ActivityController<ScenarioActivity> scenes;
	static ActivityController<ScenarioDevEditActivity> edit;

	@BeforeClass
	public static void savedHouse() {
		LocalApp.userlist = SAVED_DEMO.replace("demo123", "house123").replace("demo", "house").replace("u0001", "u0003");
	}

	@Test
	public void a_gridShowsTheScenesOfTheServer() throws Exception {
		AbsListView grid = scenesTab();
		assertTrue(cloud.log.stream().anyMatch(l -> l.startsWith("34")));
		assertEquals("Evening Morning Night", names(grid));
		assertEquals(R.drawable.scene09, shadowOf(((android.widget.ImageView) cell(grid, 2).findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void b_addThenModifyAScene() throws Exception {
		AbsListView grid = scenesTab();
		scenes.get().findViewById(R.id.buttonScenarioAdd).performClick();
		ScenarioUpdateActivity up = child(ScenarioUpdateActivity.class);
		up.findViewById(R.id.buttonSceneUpdateCommit).performClick();
		assertEquals(text(R.string.scenario_update_tips_name_notempty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(cloud.log.stream().anyMatch(l -> l.startsWith("2E")));

		((EditText) up.findViewById(R.id.editTextSceneUpdateName)).setText("Party");
		((Gallery) up.findViewById(R.id.gallery)).setSelection(4);
		up.findViewById(R.id.buttonSceneUpdateCommit).performClick();
		assertTrue(Run.until(() -> up.isFinishing() && toasted(R.string.scenario_tips_add_sce_success), 10000));
		back();
		assertTrue(Run.until(() -> names(grid).equals("Evening Morning Night Party"), 10000));
		assertEquals(4, scene("Party").get("imageno").getAsInt());

		longPress(grid, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonSceneDialogModiScene).performClick();
		ScenarioUpdateActivity mod = child(ScenarioUpdateActivity.class);
		EditText name = (EditText) mod.findViewById(R.id.editTextSceneUpdateName);
		assertEquals("Party", name.getText().toString());
		name.setText("Dinner");
		((Gallery) mod.findViewById(R.id.gallery)).setSelection(6);
		mod.findViewById(R.id.buttonSceneUpdateCommit).performClick();
		assertTrue(Run.until(() -> mod.isFinishing() && toasted(R.string.scenario_tips_update_sce_success), 10000));
		back();
		assertTrue(Run.until(() -> names(grid).equals("Evening Morning Night Dinner"), 10000));
		assertEquals(6, scene("Dinner").get("imageno").getAsInt());
		assertTrue(cloud.log.stream().anyMatch(l -> l.startsWith("32")));
	}

	@Test
	public void c_deleteASceneFromTheLongPressDialog() throws Exception {
		AbsListView grid = scenesTab();
		assertEquals("Evening Morning Night Dinner", names(grid));
		longPress(grid, 3);
		// the long-press opens the dialog only, not the scene's devices
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonSceneDialogDelScene).performClick();
		assertTrue(Run.until(() -> toasted(R.string.scenario_tips_del_sce_success) && names(grid).equals("Evening Morning Night"), 10000));
		assertNull(scene("Dinner"));
	}

	@Test
	public void d_reorderByDragSendsTheNewOrder() throws Exception {
		AbsListView grid = scenesTab();
		scenes.get().findViewById(R.id.buttonScenarioReorder).performClick();
		View from = cell(grid, 0), to = cell(grid, 2);
		touch(grid, MotionEvent.ACTION_DOWN, from);
		touch(grid, MotionEvent.ACTION_MOVE, to);
		touch(grid, MotionEvent.ACTION_UP, to);
		assertEquals("Night Morning Evening", names(grid));
		scenes.get().findViewById(R.id.buttonScenarioReorder).performClick();
		assertTrue(Run.until(() -> toasted(R.string.scenario_tips_update_sce_success), 10000));
		assertTrue(cloud.log.stream().anyMatch(l -> l.startsWith("44")));
		StringBuilder order = new StringBuilder();
		for (JsonElement e : cloud.state.userList("house%000", "scenes")) {
			order.append(e.getAsJsonObject().get("name").getAsString()).append(e.getAsJsonObject().get("order").getAsInt()).append(' ');
		}
		assertEquals("Night0 Morning1 Evening2 ", order.toString());
		// the next start reads this order
		assertEquals("Night Morning Evening", names(scenesTab()));
	}

	@Test
	public void e_aScenesDevicesAddEnableEditRemove() throws Exception {
		ScenarioDevEditActivity ed = openScene("Morning");
		ListView rows = ed.getListView();
		ed.findViewById(R.id.buttonSceneEditAdd).performClick();
		DevScenarioActivity add = next(DevScenarioActivity.class);
		Run.until(() -> false, 300);
		assertEquals("Porch light", ((com.soltera.devices.Devices) ((Spinner) add.findViewById(R.id.spinnerSceneEditAddDev)).getSelectedItem()).getName());
		add.findViewById(R.id.buttonSceneEditAddOk).performClick();
		assertTrue(add.isFinishing());
		assertTrue(Run.until(() -> entries("Morning").size() == 1, 10000));
		reopen(ed);
		assertTrue(Run.until(() -> rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1, 10000));
		assertEquals("Porch light", ((TextView) rows.getChildAt(0).findViewById(R.id.list_item_entry_scenario_dev_name)).getText().toString());

		rows.getChildAt(0).findViewById(R.id.list_item_scenario_dev_enable).performClick();
		assertTrue(Run.until(() -> toasted(R.string.scenario_dev_edit_tips_update_success), 10000));
		assertFalse(entries("Morning").get(0).getAsJsonObject("scenedev").get("enabled").getAsBoolean());

		rows.getChildAt(0).performClick();
		DevScenarioActivity one = next(DevScenarioActivity.class);
		Run.until(() -> false, 300);
		assertFalse(one.findViewById(R.id.spinnerSceneEditAddDev).isEnabled());
		one.findViewById(R.id.buttonSceneEditAddOk).performClick();
		assertTrue(Run.until(() -> cloud.log.stream().filter(l -> l.startsWith("3A")).count() == 2, 10000));
		reopen(ed);

		rows.getChildAt(0).findViewById(R.id.list_item_scenario_dev_delete).performClick();
		assertTrue(Run.until(() -> toasted(R.string.scenario_dev_edit_tips_del_success) && rows.getAdapter().getCount() == 0, 10000));
		assertTrue(entries("Morning").isEmpty());
	}

	@Test
	public void f_runASceneSwitchesItsEnabledDevices() throws Exception {
		ScenarioDevEditActivity ed = openScene("Evening");
		ed.findViewById(R.id.buttonSceneExec).performClick();
		assertTrue(Run.until(() -> rowText(ed, 0).startsWith(text(R.string.scenario_exec_apt_success)) && rowText(ed, 1).startsWith(text(R.string.scenario_exec_apt_success)), 10000));
		assertEquals(text(R.string.scenario_exec_apt_disabled), rowText(ed, 2));
		assertTrue(record("00100000000001").getAsJsonArray("power").get(0).getAsJsonObject().get("on").getAsBoolean());
		assertTrue(record("01100000000002").getAsJsonArray("power").get(0).getAsJsonObject().get("on").getAsBoolean());
		assertFalse(record("02100000000003").getAsJsonArray("power").get(0).getAsJsonObject().get("on").getAsBoolean());
		assertTrue(Run.until(() -> ed.isFinishing(), 10000));
	}

	@Test
	public void g_aDeviceTheServerCannotReachMarksItsRowFailed() throws Exception {
		ScenarioDevEditActivity ed = openScene("Evening");
		// the kitchen light drops off the net after the app listed it
		synchronized (cloud.state) {
			record("01100000000002").addProperty("online", false);
			record("01100000000002").getAsJsonArray("power").get(0).getAsJsonObject().addProperty("on", false);
		}
		ed.findViewById(R.id.buttonSceneExec).performClick();
		assertTrue(Run.until(() -> rowText(ed, 1).equals(text(R.string.scenario_exec_apt_fail)) && rowText(ed, 0).startsWith(text(R.string.scenario_exec_apt_success)), 10000));
		assertTrue(cloud.log.stream().anyMatch(l -> l.startsWith("08") && l.contains("01100000000002")));
		assertFalse(record("01100000000002").getAsJsonArray("power").get(0).getAsJsonObject().get("on").getAsBoolean());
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
		int pos = (" " + names(grid) + " ").split(" " + name + " ")[0].split(" ").length - 1;
		grid.performItemClick(cell(grid, pos), pos, pos);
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
	static void reopen(Activity a) throws Exception {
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

	static JsonObject record(String id) {
		return new CloudDevices(cloud.state).device("house%000", id);
	}
}
