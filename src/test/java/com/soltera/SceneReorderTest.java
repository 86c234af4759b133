package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.google.gson.JsonElement;
import com.soltera.activity.R;
import com.soltera.standin.Run;

public class SceneReorderTest extends ScenesRun {

	@Test
	public void reorderByDragSendsTheNewOrder() throws Exception {
		AbsListView grid = scenesTab();
		scenes.get().findViewById(R.id.buttonScenarioReorder).performClick();
		View from = cell(grid, 0), to = cell(grid, 2);
		touch(grid, MotionEvent.ACTION_DOWN, from);
		touch(grid, MotionEvent.ACTION_MOVE, to);
		touch(grid, MotionEvent.ACTION_UP, to);
		assertTrue(Run.until(() -> names(grid).equals("Night Morning Evening"), 2000));
		scenes.get().findViewById(R.id.buttonScenarioReorder).performClick();
		assertTrue(Run.until(() -> toasted(R.string.scenario_tips_update_sce_success), 10000));
		assertTrue(cloud.log.stream().anyMatch(l -> l.startsWith("44")));
		StringBuilder order = new StringBuilder();
		for (JsonElement e : cloud.state.userList("house%000", "scenes")) {
			order.append(e.getAsJsonObject().get("name").getAsString()).append(e.getAsJsonObject().get("order").getAsInt()).append(' ');
		}
		// the server keeps this order for the next start, and the grid shows its answer to 0x34
		assertEquals("Night0 Morning1 Evening2 ", order.toString());
		assertTrue(Run.until(() -> cloud.log.get(cloud.log.size() - 1).startsWith("34"), 10000));
		// A condition that never holds turns this wait into a 500 ms pause, so the grid can apply
		// the reloaded list before its names are read.
		Run.until(() -> false, 500);
		assertEquals("Night Morning Evening", names(grid));
	}
}
