package com.soltera.standin;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.ds.remote.Device;
import com.ds.remote.tagSerialPortRx;
import com.ds.remote.type_remote_ctl;
import com.ds.remote.type_updatatime;
import com.soltera.business.JniWatched;

/**
 * Stand-in for the native IR remote library HbgRemoteComm (libHbgRemoteComm.so, reached through
 * com.ds.remote.Device's natives): a Robolectric shadow of Device, named in robolectric.properties, so
 * it is in force for the start command and the tests alike, on any machine. Device's static
 * initialiser runs as written: its System.loadLibrary is one of the calls Robolectric turns into a no-op
 * in the classes it instruments, so the constants keep their values and no library is looked for.
 *
 * It keeps the remote's 14 state bytes (ADR_MODE .. ADR_CKMIN), which RX_PRO loads and
 * HBioctlSetAdrVar sets, applies each key to them (KeyDn), and after a key or a group search hands the
 * IR blaster's frame to JniWatched.notifyWatchers: 16 0A | group (u16, high byte first) | 0E | the 14
 * state bytes. HBioctlGetArDispData gives the LCD bitmap of the state (one bit a view, as the
 * activities map them); TIMER100 answers 240 once when that bitmap changed since it was last read.
 *
 * The state: mode 0 auto, 1 cool, 2 dry, 3 fan, 4 heat; temperature 16..30 (degrees C); fan level
 * 0 auto, 1 low, 2 mid, 3 high; auto swing 0/1; manual swing position 0..4; on/off timers in half
 * hours 0..48 (0 = not set); the last key; sysflag bits (power, sleep, heat, timer, strong, light,
 * air clean). Keys: 0 power, 1/2 temperature up/down, 3 mode, 4 fan, 5 auto swing, 6 manual swing,
 * 7/8 on/off timer +30 min (after 24 h back to unset), 9 clear timers, 10 sleep, 11 heat, 12 strong,
 * 13 light, 14 air clean. Powered off, only the power and timer keys act.
 */
@Implements(value = Device.class, isInAndroidSdk = false)
public class ShadowRemoteDevice {
	public static final int MODE = 0, TMP = 1, FANLEV = 2, AFANDIR = 4, MFANDIR = 5, CKHOUR = 6, TIMEON = 7,
			TIMEOFF = 8, KEYVAL = 9, SYSFLAG = 10, CKMIN = 13;
	public static final int POWER = 0x01, SLEEP = 0x02, HEAT = 0x04, TIME = 0x08, STRONG = 0x10, LIGHT = 0x20,
			AIRCLEAR = 0x40;
	public static final int TEMP_MIN = 16, TEMP_MAX = 30, TIMER_MAX = 48;

	/** the remote's state */
	static final byte[] state = new byte[14];
	/** the group INIT set */
	static int group;
	static boolean sending, received;
	/** the bitmap TIMER100 or HBioctlGetArDispData last handed out */
	static byte[] shown = new byte[16];
	/** TIMER100 calls so far */
	public static volatile int ticks;
	/** every frame handed to the IR blaster (the app's callback), oldest first */
	public static final List<byte[]> frames = new CopyOnWriteArrayList<byte[]>();

	@Implementation
	protected static int HBioctl(int operation, Object data) {
		synchronized (state) {
			switch (operation) {
			case 0: { // INIT
				type_updatatime t = (type_updatatime) data;
				group = t.arc_group & 0xFFFF;
				state[CKHOUR] = t.clk_hour;
				state[CKMIN] = t.clk_min;
				return 0;
			}
			case 1: { // TIMER100
				ticks++;
				byte[] now = display(state, sending, received);
				if (Arrays.equals(now, shown)) {
					return 0;
				}
				shown = now;
				return Device.UPDATE_ARC_DISP;
			}
			case 5: { // KeyDn
				type_remote_ctl k = (type_remote_ctl) data;
				press(state, k.keyval);
				sending = true;
				send(k.group);
				return Device.SEND_CODE;
			}
			case 6: // KeyUp
				sending = false;
				return 0;
			case 14: { // RX_PRO: 16 8A 0E | 14 state bytes | 00 08
				tagSerialPortRx rx = (tagSerialPortRx) data;
				if (rx.RxDone == 1 && rx.RemoteCMD == 10 && rx.wRxLen >= 17 && rx.RxBuf[0] == 0x16
						&& rx.RxBuf[2] == 14) {
					System.arraycopy(rx.RxBuf, 3, state, 0, 14);
					received = true;
				}
				return 0;
			}
			case 15: { // SEND_Search: that group's code for the state
				send(((type_remote_ctl) data).group);
				return Device.SEND_CODE;
			}
			default:
				return 0;
			}
		}
	}

