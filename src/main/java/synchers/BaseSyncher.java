package synchers;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

import helper.ExceptionHandler;

/**
 * Base of every syncher: the server root, the process-wide access token and the exception sink.
 */
public class BaseSyncher implements ExceptionHandler {

	// Read once from the classpath resource tradersmarket.properties (key base_url).
	public static String BASE_URL = readBaseUrl();

	private static volatile String accessToken = "";

	public static void setAccessToken(String token) {
		accessToken = token;
	}

	public static String getAccessToken() {
		return accessToken;
	}

	// Logs only, so the synchers return their empty defaults instead of throwing.
	@Override
	public void handleException(Exception ex) {
		ex.printStackTrace();
	}

	protected String enc(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String readBaseUrl() {
		try {
			InputStream in = BaseSyncher.class.getClassLoader().getResourceAsStream("tradersmarket.properties");
			try {
				Properties properties = new Properties();
				properties.load(in);
				return properties.getProperty("base_url");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("tradersmarket.properties (base_url) not found", e);
		}
	}
}
