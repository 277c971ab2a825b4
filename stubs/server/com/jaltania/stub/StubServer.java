// Stand-in for the parent's web service, bound to 127.0.0.1: it answers the app's requests from a data file
// (default: stubs/server-data.properties). Sign-in is a plain stand-in that never grants VIP.
// Run alone: java -cp target/test-classes com.jaltania.stub.StubServer [port, default 18765] [data file]
package com.jaltania.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class StubServer {
	public static final int DEFAULT_PORT = 18765;
	/** every request received, as path?query */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final Properties data = new Properties();
	private final HttpServer server;

	public StubServer(int port, File dataFile) throws IOException {
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
			data.load(in);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		new StubServer(port, new File(args.length > 1 ? args[1] : "stubs/server-data.properties"));
		System.out.println("stub server on http://127.0.0.1:" + port);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(path + "?" + query);
		Map<String, String> params = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		byte[] body = answer(path, params).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(String path, Map<String, String> params) {
		if (path.equals("/jk/Video")) {
			String[] p = new String(Base64.getDecoder().decode(params.get("paramall")),
					StandardCharsets.UTF_8).split("\\$#@");
			return videos(p[0] + "." + p[1] + "." + p[2], Integer.parseInt(p[3]), Integer.parseInt(p[4]));
		}
		String action = String.valueOf(params.get("action"));
		if (action.equals("login")) {
			String id = params.get("id");
			String password = data.getProperty("user." + id + ".password");
			if (password == null || !calcV(id).equals(params.get("v"))) {
				return "{id=0}";
			}
			if (!encryPassword(password).equals(params.get("pass"))) {
				return "{id=1}{pw=0}";
			}
			return "{id=1}{pw=1}{version=" + data.getProperty("user." + id + ".edition") + "}";
		}
		if (action.equals("softLog")) {
			return "1";
		}
		String user = "user." + params.get("username") + ".";
		if (data.getProperty(user + "password") == null) {
			return "0";
		}
		switch (action) {
		case "getUserHelpMobile":
			String phones = data.getProperty(user + "phones", "");
			return phones.isEmpty() ? "null,null" : phones;
		case "getInterceptTimes":
			String days = data.getProperty(user + "days", "0000000");
			String[] times = data.getProperty(user + "times", "00:00-00:00,00:00-00:00").split("[,-]");
			StringBuilder sb = new StringBuilder("{");
			for (int d = 0; d < 7; d++) {
				sb.append("day").append(d + 1).append('=').append(days.charAt(d)).append(',');
			}
			return sb.append("starttime1=").append(times[0]).append(",endtime1=").append(times[1])
					.append(",starttime2=").append(times[2]).append(",endtime2=").append(times[3]).append('}').toString();
		case "getInternetOnOff":
			return data.getProperty(user + "internetOff", "1");
		case "getWhiteUrls":
			return data.getProperty(user + "white", "-1");
		default:
			return "0";
		}
	}

	/** page `page` of `number` videos: entries "title,url" separated by ';' */
	private String videos(String key, int number, int page) {
		String[] all = data.getProperty("video." + key, "").split(";");
		StringBuilder sb = new StringBuilder("{\"status\":\"200\",\"data\":[");
		for (int i = (page - 1) * number; i < Math.min(all.length, page * number); i++) {
			String[] v = all[i].split(",");
			if (v.length == 2) {
				sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",")
						.append("{\"title\":\"").append(v[0]).append("\",\"name\":\"").append(v[1]).append("\"}");
			}
		}
		return sb.append("]}").toString();
	}

	/** the app's rules: V = MD5 of the account XOR 0x23, hex chars 8..24; password = MD5 of it XOR 0x24 */
	static String calcV(String account) {
		return md5(xor(account, 0x23)).substring(8, 24);
	}

	static String encryPassword(String password) {
		return md5(xor(password, 0x24));
	}

	private static String xor(String s, int key) {
		char[] data = s.toCharArray();
		for (int j = 0; j < data.length; j++) {
			data[j] = (char) (data[j] ^ key);
		}
		return new String(data);
	}

	private static String md5(String input) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (UnsupportedEncodingException | java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
