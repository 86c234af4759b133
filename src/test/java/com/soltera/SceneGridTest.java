/*
 * Opens the scenes tab and checks that the scenes were fetched, with a 34 entry logged, and shown
 * as Evening, Morning and Night. It also checks that the third cell's picture was created from the
 * scene09 drawable.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.widget.AbsListView;
import android.widget.ImageView;

import com.soltera.activity.R;

public class SceneGridTest extends ScenesRun {

	@Test
	public void gridShowsTheScenesOfTheServer() throws Exception {
		AbsListView grid = scenesTab();
		assertTrue(cloud.log.stream().anyMatch(l -> l.startsWith("34")));
		assertEquals("Evening Morning Night", names(grid));
		assertEquals(R.drawable.scene09, shadowOf(((ImageView) cell(grid, 2).findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
	}
}
