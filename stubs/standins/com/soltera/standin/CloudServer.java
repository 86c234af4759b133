package com.soltera.standin;

import java.io.DataInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltera.business.ByteUtils;
import com.soltera.business.Gzip;

/**
 * Stand-in for the cloud server (a server that commands other machines; not rebuilt, only played).
 * It speaks the app's TCP framing through the app's own ByteUtils/Gzip: 18-byte header, body = DES(gzip(JSON)).
 * On each connection it pushes 0x01 (key, client ip, isvalid, servers), a 0x00 frame every 30 s, and
 * answers the app's requests from its in-memory state (accounts, devices, favourites, scenes),
 * loaded from a data file. Failures come back as 0xFF {code}, echoing the request's serial.
 * It listens on 127.0.0.x only.
 */
public class CloudServer implements Runnable {
	public static final String KEY = "standin-key";
	static final byte[] INNER;
	static {
		try {
			INNER = ByteUtils.getMD5Array(ByteUtils.innerStr);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private final String ip;
	private final int port;
	private final int isp;
	/** what 0x01 lists in "servers": ip, isp, aport */
	public final JsonArray servers = new JsonArray();
	public final State state;
	private ServerSocket server;
	private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
	/** a session that sends nothing for this long has expired: its next request gets 623 */
	public long sessionTtl = 24 * 3600 * 1000L;
	/** every request received, "cmd hex: json", for tests and the start command */
	public final List<String> log = new CopyOnWriteArrayList<String>();
	/** the request handlers of each part of the app (devices, scenes, schedules, ...), asked in turn */
	public final List<Part> parts = new ArrayList<Part>();

	/** one part's requests: answers cmd and returns true, or returns false when it does not serve cmd */
	public interface Part {
		boolean handle(Conn c, int cmd, int serial, JsonElement req);
	}

	public CloudServer(String ip, int port, int isp, State state) {
		this.ip = ip;
		this.port = port;
		this.isp = isp;
		this.state = state;
		addServer(ip, isp, port);
		parts.add(new CloudDevices(state));
		parts.add(0, new CloudAirCon(state));
		parts.add(new CloudControls(state));
		parts.add(new CloudSchedules(state));
		parts.add(new CloudScenes(state));
	}

	public CloudServer addServer(String sip, int sisp, int sport) {
		JsonObject s = new JsonObject();
		s.addProperty("ip", sip);
		s.addProperty("isp", sisp);
		s.addProperty("aport", sport);
		servers.add(s);
		return this;
	}

	public CloudServer start() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(ip), port));
		Thread t = new Thread(this, "cloud stand-in " + ip);
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void stop() throws IOException {
		server.close();
		for (Conn c : conns) {
			c.close();
		}
	}

	public int connections() {
		return conns.size();
	}

	/** the server forgets every session (as after its restart): the next request needs a login again */
	public void forget() {
		for (Conn c : conns) {
			c.user = null;
		}
	}

	/**
	 * Another phone logs in as user over its own connection (framing as the app's); returns the
	 * JSON of the 0x03 answer.
	 */
	public String otherPhoneLogin(String user, String pass) throws Exception {
		Socket s = new Socket(ip, port);
		DataInputStream in = new DataInputStream(s.getInputStream());
		readFrame(in, "");
		JsonObject q = new JsonObject();
		q.addProperty("name", user);
		q.addProperty("pass", pass);
		s.getOutputStream().write(frame(0x02, 1, KEY, q.toString()));
		String r = readFrame(in, KEY);
		s.close();
		return r;
	}

