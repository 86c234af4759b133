package com.soltera.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the HTTP ISP lookup (GET /service/getIpInfo.php?ip=A, answered as GBK JSON
 * {code, data:{ip, isp}}). The JVM hosts file maps the lookup's host name to 127.0.0.1, where this
 * listens on port 80; the ISP of each address comes from its table (unknown addresses: code 1).
 */
public class IspLookup {
	public final Map<String, String> ispByIp = new LinkedHashMap<String, String>();
	private HttpServer http;

	public IspLookup start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
		http.createContext("/service/getIpInfo.php", ex -> {
			String q = ex.getRequestURI().getQuery();
			String ip = q != null && q.startsWith("ip=") ? q.substring(3) : "";
			JsonObject r = new JsonObject();
			String isp = ispByIp.get(ip);
			r.addProperty("code", isp == null ? 1 : 0);
			if (isp != null) {
				JsonObject d = new JsonObject();
				d.addProperty("ip", ip);
				d.addProperty("isp", isp);
				r.add("data", d);
			}
			byte[] body = r.toString().getBytes(Charset.forName("GBK"));
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=GBK");
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		});
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}
}
