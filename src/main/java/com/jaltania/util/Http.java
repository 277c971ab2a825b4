/*
 * Performs a blocking GET, appending URL-encoded parameters to the address, and reads the whole
 * response as UTF-8 text; failed connections and error statuses reach the caller as IOException.
 */
package com.jaltania.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class Http {
	/**
	 * GET请求，返回响应内容；params不为空时附加到地址后
	 */
	public static String get(String url, Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// The first pair gets ? and later ones &, unless the address already has a query:
				// one pair a=1 turns x into x?a=1, and x?q=0 into x?q=0&a=1.
				sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
		// Both waits are capped at ten seconds, so a stalled server fails the call instead of
		// blocking the thread indefinitely.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at end of stream, which the greater-than-zero test also stops on.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// Decodes as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
