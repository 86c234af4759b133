package com.soltera.standin;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import android.graphics.Bitmap;

import www.glinkwin.com.netcamera.FFmpeg;

/**
 * Stand-in for the natives of FFmpeg in the camera libraries libffmpeg and libpack (a Robolectric
 * shadow): the static initialiser (which loads the libraries), the live decoder, which hands on the
 * camera stand-in's frames and tone, and playback of a record file that the stand-in wrote.
 */
@Implements(FFmpeg.class)
public class ShadowFFmpeg {
	private static CameraStandin.Playback playback;
	/** one frame's pixels, kept between calls (the decode loops ask every 2 ms) */
	private int[] px = new int[0];

	private int[] pixels(Bitmap b) {
		if (px.length != b.getWidth() * b.getHeight()) {
			px = new int[b.getWidth() * b.getHeight()];
		}
		return px;
	}

	/** the libraries are "loaded"; the class's own constants keep their values */
	@Implementation
	protected static void __staticInitializer__() {
		ReflectionHelpers.setStaticField(FFmpeg.class, "NET_MODE", 0);
		ReflectionHelpers.setStaticField(FFmpeg.class, "PLAY_MODE", 1);
	}

	@Implementation
	protected int avDecoderInit(int devId) {
		return CameraStandin.link(devId) != null ? 1 : 0;
	}

	@Implementation
	protected void avFree(int devId) {
	}

	@Implementation
	protected synchronized int getNextDecodedFrame(int devID, Bitmap bitmap, int w) {
		int bw = bitmap.getWidth(), bh = bitmap.getHeight();
		int[] px = pixels(bitmap);
		int ret = CameraStandin.frame(devID, px, bw, bh);
		if (ret == 1) {
			bitmap.setPixels(px, 0, bw, 0, 0, bw, bh);
		}
		return ret;
	}

	@Implementation
	protected int getAudioData(int devID, byte[] buffer, int status) {
		return CameraStandin.audio(devID, buffer);
	}

	@Implementation
	protected int openRecordFile(String name) {
		closeRecordFile();
		try {
			playback = new CameraStandin.Playback(name);
			return 1;
		} catch (IOException | RuntimeException e) {
			return 0;
		}
	}

	@Implementation
	protected int closeRecordFile() {
		if (playback != null) {
			playback.close();
			playback = null;
		}
		return 0;
	}

	@Implementation
	protected boolean closeAviFile() {
		return true;
	}

	@Implementation
	protected int getRecordFilePlayInfo(int[] info) {
		if (playback == null) {
			return -1;
		}
		playback.info(info);
		return 0;
	}

	@Implementation
	protected synchronized int getNextDecodedFrameFromRecordFile(byte[] audio, Bitmap bitmap, int w) {
		if (playback == null) {
			return -1;
		}
		int bw = bitmap.getWidth(), bh = bitmap.getHeight();
		int[] px = pixels(bitmap);
		try {
			int ret = playback.next(audio, px, bw);
			if (ret == 1 || ret == 3) {
				bitmap.setPixels(px, 0, bw, 0, 0, bw, bh);
			}
			return ret;
		} catch (IOException e) {
			return -1;
		}
	}

	@Implementation
	protected int seekRecordFile(int pos) {
		return playback == null ? -1 : playback.seek(pos);
	}
}
