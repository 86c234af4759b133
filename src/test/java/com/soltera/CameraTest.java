package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.standin.CameraStandin;
import com.soltera.standin.Run;

import www.glinkwin.com.netcamera.CFile;
import www.glinkwin.com.netcamera.FileListView;
import www.glinkwin.com.netcamera.Net;
import www.glinkwin.com.netcamera.VideoPlay;
import www.glinkwin.com.netcamera.VideoView;

/** The garden camera's live view from its row (frame, pan, snapshot, recording), then that recording played back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CameraTest extends CameraRun {

	@Test
	public void a_liveViewShowsTheFramePansSnapsAndRecords() throws Exception {
		ActivityController<VideoView> c = openCamera(devicesTab());
		VideoView v = c.get();
		assertTrue(Run.until(() -> shown(v, R.id.rlVideo), 20000));
		assertFalse(shown(v, R.id.rlMsg));
		// The flower at pan 0 shows that decoded frames reach Net's bitmap.
		assertTrue(Run.until(() -> flowerAt(Net.getInstance().bitmap, 0), 5000));

		drag(v, 200, 100, 300);
		assertTrue(CameraStandin.log.contains(CID + " 4 -100 0"));
		assertEquals(-100, CameraStandin.cams.get(CID).panX);
		assertTrue(Run.until(() -> flowerAt(Net.getInstance().bitmap, -100), 5000));

		tap(v, 200, 300);
		assertTrue(shown(v, R.id.CamAddBar));
		File dir = new File(CFile.getInstance().filePath);
		v.findViewById(R.id.imageButtonPhoto).performClick();
		File[] photos = dir.listFiles((d, n) -> n.startsWith("Garden camera_") && n.endsWith(".jpeg"));
		// Exactly one JPEG, named after the camera, means the button saved one snapshot.
		assertEquals(1, photos.length);
		assertTrue(photos[0].length() > 0);

		v.findViewById(R.id.imageButtonRecord).performClick();
		assertEquals(1, CameraStandin.recording(CID));
		// Records for 2.5 seconds so the file holds enough frames to exceed the 10000-byte check
		// below.
		Run.until(() -> false, 2500);
		v.findViewById(R.id.imageButtonRecord).performClick();
		assertEquals(0, CameraStandin.recording(CID));
		File[] videos = dir.listFiles((d, n) -> n.startsWith("Garden camera_") && n.endsWith(".avi"));
		assertEquals(1, videos.length);
		assertTrue(videos[0].length() > 10000);

		// Going through pause, stop, restart and resume checks that the view starts updating again
		// after a return.
		c.pause().stop().restart().resume();
		TextView cur = v.findViewById(R.id.textViewCurTimes);
		String before = cur.getText().toString();
		((SeekBar) v.findViewById(R.id.seekBar)).setProgress(10);
		assertTrue("after a return the time labels go on", Run.until(() -> !cur.getText().toString().equals(before), 3000));
		v.onBackPressed();
		c.pause().stop().destroy();
		assertTrue(CameraStandin.log.contains(CID + " 2 0 0"));
	}

	@Test
	public void b_recordingPlaysBackFromTheFileList() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.soltera.activity", FileListView.class.getName());
		FileListView files = Robolectric.buildActivity(FileListView.class, launcher).setup().get();
		assertEquals(text(R.string.str_ui_video), ((TextView) files.findViewById(R.id.listtitle)).getText().toString());
		ListView list = files.findViewById(R.id.fileListView);
		// Only the recording from the first test is listed.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row).getText().toString().endsWith(".avi"));
		list.performItemClick(row, 0, 0);

		VideoPlay play = next(VideoPlay.class);
		TextView cur = play.findViewById(R.id.textViewCurTimes);
		// Played-back frames show the flower at pan -100, the pan in force while recording.
		assertTrue(Run.until(() -> cur.getText().length() > 0 && flowerAt(ReflectionHelpers.getField(play, "bitmap"), -100), 5000));
		assertTrue(((TextView) play.findViewById(R.id.textViewMinTimes)).getText().length() > 0);
		// The player closes itself when playback ends.
		assertTrue(Run.until(play::isFinishing, 10000));
	}
}
