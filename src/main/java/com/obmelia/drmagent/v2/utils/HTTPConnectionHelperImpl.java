package com.obmelia.drmagent.v2.utils;

import com.obmelia.drmagent.v2.HTTPConnectionHelper;

import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * This class provides a default implementation for the HTTPConnectionHelper interface.
 * The implementation is based on simply not performing any action.
 *
 * A typical subclass could be used to add additional headers before the HTTP request.
 *
 */
public class HTTPConnectionHelperImpl implements HTTPConnectionHelper {

	/** Debug tag */
	public static final String TAG = HTTPConnectionHelperImpl.class.getSimpleName();

	/**
	 * This method is called for every header which can be added in the connection before
	 * performing the HTTP request.
	 * 
	 * @param type the type of request for which this header must be added
	 * @param url the url for which this header must be added
	 * @param headers a map containing the headers.
	 */
	@Override
	public void addHeaders( RequestType type, URL url, Map<String, List<String>> headers ) {

	}

	/**
	 * This method should be called after performing the HTTP request.
	 * 
	 * @param type the type of request performed
	 * @param url the url which was used to perform the request
	 * @param headers the headers
	 */
	@Override
	public void processHeaders(RequestType type, URL url, Map<String, List<String>> headers) {
		
	}

	/**
	 * This method should be called before performing the HTTP request. The default
	 * implementation returns the URL unchanged.
	 * 
	 * @param type the type of connection to setup
	 * @param url the URL to rewrite
	 * @return the new URL.
	 */
	@Override
	public URL rewriteURL(RequestType type, URL url) {
		// Identity rewrite. Installing this helper behaves like having no helper for URL
		// rewriting, so handlers send requests to the URL they were given.
		return url;
	}

	/**
	 * Setup the URLConnection according to how the client should perform the HTTP request
	 * 
	 * @param conn the URLConnection to setup
	 * @param url the url to which we will connect
	 */
	@Override
	public void setupClient(URLConnection conn, URL url) {
	}

}
