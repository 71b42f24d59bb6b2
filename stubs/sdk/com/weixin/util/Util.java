// Stand-in for the app's WeChat pay helper library (com.weixin.*): com.weixin.util.Util.
// httpPost does a real HTTP POST; where no server answers it returns an empty body, not null.
package com.weixin.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

	private static final String TAG = "WXPay.Util";

	/** POSTs the entity (UTF-8 text/xml) and returns the reply body; an empty array on any failure. */
	public static byte[] httpPost(String url, String entity) {
		if (url == null || url.length() == 0) {
			return new byte[0];
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(entity == null ? new byte[0] : entity.getBytes("UTF-8"));
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "httpPost fail, status = " + conn.getResponseCode());
				return new byte[0];
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			is.close();
			return out.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, "httpPost exception, e = " + e.getMessage());
			return new byte[0];
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