	@Implementation
	protected static byte[] HBioctlGetAdrVar() {
		synchronized (state) {
			return state.clone();
		}
	}

	@Implementation
	protected static int HBioctlSetAdrVar(Object data) {
		synchronized (state) {
			System.arraycopy((byte[]) data, 0, state, 0, 14);
			return 0;
		}
	}

	@Implementation
	protected static byte[] HBioctlGetArDispData() {
		synchronized (state) {
			shown = display(state, sending, received);
			return shown.clone();
		}
	}

	/** the frame for group g and the state, to the app's callback */
	private static void send(short g) {
		byte[] f = new byte[19];
		f[0] = 0x16;
		f[1] = 0x0A;
		f[2] = (byte) (g >> 8);
		f[3] = (byte) g;
		f[4] = 14;
		System.arraycopy(state, 0, f, 5, 14);
		frames.add(f);
		JniWatched.notifyWatchers(f);
	}

	/** the group a frame was sent for */
	public static int group(byte[] frame) {
		return ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
	}

	/** applies key k to the 14 state bytes s */
	public static void press(byte[] s, int k) {
		boolean on = (s[SYSFLAG] & POWER) != 0;
		s[KEYVAL] = (byte) k;
		switch (k) {
		case 0:
			s[SYSFLAG] ^= POWER;
			return;
		case 7:
		case 8: {
			int at = k == 7 ? TIMEON : TIMEOFF;
			s[at] = (byte) ((s[at] + 1) % (TIMER_MAX + 1));
			break;
		}
		case 9:
			s[TIMEON] = 0;
			s[TIMEOFF] = 0;
			break;
		default:
			if (!on) {
				return;
			}
			switch (k) {
			case 1:
				s[TMP] = (byte) Math.min(TEMP_MAX, Math.max(TEMP_MIN, s[TMP] + 1));
				break;
			case 2:
				s[TMP] = (byte) Math.max(TEMP_MIN, Math.min(TEMP_MAX, s[TMP] - 1));
				break;
			case 3:
				s[MODE] = (byte) ((s[MODE] + 1) % 5);
				break;
			case 4:
				s[FANLEV] = (byte) ((s[FANLEV] + 1) % 4);
				break;
			case 5:
				s[AFANDIR] = (byte) (s[AFANDIR] == 0 ? 1 : 0);
				break;
			case 6:
				s[AFANDIR] = 0;
				s[MFANDIR] = (byte) ((s[MFANDIR] + 1) % 5);
				break;
			case 10:
				s[SYSFLAG] ^= SLEEP;
				break;
			case 11:
				s[SYSFLAG] ^= HEAT;
				break;
			case 12:
				s[SYSFLAG] ^= STRONG;
				break;
			case 13:
				s[SYSFLAG] ^= LIGHT;
				break;
			case 14:
				s[SYSFLAG] ^= AIRCLEAR;
				break;
			}
		}
		if (s[TIMEON] != 0 || s[TIMEOFF] != 0) {
			s[SYSFLAG] |= TIME;
		} else {
			s[SYSFLAG] &= ~TIME;
		}
	}

