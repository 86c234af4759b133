package com.soltera.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The cloud stand-in's scene requests (stands in for the cloud server's scenes). Scenes live in the
 * account's "scenes" list; each scene's devices (its scene-device entries: enabled flag and the device
 * state the scene sets) live here, per scene id. A scene of the data file may bring its entries in a
 * "devices" list, which is taken out of the scene on loading.
 * 0x2E add, 0x30 delete, 0x32 modify, 0x44 reorder, 0x36 add a device, 0x38 remove one, 0x3A update
 * one, 0x3C list them. Failures: 601 no such scene, 602 name taken, 603 too many scenes, 604 empty
 * name, 605 no such device (in the account or in the scene), 606 device already in the scene.
 */
public class CloudScenes implements CloudServer.Part {
	static final int MAX = 16;
	private final CloudServer.State state;
	/** scene id → its entries {"scenedev":{sceneid, enabled}, "ctrlinfo": device state} */
	public final Map<String, List<JsonObject>> sceneDevs = new LinkedHashMap<String, List<JsonObject>>();

	public CloudScenes(CloudServer.State state) {
		this.state = state;
		for (JsonObject acc : state.accounts.values()) {
			if (!acc.has("scenes")) {
				continue;
			}
			for (JsonElement e : acc.getAsJsonArray("scenes")) {
				JsonObject sc = e.getAsJsonObject();
				List<JsonObject> list = new ArrayList<JsonObject>();
				if (sc.has("devices")) {
					for (JsonElement d : sc.remove("devices").getAsJsonArray()) {
						list.add(entry(sc.get("id").getAsString(), d.getAsJsonObject()));
					}
				}
				sceneDevs.put(sc.get("id").getAsString(), list);
			}
		}
	}

	/** {"enabled", "ctrlinfo"} of the data file as an entry of scene id */
	private static JsonObject entry(String sceneid, JsonObject d) {
		JsonObject sd = new JsonObject();
		sd.addProperty("sceneid", sceneid);
		sd.addProperty("enabled", !d.has("enabled") || d.get("enabled").getAsBoolean());
		JsonObject en = new JsonObject();
		en.add("scenedev", sd);
		en.add("ctrlinfo", d.getAsJsonObject("ctrlinfo"));
		return en;
	}

