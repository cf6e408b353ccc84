/*
 * Wraps a source stream and forwards reads, skips, mark and reset to it unchanged, so the data
 * passes through untouched. On the first close it closes the source and builds a QOS download
 * record from the timings and size held in the shared RequestStats, then reports the media
 * fragment to the content. setSource must be called before any other method, since each one
 * dereferences source.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.proxy;

import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.qos.QOSInfo;

import java.io.IOException;
import java.io.InputStream;

public final class TrackingInputStream extends InputStream {

    private RequestStats stats;
    private InputStream source;
    private DRMContentImpl content;
    /**
     * Set by the first close so that later calls return early and the fragment is not reported
     * twice.
     */
    private boolean closed;

    public TrackingInputStream(DRMContentImpl content, RequestStats stats) {
        this.content = content;
        this.stats = stats;
    }

    public final void setSource(InputStream source) {
        this.source = source;
    }

    @Override
    public final int available() throws IOException {
        return source.available();
    }

    @Override
    public final void close() throws IOException {

        if (closed) {
            return;
        }
        closed = true;

        super.close();

        // Close underlying stream
        try {
            // A failure here is only logged, so the QOS report below still runs.
            source.close();
        } catch (Exception e) {
            DRMUtilities.logWarning("CustomInputStream", "Error occurred while closing input stream: " + e.getMessage());
        }

        // Create QOS fragment and report it to the content
        long endTime = System.currentTimeMillis();

        QOSInfo.MediaFragment mediaFragment = stats.mediaFragment;

        mediaFragment.mDataSize = stats.size;
        // Whole-request time; for example startTime 1000 and endTime 1500 give 500 ms.
        mediaFragment.mDuration = endTime - stats.startTime;

        // The status is always recorded as 200, whatever the source returned.
        QOSInfo.DownloadedDataFragment downloadedDataFragment = new QOSInfo.DownloadedDataFragment(stats.fragmentId, stats.size, endTime - stats.startTime, 200, mediaFragment.mIndex);
        // With start 1000, first data 1200 and end 1500, this gives 200 ms waiting for data and
        // 300 ms in IO.
        downloadedDataFragment.mDurationUntilData = stats.firstDataTime - stats.startTime;
        downloadedDataFragment.mDurationInIO = endTime - stats.firstDataTime;
        downloadedDataFragment.mEndTime = endTime;
        downloadedDataFragment.mStartTime = stats.startTime;
        // Range fields are copied only when rangeLength is nonzero; otherwise the fragment keeps
        // its defaults.
        if (stats.rangeLength != 0) {
            downloadedDataFragment.mRangeIndex = stats.rangeIndex;
            downloadedDataFragment.mRangeLength = stats.rangeLength;
        }
        downloadedDataFragment.setURL(stats.url);
        mediaFragment.addDownloadedDataFragment(downloadedDataFragment);

        // This runs only on the first call to close, so the fragment is reported once.
        this.content.reportMediaFragment(mediaFragment);
    }

    @Override
    public final synchronized void mark(int readlimit) {
        source.mark(readlimit);
    }

    @Override
    public final boolean markSupported() {
        return source.markSupported();
    }

    @Override
    public final int read() throws IOException {
        return source.read();
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        return source.read(buffer);
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        return source.read(buffer, offset, length);
    }

    @Override
    public final synchronized void reset() throws IOException {
        source.reset();
    }

    @Override
    public final long skip(long n) throws IOException {
        return source.skip(n);
    }
}
