package com.soltera.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.soltera.app.App;
import com.soltera.business.ByteUtils;

/**
 * Stand-in for a Wi-Fi device on the home network (a socket that is also a control centre for 2.4G
 * devices): it announces itself over UDP to the app's port (App.udpPort) every second, listens for
 * the app's TCP link on its own address, port 220 (127.0.0.2, or -Dstandin.dev), gives each link a
 * fresh 4-byte key, checks the sum that ByteUtils.computeHash puts on each 0x09, applies the status
 * to the record it names and answers 0x0A with that record. sendList() sends a 0x02 list of all its
 * records. Its state: one record (status bytes, online) per device id it serves, its own first.
 */
public class LanDevice {
	public static final String IP = System.getProperty("standin.dev", "127.0.0.2");
	public static final int PORT = 220;

	public final String ip;
	/** 12 hex digits; the device's own id is "00" + mac */
	public final String mac;
	/** the access point it is joined to (12 hex digits), as it announces it */
	public volatile String apMac;
	/** status bytes and online flag per device id; the device's own record first */
	public final Map<String, Rec> recs = new LinkedHashMap<String, Rec>();
	/** each frame received, "XX: content hex"; a 0x09 with a wrong sum is logged "09 bad sum: ..." */
	public final List<String> log = new CopyOnWriteArrayList<String>();
	/** the links accepted so far and the key given to each */
	public final List<String> keys = new CopyOnWriteArrayList<String>();
	/** when the last link was accepted (ms) */
	public volatile long linkedAt;
	private final List<Socket> links = new CopyOnWriteArrayList<Socket>();
	private final SecureRandom random = new SecureRandom();
	private ServerSocket server;
	private DatagramSocket udp;
	private volatile boolean up;

	public static class Rec {
		public byte[] status;
		public boolean online = true;

		Rec(byte[] status) {
			this.status = status;
		}
	}

	public LanDevice(String ip, String mac, String apMac) {
		this.ip = ip;
		this.mac = mac.toUpperCase();
		this.apMac = apMac.toUpperCase();
	}

	/** serves device id (its own record first) with this status, in hex */
	public LanDevice serve(String id, String statusHex) {
		synchronized (recs) {
			recs.put(id.toUpperCase(), new Rec(ByteUtils.putHexString(statusHex)));
		}
		return this;
	}

	public LanDevice start() throws IOException {
		up = true;
		udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ip), 0));
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(ip), PORT));
		daemon("lan device accept " + ip, new Runnable() {
			public void run() {
				while (up) {
					try {
						Socket s = server.accept();
						linkedAt = System.currentTimeMillis();
						links.add(s);
						link(s);
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		daemon("lan device announce " + ip, new Runnable() {
			public void run() {
				while (up) {
					announce();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		return this;
	}

	public void stop() throws IOException {
		up = false;
		server.close();
		udp.close();
		drop();
	}

	/** the device closes its links (as on its restart); the app is expected to link again */
	public void drop() {
		for (Socket s : links) {
			close(s);
		}
	}

	public int links() {
		return links.size();
	}

	/** the 29-byte announcement: mac, type, ip, access point, centre flag, to the app's UDP port */
	public void announce() {
		try {
			byte[] c = new byte[18];
			ByteUtils.copyArray(ByteUtils.putHexString(mac), 0, c, 0, 6);
			c[6] = 0x00;
			ByteUtils.copyArray(InetAddress.getByName(ip).getAddress(), 0, c, 7, 4);
			ByteUtils.copyArray(ByteUtils.putHexString(apMac), 0, c, 11, 6);
			c[17] = 1;
			byte[] f = frame(0x01, c);
			DatagramSocket out = udp != null ? udp : new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ip), 0));
			out.send(new DatagramPacket(f, f.length, InetAddress.getLoopbackAddress(), App.udpPort));
			if (out != udp) {
				out.close();
			}
		} catch (IOException e) {
			log.add("announce failed: " + e);
		}
	}

	/** a 0x02 list of every record, on each link */
	public void sendList() {
		byte[] c = new byte[0];
		synchronized (recs) {
			for (String id : recs.keySet()) {
				byte[] r = record(id);
				byte[] n = Arrays.copyOf(c, c.length + r.length);
				ByteUtils.copyArray(r, 0, n, c.length, r.length);
				c = n;
			}
		}
		for (Socket s : links) {
			write(s, frame(0x02, c));
		}
	}

	/** sn(7) | online | statlen | status of one record */
	private byte[] record(String id) {
		Rec r = recs.get(id);
		byte[] b = new byte[9 + r.status.length];
		ByteUtils.copyArray(ByteUtils.putHexString(id), 0, b, 0, 7);
		b[7] = (byte) (r.online ? 1 : 0);
		b[8] = (byte) r.status.length;
		ByteUtils.copyArray(r.status, 0, b, 9, r.status.length);
		return b;
	}

	static byte[] frame(int cmd, byte[] content) {
		byte[] f = new byte[11 + content.length];
		f[0] = (byte) 0xFF;
		f[1] = (byte) 0xFF;
		f[3] = (byte) f.length;
		f[4] = 0x01;
		f[10] = (byte) cmd;
		ByteUtils.copyArray(content, 0, f, 11, content.length);
		return f;
	}

	private void link(final Socket s) {
		final byte[] key = new byte[4];
		random.nextBytes(key);
		keys.add(ByteUtils.getHexString(key));
		write(s, frame(0x00, key));
		daemon("lan device link " + ip, new Runnable() {
			public void run() {
				try {
					DataInputStream in = new DataInputStream(s.getInputStream());
					while (true) {
						byte[] f = new byte[4];
						in.readFully(f);
						f = Arrays.copyOf(f, Math.max(4, f[3] & 0xFF));
						in.readFully(f, 4, f.length - 4);
						received(s, f, key);
					}
				} catch (Exception e) {
					close(s);
				}
			}
		});
	}

	private void received(Socket s, byte[] f, byte[] key) {
		int cmd = f[10] & 0xFF;
		byte[] c = ByteUtils.getSubArray(f, 11, f.length - 11);
		if (cmd != 0x09) {
			log.add(String.format("%02X: %s", cmd, ByteUtils.getHexString(c)));
			return;
		}
		if (!Arrays.equals(ByteUtils.computeHash(f, key), f)) {
			log.add("09 bad sum: " + ByteUtils.getHexString(c));
			return;
		}
		log.add("09: " + ByteUtils.getHexString(c));
		String id = ByteUtils.getHexString(ByteUtils.getSubArray(c, 0, 7));
		byte[] st = ByteUtils.getSubArray(c, 8, c[7] & 0xFF);
		byte[] answer;
		synchronized (recs) {
			Rec r = recs.get(id);
			if (r == null) {
				return;
			}
			int type = Integer.parseInt(id.substring(0, 2), 16);
			if ((type <= 3 || type == 7 || type == 0x10) && st.length == 2 && r.status.length == 2) {
				// ways mask | on mask: only the addressed ways take the new state
				r.status[1] = (byte) ((r.status[1] & ~st[0]) | (st[1] & st[0]));
			} else {
				r.status = st;
			}
			answer = frame(0x0A, record(id));
		}
		write(s, answer);
	}

	private void write(Socket s, byte[] f) {
		try {
			synchronized (s) {
				OutputStream out = s.getOutputStream();
				out.write(f);
				out.flush();
			}
		} catch (IOException e) {
			close(s);
		}
	}

	private void close(Socket s) {
		links.remove(s);
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}
}
