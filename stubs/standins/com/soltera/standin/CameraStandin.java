package com.soltera.standin;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the IP cameras that the camera libraries (libffmpeg, libpack) reach over the network,
 * and for those libraries' link, decoder and record-file work; ShadowNet, ShadowFFmpeg and
 * ShadowMP3Record hand the app's native calls here. The cameras are the type-FF devices of the cloud
 * data (sn = CID, pwd). A link (registerThread) comes up when its camera is powered and the password
 * matches (state 4 with card, time and file-system flags), else offline (1) or password error (5).
 * Frames are drawn from the camera's own state: a garden whose flower moves with each pan/tilt
 * command, and the camera's time; the audio is a 440 Hz tone. A recording writes the frames it gives
 * (and the tone) into the file the app names; playback reads such a file back.
 */
public class CameraStandin {
	public static final int FLAGS = 0x16000000;

	/** a camera: its CID and password, power, where it looks, and where its card playback stands */
	public static class Cam {
		public final String cid;
		public volatile String pwd;
		public volatile boolean on = true;
		public volatile int panX, panY;
		/** epoch s the card playback started at (-1 = live), and the wall time of that seek */
		volatile long seekTo = -1, seekAt;

		public Cam(String cid, String pwd) {
			this.cid = cid;
			this.pwd = pwd;
		}

		/** the camera's clock, or its card's playback time, in epoch seconds */
		public long time() {
			long now = System.currentTimeMillis();
			return seekTo < 0 ? now / 1000 : seekTo + (now - seekAt) / 1000;
		}
	}

	/** a link of the library to a camera (one slot of registerThread) */
	static class Link {
		final int id;
		final String cid, pwd;
		volatile int state = 2;
		volatile boolean open = true, video;
		int w = 320, h = 240, fps = 10;
		long nextFrame, audioAt, audioDone;
		DataOutputStream rec;
		long recStart;

		Link(int id, String cid, String pwd) {
			this.id = id;
			this.cid = cid;
			this.pwd = pwd;
		}
	}

	public static final Map<String, Cam> cams = new ConcurrentHashMap<String, Cam>();
	/** a new camera whose own hotspot the phone has joined (Wi-Fi set-up), or null */
	public static volatile Cam hotspot;
	/** the home network (ssid, key) each camera was given in its set-up, by CID */
	public static final Map<String, String[]> homeNet = new ConcurrentHashMap<String, String[]>();

	/**
	 * getInfoOfCam: the hotspot camera's settings block (SSID and key at 1 and 66, encryption at 133,
	 * DHCP and its own addresses at 134, CID at 151, password at 167, server at 175, URL at 179);
	 * 0 when the phone is on no camera's hotspot
	 */
	static int infoOfCam(byte[] cfg) {
		Cam c = hotspot;
		if (c == null) {
			return 0;
		}
		java.util.Arrays.fill(cfg, (byte) 0);
		cfg[66] = 1;
		cfg[134] = 1;
		byte[] own = { (byte) 192, (byte) 168, 2, 1, (byte) 255, (byte) 255, (byte) 255, 0, (byte) 192, (byte) 168, 2, 1, (byte) 192, (byte) 168, 2, 1 };
		System.arraycopy(own, 0, cfg, 135, own.length);
		System.arraycopy(c.cid.getBytes(), 0, cfg, 151, 16);
		System.arraycopy(c.pwd.getBytes(), 0, cfg, 167, 8);
		return 1;
	}

	/**
	 * setInfoToCam: the hotspot camera takes the home network, its CID and new password from the block,
	 * joins the home network (it is then reached by CID like the others) and answers 1
	 */
	static int infoToCam(byte[] cfg) {
		Cam c = hotspot;
		if (c == null || !c.cid.equals(new String(cfg, 151, 16))) {
			return 0;
		}
		homeNet.put(c.cid, new String[] { new String(cfg, 2, cfg[1]), new String(cfg, 69, cfg[68]) });
		c.pwd = new String(cfg, 167, 8);
		cams.put(c.cid, c);
		return 1;
	}
	static final Link[] links = new Link[64];
	/** every command the app sent: "cid cmd p1 p2" */
	public static final List<String> log = new CopyOnWriteArrayList<String>();
	/** samples the push-to-talk encoder was handed */
	public static volatile long talkSamples;

