/*
 * Sends one form-encoded POST per call and returns the reply body as UTF-8 text, or "" for a
 * non-200 status or any exception. The form holds methodParams=jsonStr when methodParams is
 * non-null, plus authorityId when it is not blank.
 */
package com.dallerio.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 调用医院Web服务：以表单(UTF-8)方式POST到 (selectWsUrl 或 WS_SERVER) + "/" + methodName，
 * 返回应答内容；任何失败返回""，不返回null。
 */
public class HttpURLTools {

	private static final int TIMEOUT = 15000;

	public static String getInternet(String methodName, String jsonStr, String methodParams,
			String selectWsUrl, String authorityId) {
		// A blank selectWsUrl falls back to the WS_SERVER property.
		String server = StringUtil.notEmpty(selectWsUrl) ? selectWsUrl : PropertiesUtil.getProperty("WS_SERVER");
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			if (methodParams != null) {
				// For example, methodParams "data" with jsonStr {"a":1} encodes to
				// data=%7B%22a%22%3A1%7D. A null jsonStr sends an empty value.
				form.append(methodParams).append('=').append(URLEncoder.encode(jsonStr == null ? "" : jsonStr, "UTF-8"));
			}
			if (StringUtil.notEmpty(authorityId)) {
				// The & is added only when a field precedes it, so authorityId alone has no
				// leading separator.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append("authorityId=").append(URLEncoder.encode(authorityId, "UTF-8"));
			}
			// The URL is the server, a slash and methodName, with no escaping of methodName.
			conn = (HttpURLConnection) new URL(server + "/" + methodName).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// A non-200 status returns the same "" as a failure or an empty body, so callers
			// cannot tell these apart.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			LogUtils.e("HttpURLTools", methodName + ": " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
