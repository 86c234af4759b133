package com.soltera.standin;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The cloud stand-in's part for the IR air-conditioner remotes (types 05 and 0A), on the account's own
 * device records (roomtemp, group, devdata = the remote's 14 state bytes in hex, power).
 * - 0x08 (control) of such a device: the state the app sends goes onto the record as CloudDevices does,
 * but roomtemp is the device's own reading, which the app does not set: 100 asks the meter of a 0A to
 * start again from 0 kWh ("calibrate"), 102 asks for the energy readings, any other value is dropped.
 * The answer is 0x09 with the record.
 * - 0x06 (poll) {devid}: 0x09 with the record.
 * A 0A's record carries its energy readings, computed at each answer from its state: the power drawn
 * (kW) by mode, temperature, fan and strong (0 when off), 220 V, power factor 0.95 when on, the current
 * from those, and the kWh counted up since the last answer.
 */
public class CloudAirCon implements CloudServer.Part {
	static final int CALIBRATE = 100, ENERGY = 102;
	private final CloudServer.State state;
	private final CloudDevices devices;
	/** when each 0A's meter was last read (ms) */
	private final Map<String, Long> metered = new HashMap<String, Long>();

	public CloudAirCon(CloudServer.State state) {
		this.state = state;
		this.devices = new CloudDevices(state);
	}

	@Override
	public boolean handle(CloudServer.Conn c, int cmd, int serial, JsonElement req) {
		if (cmd != 0x08 && cmd != 0x06) {
			return false;
		}
		JsonObject q = req.getAsJsonObject();
		JsonObject d = devices.device(c.user(), q.get(cmd == 0x08 ? "id" : "devid").getAsString());
		if (d == null || (d.get("type").getAsInt() != 0x05 && d.get("type").getAsInt() != 0x0A)) {
			return false;
		}
		if (cmd == 0x08) {
			if (!d.get("online").getAsBoolean()) {
				c.fail(serial, 502);
				return true;
			}
			JsonElement room = d.get("roomtemp");
			int asked = q.has("roomtemp") ? q.get("roomtemp").getAsInt() : 0;
			CloudDevices.apply(d, q);
			d.add("roomtemp", room);
			if (asked == CALIBRATE && d.has("ttpower")) {
				meter(d);
				d.addProperty("ttpower", 0f);
			}
		}
		meter(d);
		c.reply(0x09, serial, d);
		return true;
	}

	/** brings a 0A's energy readings up to now */
	void meter(JsonObject d) {
		if (d.get("type").getAsInt() != 0x0A) {
			return;
		}
		String id = d.get("id").getAsString();
		long now = System.currentTimeMillis();
		Long last = metered.put(id, now);
		float kw = d.has("kw") ? d.get("kw").getAsFloat() : 0;
		float kwh = d.has("ttpower") ? d.get("ttpower").getAsFloat() : 0;
		if (last != null) {
			kwh += kw * (now - last) / 3600000f;
		}
		byte[] s = state(d);
		kw = kw(s);
		boolean on = kw > 0;
		float volts = 220f, coeff = on ? 0.95f : 0f;
		d.addProperty("ttpower", round(kwh, 100));
		d.addProperty("kw", round(kw, 10000));
		d.addProperty("voltage", volts);
		d.addProperty("coeff", coeff);
		d.addProperty("current", on ? round(kw * 1000 / (volts * coeff), 1000) : 0f);
	}

	/** the power (kW) drawn in state s (the remote's 14 bytes) */
	static float kw(byte[] s) {
		if ((s[ShadowRemoteDevice.SYSFLAG] & ShadowRemoteDevice.POWER) == 0) {
			return 0;
		}
		int fan = s[ShadowRemoteDevice.FANLEV];
		float kw;
		switch (s[ShadowRemoteDevice.MODE]) {
		case 2: // dry
			kw = 0.35f;
			break;
		case 3: // fan only
			kw = 0.05f + 0.02f * fan;
			break;
		default: // auto, cool, heat: the further from 26 C, the more
			kw = 0.3f + 0.05f * fan + 0.06f * Math.abs(s[ShadowRemoteDevice.TMP] - 26);
		}
		return (s[ShadowRemoteDevice.SYSFLAG] & ShadowRemoteDevice.STRONG) != 0 ? kw * 1.3f : kw;
	}

	/** the record's 14 state bytes (devdata) */
	static byte[] state(JsonObject d) {
		byte[] s = new byte[14];
		String hex = d.has("devdata") ? d.get("devdata").getAsString() : "";
		for (int i = 0; i < s.length && 2 * i + 2 <= hex.length(); i++) {
			s[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return s;
	}

	private static float round(float v, int scale) {
		return Math.round(v * scale) / (float) scale;
	}
}
