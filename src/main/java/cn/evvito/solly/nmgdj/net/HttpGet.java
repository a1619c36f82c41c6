/*
 * Sends one blocking HTTP GET and returns the whole body as a string, so it must run off the main
 * thread.
 */
package cn.evvito.solly.nmgdj.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET请求
 */
public class HttpGet {

	/**
	 * 阻塞GET请求，返回UTF-8响应内容；任何失败返回null
	 */
	public static String httpGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Any status other than 200, such as 404 or 304, gives null, the same result as a
			// network failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			// The body is gathered whole before decoding, so a multi-byte UTF-8 character split
			// across two 4096-byte reads stays intact.
			return result.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The finally block runs on every return path, including the early null return, so
			// each connection is released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
