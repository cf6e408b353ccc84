/*
 * Keeps the chunk cache filled ahead of playback on its own thread. run blocks until the cache
 * reports a next target. It then repeatedly builds a target, reserves its path, downloads and
 * muxes the segment through the segmentator, reports the media fragment and puts the result into
 * the cache. After that it steps to the following target taken from the manifest's chunk list.
 * When the cache is full or no following chunk exists, it parks in waitForSignal until wakeUp is
 * called. onBitrateChanged and stopFeeding interrupt the thread, and an InterruptedException
 * reaching the outer catch makes the next pass start again from the cache's next target.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.nativeplayer.TSSegmentInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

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
     * The flag remembers a wakeUp that arrived before this call, so that signal is not lost;
     * getAndSet(false) consumes it and returns at once. Otherwise the thread waits on the same
     * monitor, and an interrupt during the wait just returns without rethrowing.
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
     * Setting the flag under the monitor that waitForSignal locks means a waiter either sees the
     * flag before waiting or is woken by notifyAll.
     */
    public final void wakeUp() {
        synchronized (this.waitLock) {
            this.waitLock.set(true);
            this.waitLock.notifyAll();
        }
    }


    /**
     * The argument is compared against the current target's streamIndex. On a mismatch the thread
     * interrupts itself, so an InterruptedException raised later in the loop ends the current pass
     * and the next pass picks up the cache's new target.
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
     * stopRequested is set before the interrupt so that the catch in run sees it and parks in
     * waitForSignal. The flag is never cleared here, so every later interrupted pass also waits.
     */
    public final void stopFeeding() {
        this.stopRequested.set(true);
        interrupt();
    }

    @Override
    public final void run() {
        // Stays 0 for live manifests. For on-demand content it becomes the chunk count of the
        // video stream, or of the first audio stream when hasNoStreams is true, and it is passed
        // to every createTarget call.
        int totalChunkCount = 0;

        this.currentTarget = this.cache.nextTarget();

        // Each wakeUp lets this loop check the cache again, so feeding does not begin until the
        // cache has a target.
        while (currentTarget == null) {
            waitForSignal();
            this.currentTarget = this.cache.nextTarget();
        }

        DRMUtilities.logDebug("CacheFeeder", "Download thread starting: " + this.running);
        SmoothStreamingManifestParser manifest = this.segmentator.getManifest();
        StreamIndex streamIndex = manifest.hasNoStreams() ? manifest.getAudioStream(null) : manifest.getVideoStream();

        if (!manifest.isLive()) {
            totalChunkCount = streamIndex.getChunkCount();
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

                    // Downloads happen only while the cache holds fewer entries than its capacity.
                    // Once it is full, the thread waits for a signal and breaks to restart from
                    // the cache's next target.
                    if (this.cache.size() < this.cache.capacity()) {
                        StreamTarget target = SmoothStreamingHelper.createTarget(this.currentTarget.streamIndex, this.currentTarget.startTime, this.currentTarget.firstChunk,
                                this.currentTarget.chunkCount, totalChunkCount);

                        if (!this.cache.contains(target)) {
                            // If the reservation fails, the download is skipped, but the target
                            // still advances below as if the segment had been handled.
                            if (this.cache.reserve(target.getPath())) {

                                try {
                                    SegmentInfo segmentInfo = segmentator.createSegmentInfo(target);
                                    checkInterrupted();
                                    long start = System.currentTimeMillis();
                                    TSSegmentInfo tsSegmentInfo = this.segmentator.downloadSegment(segmentInfo);

                                    // The break leaves the inner loop, but the finally block below
                                    // still runs cache.remove on the target path first. The same
                                    // happens on every other exit from this block.
                                    if (tsSegmentInfo == null) {
                                        DRMUtilities.logWarning("CacheFeeder", "Got null from segment download/mux");
                                        break;
                                    }

                                    DRMUtilities.logDebug("CacheFeeder", "Segment downloaded and muxed: " + segmentInfo.target + " (" + (System.currentTimeMillis() - start)
                                            + " ms)");
                                    this.segmentator.drmContent.reportMediaFragment(tsSegmentInfo._mediaFragment);

                                    try {
                                        checkInterrupted();
                                        this.cache.put(target, tsSegmentInfo);
                                        DRMUtilities.logDebug("CacheFeeder", "Segment %s put into cache", target.getPath());
                                    } catch (InterruptedException interruptedexception) {
                                        // The muxed data never reached the cache, so it is freed
                                        // here; the loop then carries on to advance the target.
                                        DRMUtilities.logDebug("CacheFeeder", "Interrupted before putting segment %s into cache", target.getPath());
                                        tsSegmentInfo.free();
                                    }
                                } finally {
                                    cache.remove(target.getPath());
                                }
                            } else {
                                DRMUtilities.logWarning("CacheFeeder", "Next target %s is already in progress, should only happen in extreme circumstances",
                                        target.getPath());
                            }
                        } else {
                            DRMUtilities.logDebug("CacheFeeder", "Segment %s already cached, proceeding", target.getPath());
                        }

                        StreamTarget current = this.currentTarget;

                        StreamIndex currentStreamIndex = manifest.hasNoStreams() ? manifest.getAudioStream(null) : manifest.getVideoStream();
                        // Example: a current target with first chunk 8 and chunk count 4 gives
                        // lastChunk 12. The next target then starts at chunk 12, takes that
                        // chunk's start time and keeps the same stream index and chunk count.
                        int lastChunk = current.firstChunk + current.chunkCount;
                        List<ChunkEntry> chunks = currentStreamIndex.getChunks();
                        StreamTarget nextTarget = null;

                        if (SmoothStreamingManifestParser.hasChunkWithIndex(chunks, lastChunk)) {
                            ChunkEntry chunk = SmoothStreamingManifestParser.findChunkByIndex(chunks, lastChunk);

                            if (manifest.isLive()) {
                                // For live content, a chunk one full target beyond must also be
                                // listed, index 16 in the example above, before the next target is
                                // built. On-demand content only needs chunk 12 to exist.
                                if (SmoothStreamingManifestParser.hasChunkWithIndex(chunks, current.chunkCount + lastChunk)) {
                                    nextTarget = new StreamTarget();
                                    nextTarget.streamIndex = current.streamIndex;
                                    nextTarget.chunkCount = current.chunkCount;
                                    nextTarget.firstChunk = lastChunk;
                                    nextTarget.startTime = chunk.startTime;
                                }
                            } else {
                                nextTarget = new StreamTarget();
                                nextTarget.streamIndex = current.streamIndex;
                                nextTarget.chunkCount = current.chunkCount;
                                nextTarget.firstChunk = lastChunk;
                                nextTarget.startTime = chunk.startTime;
                            }
                        }

                        if (nextTarget != null) {
                            this.currentTarget = nextTarget;
                        } else {
                            // No following chunk is known yet, so the thread waits for a signal
                            // and breaks out so that the next pass re-reads the cache's next
                            // target.
                            waitForSignal();
                            break;
                        }
                    } else {
                        waitForSignal();
                        break;
                    }
                } while (true);
            } catch (InterruptedException e) {
                // Clears any interrupt status left over so it does not carry into the next pass.
                // After stopFeeding, the thread then parks until woken.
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
