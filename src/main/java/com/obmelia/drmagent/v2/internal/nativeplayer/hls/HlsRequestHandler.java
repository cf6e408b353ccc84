/*
 * Answers the proxy's media segment requests for HLS. handleMediaSegment uses CacheManager, keyed
 * by the segment URL, only when the owner's audio filter is enabled. The item comes from the cache
 * if present. If missing and this caller wins startDownload, it is fetched remotely and the claim
 * is released afterwards. Otherwise the caller polls until the item shows up. With the filter off,
 * segments are fetched directly. fetchSegment issues an HTTP GET, with an optional byte range,
 * wraps the body in a TrackingInputStream that gets the request stats, then calls prepareStream.
 * prepareStream decides whether the data is encrypted and sets the final stream, header and
 * lengths on the response. Failures surface as DRMAgentException, most with IO_HTTP_ERROR.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.hls;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.cache.CachedMediaContent;
import com.obmelia.drmagent.v2.internal.download.AbstractDownloadSource;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever;
import com.obmelia.drmagent.v2.internal.keyextensions.EnvelopeFileHeaderBuilder;
import com.obmelia.drmagent.v2.internal.keyextensions.KeyExtensionManager;
import com.obmelia.drmagent.v2.internal.nativeplayer.NativePlayer;
import com.obmelia.drmagent.v2.internal.nativeplayer.MappedEntry;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.AbstractRequestHandler;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.ContentResponse;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.RequestStats;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.TrackingInputStream;
import com.obmelia.drmagent.v2.qos.QOSInfo;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.URL;

/**
 * Overrides only handleMediaSegment; the cache, fetch and stream steps are private helpers called
 * from it.
 */
final class HlsRequestHandler extends AbstractRequestHandler
{
	/**
	 * Read for contentUrl, content (stats tracking and key lookup) and the audio-filter flag.
	 */
	final HlsNativePlayerHelper owner;
	
	private String tag = "HLSProxyRequestHandler";
	
	public HlsRequestHandler(HlsNativePlayerHelper owner, NativePlayer requestOwner)
	{
		super(requestOwner);
		this.owner = owner;
	}

