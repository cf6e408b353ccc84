/*
 * Builds HTTP connections that are set up but not yet connected. open() takes a request method and
 * a ConnectionRequest, lets the optional helper configure the connection, then applies the
 * timeouts, the method, the request headers, an optional byte Range, the no-redirect setting and
 * the User-Agent. The public fields are read on every open() call, so changing them affects later
 * connections only.
 */
package com.obmelia.drmagent.v2.internal.http;

import com.obmelia.drmagent.v2.DRMAgentConfiguration;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.HTTPConnectionHelper;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RequestMethod;
import com.obmelia.drmagent.v2.internal.media.HttpException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public final class ConnectionFactory
{
	
	/**
	 * Mutable request holder. A rangeLength of zero or less means no Range header is sent.
	 */
	public static final class ConnectionRequest
	{
		
		//Source URL
		public URL url;
		
		//Optional start range of request
		public long rangeStart;
		
		//Optional length of request
		public long rangeLength;
		
		//In: headers
		public Map<String, List<String>> headers;
		
		/**
		 * Constructor.
		 * 
		 * @param url Source URL
		 */
		public ConnectionRequest(URL url)
		{
			this.url = url;
		}
		
	}

	public String userAgent = DRMUtilities.defaultUserAgent;
	/**
	 * Both timeouts are in seconds and are converted to milliseconds in open(). Zero means no
	 * timeout for HttpURLConnection.
	 */
	public int connectTimeoutSeconds = DRMAgentConfiguration.DEFAULT_HTTP_CONNECTION_TIMEOUT;
	public int readTimeoutSeconds = DRMAgentConfiguration.DEFAULT_HTTP_CONNECTION_DATA_TIMEOUT;
	public HTTPConnectionHelper connectionHelper;

	//Add headers, only the first value of each header is sent

	private static void applyHeaders(URLConnection connection, ConnectionRequest request) 
	{

		//Apply headers
		if(request.headers != null) 
		{
			for(Map.Entry<String, List<String>> entry: request.headers.entrySet()) 
			{
				//Each entry might have multiple values..
				List<String> values = entry.getValue();
				String value;
				
				// A null or empty value list still sends the header, with an empty value, rather
				// than skipping it.
				if(values == null || values.isEmpty())
				{
					//No value: send an empty one
					value = "";
				}
				else
				{
					value = values.get(0);
				}
				
				connection.addRequestProperty(entry.getKey(), value);
			}
		}
	}

	/**
	 * Open connection
	 */
	public HttpURLConnection open(RequestMethod method, ConnectionRequest request) 
	{
		try 
		{
			HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();

			if (connectionHelper != null) 
			{
				connectionHelper.setupClient(connection, request.url);
			}

			connection.setConnectTimeout(connectTimeoutSeconds * 1000);
			connection.setReadTimeout(readTimeoutSeconds * 1000);

			switch (method) 
			{
				
				case HEAD:
					connection.setDoOutput(false);
					connection.setRequestMethod("HEAD");
					break;
				
				case GET:	

					connection.setDoOutput(false);
					connection.setRequestMethod("GET");
	
					break;

				case POST:	
					connection.setRequestMethod("POST");
					// Enabling output lets the caller write a body through getOutputStream().
					connection.setDoOutput(true);
					break;
				
				default:
					throw new DRMAgentException("Unhandled HTTP request type: " + method, DRMError.NOT_SUPPORTED);
			}
			
			//Add headers from the request
			applyHeaders(connection, request);

			//Set the range header
			boolean range = request.rangeLength > 0 && request.rangeStart >= 0;

			if(range) 
			{
				// The end of the range is inclusive, so a start of 100 and a length of 50 gives
				// bytes=100-149.
				connection.addRequestProperty("Range", "bytes=" + request.rangeStart + "-" + (request.rangeStart + request.rangeLength - 1));
			}

			// Redirects are turned off so the caller receives 30x responses and handles them
			// itself.
			connection.setInstanceFollowRedirects(false);
			// setRequestProperty replaces any User-Agent that came in with the request headers.
			connection.setRequestProperty("User-Agent", userAgent);
			
			DRMUtilities.addAkamaiPragma(connection);
			
			return connection;
		}
		catch (IOException e) 
		{
			// IO failures from openConnection or setRequestMethod become an HttpException with
			// code 0.
			throw new HttpException(request.url, 0, "Error while opening connection: " +  e.getMessage(), DRMError.IO_HTTP_ERROR);
		}
	}
	
}
