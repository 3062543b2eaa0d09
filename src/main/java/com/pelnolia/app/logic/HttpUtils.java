/*
 * Minimal HttpURLConnection client. Both calls go through open, which sets the timeouts, and read,
 * which returns the body only on HTTP 200 and always disconnects. Every exception is caught and
 * turned into null, so a caller cannot tell a network failure from a non-200 reply.
 */
package com.pelnolia.app.logic;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求: GET带查询参数, POST发送JSON; 失败返回null
 */
public class HttpUtils {
	/**
	 * In milliseconds, used as both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	public static String httpGet(Map<String, Object> params, String url) {
		StringBuilder query = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					// The first pair gets '?' and later pairs '&', so url is expected to have no
					// query string of its own.
					query.append(query.length() == 0 ? "?" : "&");
					query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
					// String.valueOf turns a null value into the text "null"; with encoding, {a=1,
					// b="x y"} becomes "?a=1&b=x+y".
					query.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				}
			}
			return read(open(url + query));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String httpPostJson(String json, String url) {
		try {
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// A null json throws here and ends up as a null result.
			out.write(json.getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		try {
			// Any code other than 200 returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// The loop ends when read returns -1 at the end of the stream.
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			// Runs on every path, including the early null return.
			conn.disconnect();
		}
	}
}