	/*
	 * The LCD: byte*8+bit of each view, as the activities read the bitmap. Digits 0-1 the set
	 * temperature, 2-5 the on-timer and 6-9 the off-timer as h:mm; digits 2 and 6 are a leading 1 or 2
	 * (one bit lights their a, g, d and e together).
	 */
	private static final int[][] SEG = { // a b c d e f g
			{ 23, 55, 87, 119, 120, 56, 88 }, { 21, 52, 84, 118, 86, 54, 85 }, { 40, 72, 8, 40, 40, -1, 40 },
			{ 106, 74, 42, 10, 9, 73, 41 }, { 108, 76, 44, 12, 11, 75, 43 }, { 110, 78, 46, 14, 13, 77, 45 },
			{ 33, 65, 1, 33, 33, -1, 33 }, { 99, 67, 35, 3, 2, 66, 34 }, { 101, 69, 37, 5, 4, 68, 36 },
			{ 103, 71, 39, 7, 6, 70, 38 } };
	/** segments a..g lit for 0..9, bit 0 = a */
	private static final int[] FONT = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
	/** mode icons (auto, cool, dry, fan, heat) and fan level icons (auto, low, mid, high) */
	private static final int[] MODES = { 111, 51, 47, 49, 115 }, FANS = { 112, 113, 81, 114 };
	public static final int ICON_POWER = 0, ICON_SENDING = 20, ICON_RECEIVED = 121, ICON_DEGREES = 116,
			ICON_STRONG = 83, ICON_TIMER = 82, ICON_SLEEP = 48, ICON_AIRCLEAR = 50, ICON_AUTOSWING = 15,
			ICON_SWING = 18, ICON_HEAT = 53, ICON_LIGHT = 80, ICON_TIMEON = 98, ICON_TIMEOFF = 104;

	/** the LCD bitmap (16 bytes) of the state s */
	public static byte[] display(byte[] s, boolean sending, boolean received) {
		byte[] d = new byte[16];
		boolean on = (s[SYSFLAG] & POWER) != 0;
		set(d, ICON_SENDING, sending);
		set(d, ICON_RECEIVED, received);
		if (on) {
			set(d, ICON_POWER, true);
			set(d, ICON_DEGREES, true);
			digit(d, 0, s[TMP] / 10 % 10);
			digit(d, 1, s[TMP] % 10);
			set(d, MODES[Math.floorMod(s[MODE], 5)], true);
			set(d, FANS[Math.floorMod(s[FANLEV], 4)], true);
			set(d, ICON_AUTOSWING, s[AFANDIR] != 0);
			set(d, ICON_SWING, s[AFANDIR] == 0 && s[MFANDIR] != 0);
			set(d, ICON_SLEEP, (s[SYSFLAG] & SLEEP) != 0);
			set(d, ICON_HEAT, (s[SYSFLAG] & HEAT) != 0);
			set(d, ICON_STRONG, (s[SYSFLAG] & STRONG) != 0);
			set(d, ICON_LIGHT, (s[SYSFLAG] & LIGHT) != 0);
			set(d, ICON_AIRCLEAR, (s[SYSFLAG] & AIRCLEAR) != 0);
		}
		set(d, ICON_TIMER, (s[SYSFLAG] & TIME) != 0);
		timer(d, 2, ICON_TIMEON, s[TIMEON] & 0xFF);
		timer(d, 6, ICON_TIMEOFF, s[TIMEOFF] & 0xFF);
		return d;
	}

	private static void timer(byte[] d, int first, int label, int halfHours) {
		if (halfHours == 0) {
			return;
		}
		set(d, label, true);
		int h = halfHours / 2;
		int m = halfHours % 2 * 30;
		if (h >= 10) {
			for (int seg : h >= 20 ? new int[] { 0, 1 } : new int[] { 1, 2 }) {
				set(d, SEG[first][seg], true);
			}
		}
		digit(d, first + 1, h % 10);
		digit(d, first + 2, m / 10);
		digit(d, first + 3, m % 10);
	}

	private static void digit(byte[] d, int at, int value) {
		int f = FONT[value];
		for (int seg = 0; seg < 7; seg++) {
			if ((f & (1 << seg)) != 0 && SEG[at][seg] >= 0) {
				set(d, SEG[at][seg], true);
			}
		}
	}

	private static void set(byte[] d, int bit, boolean on) {
		if (on) {
			d[bit / 8] |= 1 << (bit % 8);
		}
	}
}
