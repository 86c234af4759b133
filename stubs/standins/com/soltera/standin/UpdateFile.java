package com.soltera.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the update server: GET /android/version.json gives {version, minversion, url,
 * content_en, content_cn, content_tw} from its settings, and GET /android/app.apk a package file of
 * pkgSize bytes (with Content-Length). Listens on port 8223 of LocalApp.cloudIp (127.0.0.1), where
 * LocalApp points App.url4Update.
 */
public class UpdateFile {
	public static final int PORT = 8223;
	public int version = 1;
	public int minversion = 1;
	public int pkgSize = 64 * 1024;
	private HttpServer http;

	public UpdateFile start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(LocalApp.cloudIp), PORT), 0);
		http.createContext("/android/version.json", ex -> {
			JsonObject v = new JsonObject();
			v.addProperty("version", version);
			v.addProperty("minversion", minversion);
			v.addProperty("url", "http://" + LocalApp.cloudIp + ":" + PORT + "/android/app.apk");
			v.addProperty("content_en", "Version " + version + ": fixes and improvements.");
			v.addProperty("content_cn", "版本 " + version + "：修正与改进。");
			v.addProperty("content_tw", "版本 " + version + "：修正與改進。");
			send(ex, v.toString().getBytes("UTF-8"));
		});
		http.createContext("/android/app.apk", ex -> send(ex, new byte[pkgSize]));
		http.start();
		return this;
	}

	private static void send(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public void stop() {
		http.stop(0);
	}
}
