package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.nativeplayer.TSSegmentInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Download thread. Starting at the cache's next target, it downloads and muxes segments into the
 * cache until the cache is full or the manifest has no following chunk. It then waits for
 * wakeUp().
 */
public final class CacheFeeder extends SmoothStreamingThread {
    private StreamTarget currentTarget;
    private AtomicBoolean stopRequested = new AtomicBoolean(false);
    private final AtomicBoolean waitLock = new AtomicBoolean(false);
    private SmoothStreamingSegmentator segmentator;
    private ChunkCache cache;

    public CacheFeeder(SmoothStreamingSegmentator segmentator, ChunkCache cache) {
        this.segmentator = segmentator;
        this.cache = cache;
    }

    /**
     * The flag records a wakeUp() made before anyone waits, so that signal is not lost. getAndSet
     * consumes it. An interrupt or spurious wakeup also returns, and callers recheck their state
     * afterwards.
     */
    private void waitForSignal() {
        synchronized (this.waitLock) {
            if (!this.waitLock.getAndSet(false)) {
                try {
                    this.waitLock.wait();
                } catch (InterruptedException e) {
                    // Ignore
                }
            }
        }
    }


    /**
     * The flag is set under the same monitor as the wait, so either a current waiter or the next
     * waitForSignal() call sees it.
     */
    public final void wakeUp() {
        synchronized (this.waitLock) {
            this.waitLock.set(true);
            this.waitLock.notifyAll();
        }
    }


    /**
     * The interrupt aborts the work in progress. The catch in run() then restarts from
     * cache.nextTarget().
     */
    public final void onBitrateChanged(int bitrate) {
        if (this.currentTarget != null) {
            if (this.currentTarget.streamIndex != bitrate) {
                DRMUtilities.logDebug("CacheFeeder", "Bitrate is not yet handled, will interrupt myself");
                interrupt();
            }
        }
    }

    /**
     * The flag is set before interrupting so the catch in run() parks in waitForSignal() instead
     * of looping straight back. running is left unchanged.
     */
    public final void stopFeeding() {
        this.stopRequested.set(true);
        interrupt();
    }

