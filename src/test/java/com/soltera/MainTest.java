package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.TabHost;

import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;

/** A start with a saved default user: straight to the main screen, logged in by the app itself. */
public class MainTest extends AppRun {

	@BeforeClass
	public static void savedUser() {
		LocalApp.userlist = SAVED_DEMO;
	}

	@Test
	public void savedLoginOpensTheFourTabsFilledFromTheServer() throws Exception {
		launch();
		final MainTabActivity main = next(MainTabActivity.class);
		assertTrue(Run.until(() -> cloud.log.stream().anyMatch(l -> l.startsWith("2C")), 20000));
		assertTrue(cloud.log.get(0).startsWith("02") && cloud.log.get(0).contains("demo%000"));
		assertTrue(cloud.log.get(1).startsWith("04"));

		TabHost tabs = main.getTabHost();
		assertEquals("tFavorate", tabs.getCurrentTabTag());
		final Activity favor = tab(main);
		assertTrue(Run.until(() -> rows(favor, R.id.dslvList) == 1, 10000));

		main.findViewById(R.id.radio_button0).performClick();
		assertEquals("tDevices", tabs.getCurrentTabTag());
		final Activity devices = tab(main);
		assertTrue(Run.until(() -> rows(devices, android.R.id.list) == 3, 10000));

		main.findViewById(R.id.radio_button2).performClick();
		final Activity scenes = tab(main);
		assertTrue(Run.until(() -> rows(scenes, R.id.gridViewScenario) == 2, 10000));

		main.findViewById(R.id.radio_button3).performClick();
		assertTrue(shown(tab(main), R.id.relativeLayoutQuit));
	}

	/**
	 * Counts the items in the adapter of the given list or grid, not the child views on screen, so
	 * rows not yet laid out still count.
	 */
	static int rows(Activity a, int list) {
		return ((AbsListView) a.findViewById(list)).getAdapter().getCount();
	}
}