	static {
		try {
			Reader r = new FileReader(Run.DATA);
			for (JsonElement a : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("accounts")) {
				if (a.getAsJsonObject().has("devices")) {
					for (JsonElement e : a.getAsJsonObject().getAsJsonArray("devices")) {
						JsonObject d = e.getAsJsonObject();
						if (d.get("type").getAsInt() == 255 && d.has("sn")) {
							cams.put(d.get("sn").getAsString(), new Cam(d.get("sn").getAsString(), d.get("pwd").getAsString()));
						}
					}
				}
			}
			r.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized int register(String cid, String pwd) {
		for (Link l : links) {
			if (l != null && l.cid.equalsIgnoreCase(cid) && l.pwd.equals(pwd)) {
				l.open = true;
				return l.id;
			}
		}
		for (int i = 0; i < links.length; i++) {
			if (links[i] == null || !links[i].open) {
				links[i] = new Link(i, cid, pwd);
				return i;
			}
		}
		return -1;
	}

	/** the link's work while it is open: follow the camera's reachability and password */
	static void linkProcess(int id) {
		Link l = link(id);
		while (l != null && l.open) {
			Cam c = cams.get(l.cid.toUpperCase());
			l.state = c == null || !c.on ? 1 : c.pwd.equals(l.pwd) ? 4 : 5;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static Link link(int id) {
		return id >= 0 && id < links.length ? links[id] : null;
	}

	static synchronized Link link(String cid) {
		for (Link l : links) {
			if (cid != null && l != null && l.open && l.cid.equalsIgnoreCase(cid)) {
				return l;
			}
		}
		return null;
	}

	public static int status(String cid) {
		Link l = link(cid);
		return l == null ? 0 : l.state == 4 ? l.state | FLAGS : l.state;
	}

	/** a command to the camera of cid; the link's id, or -1 when the camera is not reached */
	static int command(String cid, int cmd, int p1, int p2) {
		Link l = link(cid);
		if (l == null || (l.state != 4 && cmd != 2 && cmd != 3)) {
			return -1;
		}
		log.add(cid + " " + cmd + " " + p1 + " " + p2);
		Cam c = cams.get(cid.toUpperCase());
		switch (cmd) {
		case 1:
			l.video = true;
			break;
		case 2:
			l.video = false;
			break;
		case 3:
			l.video = false;
			l.open = false;
			closeRecord(l);
			break;
		case 4:
			c.panX = Math.max(-150, Math.min(150, c.panX + p1));
			c.panY = Math.max(-100, Math.min(100, c.panY + p2));
			break;
		case 6:
			c.seekAt = System.currentTimeMillis();
			c.seekTo = p1;
			break;
		default:
			break;
		}
		return l.id;
	}

	static void encoder(int id, int fpsIdx, int w, int h) {
		Link l = link(id);
		if (l != null) {
			l.w = w == 640 ? 640 : 320;
			l.h = w == 640 ? 352 : 240;
			l.fps = 3 + 3 * Math.max(0, fpsIdx);
		}
	}

	/** [0] card slots (one a minute of the last hour), [1] first, [2] last, [3] current epoch s */
	static void cloudInfo(int id, int[] ret) {
		Link l = link(id);
		Cam c = l == null ? null : cams.get(l.cid.toUpperCase());
		if (c != null) {
			long now = System.currentTimeMillis() / 1000;
			ret[0] = 60;
			ret[1] = (int) (now - 3600);
			ret[2] = (int) now;
			ret[3] = (int) c.time();
		}
	}

	/** the next live frame of link id into px when one is due: 1, else 5; -1 when the link is gone */
	static int frame(int id, int[] px, int w, int h) {
		Link l = link(id);
		if (l == null || !l.open || !l.video) {
			return -1;
		}
		long now = System.currentTimeMillis();
		if (now < l.nextFrame) {
			return 5;
		}
		l.nextFrame = now + 1000 / l.fps;
		Cam c = cams.get(l.cid.toUpperCase());
		long t = c.time();
		draw(px, w, h, c.panX, c.panY, t);
		synchronized (l) {
			if (l.rec != null) {
				write(l, 'V', t, w, h, deflate(px, w * h));
			}
		}
		return 1;
	}

	/** 2020 bytes (1010 samples at 8 kHz) of the tone into buf when due: 1, else 0 */
	static int audio(int id, byte[] buf) {
		Link l = link(id);
		if (l == null || !l.video) {
			return 0;
		}
		long now = System.currentTimeMillis();
		if (l.audioAt == 0 || (now - l.audioAt) * 8 - l.audioDone > 8000) {
			l.audioAt = now;
			l.audioDone = 0;
		}
		if ((now - l.audioAt) * 8 < l.audioDone + 1010) {
			return 0;
		}
		tone(buf, l.audioDone);
		l.audioDone += 1010;
		synchronized (l) {
			if (l.rec != null) {
				byte[] a = new byte[2020];
				System.arraycopy(buf, 0, a, 0, 2020);
				write(l, 'A', cams.get(l.cid.toUpperCase()).time(), 0, 0, a);
			}
		}
		return 1;
	}

	static void tone(byte[] buf, long from) {
		for (int i = 0; i < 1010; i++) {
			int s = (int) (8000 * Math.sin(2 * Math.PI * 440 * (from + i) / 8000.0));
			buf[2 * i] = (byte) s;
			buf[2 * i + 1] = (byte) (s >> 8);
		}
	}

	/** the picture: sky and lawn split at a horizon that tilts, a red flower that pans, the time */
	public static void draw(int[] px, int w, int h, int panX, int panY, long epochSec) {
		int horizon = h / 2 + panY * h / 480;
		for (int y = 0; y < h; y++) {
			int col = y < horizon ? 0xFF87CEEB : 0xFF3A9D23;
			for (int x = 0; x < w; x++) {
				px[y * w + x] = col;
			}
		}
		int fx = flowerX(w, panX), fy = horizon + h / 8;
		rect(px, w, h, fx - w / 32, fy - w / 32, w / 16, w / 16, 0xFFE53935);
		long s = ((epochSec % 86400) + 86400) % 86400;
		String clock = String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		for (int i = 0; i < clock.length(); i++) {
			glyph(px, w, h, clock.charAt(i), 4 + i * 8 * (w / 320), 4, w / 320 * 2);
		}
	}

	/** where the flower stands across the picture for a pan */
	public static int flowerX(int w, int panX) {
		return w / 2 - panX * w / 640;
	}

	static void rect(int[] px, int w, int h, int x0, int y0, int rw, int rh, int col) {
		for (int y = Math.max(0, y0); y < Math.min(h, y0 + rh); y++) {
			for (int x = Math.max(0, x0); x < Math.min(w, x0 + rw); x++) {
				px[y * w + x] = col;
			}
		}
	}

	/** 3x5 digits and colon, one bit a cell, rows top down */
	static final int[] DIGITS = { 0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF };

	static void glyph(int[] px, int w, int h, char ch, int x0, int y0, int k) {
		int bits = ch == ':' ? 0x0410 : DIGITS[ch - '0'];
		for (int r = 0; r < 5; r++) {
			for (int c = 0; c < 3; c++) {
				if ((bits >> (14 - r * 3 - c) & 1) != 0) {
					rect(px, w, h, x0 + c * k, y0 + r * k, k, k, 0xFFFFFFFF);
				}
			}
		}
	}

	// ---- record files: entries of type 'V' (deflated ARGB frame) or 'A' (PCM16 8 kHz), each
	// ---- [type][ms since start int][epoch s int][w short][h short][length int][data]

	static int openRecord(String cid, String path) {
		Link l = link(cid);
		if (l == null) {
			return 0;
		}
		synchronized (l) {
			try {
				closeRecord(l);
				l.rec = new DataOutputStream(new FileOutputStream(path));
				l.recStart = System.currentTimeMillis();
				return 1;
			} catch (IOException e) {
				return 0;
			}
		}
	}

	public static int recording(String cid) {
		Link l = link(cid);
		return l != null && l.rec != null ? 1 : 0;
	}

	static void closeRecord(String cid) {
		Link l = link(cid);
		if (l != null) {
			closeRecord(l);
		}
	}

	static void closeRecord(Link l) {
		synchronized (l) {
			if (l.rec != null) {
				try {
					l.rec.close();
				} catch (IOException e) {
					// the file keeps what was written
				}
				l.rec = null;
			}
		}
	}

	static void write(Link l, char type, long epoch, int w, int h, byte[] data) {
		try {
			l.rec.writeByte(type);
			l.rec.writeInt((int) (System.currentTimeMillis() - l.recStart));
			l.rec.writeInt((int) epoch);
			l.rec.writeShort(w);
			l.rec.writeShort(h);
			l.rec.writeInt(data.length);
			l.rec.write(data);
		} catch (IOException e) {
			closeRecord(l);
		}
	}

	static byte[] deflate(int[] px, int n) {
		byte[] raw = new byte[n * 4];
		for (int i = 0; i < n; i++) {
			raw[4 * i] = (byte) (px[i] >> 24);
			raw[4 * i + 1] = (byte) (px[i] >> 16);
			raw[4 * i + 2] = (byte) (px[i] >> 8);
			raw[4 * i + 3] = (byte) px[i];
		}
		Deflater d = new Deflater(Deflater.BEST_SPEED);
		d.setInput(raw);
		d.finish();
		byte[] out = new byte[raw.length / 8 + 1024];
		int len = 0;
		while (!d.finished()) {
			if (len == out.length) {
				out = java.util.Arrays.copyOf(out, out.length * 2);
			}
			len += d.deflate(out, len, out.length - len);
		}
		d.end();
		return java.util.Arrays.copyOf(out, len);
	}

	/** one entry of a record file */
	static class Entry {
		char type;
		int ms, epoch, w, h, len;
		long at;
	}

	/** a record file opened for playback, read entry by entry in the recording's own pace */
	public static class Playback {
		final RandomAccessFile f;
		final List<Entry> entries = new ArrayList<Entry>();
		int next, lastEpoch;
		long startWall, startMs;

		Playback(String path) throws IOException {
			f = new RandomAccessFile(path, "r");
			while (f.getFilePointer() < f.length()) {
				Entry e = new Entry();
				e.type = (char) f.readByte();
				e.ms = f.readInt();
				e.epoch = f.readInt();
				e.w = f.readShort();
				e.h = f.readShort();
				e.len = f.readInt();
				e.at = f.getFilePointer();
				f.seek(e.at + e.len);
				entries.add(e);
			}
			if (entries.isEmpty() || first() == null) {
				f.close();
				throw new IOException("no frames in " + path);
			}
			lastEpoch = first().epoch;
			restart();
		}

		Entry first() {
			for (Entry e : entries) {
				if (e.type == 'V') {
					return e;
				}
			}
			return null;
		}

		void restart() {
			startWall = System.currentTimeMillis();
			startMs = next < entries.size() ? entries.get(next).ms : 0;
		}

		/** [0] seconds of the recording (seek positions), [1] first, [2] last, [3] current epoch s */
		void info(int[] ret) {
			int last = first().epoch;
			for (Entry e : entries) {
				last = Math.max(last, e.epoch);
			}
			ret[0] = last - first().epoch + 1;
			ret[1] = first().epoch;
			ret[2] = last;
			ret[3] = lastEpoch;
		}

		/** the next entry when due: 1 frame, 3 frame of a new second, 6 audio, 5 wait, -1 end; or the frame's width when the bitmap's differs */
		int next(byte[] audio, int[] px, int bw) throws IOException {
			if (next >= entries.size()) {
				return -1;
			}
			Entry e = entries.get(next);
			if (System.currentTimeMillis() - startWall < e.ms - startMs) {
				return 5;
			}
			if (e.type == 'A') {
				f.seek(e.at);
				f.readFully(audio, 0, Math.min(e.len, 2020));
				next++;
				return 6;
			}
			if (e.w != bw) {
				return e.w;
			}
			byte[] z = new byte[e.len];
			f.seek(e.at);
			f.readFully(z);
			Inflater in = new Inflater();
			in.setInput(z);
			byte[] raw = new byte[e.w * e.h * 4];
			try {
				int n = 0;
				while (n < raw.length && !in.finished()) {
					n += in.inflate(raw, n, raw.length - n);
				}
			} catch (DataFormatException ex) {
				throw new IOException(ex);
			} finally {
				in.end();
			}
			for (int i = 0; i < e.w * e.h; i++) {
				px[i] = (raw[4 * i] & 0xFF) << 24 | (raw[4 * i + 1] & 0xFF) << 16 | (raw[4 * i + 2] & 0xFF) << 8 | (raw[4 * i + 3] & 0xFF);
			}
			next++;
			boolean newSecond = e.epoch != lastEpoch;
			lastEpoch = e.epoch;
			return newSecond ? 3 : 1;
		}

		/** to the first frame of second pos; pos, or -1 past the end */
		int seek(int pos) {
			int target = first().epoch + pos;
			for (int i = 0; i < entries.size(); i++) {
				if (entries.get(i).type == 'V' && entries.get(i).epoch >= target) {
					next = i;
					lastEpoch = entries.get(i).epoch;
					restart();
					return pos;
				}
			}
			return -1;
		}

		void close() {
			try {
				f.close();
			} catch (IOException e) {
				// nothing held
			}
		}
	}
}
