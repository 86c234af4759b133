package com.soltera.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import www.glinkwin.com.netcamera.MP3Record;

/**
 * Stand-in for MP3Record's natives (the push-to-talk MP3 encoder in the camera libraries; a
 * Robolectric shadow): it takes the microphone's samples, counts them for the camera stand-in and
 * gives the size a 16 kbit/s stream of them would have.
 */
@Implements(MP3Record.class)
public class ShadowMP3Record {
	private static int rate = 8000;

	@Implementation
	protected static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality) {
		rate = inSamplerate;
	}

	@Implementation
	protected static int encode(short[] left, short[] right, int samples, byte[] out) {
		CameraStandin.talkSamples += samples;
		return (int) ((long) samples * 2000 / rate);
	}

	@Implementation
	protected static int flush(byte[] out) {
		return 0;
	}

	@Implementation
	protected static void close() {
	}
}