	static String readFrame(DataInputStream in, String key) throws Exception {
		byte[] head = new byte[18];
		in.readFully(head);
		byte[] body = new byte[(int) ByteUtils.getUInt(head, 3) - 18];
		in.readFully(body);
		return ByteUtils.getString(Gzip.unGZip(ByteUtils.desDecrypto(ByteUtils.calcDesKey(ByteUtils.getUInt(head, 9), INNER, key), body)));
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				Conn c = new Conn(server.accept());
				conns.add(c);
				Thread t = new Thread(c, "cloud stand-in conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** builds one frame of the app's protocol */
	static byte[] frame(int cmd, int serial, String key, String json) throws Exception {
		byte[] body = new byte[0];
		long ts = System.currentTimeMillis() / 1000;
		if (json != null) {
			body = ByteUtils.desEncrypto(ByteUtils.calcDesKey(ts, INNER, key), Gzip.gZip(ByteUtils.putString(json)));
		}
		byte[] f = new byte[18 + body.length];
		f[0] = (byte) 0xAA;
		f[1] = (byte) 0xAA;
		f[2] = 1;
		ByteUtils.putUInt(f, f.length, 3);
		ByteUtils.putUShort(f, serial, 7);
		ByteUtils.putUInt(f, ts, 9);
		f[17] = (byte) cmd;
		ByteUtils.putUInt(f, ByteUtils.calcChckSum(ByteUtils.getSubArray(f, 0, 18), ts), 13);
		ByteUtils.copyArray(body, 0, f, 18, body.length);
		return f;
	}

	public class Conn implements Runnable {
		final Socket s;
		String user;
		long seen;
		int pushSerial = 1;

		Conn(Socket s) {
			this.s = s;
		}

		synchronized void send(int cmd, int serial, JsonElement body) {
			try {
				String json = body == null ? null : new Gson().toJson(body);
				OutputStream out = s.getOutputStream();
				out.write(frame(cmd, serial == 0 ? pushSerial++ : serial, cmd == 0x01 ? "" : KEY, json));
				out.flush();
			} catch (Exception e) {
				close();
			}
		}

		void close() {
			conns.remove(this);
			try {
				s.close();
			} catch (IOException e) {
			}
		}

		@Override
		public void run() {
			JsonObject hello = new JsonObject();
			hello.addProperty("key", KEY);
			hello.addProperty("ip", s.getInetAddress().getHostAddress());
			hello.addProperty("isvalid", true);
			hello.add("servers", servers);
			send(0x01, 0, hello);
			Thread beat = new Thread(new Runnable() {
				public void run() {
					while (!s.isClosed()) {
						try {
							Thread.sleep(30000);
						} catch (InterruptedException e) {
							return;
						}
						send(0x00, 0, null);
					}
				}
			});
			beat.setDaemon(true);
			beat.start();
			try {
				DataInputStream in = new DataInputStream(s.getInputStream());
				byte[] head = new byte[18];
				while (true) {
					in.readFully(head);
					int len = (int) ByteUtils.getUInt(head, 3);
					byte[] body = new byte[len - 18];
					in.readFully(body);
					int serial = ByteUtils.getUShort(head, 7);
					long ts = ByteUtils.getUInt(head, 9);
					int cmd = head[17] & 0xFF;
					String json = null;
					if (body.length > 0) {
						json = ByteUtils.getString(Gzip.unGZip(ByteUtils.desDecrypto(ByteUtils.calcDesKey(ts, INNER, KEY), body)));
					}
					log.add(String.format("%02X: %s", cmd, json));
					JsonElement req = json == null ? null : JsonParser.parseString(json);
					handle(cmd, serial, req);
				}
			} catch (Exception e) {
				close();
			}
		}

		/** the logged-in account's name */
		public String user() {
			return user;
		}

		/** the same frame to every link of this account (a push such as 0xFC) */
		public void toAccount(int cmd, JsonElement body) {
			for (Conn c : conns) {
				if (user.equals(c.user)) {
					c.send(cmd, 0, body);
				}
			}
		}

		public void reply(int cmd, int serial, JsonElement body) {
			send(cmd, serial, body);
		}

		public JsonObject result(boolean ok, JsonObject info) {
			JsonObject r = new JsonObject();
			r.addProperty("result", ok);
			if (info != null) {
				r.add("info", info);
			}
			return r;
		}

		public void fail(int serial, int code) {
			JsonObject o = new JsonObject();
			o.addProperty("code", code);
			send(0xFF, serial, o);
		}

		void handle(int cmd, int serial, JsonElement req) {
			synchronized (state) {
				long now = System.currentTimeMillis();
				if (user != null && now - seen > sessionTtl) {
					user = null;
					fail(serial, 623);
					return;
				}
				seen = now;
				if (user == null && cmd != 0x02 && cmd != 0x0A && cmd != 0x46 && cmd != 0x00) {
					fail(serial, 8);
					return;
				}
				switch (cmd) {
				case 0x00:
					return;
				case 0x02: {
					JsonObject q = req.getAsJsonObject();
					String name = q.get("name").getAsString();
					JsonObject acc = state.accounts.get(name);
					if (acc == null) {
						fail(serial, 101);
						return;
					}
					if (acc.has("disabled") && acc.get("disabled").getAsBoolean()) {
						fail(serial, 622);
						return;
					}
					boolean ok = acc.get("pass").getAsString().equals(q.get("pass").getAsString());
					if (ok) {
						// one phone per account: an older link of this user is told 109
						for (Conn c : conns) {
							if (c != this && name.equals(c.user)) {
								c.user = null;
								c.fail(0, 109);
							}
						}
						user = name;
					}
					reply(0x03, serial, result(ok, ok ? state.info(name) : null));
					return;
				}
				case 0x2C:
					reply(0x2D, serial, state.userList(user, "favors"));
					return;
				case 0x34:
					reply(0x35, serial, state.userList(user, "scenes"));
					return;
				case 0x0A: {
					JsonObject q = req.getAsJsonObject();
					String name = q.get("name").getAsString();
					if (state.accounts.containsKey(name)) {
						fail(serial, 103);
						return;
					}
					q.addProperty("userid", UUID.randomUUID().toString().replace("-", ""));
					state.accounts.put(name, q);
					user = name;
					reply(0x0B, serial, result(true, state.info(name)));
					return;
				}
				case 0x5C: {
					JsonArray scenes = state.userList(user, "scenes");
					for (JsonElement e : req.getAsJsonArray()) {
						JsonObject sc = e.getAsJsonObject();
						sc.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
						scenes.add(sc);
					}
					reply(0x5D, serial, result(true, null));
					return;
				}
				case 0x46: {
					JsonObject q = req.getAsJsonObject();
					JsonObject acc = state.accounts.get(q.get("user").getAsString());
					if (acc == null) {
						fail(serial, 101);
					} else if (!acc.get("email").getAsString().equals(q.get("email").getAsString())) {
						fail(serial, 107);
					} else {
						state.resets.add(q.get("user").getAsString());
						reply(0x47, serial, result(true, null));
					}
					return;
				}
				case 0x14: {
					JsonObject q = req.getAsJsonObject();
					JsonObject acc = state.accounts.get(user);
					JsonObject info = q.getAsJsonObject("info");
					if (q.get("changepass").getAsBoolean()) {
						if (!acc.get("pass").getAsString().equals(q.get("oldpass").getAsString())) {
							fail(serial, 110);
							return;
						}
						acc.add("pass", info.get("pass"));
					} else {
						acc.add("email", info.get("email"));
						acc.add("phone", info.get("phone"));
					}
					reply(0x15, serial, result(true, state.info(user)));
					return;
				}
				default:
					for (Part p : parts) {
						if (p.handle(this, cmd, serial, req)) {
							return;
						}
					}
					fail(serial, 5);
				}
			}
		}
	}

	/** the stand-in's accounts and per-account lists */
	public static class State {
		public final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>();
		public final List<String> resets = new ArrayList<String>();
		/** the makers' records: a device's type by its MAC, for the devices that 0x0C adds by MAC */
		public final Map<String, Integer> hardware = new LinkedHashMap<String, Integer>();

		public static State load(String path) throws IOException {
			State st = new State();
			Reader r = new FileReader(path);
			JsonObject all = JsonParser.parseReader(r).getAsJsonObject();
			JsonArray accs = all.getAsJsonArray("accounts");
			r.close();
			if (all.has("hardware")) {
				for (Map.Entry<String, JsonElement> h : all.getAsJsonObject("hardware").entrySet()) {
					st.hardware.put(h.getKey(), h.getValue().getAsInt());
				}
			}
			for (JsonElement e : accs) {
				JsonObject a = e.getAsJsonObject();
				if (!a.has("userid")) {
					a.addProperty("userid", UUID.randomUUID().toString().replace("-", ""));
				}
				st.accounts.put(a.get("name").getAsString(), a);
			}
			return st;
		}

		public JsonObject info(String name) {
			JsonObject a = accounts.get(name);
			JsonObject i = new JsonObject();
			for (String k : new String[] { "name", "userid", "email", "phone", "offset" }) {
				if (a.has(k)) {
					i.add(k, a.get(k));
				}
			}
			return i;
		}

		public JsonArray userList(String name, String key) {
			JsonObject a = accounts.get(name);
			if (!a.has(key)) {
				a.add(key, new JsonArray());
			}
			return a.getAsJsonArray(key);
		}
	}
}