	@Override
	protected final void handleMediaSegment(final MappedEntry entry, ContentResponse response) 
	{
		try
		{
		    if (owner.isAudioFilterEnabled())
		    {
		    	// Try to load media content from cache
		    	final String cacheKey = AbstractDownloadSource.resolveUrl(this.owner.contentUrl, entry.url);
		    	// The cache key is entry.url resolved against the root content URL, so every
		    	// handler asking for the same segment shares one key.
		    	if (!CacheManager.containsItem(cacheKey))
		    	{
		    		// A false result is treated as another caller already downloading this key,
		    		// which sends this caller into the wait loop.
		    		if (CacheManager.startDownload(cacheKey))
			    	{
			    		try
			    		{
			    			DRMUtilities.logDebug(tag, "Content is not cached, will initiate download");
			    			// nobody else has it, let's download it on our own
			    			this.fetchSegment(entry, response);
			    		}
			    		finally
			    		{
			    			// finishDownload sits in finally, so the claim is released even when
			    			// fetchSegment throws.
			    			CacheManager.finishDownload(cacheKey);
			    		}
			    	}
			    	else
			    	{
			    		// Someone else is downloading it, let's wait for them to finish
			    		boolean cached = false;
			    		// Each round sleeps 100 ms and then checks the cache. The counter is
			    		// compared before it is decremented, so the loop gives up after 101
			    		// sleeps, leaving maxAttempts at -1. If the item appears on the third
			    		// check, the loop breaks with maxAttempts at 98.
			    		int maxAttempts = 100;
			    		
			    		final String cacheKeyP = cacheKey;
			    		
			    		while (true)
			    		{
			    			try
			    			{
								Thread.sleep(100);
								
								// The assignment keeps the last check's result for the log line
								// below.
								if (cached = CacheManager.containsItem(cacheKeyP))
								{
									break;
								}
							}
			    			catch (InterruptedException e)
			    			{
								final String errorMsg = "Interrupted while waiting for cached entry" + e.getMessage();
								DRMUtilities.logError(tag, errorMsg, e);
								// Rethrown here, then caught by the outer catch for Exception and
								// wrapped as a DRMAgentException with IO_HTTP_ERROR.
								throw e;
							}
			    			
			    			if (maxAttempts--<=0)
			    			{
			    				break;
			    			}
			    		}
			    		
			    		// Appends "w" or "t" to make "now" or "not". The time is 100 × (100 −
			    		// maxAttempts): 10100 ms after a full timeout, 200 ms when found on the
			    		// third check.
			    		DRMUtilities.logDebug(tag, "Content is no" + (cached ? "w" : "t") + " cached after waiting for %d ms. ", 100 * (100 - maxAttempts));
				        // Checked once more after the wait. If the item is still absent, an error
				        // is logged and a DRMAgentException is thrown.
				        if (CacheManager.containsItem(cacheKey))
				        {
				        	DRMUtilities.logDebug(tag, "Content is cached, will return cached response");
				        	// Both lengths start as the cached body size; prepareStream may then
				        	// subtract an envelope header size from length.
				        	CachedMediaContent cachedContent = CacheManager.loadMediaContent(cacheKey);
				        	response.originalLength = cachedContent.getBodySize();
					    	response.releaseBuffer = true;
					    	response.inlineData = false;
					    	response.length = cachedContent.getBodySize();

					    	this.prepareStream(entry, response, cachedContent.getInputStream());
				        }
				        else
				        {
				        	DRMUtilities.logError(tag, "Not available even after wait, wtf?");
				        	throw new DRMAgentException("Content not available after waiting for download", DRMError.IO_HTTP_ERROR);
				        }
			    	}
		    	}
		    	else
		    	{
		    		DRMUtilities.logDebug(tag, "Content is cached, will return cached response");
		    		CachedMediaContent cachedContent = CacheManager.loadMediaContent(cacheKey);
		    		response.originalLength = cachedContent.getBodySize();
			    	response.releaseBuffer = true;
			    	response.inlineData = false;
			    	response.length = cachedContent.getBodySize();

			    	this.prepareStream(entry, response, cachedContent.getInputStream());
		    	}
		    }
		    else
		    {
		    	// No caching in use, download segment directly
			    this.fetchSegment(entry, response);
			}
		}
		catch (DRMAgentException e)
		{
			// Rethrown unchanged so its own error code is not replaced by the generic wrapping
			// below.
			throw e;
		}
		catch (IOException e)
		{
			final String errorMsg = "IO error while handling download and play request: " + e.getMessage();
			DRMUtilities.logError(tag, errorMsg, e);
        	// Only the IOException path notifies the native layer here, with a null URL; other
        	// exceptions are logged and wrapped without a callback.
        	DRMAgentNativeBridge.nativeErrorCallback(DRMError.IO_HTTP_ERROR, null);
        	throw new DRMAgentException(errorMsg, DRMError.IO_HTTP_ERROR, e);
		}
		catch (Exception e)
		{
        	final String errorMsg = "Error while handling download and play request: " + e.getMessage();
        	DRMUtilities.logError(tag, errorMsg, e);
        	throw new DRMAgentException(errorMsg, DRMError.IO_HTTP_ERROR, e);
		}
	}

	
	
