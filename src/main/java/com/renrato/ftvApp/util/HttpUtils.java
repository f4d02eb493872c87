package com.renrato.ftvApp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	/**
	 * Returns true when the device has a connected network
	 */
	public static boolean checkReachability(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Posts the params form-encoded and returns the response body, or null when the server
	 * answers with an error status. Headers and charset may be null (charset then UTF-8).
	 */
	public static String post(String url, Map<String, String> headers, Map params, String charset) throws IOException {
		if (charset == null) {
			charset = "UTF-8";
		}
		StringBuilder sb = new StringBuilder();
		for (Object key : params.keySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(String.valueOf(key), charset)).append('=');
			sb.append(URLEncoder.encode(String.valueOf(params.get(key)), charset));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			OutputStream os = connection.getOutputStream();
			os.write(sb.toString().getBytes(charset));
			os.close();
			if (connection.getResponseCode() >= 400) {
				return null;
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int read;
			while ((read = is.read(buff)) != -1) {
				baos.write(buff, 0, read);
			}
			is.close();
			return baos.toString(charset);
		} finally {
			connection.disconnect();
		}
	}
}
