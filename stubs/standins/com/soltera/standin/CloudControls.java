package com.soltera.standin;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud server's part behind the device control screens: the air detector's
 * history (0x5E → 0x5F) and pairing a remote with a way of a device (0x60 → 0x61).
 * For every air detector (type 18) of every account it keeps a reading an hour over the last 400
 * days, made when it starts from the values in the device's devdata (a daily swing and a slow drift
 * around them). A history query gets one row a bucket (hour, day or month, stepped from the asked
 * start in the phone's time zone), keyed by the bucket's end and holding the mean of its readings.
 * A pairing succeeds when the device is online and the mask names exactly one of its ways; the
 * stand-in then remembers the pairing.
 */
public class CloudControls implements CloudServer.Part {
	/** the readings' names, in the order of the air detector's status bytes */
	static final String[] NAMES = { "temp", "humidity", "o2", "anion", "co2", "pm25", "pom", "co1", "fgas",
			"o3", "so2", "no1", "no2", "h2s", "c7h8" };
	/** each reading's width in the status bytes (after subtype, firmver, on, enbits and time) */
	static final int[] WIDTH = { 1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2 };
	static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final CloudDevices devices;
	/** device id → its readings, oldest first: [epoch second, 15 values] */
	public final Map<String, List<double[]>> readings = new HashMap<String, List<double[]>>();
	/** device id → the mask of each remote paired with it */
	public final Map<String, List<Integer>> paired = new HashMap<String, List<Integer>>();

	public CloudControls(CloudServer.State state) {
		this.devices = new CloudDevices(state);
		long now = Instant.now().truncatedTo(ChronoUnit.HOURS).getEpochSecond();
		for (JsonObject acc : state.accounts.values()) {
			if (!acc.has("devices")) {
				continue;
			}
			for (JsonElement e : acc.getAsJsonArray("devices")) {
				JsonObject d = e.getAsJsonObject();
				if (d.get("type").getAsInt() == 18) {
					readings.put(d.get("id").getAsString().toUpperCase(), history(current(d.get("devdata").getAsString()), now));
				}
			}
		}
	}

	/** the 15 readings of an air detector's devdata (unsigned, little-endian) */
	static double[] current(String devdata) {
		double[] v = new double[NAMES.length];
		int off = 10;
		for (int i = 0; i < v.length; i++) {
			int a = Integer.parseInt(devdata.substring(2 * off, 2 * off + 2), 16);
			if (WIDTH[i] == 2) {
				a |= Integer.parseInt(devdata.substring(2 * off + 2, 2 * off + 4), 16) << 8;
			}
			v[i] = a;
			off += WIDTH[i];
		}
		return v;
	}

	/** a reading an hour for 400 days up to the hour now */
	static List<double[]> history(double[] base, long now) {
		List<double[]> l = new ArrayList<double[]>();
		int hours = 400 * 24;
		for (int h = hours; h >= 0; h--) {
			long t = now - h * 3600L;
			double[] r = new double[1 + base.length];
			r[0] = t;
			double swing = 0.2 * Math.sin(2 * Math.PI * ((t / 3600) % 24) / 24) - 0.1 * h / hours;
			for (int i = 0; i < base.length; i++) {
				r[1 + i] = Math.round(base[i] * (1 + swing) * 10) / 10.0;
			}
			l.add(r);
		}
		return l;
	}

	@Override
	public boolean handle(CloudServer.Conn c, int cmd, int serial, JsonElement req) {
		switch (cmd) {
		case 0x5E:
			c.reply(0x5F, serial, rows(req.getAsJsonObject()));
			return true;
		case 0x60: {
			JsonObject q = req.getAsJsonObject();
			String sn = q.get("sn").getAsString();
			int mask = q.get("mask").getAsInt();
			JsonObject d = devices.device(c.user(), sn);
			boolean ok = d != null && d.get("online").getAsBoolean() && Integer.bitCount(mask) == 1
					&& hasWay(d, Integer.numberOfLeadingZeros(mask) - 24);
			if (ok) {
				if (!paired.containsKey(sn)) {
					paired.put(sn, new ArrayList<Integer>());
				}
				paired.get(sn).add(mask);
			}
			JsonObject r = new JsonObject();
			r.addProperty("sn", sn);
			r.addProperty("mask", mask);
			r.addProperty("success", ok);
			c.reply(0x61, serial, r);
			return true;
		}
		default:
			return false;
		}
	}

	/** whether the device has this way (the mask's bit 0x80 is way 0, 0x40 way 1, ...) */
	static boolean hasWay(JsonObject d, int way) {
		for (JsonElement p : d.getAsJsonArray("power")) {
			if (p.getAsJsonObject().get("way").getAsInt() == way) {
				return true;
			}
		}
		return false;
	}

	/** the 0x5F answer to a 0x5E query: the query, the number of rows and the rows */
	JsonObject rows(JsonObject q) {
		ZoneOffset zone = ZoneOffset.ofTotalSeconds(q.get("tzone").getAsInt() * 60);
		LocalDateTime start = LocalDateTime.parse(q.get("start").getAsString(), FMT);
		LocalDateTime end = LocalDateTime.parse(q.get("end").getAsString(), FMT);
		String group = q.get("group").getAsString();
		ChronoUnit unit = group.equals("hour") ? ChronoUnit.HOURS : group.equals("day") ? ChronoUnit.DAYS : ChronoUnit.MONTHS;
		List<double[]> all = readings.get(q.get("id").getAsString().toUpperCase());
		JsonArray rows = new JsonArray();
		for (LocalDateTime from = start; all != null && from.isBefore(end); from = from.plus(1, unit)) {
			LocalDateTime to = from.plus(1, unit);
			long a = from.toEpochSecond(zone);
			long b = Math.min(to.toEpochSecond(zone), end.toEpochSecond(zone) + 1);
			double[] sum = new double[NAMES.length];
			int n = 0;
			for (double[] r : all) {
				if (r[0] >= a && r[0] < b) {
					for (int i = 0; i < sum.length; i++) {
						sum[i] += r[1 + i];
					}
					n++;
				}
			}
			if (n == 0) {
				continue;
			}
			JsonObject data = new JsonObject();
			for (int i = 0; i < sum.length; i++) {
				data.addProperty(NAMES[i], Math.round(sum[i] / n * 10) / 10.0);
			}
			JsonObject row = new JsonObject();
			row.addProperty("key", to.format(FMT));
			row.add("data", data);
			rows.add(row);
		}
		JsonObject r = new JsonObject();
		r.add("query", q);
		r.addProperty("total", rows.size());
		r.add("rows", rows);
		return r;
	}
}
