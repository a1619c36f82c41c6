/*
 * Sends a map of fields as a URL-encoded form body in a blocking POST and returns the response
 * body as a string. Both the body and the reply are handled in the charset named by encode. A
 * status other than 200, a timeout or a network error reaches the caller as IOException, and the
 * connection is disconnected in every case.
 */
package cn.evvito.solly.nmgdj.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具类
 */
public class HttpUtil {

	/**
	 * 以表单方式POST提交数据（阻塞），返回服务器响应内容；失败时抛出异常
	 */
	public static String submitPostData(String strUrlPath, Map<String, String> params, String encode) throws IOException {
		// 拼接表单数据：name=value&name=value，null值按空串提交
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			// Keys and values are percent-encoded, so with UTF-8 the pair (name, "a b&c") becomes
			// name=a+b%26c.
			body.append(URLEncoder.encode(entry.getKey(), encode)).append('=').append(URLEncoder.encode(value, encode));
		}
		byte[] data = body.toString().getBytes(encode);

		HttpURLConnection conn = (HttpURLConnection) new URL(strUrlPath).openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
			// The body length is known in advance, so the request is streamed with that exact
			// Content-Length instead of being buffered first.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			// Other success codes such as 201 also throw here.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + ": " + strUrlPath);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			return result.toString(encode);
		} finally {
			conn.disconnect();
		}
	}
}
