package com.soltera.standin;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltera.business.ByteUtils;

/**
 * The cloud stand-in's device requests, on the account's own device records and favourites.
 * 0x04 (list) answers 0x05 with the account's devices, or nothing when the md5 the app sends is the
 * MD5 of that list's JSON (the list is unchanged). 0x08 (control) applies the state the app sends
 * (every field but id, name and place, which the app blanks; power way by way) to the record and
 * answers 0x09 with the record; an offline device is not reached and gets 0xFF 502. 0x0C/0x0E add
 * a device (0x0C: a Wi-Fi device, id "00" + mac; 0x0E: a child of pid, id = sn; the type is the
 * makers' record of that MAC (State.hardware), else the id's first two hex digits) → 0x0D/0x0F; 0x10 deletes one (with its children, and from the
 * favourites) → 0x11; 0x12 renames and places one (a camera also takes sn and pwd) → 0x13.
 * Favourites {devid, order}: 0x26 adds → 0x27, 0x28 removes → 0x29, 0x2A stores new orders → 0x2B.
 */
public class CloudDevices implements CloudServer.Part {
	private final CloudServer.State state;

	public CloudDevices(CloudServer.State state) {
		this.state = state;
	}

	/** the account's record of device id, or null */
	public JsonObject device(String user, String id) {
		for (JsonElement e : state.userList(user, "devices")) {
			JsonObject d = e.getAsJsonObject();
			if (d.get("id").getAsString().equalsIgnoreCase(id)) {
				return d;
			}
		}
		return null;
	}

