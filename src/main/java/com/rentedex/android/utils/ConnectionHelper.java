package com.rentedex.android.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionHelper {
	/**
	 * Sends one HTTP GET and returns the body. An answer other than 200 OK throws, like a failed
	 * connection does.
	 */
	public static InputStream OpenHttpConnection(String urlString) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " " + urlString);
		}
		return conn.getInputStream();
	}
}
