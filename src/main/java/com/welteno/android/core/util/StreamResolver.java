/*
 * Turns a playlist or stream URL into one stream URL plus its audio format. readLines downloads
 * the URL and pulls out candidate stream URLs. fetchContentType then probes each candidate over
 * its own connection for a content-type header. resolveIndex groups the candidates by that header
 * and keeps the first FORMATS entry whose string form appears as a key.
 */
package com.welteno.android.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class StreamResolver {
	
	/**
	 * Array order sets priority: when both formats have matches, MPEG wins over AACP.
	 */
	private final static AudioFormat[] FORMATS = {
		AudioFormat.MPEG, AudioFormat.AACP
	};
	
	public static StreamInfo resolve(String url) {
		return resolveIndex(url, 0);
	}
	
	/**
	 * index picks among the candidates of the chosen format. With two MPEG candidates, index 1
	 * gives the second. An out-of-range index still returns a StreamInfo, with format set and url
	 * null.
	 */
	public static StreamInfo resolveIndex(String url, int index) {
		StreamInfo rv = null;
		List<String> lines;
		// Null lines, or lines whose content types match no format, give a null result.
		if ((lines = readLines(url)) != null) {
			MultiValueMap<String, String> mlines =
				new MultiValueMap<String, String> ();
			for (String line : lines) {
				// This makes one network probe per line. A failed probe gives null and a missing
				// header gives "", and neither is a format string here.
				mlines.put(StreamResolver.fetchContentType(line), line);
			}
			StreamInfo info = new StreamInfo();
			List<String> matches;
			for (int i = 0; i < FORMATS.length; i++) {
				if (mlines.containsKey(FORMATS[i].toString())) {
					matches = mlines.get(FORMATS[i].toString());
					info.format = FORMATS[i];
					info.url = (matches.size() > index && index >= 0) ? matches.get(index) : null;
					rv = info;
					break;
				}
			}
		}
		return rv;
	}
	
	private static List<String> parseLines(InputStream is, String url) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String line;
		boolean first = true;
		List<String> rv = new ArrayList<String>();
		while ((line = br.readLine()) != null) {
			line = line.trim();
			if (line.length() > 0) {
				if (line.startsWith("http")) {
					rv.add(line);
				}
				if (first) {
					if (line.startsWith("ICY")) {
						rv.add(url);
					}
					first = false;
				} else {
					if (line.startsWith("File")) {
						line = line.substring(line.indexOf("=") + 1);
						rv.add(line);
					}
				}
			}
		}
		return rv;
	}
	
	public static List<String> readLines(String url) {
		List<String> rv = null;
		InputStream is = null;
		try {
			URL parsedUrl = new URL(url);
			URLConnection con = parsedUrl.openConnection();
			// Connect and read each time out after 5000 ms.
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			is = con.getInputStream();
			// rv is assigned only after parseLines finishes, so a failure at any step returns
			// null.
			rv = parseLines(is, url);
		} catch (Throwable e) {
			// errors are ignored, the lines read so far (or null) are returned
		} finally {
			if (is != null) {
				try { is.close(); } catch (IOException ignored) {}
			}
		}
		
		return rv;
	}
	
	/**
	 * Returns null when the connection fails and "" when it succeeds without a content-type
	 * header. Only HTTP connections are disconnected afterwards.
	 */
	public static String fetchContentType(String url) {
		String rv = null;
		URLConnection con = null;
		try {
			URL parsedUrl = new URL(url);
			con = parsedUrl.openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			con.connect();
			rv = con.getHeaderField("content-type");
			if (rv == null) {
				rv = "";
			}
		} catch (Throwable ignored) {
		} finally {
			if (con instanceof HttpURLConnection) {
				((HttpURLConnection) con).disconnect();
			}
		}
		
		return rv;
	}
	
}