	@Override
	public boolean handle(CloudServer.Conn c, int cmd, int serial, JsonElement req) {
		String user = c.user();
		JsonArray devs = state.userList(user, "devices");
		JsonArray favors = state.userList(user, "favors");
		JsonObject q = req != null && req.isJsonObject() ? req.getAsJsonObject() : null;
		switch (cmd) {
		case 0x04:
			if (!md5(devs).equalsIgnoreCase(q.get("md5").getAsString())) {
				c.reply(0x05, serial, devs);
			}
			return true;
		case 0x08: {
			JsonObject d = device(user, q.get("id").getAsString());
			if (d == null) {
				c.fail(serial, 501);
				return true;
			}
			if (!d.get("online").getAsBoolean()) {
				c.fail(serial, 502);
				return true;
			}
			apply(d, q);
			c.reply(0x09, serial, d);
			return true;
		}
		case 0x0C:
		case 0x0E: {
			String id = cmd == 0x0C ? "00" + str(q, "mac") : str(q, "sn");
			String pid = cmd == 0x0C ? "" : str(q, "pid");
			if (!id.matches("[0-9A-Fa-f]{14}")) {
				c.fail(serial, 516);
			} else if (device(user, id) != null) {
				c.fail(serial, 503);
			} else if (cmd == 0x0E && device(user, pid) == null) {
				c.fail(serial, 514);
			} else {
				JsonObject d = new JsonObject();
				d.addProperty("id", id.toUpperCase());
				d.addProperty("pid", pid.toUpperCase());
				d.addProperty("name", str(q, "name"));
				d.addProperty("place", str(q, "place"));
				d.addProperty("firmver", 1);
				d.addProperty("subtype", 0);
				Integer type = cmd == 0x0C ? state.hardware.get(str(q, "mac").toUpperCase()) : null;
				d.addProperty("type", type != null ? type : Integer.parseInt(id.substring(0, 2), 16));
				d.addProperty("online", true);
				if (type != null && type == 255) {
					// a camera: its CID and password come later with 0x12
					d.addProperty("sn", "");
					d.addProperty("pwd", "");
					d.add("power", new JsonArray());
				} else {
					d.addProperty("devdata", "00000000");
					d.add("power", JsonParser.parseString("[{\"way\":0,\"on\":false}]"));
				}
				devs.add(d);
				c.reply(cmd + 1, serial, c.result(true, d));
			}
			return true;
		}
		case 0x10: {
			String id = str(q, "devid");
			JsonObject d = device(user, id);
			if (d == null) {
				c.fail(serial, 501);
				return true;
			}
			for (Iterator<JsonElement> it = devs.iterator(); it.hasNext();) {
				JsonObject o = it.next().getAsJsonObject();
				if (o == d || str(o, "pid").equalsIgnoreCase(id)) {
					it.remove();
					favor(favors, str(o, "id"), true);
				}
			}
			c.reply(0x11, serial, c.result(true, d));
			return true;
		}
		case 0x12: {
			JsonObject d = device(user, str(q, "id"));
			if (d == null) {
				c.fail(serial, 501);
				return true;
			}
			for (String k : d.get("type").getAsInt() == 255 ? new String[] { "name", "place", "sn", "pwd" } : new String[] { "name", "place" }) {
				d.addProperty(k, str(q, k));
			}
			c.reply(0x13, serial, c.result(true, d));
			return true;
		}
		case 0x26: {
			String id = str(q, "devid");
			if (device(user, id) == null) {
				c.fail(serial, 501);
			} else if (favor(favors, id, false) != null) {
				c.fail(serial, 512);
			} else {
				JsonObject f = new JsonObject();
				f.addProperty("devid", id.toUpperCase());
				f.add("order", q.get("order"));
				favors.add(f);
				c.reply(0x27, serial, c.result(true, f));
			}
			return true;
		}
		case 0x28: {
			JsonObject f = favor(favors, str(q, "devid"), true);
			if (f == null) {
				c.fail(serial, 511);
			} else {
				c.reply(0x29, serial, c.result(true, f));
			}
			return true;
		}
		case 0x2A: {
			boolean all = true;
			for (JsonElement e : req.getAsJsonArray()) {
				JsonObject f = favor(favors, str(e.getAsJsonObject(), "devid"), false);
				if (f == null) {
					all = false;
				} else {
					f.add("order", e.getAsJsonObject().get("order"));
				}
			}
			List<JsonElement> sorted = favors.asList();
			sorted.sort((a, b) -> Integer.compare(a.getAsJsonObject().get("order").getAsInt(), b.getAsJsonObject().get("order").getAsInt()));
			c.reply(0x2B, serial, c.result(all, null));
			return true;
		}
		default:
			return false;
		}
	}

	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	/** the favourite of device id in favors (taken out of the list when remove), or null */
	static JsonObject favor(JsonArray favors, String id, boolean remove) {
		for (Iterator<JsonElement> it = favors.iterator(); it.hasNext();) {
			JsonObject f = it.next().getAsJsonObject();
			if (str(f, "devid").equalsIgnoreCase(id)) {
				if (remove) {
					it.remove();
				}
				return f;
			}
		}
		return null;
	}

	/** the MD5 hex of the list's JSON as the server sends it (what the app keeps of a 0x05) */
	static String md5(JsonArray list) {
		try {
			return ByteUtils.getMD5HexStr(new Gson().toJson(list));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * the state fields of q onto the record d (id, name, place and online stay the record's); power
	 * entries change the record's entry of the same way (the app sends only the ways it switches)
	 */
	static void apply(JsonObject d, JsonObject q) {
		for (Map.Entry<String, JsonElement> e : q.entrySet()) {
			String k = e.getKey();
			if (k.equals("power") && d.has("power")) {
				for (JsonElement p : e.getValue().getAsJsonArray()) {
					JsonObject mine = null;
					for (JsonElement o : d.getAsJsonArray("power")) {
						if (o.getAsJsonObject().get("way").getAsInt() == p.getAsJsonObject().get("way").getAsInt()) {
							mine = o.getAsJsonObject();
						}
					}
					if (mine == null) {
						d.getAsJsonArray("power").add(p.deepCopy());
					} else {
						mine.add("on", p.getAsJsonObject().get("on"));
					}
				}
			} else if (!k.equals("id") && !k.equals("name") && !k.equals("place") && !k.equals("online") && !k.equals("netinfo")) {
				d.add(k, e.getValue() instanceof JsonArray ? e.getValue().deepCopy() : e.getValue());
			}
		}
	}
}