	/** the account's scene of this id, or null */
	JsonObject scene(String user, String id) {
		for (JsonElement e : state.userList(user, "scenes")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** the entries of the account's scene sceneid (an empty list for a scene without any), or null */
	private List<JsonObject> devsOf(String user, String sceneid) {
		return scene(user, sceneid) == null ? null : sceneDevs.computeIfAbsent(sceneid, k -> new ArrayList<JsonObject>());
	}

	/** whether another scene of the account than id has this name */
	private boolean nameTaken(String user, String name, String id) {
		for (JsonElement e : state.userList(user, "scenes")) {
			JsonObject s = e.getAsJsonObject();
			if (s.get("name").getAsString().equals(name) && !s.get("id").getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** the entry of device devid in the scene's list, or null */
	private static JsonObject entryOf(List<JsonObject> list, String devid) {
		for (JsonObject en : list) {
			if (en.getAsJsonObject("ctrlinfo").get("id").getAsString().equalsIgnoreCase(devid)) {
				return en;
			}
		}
		return null;
	}

	private static JsonObject answer(boolean ok, String key, JsonObject val) {
		JsonObject r = new JsonObject();
		r.addProperty("result", ok);
		r.add(key, val);
		return r;
	}

	@Override
	public boolean handle(CloudServer.Conn c, int cmd, int serial, JsonElement req) {
		String user = c.user();
		switch (cmd) {
		case 0x2E:
		case 0x32: {
			JsonObject q = req.getAsJsonObject();
			String name = q.get("name").getAsString().trim();
			boolean add = cmd == 0x2E;
			JsonObject sc = add ? new JsonObject() : scene(user, q.get("id").getAsString());
			if (sc == null) {
				c.fail(serial, 601);
			} else if (name.isEmpty()) {
				c.fail(serial, 604);
			} else if (nameTaken(user, name, add ? "" : sc.get("id").getAsString())) {
				c.fail(serial, 602);
			} else if (add && state.userList(user, "scenes").size() >= MAX) {
				c.fail(serial, 603);
			} else {
				if (add) {
					String id = UUID.randomUUID().toString().replace("-", "");
					sc.addProperty("id", id);
					state.userList(user, "scenes").add(sc);
				}
				sc.addProperty("name", name);
				sc.add("imageno", q.get("imageno"));
				sc.add("order", q.get("order"));
				c.reply(cmd + 1, serial, answer(true, "scene", sc.deepCopy()));
			}
			return true;
		}
		case 0x30: {
			JsonObject sc = scene(user, req.getAsJsonObject().get("sceneid").getAsString());
			if (sc == null) {
				c.fail(serial, 601);
				return true;
			}
			state.userList(user, "scenes").remove(sc);
			sceneDevs.remove(sc.get("id").getAsString());
			c.reply(0x31, serial, answer(true, "scene", sc));
			return true;
		}
		case 0x44: {
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonElement e : req.getAsJsonArray()) {
				JsonObject q = e.getAsJsonObject();
				JsonObject sc = scene(user, q.get("id").getAsString());
				if (sc == null) {
					c.fail(serial, 601);
					return true;
				}
				sc.add("order", q.get("order"));
			}
			for (JsonElement e : state.userList(user, "scenes")) {
				mine.add(e.getAsJsonObject());
			}
			mine.sort(Comparator.comparingInt(s -> s.get("order").getAsInt()));
			JsonArray scenes = state.userList(user, "scenes");
			while (scenes.size() > 0) {
				scenes.remove(0);
			}
			for (JsonObject s : mine) {
				scenes.add(s);
			}
			JsonObject r = new JsonObject();
			r.addProperty("result", true);
			c.reply(0x45, serial, r);
			return true;
		}
		case 0x36:
		case 0x3A: {
			JsonObject q = req.getAsJsonObject();
			JsonObject sd = q.getAsJsonObject("scenedev");
			String sceneid = sd.get("sceneid").getAsString();
			JsonObject ctrl = q.getAsJsonObject("ctrlinfo");
			List<JsonObject> list = devsOf(user, sceneid);
			if (list == null) {
				c.fail(serial, 601);
				return true;
			}
			String devid = ctrl.get("id").getAsString();
			JsonObject en = entryOf(list, devid);
			if (new CloudDevices(state).device(user, devid) == null || (cmd == 0x3A && en == null)) {
				c.fail(serial, 605);
			} else if (cmd == 0x36 && en != null) {
				c.fail(serial, 606);
			} else {
				if (en == null) {
					en = new JsonObject();
					list.add(en);
				}
				en.add("scenedev", sd.deepCopy());
				en.add("ctrlinfo", ctrl.deepCopy());
				JsonObject r = en.deepCopy();
				r.addProperty("result", true);
				c.reply(cmd + 1, serial, r);
			}
			return true;
		}
		case 0x38: {
			JsonObject q = req.getAsJsonObject();
			String sceneid = q.get("sceneid").getAsString();
			List<JsonObject> list = devsOf(user, sceneid);
			JsonObject en = list == null ? null : entryOf(list, q.get("devid").getAsString());
			if (list == null) {
				c.fail(serial, 601);
			} else if (en == null) {
				c.fail(serial, 605);
			} else {
				list.remove(en);
				JsonObject r = en.deepCopy();
				r.addProperty("result", true);
				c.reply(0x39, serial, r);
			}
			return true;
		}
		case 0x3C: {
			String sceneid = req.getAsJsonObject().get("sceneid").getAsString();
			List<JsonObject> list = devsOf(user, sceneid);
			if (list == null) {
				c.fail(serial, 601);
				return true;
			}
			JsonArray r = new JsonArray();
			for (JsonObject en : list) {
				r.add(en.deepCopy());
			}
			c.reply(0x3D, serial, r);
			return true;
		}
		default:
			return false;
		}
	}
}
