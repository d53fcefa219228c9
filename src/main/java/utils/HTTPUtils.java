/*
 * Sends one blocking HTTP request per call through HttpURLConnection and returns the reply body as
 * UTF-8 text, with the connection closed before returning. The two-argument form sends no body.
 * The token is read from BaseSyncher at each call, so the token set most recently is the one sent.
 */
package utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import synchers.BaseSyncher;

/**
 * Synchronous HTTP calls for the synchers. The shared access token goes on every request; the
 * body text is returned for any status, never null.
 */
public class HTTPUtils {

	public static String getDataFromServer(String url, String method) throws IOException {
		return getDataFromServer(url, method, null);
	}

	public static String getDataFromServer(String url, String method, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			String token = BaseSyncher.getAccessToken();
			if (token != null && !token.isEmpty()) {
				// A null or empty token sends no Authorization header, so calls made while logged
				// out go without one.
				connection.setRequestProperty("Authorization", "Token " + token);
			}
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			// Replies with status 400 or above carry their body on the error stream.
			// getErrorStream can return null, which is why the empty string is returned then.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			return in == null ? "" : readAll(in);
		} finally {
			connection.disconnect();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			return buffer.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
