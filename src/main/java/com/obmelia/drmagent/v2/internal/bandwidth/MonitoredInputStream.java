package com.obmelia.drmagent.v2.internal.bandwidth;

import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.pool.ObjectPool;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * An input stream that records the bandwidth statistics of the reads from the wrapped stream.
 */
public final class MonitoredInputStream extends FilterInputStream {
    
	/** The statistics recorded when this stream was closed. */
	public BandwidthMonitorStatistics lastStatistics;

    /** The URL of this InputStream. */
	private URL url;

    /** The transfer counters of the reads from the original stream. */
	private TransferCounters counters;

	/**
	 * Creates a new InputStream that also monitors the bandwidth. The input stream passed in is the original stream.
	 * 
	 * @param in The original input stream to read bytes from.
	 */
	public MonitoredInputStream(InputStream in, URL url) {
		super(in);
		
		this.url = url;
		// Counters come from a pool and must be released exactly once, which close() does.
		this.counters = ObjectPool.getBandwidthMonitorPool().acquire();
	}

    /**
     * Closes the stream and records the statistics of the reads made so far.
     * 
     * @see java.io.FilterInputStream#close()
     */
	@Override
	public final void close() throws IOException {
		if (counters == null) {
			return;
		}
		BandwidthMonitorStatistics theStatistics;
		
        // Empty statistics are recorded either when nothing was read or when the reads took no
        // measurable nanoseconds.
        if (counters.sampleCount == 0) {
        	DRMUtilities.logError("BandwidthMonitor", "No samples to return");
        	
        	theStatistics = new BandwidthMonitorStatistics();
        	theStatistics.setValues(url, 0, 0, 0, 0, 0);
        } else if (counters.operationTime > 0) {
        	theStatistics = new BandwidthMonitorStatistics();
        	theStatistics.setValues(url,
				counters.sampleCount,
				counters.byteCount,
				counters.operationTime,
				counters.startTime,
				counters.endTime);
			
			counters.reset();
		} else {
        	DRMUtilities.logError("BandwidthMonitor", "Could not get the average rate calculated over zero operation time (no data samples?)");
     
        	theStatistics = new BandwidthMonitorStatistics();
        	theStatistics.setValues(url, 0, 0, 0, 0, 0);
        }
        
        lastStatistics = theStatistics;
        
        // Counters are nulled after release so the pooled object is not touched again. A
        // second close after this returns without doing anything, while a read throws NullPointerException.
        ObjectPool.getBandwidthMonitorPool().release(counters);
        this.counters = null;
        
		super.close();
	}

	/**
	 * Reads bytes from the wrapped stream and updates the transfer counters.
	 * 
	 * @see java.io.FilterInputStream#read(byte[], int, int)
	 */
	@Override
	public final int read(byte[] buffer, int offset, int length) throws IOException {
		// Only this overload is counted. read(byte[]) routes through it, but single-byte read()
		// bypasses the counters.
		final long startTime = System.currentTimeMillis();
		final long nanoStartTime = System.nanoTime();
		final int read = super.read(buffer, offset, length);
		final long nanoEndTime = System.nanoTime();
		final long endTime = System.currentTimeMillis();
		
		// End of stream (-1) is not counted, while a zero-byte read still counts as a sample.
		if (read >= 0) {
			counters.sampleCount += 1;
			counters.byteCount += read;
			
			if (counters.startTime < 0) {
				counters.startTime = startTime;
			}
			
			counters.endTime = endTime;
			counters.operationTime += (nanoEndTime - nanoStartTime); 
		}

		return read;
	}
}
