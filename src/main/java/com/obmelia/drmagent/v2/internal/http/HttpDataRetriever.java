package com.obmelia.drmagent.v2.internal.http;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.HTTPConnectionHelper;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.ExactSizeByteStream;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.cache.CachedMediaContent;
import com.obmelia.drmagent.v2.internal.http.ConnectionFactory.ConnectionRequest;
import com.obmelia.drmagent.v2.internal.media.HttpException;
import com.obmelia.drmagent.v2.internal.media.HttpNotFoundException;
import com.obmelia.drmagent.v2.internal.media.HttpServerErrorException;
import com.obmelia.drmagent.v2.internal.media.HttpUnauthorizedException;
import com.obmelia.drmagent.v2.internal.media.UnexpectedContentTypeException;
import com.obmelia.drmagent.v2.internal.threading.StreamBufferUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpDataRetriever 
{
	
	/**
	 * Retrieval request.
	 */
	public static final class RetrievalRequest
	{
		public RequestMethod method;
		public URL url;
		public long length;
		public long rangeStart = 0;
		public Map<String, List<String>> requestHeaders;
		public boolean clearCache;
		public boolean streaming;
		public byte[] body;
		public HTTPConnectionHelper.RequestType requestType = HTTPConnectionHelper.RequestType.UNKNOWN;
		public boolean caching = false;
		public String cacheKey;
		public List<String> acceptedContentTypes = Collections.emptyList();

		public RetrievalRequest(RequestMethod method, URL url, int length) 
		{
			this.method = method;
			this.length = length;
			this.url = url;
		}
		
		public RetrievalRequest(String cacheKey, RequestMethod method, URL url, int length, boolean caching) 
		{
			this(method, url, length);
			this.caching = caching;
			this.cacheKey = cacheKey;
		}
		
		public final boolean hasRange()
		{
			return this.length > 0 && this.rangeStart >= 0;
		}
		
	}
	
	/**
	 * Retrieval result
	 */
	public static final class RetrievalResult
	{
		
		public InputStream stream;
		public byte[] data;
		public String contentType;
		public int responseLength;
		public long contentLength;
		public List<URL> redirectUrls = new ArrayList<URL>();
		
	}
	
	/**
	 * Interface for loading cached content.
	 *
	 */
	public static interface CacheLoader
	{
		
		public byte[] load(String key, URL url);
		
	}

	/**
	 * Request method enum.
	 */
	public static enum RequestMethod
	{
		GET, HEAD, POST;
	}
	
	/**
	 * Retrieves.
	 * 
	 * @param request request request
	 * @param cacheLoader cache loader
	 * @return retrieval result
	 */
	public static RetrievalResult retrieve(RetrievalRequest request, CacheLoader cacheLoader) 
	{
		RetrievalResult result = new RetrievalResult();
		
		URL actualUrl = request.url;
		
		//Compute the real URL to be used (custom domain)
		if(DRMUtilities.httpHelper != null)
		{
			actualUrl = DRMUtilities.httpHelper.rewriteURL(HTTPConnectionHelper.RequestType.MEDIA_DESCRIPTOR, request.url);
		}
		
		new StringBuilder("Retrieving content for: ").append(request.cacheKey);
		new StringBuilder("URL: ").append(actualUrl);
		new StringBuilder("Number of bytes: ").append(request.length);
		new StringBuilder("Clear caches: ").append(request.clearCache);
		
		//Use provided cache loader if present
		if (cacheLoader != null) 
		{
			result.data = cacheLoader.load(request.cacheKey, actualUrl);
		}
		//Otherwise use file system cache compute cache key and check if available
		else 
		{	
			boolean cached = CacheManager.containsItem(request.cacheKey);
			final boolean cachedContentFound = !request.clearCache && cached;

			if (cachedContentFound) 
			{
				new StringBuilder("Content cached already for: ").append(actualUrl);
				CachedMediaContent cachedContent = CacheManager.loadMediaContent(request.cacheKey);
				
					
				switch(cachedContent.responseCode) 
				{
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_PARTIAL:
					result.data = cachedContent.getData();
					break;

				case HttpURLConnection.HTTP_MOVED_PERM:
				case HttpURLConnection.HTTP_MOVED_TEMP:

					//Rebuild headers and extract the location from the second header entry
					String location = DRMUtilities.parseHeaders(cachedContent.responseHeaders).get(1)[1];

					//Generate URL and key
					URL url;
					try
					{
						url = request.url = new URL(location);
					}
					catch (MalformedURLException e)
					{
						throw HttpDataRetriever.<RuntimeException>sneakyThrow(e);
					}
					request.cacheKey = CacheManager.buildKey(location, "REDIRECT", null);
					
					//Request the real content
					result = retrieve(request, cacheLoader);

					//Add redirectURL at the beginning of the returned list
					result.redirectUrls.add(0, url);


					break;
					
				default:
					// This case is a safe "fallback". If the cached response inspection logic goes wrong,
					// we return the data.
					result.data = cachedContent.getData();
					break;
				}
			}
			else 
			{

				if (request.clearCache && cached) 
				{
					new StringBuilder("Cached data found for ").append(actualUrl).append(" but need to refresh, clearing it");

					CacheManager.deleteItem(request.cacheKey);
				}
				
				//Perform the request here and load it from there
				performRequest(request, result);
			}
		}
		return result;
	}
	
	/**
	 * Performs request.
	 * 
	 * @param request request to perform.
	 * @param result result
	 * 
	 */
	public static void performRequest(RetrievalRequest request, RetrievalResult result) 
	{
		HttpURLConnection connection;
		InputStream inputStream = null;

		if (DRMUtilities.offlineMode) 
		{
			DRMUtilities.logWarning("HttpDataRetriever","In offline mode, will not download required data", new Object[0]);
			throw new DRMAgentException("In offline mode, can not download data", DRMError.IO_HTTP_OFFLINE_MODE_ERROR);
		}
		
		new StringBuilder("Retrieving content for: ").append(request.cacheKey);
		new StringBuilder("URL: ").append(request.url);
		new StringBuilder("Number of bytes: ").append(request.length);
		
		URL actualURL = request.url;
		if(DRMUtilities.httpHelper != null)
		{
			actualURL = DRMUtilities.httpHelper.rewriteURL(request.requestType, request.url);
		}	
			
		ConnectionRequest connectionRequest = new ConnectionRequest(actualURL);
		
		if (request.hasRange()) 
		{
			connectionRequest.rangeStart = request.rangeStart;
			connectionRequest.rangeLength = request.length;
		}

		final Map<String,List<String>> requestHeaders = new HashMap<String, List<String>>();
		connectionRequest.headers = requestHeaders;
		
		//First add headers from the helper
		if(DRMUtilities.httpHelper != null)
		{
			DRMUtilities.httpHelper.addHeaders(request.requestType, actualURL, requestHeaders);			
		}
		
		//Add explicit request headers
		if (request.requestHeaders != null) 
		{
			requestHeaders.putAll(request.requestHeaders);
		}
		
		//Open connection and feed the headers
		connection = DRMUtilities.connectionFactory.open(request.method, connectionRequest);
		
		if(request.streaming)
		{
			result.stream = null;
		}
		
		
		if (DRMUtilities.httpHelper != null) 
		{
			DRMUtilities.httpHelper.setupClient(connection, actualURL);
		}

		try 
		{
			long start = System.currentTimeMillis();
			connection.connect();

			DRMUtilities.logDebug("HttpDataRetriever","Connection opened in " + (System.currentTimeMillis() - start) + " millisecond(s)");

			switch (request.method) 
			{

				//Feed body if present
				case POST:
					if (request.body != null) 
					{
						OutputStream outputStream = connection.getOutputStream();
						outputStream.write(request.body);
						outputStream.flush();
						outputStream.close();
					}
					break;
				case GET:
				case HEAD:
					//Nothing
			}

			//Get response code and status line details
			int code = connection.getResponseCode();

			DRMUtilities.logDebug("HttpDataRetriever","Received HTTP " + code + " from server");
			if(DRMUtilities.httpHelper != null)
			{
				DRMUtilities.httpHelper.processHeaders(request.requestType, actualURL, connection.getHeaderFields());
			}
			
			
			//Handle 200s
			switch (code) 
			{

				case HttpURLConnection.HTTP_PARTIAL:
				case HttpURLConnection.HTTP_OK:

					inputStream = connection.getInputStream();

					String contentType = connection.getContentType();
					long len;
					String contentLengthHeader = connection.getHeaderField("Content-Length");
					String transferEncoding = null;

					if (contentLengthHeader != null) 
					{
						len = Long.parseLong(contentLengthHeader);

						if (len < 0)
						{
							throw new IOException("Invalid Content-Length: " + contentLengthHeader);
						}
					}
					else 
					{
						transferEncoding = connection.getHeaderField("Transfer-Encoding");

						if (transferEncoding != null) 
						{
							if (transferEncoding.equals("chunked")) 
							{
								//Not sure what should be done at this point
							}

						}

						len = Long.MAX_VALUE;
					}

					//Handle content type
					if(contentType != null) 
					{
						String[] parts = contentType.split(";");
						contentType = parts[0].trim().toLowerCase();
					}
					
					if (DRMUtilities.isDebugEnabled()) 
					{
						new StringBuilder("Handling 200 OK for URL: ").append(request.url);
						Object[] contentTypeArgs = { contentType };
						Object[] contentLengthArgs = { len == Long.MAX_VALUE ? "Chunked" : String.valueOf(len) };

						if(request.hasRange())
						{
							Object[] contentRangeArgs = { connection.getHeaderField("Content-Range") };
						}
					}
					
					DRMUtilities.logAkamaiServerInfo(connection);

					result.contentType = contentType;
					result.responseLength = (int) len;
					result.contentLength = len;

					if (request.method == RequestMethod.HEAD) 
					{
						break;
					}
					
					//Make sure that the content type of the data we read is what is expected						
					boolean invalidContentType = !request.acceptedContentTypes.isEmpty() && (contentType == null || !request.acceptedContentTypes.contains(contentType));
					
					if(invalidContentType)
					{
						//We still want to cache the content
						readStream(request, result, len, inputStream);
						throw new UnexpectedContentTypeException(request.url, contentType, result.data);
					}
					
					//Stream or read data into a byte array
					
					if(request.streaming)
					{
						//Will need to close the HttpURLConnection, let it happen when the stream is closed
						//Set a buffered stream on the input stream (will use a small buffer)
						result.stream = new BufferedInputStream(inputStream)
						{
							@Override
							public void close() throws IOException
							{
								try
								{
									super.close();	
								}
								finally
								{
									//disconnect the HttpURLConnection
									DRMUtilities.closeQuietly(connection, null);
								}
							}
						};
					}
					else
					{
						readStream(request, result, len, inputStream);	
					}
					
					if(request.hasRange()) 
					{
						String contentRange = connection.getHeaderField("Content-Range");

						if(contentRange != null) 
						{
							result.contentLength = contentRange.endsWith("/*") ? result.contentLength : Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1));
						}
					}						
					
					break;

				//Redirect
				case  HttpURLConnection.HTTP_MOVED_PERM:
				case  HttpURLConnection.HTTP_MOVED_TEMP:
				case  HttpURLConnection.HTTP_SEE_OTHER:
				case 307:

					//Extract location URL from header and recursively call request
					String location = connection.getHeaderField("Location");
					
					if(location == null)
					{
						throw new DRMAgentException("No location header found on 30x redirect", DRMError.IO_HTTP_ERROR);
					}
					
					DRMUtilities.logDebug("HttpDataRetriever","Handling 30x for URL: " + location);

					URL url = request.url = new URL(request.url, location);
					location = url.toString();
					result.redirectUrls.add(url);
					
					if (request.caching) 
					{
						//Cache the result
						CacheManager.storeItem(CacheManager.createMediaContent(request.cacheKey, request.method.name(), connection.getResponseCode(), "Content-Length: 0\r\nLocation: " + location, 0, (byte[]) null));
						
						//Change cache key to follow the redirected chain
						request.cacheKey = CacheManager.buildKey(location, "REDIRECT", null);
					}
					
					if (code == HttpURLConnection.HTTP_SEE_OTHER && request.method == RequestMethod.POST)
					{
						request.method = RequestMethod.GET;
						request.body = null;
					}
					
					//Perform the request again

					performRequest(request, result);
					
					//Disconnect the connection
					connection.disconnect();
					inputStream = null;
					break;

				case HttpURLConnection.HTTP_NOT_FOUND:
					throw new HttpNotFoundException(request.url);
				case HttpURLConnection.HTTP_UNAUTHORIZED:
					throw new HttpUnauthorizedException(request.url);
				case HttpURLConnection.HTTP_INTERNAL_ERROR:
				case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
				case HttpURLConnection.HTTP_BAD_GATEWAY:
				case HttpURLConnection.HTTP_UNAVAILABLE:
				case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
				case HttpURLConnection.HTTP_VERSION:
					//Extract response body, should read all the data
					//inputStream is closed after the read
					
					byte[] httpErrorBody = readErrorStream(connection.getErrorStream());
					
					throw new HttpServerErrorException(request.url, code, httpErrorBody);

				default:
					throw new HttpException(request.url, code, "Unhandled response code: " + code, DRMError.IO_HTTP_ERROR);
			}
		}
		catch (IOException e) 
		{
			String msg = "HTTP IO error occurred: " + e.getMessage();
			DRMUtilities.logError("HttpDataRetriever", msg, e);
			throw new HttpException(request.url, 0, "HTTP error occurred: " + e.getMessage(), DRMError.IO_HTTP_ERROR);
		}
		catch (DRMAgentException e) 
		{
			throw e;
		}
		catch (Exception e) 
		{
			String msg = "Error occurred while making request: " + e.getMessage();
			DRMUtilities.logError("HttpDataRetriever", msg, e);
			throw new DRMAgentException(msg, DRMError.IO_ERROR, e);
		}
		finally 
		{
			if(request.streaming && result.stream != null)
			{
				//For streamed content, the connection is closed together with the returned stream
			}
			else
			{
				DRMUtilities.closeQuietly(connection, inputStream);	
			}
		}
	}

	/**
	 * Read stream.
	 */
	private static void readStream(RetrievalRequest request, RetrievalResult result, long length, InputStream inputStream) throws IOException 
	{

		long range = request.length;
		
		DRMUtilities.logDebug("HttpDataRetriever","Retrieving data from stream: " + (range == 0 ? "all" : range) + " byte(s) requested " + (request.caching ? "(caching)" : "(no caching)"));
		
		//Unknown (chunked) length or full content uses a growable stream, otherwise a stream of the requested size
		ByteArrayOutputStream byteArrayOutputStream;
		
		if(length == Long.MAX_VALUE || range == 0)
		{
			byteArrayOutputStream = new ByteArrayOutputStream();
		}
		else
		{
			byteArrayOutputStream = new ExactSizeByteStream((int) range);
		}
		
		long content = StreamBufferUtils.copyStream(inputStream, byteArrayOutputStream, (int) range, 16192);

		DRMUtilities.logDebug("HttpDataRetriever","Data retrieved from stream: " + content + " byte(s)");

		if (range != 0) 
		{

			boolean failed = false;

			//Make sure data read up to available data length
			if (length < range) 
			{

				if (content != length) 
				{
					failed = true;
				}
			}
			else 
			{

				if (content != range) 
				{
					failed = true;
				}
			}

			if (failed) 
			{
				throw new IOException("Read to few bytes: read " + content + " but expected " + range);
			}
		}

		//A range from the start answered with the whole body (200) holds the requested bytes first
		if (length != Long.MAX_VALUE &&
			content != length &&
			(range == 0 || request.rangeStart != 0)) 
		{

			throw new IOException("Read to few bytes: read " + content + " but expected " + length);
		}

		byte[] data = byteArrayOutputStream.toByteArray();
		
		//Fills result
		result.responseLength = (int) content;
		result.contentLength = (int) content;
		result.data = data;

		if (request.caching) 
		{
			CacheManager.storeItem(CacheManager.createMediaContent(request.cacheKey, "", HttpURLConnection.HTTP_OK, null, result.data.length, result.data));
		}
	}

	/**
	 * Reads the full error stream content into a byte array for later use.
	 * It also closes the stream.
	 * 
	 * @param errorStream Stream to read
	 * @return array of bytes from the error stream
	 */
	private static byte[] readErrorStream(InputStream errorStream) 
	{
		try
		{
			if (errorStream == null)
			{
				return new byte[0];
			}
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			try
			{
				StreamBufferUtils.copyStream(errorStream, baos, 0, 8192);
				baos.flush();
				baos.close();
				return baos.toByteArray();
			}
			finally
			{
				errorStream.close();
			}
		}
		catch(Exception e)
		{
			throw new DRMAgentException("Error while copying error stream: " + e.getMessage(), DRMError.IO_HTTP_ERROR);
		}
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
		
}
