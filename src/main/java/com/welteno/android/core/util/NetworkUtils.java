/*
 * Fetches a URL with an Apache HttpClient GET and returns up to count lines of the response body.
 * Lines are read only when the status is 200, so any other status gives an empty list. An
 * IOException is logged, and the lines read before it are returned.
 */
package com.welteno.android.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class NetworkUtils {
	
	private static final String TAG = "NetworkUtils";
	
	public static List<String> readLines(String url, int count) {
		AppLog.d(TAG, "readLines() ++ url: " +
		             url + ", linesLimit: " + count);
		List<String> rv = new ArrayList<String>();
		InputStream is = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			
			HttpResponse httpresponse = client.execute(httpget);
			StatusLine statusline = httpresponse.getStatusLine();
			// A missing status line gives 0, which never equals 200, so no body is read.
			int responseCode = (statusline != null) ? statusline.getStatusCode() : 0;
			AppLog.d(TAG, "readLines() statusCode: " + responseCode);
			HttpEntity entity = (responseCode == HttpStatus.SC_OK) ? httpresponse.getEntity()
			                                          : null;
			if (entity != null) {
				is = entity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				// count is decremented once per loop. With count 3, at most three lines are read.
				// A count of 0 or below reads none, and end of stream stops the loop early.
				while (count-- > 0) {
					String line = br.readLine();
					if (line != null) {
						rv.add(line);
					} else {
						break;
					}
				}
				br.close();
				
			}
			
		} catch (IOException e) {
			AppLog.e(TAG, "readLines() e: " + e);
		} finally {
			// Closes the content stream even when an exception skipped br.close() above.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					AppLog.e(TAG, "readLines() e: " + e);
				}
			}
		}
		AppLog.d(TAG, "readLines() -- rv: " + rv);
		
		return rv;
	}
	
}
