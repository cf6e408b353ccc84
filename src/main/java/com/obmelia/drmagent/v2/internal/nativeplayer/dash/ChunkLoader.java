/*
 * Runs a batch of chunk fetches on a pool of three threads and lets the caller block until all of
 * them finish. loadChunks submits one ChunkLoadTask per chunk and counts it in pendingCount; the
 * tasks decrement that count and write error, errorUrl and endTime back here. waitFor waits for
 * the count to reach zero, shuts the pool down and raises any recorded error. Because the pool is
 * shut down there, one loader serves a single batch.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.dash;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class ChunkLoader {
	
	private ExecutorService executor = Executors.newFixedThreadPool(3);
    private AtomicInteger bytesLoaded = new AtomicInteger(0);
    private long startTime;
    final AtomicInteger pendingCount = new AtomicInteger(0);
    long endTime;
    DRMError error;
    URL errorUrl;
	        
	public ChunkLoader() {
	}

    /**
     * startTime is the start of the interval that waitFor reports.
     */
    public final void loadChunks(List<? extends LoadableChunk> chunks) {
    	startTime = System.currentTimeMillis();
    	for(LoadableChunk chunk : chunks) {
    		ChunkLoadTask task = new ChunkLoadTask(this, chunk);
    		executor.execute(task);
    		pendingCount.incrementAndGet();
    	}
    }

    /**
     * Runs on the calling thread, bypassing the pool and pendingCount. It then throws if any error
     * is recorded, including one left by an earlier batch.
     */
    public final void loadChunk(Chunk chunk) {
    	ChunkLoadTask task = new ChunkLoadTask(this, chunk);
    	task.load();
    	
		checkError();
    }

	/**
	 * Returns the milliseconds from loadChunks to the last task's completion, never less than 1: a
	 * start and end both at 1000 give 1. An interrupt shuts the pool down and is reported as
	 * GENERAL_DRM_ERROR.
	 */
	public final int waitFor() {
        synchronized (pendingCount) {
            try {
                while(pendingCount.get() > 0) {
                    pendingCount.wait();
                }
                executor.shutdown();
                // The wait for termination is bounded at 2 s, and its result is ignored.
                executor.awaitTermination(2000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                cancel();
                DRMUtilities.logDebug("dash.ChunkLoader", "waitFor() was interrupted");
                error = DRMError.GENERAL_DRM_ERROR;
            }
        }
        
        checkError();
        
        int elapsedTime = (int)(endTime - startTime);
        if(elapsedTime == 0)
        	elapsedTime = 1;
		return elapsedTime;
	}

	/**
	 * shutdown lets tasks already submitted run to completion but accepts no new ones.
	 */
	public final void cancel() {
        try {
            executor.shutdown();
            executor.awaitTermination(2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            DRMUtilities.logDebug("dash.ChunkLoader", "cancel() was interrupted");
       }
    }
	
    public final int getBytesLoaded() {
		return bytesLoaded.get();
	}

	
	/**
	 * Reports the error and errorUrl to the native side and then throws. errorUrl stays null if no
	 * fetch recorded one.
	 */
	private void checkError() {
        if(error!=null) {
            DRMUtilities.logDebug("dash.ChunkLoader", "load chunks failed");
            DRMAgentNativeBridge.nativeErrorCallback(error, errorUrl);
            throw new DRMAgentException("loading of chunks failed");
        }		
	}
}
