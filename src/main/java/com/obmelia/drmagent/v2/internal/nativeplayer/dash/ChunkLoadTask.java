/*
 * Fetches one chunk's bytes over HTTP for a ChunkLoader and hands them to the chunk. run() is the
 * pool entry point: it calls load(), which claims the chunk through startLoading and fetches only
 * when the claim succeeds, storing either the fetched bytes or, on failure, null. Failures are not
 * thrown but recorded on the owner's error and errorUrl fields. The last task to finish records
 * endTime and wakes ChunkLoader.waitFor through the pendingCount monitor.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.dash;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.HTTPConnectionHelper.RequestType;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RequestMethod;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RetrievalRequest;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RetrievalResult;

import java.net.URL;

final class ChunkLoadTask implements Runnable {
	private LoadableChunk chunk;
	final ChunkLoader owner;
	
	ChunkLoadTask(ChunkLoader owner, LoadableChunk chunk) {		
		this.owner = owner;
		this.chunk = chunk;
	}

    /**
     * Returns the response body, or null when the request fails; a failure is logged and
     * IO_HTTP_ERROR is recorded on the owner with the rewritten URL. Offline mode throws instead,
     * and load() catches that.
     */
    private byte[] fetchData(final RangedUrl loadURL) {
    	byte[] result = null;
       
    	if (DRMUtilities.offlineMode) {
            DRMUtilities.logWarning("dash.ChunkLoader", "In offline mode, will not download required data", new Object[0]);
            throw new DRMAgentException("In offline mode, can not download data", DRMError.IO_HTTP_OFFLINE_MODE_ERROR);
        }
    	
        // The URL passes through the helper's rewriteURL as a MEDIA_SEGMENT request when a helper
        // is installed.
        URL fetchURL = (URL) loadURL.url;
        if (DRMUtilities.httpHelper != null) {
            fetchURL = DRMUtilities.httpHelper.rewriteURL(RequestType.MEDIA_SEGMENT, fetchURL);
        }
        
        final String range = loadURL.range;
        
        final Object [] args = new Object[]{fetchURL, range};

        try {
        	final RetrievalRequest request = new RetrievalRequest(RequestMethod.GET, fetchURL, 0);
        	// A DASH range "first-last" names the first and last byte, both included.
        	if (range != null) {
        		// Example: range "100-199" gives rangeStart 100 and length 199 - 100 + 1 = 100
        		// bytes.
        		request.rangeStart = Long.parseLong(range.substring(0, range.indexOf('-')));
        		request.length = Long.parseLong(range.substring(range.indexOf('-') + 1)) - request.rangeStart + 1;
        	}
        	
        	final RetrievalResult retrievalResult = new RetrievalResult();
			HttpDataRetriever.performRequest(request, retrievalResult);
			result = retrievalResult.data;
        }
        catch(Exception e) {
        	DRMUtilities.logError("dash.ChunkLoader", "Error occurred while fetching remote bytes: " + e.getMessage(), e);
        	owner.error = DRMError.IO_HTTP_ERROR;
        	owner.errorUrl = fetchURL;
        }
        
        return result;
    }
    
    public final void load() {
    	try {
			// startLoading returns false when the chunk already holds data, so it is not fetched
			// twice. For Chunk it also blocks while another thread's fetch is in progress.
			boolean load = chunk.startLoading();
			if(load) {
				final RangedUrl location = chunk.getLoadUrl();
				chunk.storeData(fetchData(location));
			}
		} catch (Exception e) {
			DRMUtilities.logError("dash.ChunkLoader", "loading failed", e);
			// For Chunk, storing null clears the in-progress flag and wakes threads waiting in
			// startLoading. A generic IO_HTTP_ERROR is recorded unless an error is already set, so
			// the offline exception also ends up as IO_HTTP_ERROR.
			chunk.storeData(null);
			if(owner.error==null)
				owner.error = DRMError.IO_HTTP_ERROR;
		}
    }
    
	@Override
	public final void run() {
		
		load();

		// Only the task that brings the count to zero sets endTime and notifies. notifyAll is
		// called while holding pendingCount's monitor, as Object.notifyAll requires.
		if(owner.pendingCount.decrementAndGet() == 0) {
			owner.endTime = System.currentTimeMillis();
            synchronized (owner.pendingCount) {
                owner.pendingCount.notifyAll();
            }
		}
		
	}

}