    @Override
    public final void run() {
        // Total chunk count for on-demand content, passed to createTarget. It stays 0 for live
        // manifests.
        int int2 = 0;

        this.currentTarget = this.cache.nextTarget();

        // Blocks until the cache offers a target. Each wakeUp() triggers a new check.
        while (currentTarget == null) {
            waitForSignal();
            this.currentTarget = this.cache.nextTarget();
        }

        DRMUtilities.logDebug("CacheFeeder", "Download thread starting: " + this.running);
        SmoothStreamingManifestParser $manifest = this.segmentator.getManifest();
        StreamIndex $streamIndex = $manifest.hasNoStreams() ? $manifest.getAudioStream((String) null) : $manifest.getVideoStream();

        if (!$manifest.isLive()) {
            int2 = $streamIndex.getChunkCount();
        }

        while (this.running) {
            try {
                this.currentTarget = this.cache.nextTarget();
                Object[] currentTarget_message_parameters = {this.currentTarget.getPath()};
                do {
                    if (!this.running) {
                        break;
                    }
                    checkInterrupted();

                    // Fetch only while the cache has room. When it is full, wait for a wakeUp()
                    // and restart from the cache's next target.
                    if (this.cache.size() < this.cache.capacity()) {
                        StreamTarget $target = SmoothStreamingHelper.createTarget(this.currentTarget.streamIndex, this.currentTarget.startTime, this.currentTarget.firstChunk,
                                this.currentTarget.chunkCount, int2);

                        if (!this.cache.contains($target)) {
                            // reserve() fails when this path is already in progress, so the same
                            // segment is not fetched twice.
                            if (this.cache.reserve($target.getPath())) {
                                Object[] reserve_message_parameters = {$target.getPath()};

                                try {
                                    SegmentInfo $segmentInfo = segmentator.createSegmentInfo($target);
                                    checkInterrupted();
                                    Object[] info_message_parameters = {$segmentInfo.toString()};
                                    long $l = System.currentTimeMillis();
                                    TSSegmentInfo $TSSegmentInfo = this.segmentator.downloadSegment($segmentInfo);

                                    // The break runs the finally first and then leaves the inner
                                    // loop. The outer loop restarts from nextTarget() without
                                    // waiting.
                                    if ($TSSegmentInfo == null) {
                                        DRMUtilities.logWarning("CacheFeeder", "Got null from segment download/mux");
                                        break;
                                    }

                                    DRMUtilities.logDebug("CacheFeeder", "Segment downloaded and muxed: " + $segmentInfo.target + " (" + (System.currentTimeMillis() - $l)
                                            + " ms)");
                                    this.segmentator.drmContent.reportMediaFragment($TSSegmentInfo._mediaFragment);

                                    try {
                                        checkInterrupted();
                                        this.cache.put($target, $TSSegmentInfo);
                                        Object[] put_message_parameters = {$target.getPath()};
                                        DRMUtilities.logDebug("CacheFeeder", "Segment %s put into cache", put_message_parameters);
                                    } catch (InterruptedException interruptedexception) {
                                        Object[] interrupted_message_parameters = {$target.getPath()};
                                        DRMUtilities.logDebug("CacheFeeder", "Interrupted before putting segment %s into cache", interrupted_message_parameters);
                                        $TSSegmentInfo.free();
                                    }
                                } finally {
                                    cache.remove($target.getPath());
                                }
                            } else {
                                Object[] warning_message_parameters = {$target.getPath()};
                                DRMUtilities.logWarning("CacheFeeder", "Next target %s is already in progress, should only happen in extreme circumstances",
                                        warning_message_parameters);
                            }
                        } else {
                            Object[] debug_message_parameters = {$target.getPath()};
                            DRMUtilities.logDebug("CacheFeeder", "Segment %s already cached, proceeding", debug_message_parameters);
                        }

                        StreamTarget $target1 = this.currentTarget;

                        StreamIndex $streamIndex1 = $manifest.hasNoStreams() ? $manifest.getAudioStream((String) null) : $manifest.getVideoStream();
                        // The next target starts right after the current group. Example:
                        // firstChunk 12 and chunkCount 3 give 15.
                        int $lastChunk = $target1.firstChunk + $target1.chunkCount;
                        List<ChunkEntry> $arrayList1 = $streamIndex1.getChunks();
                        StreamTarget $num_chunks_in_chunk = null;

                        if (SmoothStreamingManifestParser.hasChunkWithIndex($arrayList1, $lastChunk)) {
                            ChunkEntry $chunk = SmoothStreamingManifestParser.findChunkByIndex($arrayList1, $lastChunk);

                            if ($manifest.isLive()) {
                                // For live content, advancing also needs the index one group
                                // further on to be listed. With the numbers above, index 18 must
                                // be present before 15 becomes the target. On-demand content only
                                // needs the start index.
                                if (SmoothStreamingManifestParser.hasChunkWithIndex($arrayList1, $target1.chunkCount + $lastChunk)) {
                                    $num_chunks_in_chunk = new StreamTarget();
                                    $num_chunks_in_chunk.streamIndex = $target1.streamIndex;
                                    $num_chunks_in_chunk.chunkCount = $target1.chunkCount;
                                    $num_chunks_in_chunk.firstChunk = $lastChunk;
                                    $num_chunks_in_chunk.startTime = $chunk.startTime;
                                }
                            } else {
                                $num_chunks_in_chunk = new StreamTarget();
                                $num_chunks_in_chunk.streamIndex = $target1.streamIndex;
                                $num_chunks_in_chunk.chunkCount = $target1.chunkCount;
                                $num_chunks_in_chunk.firstChunk = $lastChunk;
                                $num_chunks_in_chunk.startTime = $chunk.startTime;
                            }
                        }

                        if ($num_chunks_in_chunk != null) {
                            this.currentTarget = $num_chunks_in_chunk;
                            Object[] current_target_firstchunk_parameters = {$target.getPath(), this.currentTarget.firstChunk};
                        } else {
                            // The manifest has no following chunk yet, so wait for a wakeUp() and
                            // then restart from nextTarget().
                            waitForSignal();
                            break;
                        }
                    } else {
                        waitForSignal();
                        break;
                    }
                } while (true);
            } catch (InterruptedException e) {
                // Clears the interrupt flag so the next checkInterrupted() does not fire again at
                // once.
                Thread.interrupted();
                if (stopRequested.get()) {
                    waitForSignal();
                }
            } catch (Exception e) {
                DRMUtilities.logError("CacheFeeder", "Exception occurred while filling cache: " + e.getMessage() + " (keepRunning: " + (this.running ? "true)" : "false)"), e);
            }
        }

        DRMUtilities.logDebug("CacheFeeder", "Download thread exited");
    }
}
