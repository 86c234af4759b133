package com.soltera.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a new device on its own Wi-Fi hotspot during set-up (a device: a plain stand-in).
 * The app binds UDP port 50000 on every address of the phone and sends its DevConfCmdNo00 frame to the
 * device's port 50000, so the device can't listen on this machine's own addresses. It runs in a network
 * namespace of its own, made by the run (root, iproute2): a veth pair, this machine 10.250.0.1, the device
 * 10.250.0.2 (App.devConfIP for runs). The device is a child JVM in that namespace (main below): it reads
 * each frame, keeps the SSID, password and server it was given (printed as one "conf" line), and answers
 * DevConfCmdNo01 with its result code, or nothing when started with "none".
 */
public class WifiDeviceAp {
	public static final String NS = "standin-ap";
	public static final String IP = "10.250.0.2";
	/** the "conf ssid=.. pass=.. server=..:port" lines the device printed, one per frame received */
	public final List<String> received = new CopyOnWriteArrayList<String>();
	private final Process proc;

	/** brings up the namespace (once) and the device in it, answering result (or "none") */
	public WifiDeviceAp(String result) throws Exception {
		if (!new File("/var/run/netns/" + NS).exists()) {
			sh("ip netns add " + NS);
			sh("ip link add " + NS + "0 type veth peer name " + NS + "1 netns " + NS);
			sh("ip addr add 10.250.0.1/30 dev " + NS + "0");
			sh("ip link set " + NS + "0 up");
			sh("ip netns exec " + NS + " ip addr add " + IP + "/30 dev " + NS + "1");
			sh("ip netns exec " + NS + " ip link set " + NS + "1 up");
		}
		String java = System.getProperty("java.home") + "/bin/java";
		proc = new ProcessBuilder("ip", "netns", "exec", NS, java, "-cp", System.getProperty("java.class.path"),
				WifiDeviceAp.class.getName(), result).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(proc.getInputStream(), StandardCharsets.UTF_8));
		String ready = out.readLine();
		if (!"ready".equals(ready)) {
			throw new IllegalStateException("device stand-in did not start: " + ready);
		}
		Thread t = new Thread(() -> {
			try {
				for (String l; (l = out.readLine()) != null;) {
					received.add(l);
				}
			} catch (Exception e) {
			}
		}, "wifi device stand-in output");
		t.setDaemon(true);
		t.start();
	}

	public void stop() throws InterruptedException {
		proc.destroy();
		proc.waitFor();
	}

	private static void sh(String cmd) throws Exception {
		Process p = new ProcessBuilder(cmd.split(" ")).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IllegalStateException(cmd + ": " + out);
		}
	}

	/** the device, inside the namespace: args[0] is its answer code, or "none" */
	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(System.out, true, "UTF-8");
		DatagramSocket s = new DatagramSocket(50000);
		out.println("ready");
		byte[] buf = new byte[1024];
		while (true) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			s.receive(p);
			int len = buf[3] & 0xFF;
			if ((buf[0] & 0xFF) != 0xEE || (buf[1] & 0xFF) != 0xEE || len != p.getLength() || buf[10] != 0) {
				out.println("bad frame");
				continue;
			}
			int pos = 11;
			String[] parts = new String[3];
			for (int i = 0; i < 3; i++) {
				int n = buf[pos] & 0xFF;
				parts[i] = new String(buf, pos + 1, n, StandardCharsets.UTF_8);
				pos += 1 + n;
			}
			int port = (buf[pos] & 0xFF) | (buf[pos + 1] & 0xFF) << 8;
			out.println("conf ssid=" + parts[0] + " pass=" + parts[1] + " server=" + parts[2] + ":" + port);
			if (!args[0].equals("none")) {
				byte[] r = { (byte) 0xEE, (byte) 0xEE, 0, 12, 0, 0, 0, 0, 0, 0, 1, (byte) Integer.parseInt(args[0]) };
				s.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
			}
		}
	}
}
