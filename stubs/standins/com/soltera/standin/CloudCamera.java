package com.soltera.standin;

import java.util.Iterator;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The cloud stand-in's camera requests: 0x10 (delete a device, sent by the camera's live view)
 * removes the device and its favourite from the account and answers 0x11 with the removed record;
 * an unknown device gets 0xFF 501.
 */
public class CloudCamera implements CloudServer.Part {
	private final CloudServer.State state;

	public CloudCamera(CloudServer.State state) {
		this.state = state;
	}

	@Override
	public boolean handle(CloudServer.Conn c, int cmd, int serial, JsonElement req) {
		if (cmd != 0x10) {
			return false;
		}
		String id = req.getAsJsonObject().get("devid").getAsString();
		JsonObject gone = null;
		for (Iterator<JsonElement> it = state.userList(c.user(), "devices").iterator(); it.hasNext();) {
			JsonObject d = it.next().getAsJsonObject();
			if (d.get("id").getAsString().equalsIgnoreCase(id)) {
				gone = d;
				it.remove();
			}
		}
		for (Iterator<JsonElement> it = state.userList(c.user(), "favors").iterator(); it.hasNext();) {
			if (it.next().getAsJsonObject().get("devid").getAsString().equalsIgnoreCase(id)) {
				it.remove();
			}
		}
		if (gone == null) {
			c.fail(serial, 501);
		} else {
			c.reply(0x11, serial, c.result(true, gone));
		}
		return true;
	}
}
