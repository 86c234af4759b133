package com.soltera.standin;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The cloud stand-in's schedule requests (stands in for the cloud server's schedule store). It keeps
 * each account's schedules per device, as {schedinfo, ctrlinfo} in the account's "schedules" object
 * keyed by device id; the ids of schedules are its own. 0x18 adds one (0x19 echoes it with its new
 * id), 0x20 replaces one (0x21), 0x22 deletes one (0x23), 0x24 lists a device's (0x25). A time out of
 * range (hour 0-23, minute 0-59, seven days) is refused with result false, as is an unknown schedule.
 */
public class CloudSchedules implements CloudServer.Part {
	private final CloudServer.State state;
	private int next = 1;

	public CloudSchedules(CloudServer.State state) {
		this.state = state;
	}

	/** the schedules of the account's device devid (a live list) */
	public JsonArray of(String user, String devid) {
		JsonObject acc = state.accounts.get(user);
		if (!acc.has("schedules")) {
			acc.add("schedules", new JsonObject());
		}
		JsonObject all = acc.getAsJsonObject("schedules");
		String key = devid.toUpperCase();
		if (!all.has(key)) {
			all.add(key, new JsonArray());
		}
		return all.getAsJsonArray(key);
	}

	/** stores a new schedule of the account (a copy of sched and dev) and returns it with its new id */
	public JsonObject add(String user, JsonObject sched, JsonObject dev) {
		JsonObject s = new JsonObject();
		s.add("schedinfo", sched.deepCopy());
		s.getAsJsonObject("schedinfo").addProperty("id", String.format("sch%05d", next++));
		s.add("ctrlinfo", dev.deepCopy());
		of(user, dev.get("id").getAsString()).add(s);
		return s;
	}

	/** the account's schedule with this id, or null */
	public JsonObject find(String user, String id) {
		JsonObject acc = state.accounts.get(user);
		if (acc.has("schedules")) {
			for (Map.Entry<String, JsonElement> dev : acc.getAsJsonObject("schedules").entrySet()) {
				for (JsonElement e : dev.getValue().getAsJsonArray()) {
					if (e.getAsJsonObject().getAsJsonObject("schedinfo").get("id").getAsString().equals(id)) {
						return e.getAsJsonObject();
					}
				}
			}
		}
		return null;
	}

	static boolean valid(JsonObject sched) {
		int h = sched.get("hour").getAsInt();
		int m = sched.get("minute").getAsInt();
		return h >= 0 && h < 24 && m >= 0 && m < 60 && sched.getAsJsonArray("day").size() == 7;
	}

	@Override
	public boolean handle(CloudServer.Conn c, int cmd, int serial, JsonElement req) {
		String user = c.user();
		switch (cmd) {
		case 0x18:
		case 0x20: {
			JsonObject q = req.getAsJsonObject();
			JsonObject sched = q.getAsJsonObject("schedinfo");
			JsonObject dev = q.getAsJsonObject("ctrlinfo");
			if (new CloudDevices(state).device(user, dev.get("id").getAsString()) == null) {
				c.fail(serial, 501);
				return true;
			}
			JsonObject r = new JsonObject();
			JsonObject s = null;
			if (valid(sched)) {
				if (cmd == 0x18) {
					s = add(user, sched, dev);
				} else {
					s = find(user, sched.get("id").getAsString());
					if (s != null) {
						of(user, s.getAsJsonObject("ctrlinfo").get("id").getAsString()).remove(s);
						s.add("schedinfo", sched.deepCopy());
						s.add("ctrlinfo", dev.deepCopy());
						of(user, dev.get("id").getAsString()).add(s);
					}
				}
			}
			r.addProperty("result", s != null);
			r.add("schedinfo", s != null ? s.get("schedinfo") : sched);
			r.add("ctrlnfo", dev);
			c.reply(cmd + 1, serial, r);
			return true;
		}
		case 0x22: {
			String id = req.getAsJsonObject().get("schedid").getAsString();
			JsonObject s = find(user, id);
			if (s != null) {
				of(user, s.getAsJsonObject("ctrlinfo").get("id").getAsString()).remove(s);
			}
			JsonObject r = new JsonObject();
			r.addProperty("result", s != null);
			JsonObject info = new JsonObject();
			info.addProperty("id", id);
			r.add("schedinfo", info);
			c.reply(0x23, serial, r);
			return true;
		}
		case 0x24:
			c.reply(0x25, serial, of(user, req.getAsJsonObject().get("devid").getAsString()));
			return true;
		default:
			return false;
		}
	}
}
