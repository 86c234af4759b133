package com.soltera.standin;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The cloud stand-in's device requests, on the account's own device records. 0x08 (control) applies
 * the state the app sends (every field but id, name and place, which the app blanks; of power only the
 * ways it names) to the record and answers 0x09 with the record; an offline device is not reached and gets 0xFF 502.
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
		switch (cmd) {
		case 0x08: {
			JsonObject q = req.getAsJsonObject();
			JsonObject d = device(c.user(), q.get("id").getAsString());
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
		default:
			return false;
		}
	}

	/** the state fields of q onto the record d (id, name, place and online stay the record's) */
	static void apply(JsonObject d, JsonObject q) {
		for (Map.Entry<String, JsonElement> e : q.entrySet()) {
			String k = e.getKey();
			if (k.equals("power") && d.has("power")) {
				// a control names only the ways it sets (a grid tap sends one way): the others keep their state
				for (JsonElement w : e.getValue().getAsJsonArray()) {
					JsonObject sent = w.getAsJsonObject();
					JsonObject way = null;
					for (JsonElement h : d.getAsJsonArray("power")) {
						if (h.getAsJsonObject().get("way").getAsInt() == sent.get("way").getAsInt()) {
							way = h.getAsJsonObject();
						}
					}
					if (way == null) {
						d.getAsJsonArray("power").add(sent.deepCopy());
					} else {
						way.add("on", sent.get("on"));
					}
				}
			} else if (!k.equals("id") && !k.equals("name") && !k.equals("place") && !k.equals("online") && !k.equals("netinfo")) {
				d.add(k, e.getValue() instanceof JsonArray ? e.getValue().deepCopy() : e.getValue());
			}
		}
	}
}
