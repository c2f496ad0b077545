/*
 * Opens an HTTP GET connection in two steps: prepare configures a connection for an address, and
 * fetch then connects and returns the response body stream only for a 2xx status. Both methods
 * swallow exceptions and report failure as -1 or null.
 */
package app.download;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlFetcher {
	private HttpURLConnection connection = null;
	private InputStream inputStream = null;
	private URL url = null;
	
	/**
	 * Needs a successful prepare first, because connection stays null until then.
	 */
	public InputStream fetch() {
		if (inputStream != null) inputStream = null;
		try {
			connection.connect();
			int responseCode = connection.getResponseCode();
			if (responseCode >= 200 && responseCode < 300) return inputStream = connection.getInputStream();
		}
		catch (Exception e) {}
		return null;
	}
	
	public int prepare(String addr, int timeout) {
		try {
			url = null;
			url = new URL(addr);
			connection = null;
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty(
				"User-agent", "AhnLabPlusDownloadManager");
			connection.setRequestProperty(
				"Cookie", "ANDROID=DQAAA...BLAHBLAHBLAHYOURTOKENHERE");
			// The same timeout, in milliseconds, bounds both connecting and reading.
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			return 0;
		}
		catch (Exception e) {}
		return -1;
	}
}