	private void fetchSegment(MappedEntry entry, ContentResponse response)
	{
		// Offline mode fails before any URL or request is built.
		if (DRMUtilities.offlineMode)
		{
			DRMUtilities.logWarning(tag, "In offline mode, will not download required data");
			throw new DRMAgentException("In offline mode, can not download data", DRMError.IO_HTTP_OFFLINE_MODE_ERROR);
		}
		
		try 
		{
			// Track request statistics
			final RequestStats stats = new RequestStats();
    		// QoS record for a network fetch: not for cache, bitrate from actualBandwidth, index
    		// from the media sequence number.
    		final QOSInfo.MediaFragment media = new QOSInfo.MediaFragment();
    		media.mForCache = false;
    		media.mBitrate = entry.actualBandwidth;
    		media.mIndex = entry.mediaSequenceNumber;
    		stats.mediaFragment = media;
    		
			final URL url = new URL(entry.url);
			
			DRMUtilities.logDebug(tag, "Opening remote connection to " + url);
		    
		    final long reqTime = System.currentTimeMillis();
		    
		    final HttpDataRetriever.RetrievalRequest request = new HttpDataRetriever.RetrievalRequest(HttpDataRetriever.RequestMethod.GET, url, 0);
		    
		    // For byte-range entries, the start and length go both into the HTTP request and into
		    // the stats.
		    if (entry.hasByteRange())
	    	{
	    		request.rangeStart = entry.byteRangeStart;
	    		request.length = entry.byteRangeLen;
	    		stats.rangeLength = entry.byteRangeLen;
	    		stats.rangeIndex = entry.byteRangeStart;
	    	}
		    
		    request.streaming = true;
		    HttpDataRetriever.RetrievalResult result = null;
		    long firstDataTime;
		    int length = 0;
		    InputStream inputStream;
        
		    // Attempt to retrieve content from remote endpoint
		    try
	    	{
		    	result = new HttpDataRetriever.RetrievalResult();
	    		HttpDataRetriever.performRequest(request, result);
	    		// firstDataTime is taken once performRequest returns; stats.startTime keeps the
	    		// time from before the request was built.
	    		firstDataTime = System.currentTimeMillis();
	    		length = result.responseLength;
	    		inputStream = result.stream;
	    		
	    		stats.startTime = reqTime;
	    		stats.firstDataTime = firstDataTime;
	    		stats.fragmentId = result.contentType;
	    		stats.size = length;
	    		stats.url = url;
	    		
	    		// Reads from here on go through the tracker, which holds the stats object and the
	    		// owner's content.
	    		TrackingInputStream tis = new TrackingInputStream(owner.content, stats);
	    		tis.setSource(inputStream);
	    		inputStream = tis;
	    		
	    		// Both lengths equal the HTTP response length until prepareStream adjusts one of
	    		// them.
	    		response.length = length;
	    		response.originalLength = length;
	    		response.contentType = result.contentType;
	    		this.prepareStream(entry, response, inputStream);
	    	}
	    	catch (DRMAgentException e)
	    	{
	    		// Inner failures report the request URL to the native layer; the outer IOException
	    		// catch reports null.
	    		DRMAgentNativeBridge.nativeErrorCallback(e.getDRMError(), url);
	    		throw e;
	    	}
	    	catch (IOException e)
	    	{
	    		DRMAgentNativeBridge.nativeErrorCallback(DRMError.IO_HTTP_ERROR, url);
	    		// On an I/O failure the remote stream is closed if it was opened; a failed close
	    		// is only logged, so the original error still propagates.
	    		if (result != null && result.stream != null)
	    		{
	    			try
	    			{
	    				result.stream.close();
	    			}
	    			catch (IOException ce)
	    			{
	    				DRMUtilities.logError(tag, "Could not close remote stream: " + ce.getMessage(), ce);
	    			}
	    		}
	    		throw new DRMAgentException("IO error while processing streams: " + e.getMessage(), DRMError.IO_HTTP_ERROR, e);
	    	}
		}
		catch (DRMAgentException e)
		{
			throw e;
		}
		catch (IOException ioe)
        {
        	final String errorMsg = "IO error while handling request: " + ioe.getMessage();
        	DRMUtilities.logError(tag, errorMsg, ioe);
        	DRMAgentNativeBridge.nativeErrorCallback(DRMError.IO_HTTP_ERROR, null);
        	throw new DRMAgentException("IO error while processing streams: " + ioe.getMessage(), DRMError.IO_HTTP_ERROR, ioe);
        }
        catch (Exception ex)
        {
        	final String errorMsg = "Error while processing streams: " + ex.getMessage();
        	DRMUtilities.logError(tag, errorMsg, ex);
        	throw new DRMAgentException("Error while processing streams: " + ex.getMessage(), DRMError.IO_HTTP_ERROR, ex);
        }
	}
	
	
	private void prepareStream(MappedEntry entry, ContentResponse response, InputStream inputStream) throws IOException
	{
		InputStream stream = null;
		
		// Key information is looked up only for live HLS, by entry.target; otherwise ki is null
		// and the data's leading bytes decide the encryption state.
		final KeyExtensionManager.KeyInformation ki = owner.content.isLiveHls() ? owner.content.getKeyExtensionManager().getKeyInformation(entry.target) : null;
		
		if (ki!=null)
		{
			response.encrypted = true;
			// The Krypton path passes the stream unchanged, with the DRM header and IV set
			// separately (IV length fixed at 16). It returns early, so no pushback wrapping
			// happens.
			if (ki.useKrypton)
			{
				response.stream = inputStream;
				// Indicate we have krypton-based logic available
				response.useKrypton = ki.useKrypton;
				response.header = ki.drmHeader;
				response.headerLength = ki.drmHeader.length;
				response.iv = ki.iv;
				response.ivLength = 16;
				return;
			}
			else
			{
				// Without Krypton, the DRM header is pushed back in front of the body, so readers
				// see header then data. The pushback buffer is exactly the header's length, so the
				// unread fits. A 1000-byte body with a 200-byte header gives originalLength 1200
				// and length 1000.
				final byte[] drmHeader = ki.drmHeader;
				final int dhl = drmHeader.length;
				response.originalLength = response.length + dhl;
				stream = new BufferedInputStream(inputStream, 51200);
				stream = new PushbackInputStream(stream, dhl);
				((PushbackInputStream)stream).unread(drmHeader);
			}
		}
		else
		{
    	    // Attempt to read at max 30 bytes, it could be less than this
    	    final int headerLen = 30;
    	    stream = new PushbackInputStream(new BufferedInputStream(inputStream, 500*1024), headerLen);
    		byte[] firstBytes = new byte[headerLen];
    		int read = stream.read(firstBytes,0,headerLen);
    		while (read > 0 && read < headerLen)
    		{
    			final int more = stream.read(firstBytes, read, headerLen - read);
    			if (more < 0)
    			{
    				break;
    			}
    			read += more;
    		}
    		
    		// Attempt to determine encryption based on magic bytes
    		if (EnvelopeFileHeaderBuilder.isInvalidHeader(firstBytes))
    		{
    			final byte tsSyncMatcher = (byte)71;
    			
    			if (firstBytes[0]==tsSyncMatcher)
    			{
    				final byte isEncrypted = (byte)(firstBytes[3] >> 6);
    				if (isEncrypted==0)
    				{
    					// Seems to be unencrypted TS chunk
    					DRMUtilities.logDebug(tag, "Fourth byte indicates raw TS stream, will go with that");
    					response.encrypted = false;
    				}
    			}
    			else
    			{
    				// Data that is neither an envelope nor a TS packet is served as unencrypted.
    				DRMUtilities.logError(tag, "Could not detect content...");
    				response.encrypted = false;
    			}
    		}
    		else
    		{
    			// Envelope data: bytes 8 to 11 give the DRM header size in little-endian order,
    			// and it is subtracted from length. Bytes 00 01 00 00 give 256, so a length of
    			// 10000 becomes 9744.
    			response.encrypted = true;
        			
        		// Video level, bytes 4 to 7 (little-endian)
        		long bitrate = ((firstBytes[7] & 0xFF) << 24) + (firstBytes[6] << 16 & 0xFF) + ((firstBytes[5] & 0xFF) << 8) + (firstBytes[4] & 0xFF);
        		
        		// Size of DRMHeader, bytes 8 to 11 (little-endian)
        		int drmHeaderSize = ((firstBytes[11] & 0xFF) << 24) + ((firstBytes[10] & 0xFF) << 16) + ((firstBytes[9] & 0xFF) << 8) + (firstBytes[8] & 0xFF);
        		
        		// Adjust actual content length from response by removing bytes from DRM header
        		response.length -= drmHeaderSize;
    		}
			
			((PushbackInputStream)stream).unread(firstBytes, 0, read);
		}
		
		// In the sniffing path the bytes read were pushed back, so the consumer reads the stream
		// from its first byte.
		response.stream = stream;
	}
}
