/*
 * Turns player requests for Smooth Streaming targets into muxed transport-stream segments.
 * getSegment parses a target string and then does one of three things: it serves the segment from
 * the shared ChunkCache, waits for a download another thread has claimed, or claims the target and
 * calls createSegmentInfo and downloadSegment itself. downloadSegment spreads the fragment
 * downloads over Chunkinator tasks on a pool, joins them through a CyclicBarrier, estimates a
 * target bandwidth, parses subtitles and calls the native muxer under a lock. In adaptive mode
 * start launches a CacheFeeder and a CacheCleaner on the same cache, and shutdown stops them and
 * drops the cache for good.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContent.AudioQualityLevel;
import com.obmelia.drmagent.v2.DRMContent.AudioTrack;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMContent.VideoQualityLevel;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMHeaderInfo;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.bandwidth.AggregateStatistics;
import com.obmelia.drmagent.v2.internal.bandwidth.BandwidthCalculator;
import com.obmelia.drmagent.v2.internal.bandwidth.BandwidthMonitorStatistics;
import com.obmelia.drmagent.v2.internal.media.FragmentExtractor;
import com.obmelia.drmagent.v2.internal.media.FragmentExtractor.Fragment;
import com.obmelia.drmagent.v2.internal.media.SubtitleBuilder;
import com.obmelia.drmagent.v2.internal.nativeplayer.DataChunk;
import com.obmelia.drmagent.v2.internal.nativeplayer.TSSegmentInfo;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.Chunkinator.MediaType;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.StreamTarget;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.QualityLevel;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.StreamIndex;
import com.obmelia.drmagent.v2.internal.pool.ObjectPool;
import com.obmelia.drmagent.v2.qos.QOSInfo;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

import lombok.SneakyThrows;

import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Segmentator implementation in Java for Smooth Streaming.
 */
public class SmoothStreamingSegmentator
{
    /**
     * Shared with the CacheFeeder and CacheCleaner threads created in start. shutdown sets it to
     * null, so no method that uses the cache may run after shutdown.
     */
    private ChunkCache                 segmentCache             = new ChunkCache();
    private SmoothStreamingManifestParser   manifest;
    /**
     * One fixed pool of 10 threads serves every downloadSegment call, and a single call submits up
     * to 7 tasks: 3 video, 3 audio and 1 text.
     */
    private ExecutorService            executor;
    /**
     * Reused for every mux and only touched while muxLock is held.
     */
    private MuxSegmentRequest          muxRequest;
    private URL                        url;
    /**
     * Set by setVideoQualityLevel and never cleared in this class. When it is true, start launches
     * no background threads and downloadSegment skips the bandwidth estimate.
     */
    private boolean                    fixedBitrate             = false;
    private CacheFeeder                cacheThread;
    private SmoothStreamingThread      prefetchThread;
    private DRMContent.AudioQualityLevel audioQualityLevel;
    /**
     * Kept in ascending order by setBitrates, so computeTargetBandwidth reads the last entry as
     * the highest bitrate.
     */
    private List<Integer>              bitrates;
    private DRMContent.VideoQualityLevel videoQualityLevel;
    private AudioTrack                 audioTrack;
    private SubtitleTrack    subtitleTrack             = DRMContent.NO_SUBTITLE_TRACK;
    private int                        tooLongCount;
    DRMContentImpl                     drmContent;
    /**
     * These counters, together with beatings, are only read by the detail logging in getSegment.
     */
    private int                        cacheHits                = 0;
    private int                        cacheMisses              = 0;
    private int                        bitrateSwitches          = 0;
    private int                        successfulWaits          = 0;
    private int                        uselessWaits             = 0;
    private int                        errorCount               = 0;
    private int                        interruptedWaits         = 0;
    private int                        ownDownloads             = 0;
    private BandwidthCalculator        throughputStats          = new BandwidthCalculator();
    private int                        beatings                 = 0;
    /**
     * Guards muxRequest, videoDataChunks and audioDataChunks, which every muxChunks call reuses.
     */
    private Lock                       muxLock                  = new ReentrantLock();
    /**
     * Target bandwidth from the latest successful downloadSegment. Cache hits in getSegment copy
     * it into the segment they return.
     */
    private AtomicInteger              lastThroughput           = new AtomicInteger( 0 );
    /**
     * Starts out true, so before start is called shutdown returns early and waitForDownload stops
     * after its first cache lookup.
     */
    private boolean                    shutdown                 = true;
    private boolean                    started;
    /**
     * Multiplier applied to bitrates before they are compared with measured throughput.
     * setBandwidthReduction stores 1 plus its argument, so the default 1.05 is a 5% margin.
     */
    private float                      bandwidthReduction       = 1.05f;
    /**
     * Both selectors are passed unchanged to the manifest's quality-level lookups, and
     * setSelectors clears the cache when they change.
     */
    private String                     selectorA                = null;
    private String                     selectorB                = null;
    private List<DRMHeaderInfo>        headers;
    private int                        retryCount               = 3;
    /**
     * Percentage of a segment's fragment count used as the number of download tasks per media
     * type, capped at 3.
     */
    private int                        downloadThreadRatio      = 50;
    /**
     * Reused by each mux and refilled from the chunks' data just before the native call.
     */
    private List<DataChunk>            videoDataChunks          = new ArrayList<DataChunk>();
    private List<DataChunk>            audioDataChunks          = new ArrayList<DataChunk>();
    /**
     * Number of chunks per cache target. It also scales the wait timeout in waitForDownload and is
     * passed to CacheCleaner and findChunkByTime.
     */
    private int lookahead;
    
    private static final String        TAG                      = "SmoothStreamingSegmentator";
    
    /**
     * Reads the request and writes its results into result_; muxChunks treats a return value of 0
     * as success.
     */
    private native static int muxSegment( MuxSegmentRequest request_, TSSegmentInfo result_ );

    /**
     * Only the pool and the reusable mux request are created here; the cache threads are not
     * created until start is called.
     */
    public SmoothStreamingSegmentator( List<DRMHeaderInfo> handles,
                                       URL url, SmoothStreamingManifestParser manifest,
                                       DRMContentImpl drmContent )
    {
        this.url = url;
        this.headers = handles;
        this.manifest = manifest;
        this.drmContent = drmContent;

        this.executor = Executors.newFixedThreadPool( 10 );
        this.muxRequest = new MuxSegmentRequest();
    }
    
    /**
     * Select, download and mux chunks to produce a Transport Stream segment.
     * 
     * @param segmentInfo_
     *            bundles all information about the requested segment
     * @return the produced segment (in the form of an TSSegmentInfo wrapper).
     */
    @SneakyThrows
    public final TSSegmentInfo downloadSegment (final SegmentInfo segmentInfo_)
    {
        // Used only to tag log lines with the calling thread.
        final String THREAD_ID = String.valueOf(Thread.currentThread().getId());

        // One QoS record is shared by every chunk of this segment and completed after muxing.
        QOSInfo.MediaFragment mediaFragment = new QOSInfo.MediaFragment();

        try
        {
            // Task count per type is the fragment count times downloadThreadRatio percent, rounded
            // and capped at 3. With a ratio of 50, 4 video parts give round(2.0) = 2 tasks and 8
            // parts give 3. Audio-only segments get none.
            int videoChunkCount = segmentInfo_.audioOnly ? 0 : Math.min( 3, Math.round( segmentInfo_.videoParts.size() 
                    * ( this.downloadThreadRatio / 100F ) ) );

            // Compute the number of chunkination threads to use for the current segment
            final int numAudioChunks = Math.min( 3, Math.round( segmentInfo_.audioParts.size()
                    * ( this.downloadThreadRatio / 100F ) ) );

            // Barrier parties are every download task plus the calling thread, which waits on the
            // barrier below. With 2 video and 2 audio tasks that is 5, or 6 when text parts exist,
            // because text always gets exactly one task. The count must equal the number of tasks
            // submitted below, or await does not return.
            int numChunks = videoChunkCount + numAudioChunks + 1;
            if( !segmentInfo_.textParts.isEmpty() )
            {
                // Video chunks, Audio chunks, Text Chunks, The main thread
                ++numChunks;
            }
            final CyclicBarrier barrier = new CyclicBarrier( numChunks );
            
            DRMUtilities.logInfo( TAG, "[" + THREAD_ID + "] Downloading " + segmentInfo_.target + ". " + (numChunks-1) 
                    + " DL threads for " + (segmentInfo_.videoParts.size() + segmentInfo_.audioParts.size()
                    + segmentInfo_.textParts.size()) + " chunks." );
            
            // One Chunk per fragment; all download tasks of a type share that type's list.
            final List<Chunk> videoChunks = new ArrayList<Chunk>();
            final List<Chunk> audioChunks = new ArrayList<Chunk>();
            final List<Chunk> textChunks = new ArrayList<Chunk>();
            
            if( !segmentInfo_.audioOnly )
            {
                for( SegmentPart videoPart : segmentInfo_.videoParts )
                {
                    Chunk chunk = new Chunk();
                    chunk.url = videoPart.url;
                    // Video and audio chunks are created owning their data, and the error paths
                    // release the video ones through freeChunks. Text chunks are created with
                    // ownsData false and are released by parseSubtitles.
                    chunk.ownsData = true;
                    chunk.bitRate = segmentInfo_.videoBitRate;
                    chunk.index = segmentInfo_.index;
                    chunk.type = MediaType.Video;
                    chunk.fragment = mediaFragment;
                    videoChunks.add( chunk );
                }
            }
            
            // Total bytes read by every task of this segment, across all media types, used for the
            // throughput calculation.
            final AtomicLong bytesRead = new AtomicLong();
            
            for( SegmentPart audioPart : segmentInfo_.audioParts )
            {
                Chunk chunk = new Chunk();
                chunk.url = audioPart.url;
                chunk.ownsData = true;
                chunk.bitRate = segmentInfo_.videoBitRate;
                chunk.index = segmentInfo_.index;
                chunk.type = MediaType.Audio;
                chunk.fragment = mediaFragment;
                audioChunks.add( chunk );
            }
            
            for( SegmentPart textPart : segmentInfo_.textParts )
            {
                Chunk chunk = new Chunk();
                chunk.url = textPart.url;
                // Text chunks keep their manifest start time so parseSubtitles can stamp the
                // subtitles and record that timestamp.
                chunk.timeStamp = textPart.chunkEntry.startTime;
                chunk.ownsData = false;
                chunk.bitRate = segmentInfo_.videoBitRate;
                chunk.index = segmentInfo_.index;
                chunk.type = MediaType.Text;
                chunk.fragment = mediaFragment;
                textChunks.add( chunk );
            }
            
            // Start time in milliseconds. The measured throughput, the logged duration and the QoS
            // duration are all differences from it.
            final long duration = System.currentTimeMillis();

            final List<Future<Chunkinator>> futures = new ArrayList<Future<Chunkinator>>();

            // Bail out before submitting any task if this thread is already interrupted.
            checkInterrupted();

            // Throttling is skipped only when a fixed quality level is set and this segment is at
            // that level's bitrate. Short-circuiting means videoQualityLevel is read only in fixed
            // mode, where setVideoQualityLevel has set it.
            boolean skipThrottling = (fixedBitrate && segmentInfo_.videoBitRate == videoQualityLevel.mBitRate);
            if( !segmentInfo_.audioOnly )
            {
                // The video tasks share this counter over videoChunks.
                final AtomicInteger chunkIndex = new AtomicInteger();

                for( int i = 0; i < videoChunkCount; ++i )
                {
                      
                    // Each task gets the segmentator's URL, the throttle flag and the configured
                    // retry count.
                    Chunkinator chunkinator = new Chunkinator( url,
                            skipThrottling , retryCount);
                    
                    // Only the audio tasks receive segmentCache; video and text tasks get null.
                    chunkinator.reset( segmentInfo_.getNativeHandle(), barrier, videoChunks,
                                    chunkIndex, bytesRead, null );
                    futures.add( this.executor.submit( chunkinator ) );
                }
            }

            // A separate counter for the audio tasks. It is declared outside the video branch so
            // that audio-only segments have one too.
            final AtomicInteger chunkIndex = new AtomicInteger();
            
            for( int i = 0; i < numAudioChunks; ++i )
            {
                Chunkinator chunkinator = new Chunkinator( url,
                        skipThrottling , retryCount);
                chunkinator.reset( segmentInfo_.getNativeHandle(), barrier, audioChunks,
                                chunkIndex, bytesRead, segmentCache ); 
                futures.add( this.executor.submit( chunkinator ) );
            }
            
            // Text gets at most one task, however many text chunks there are, which matches the
            // single extra barrier party.
            if( !textChunks.isEmpty() )
            {
                final AtomicInteger textChunkIndex = new AtomicInteger();

                Chunkinator chunkinator = new Chunkinator( url,
                        skipThrottling , retryCount);
                    
                chunkinator.reset( segmentInfo_.getNativeHandle(), barrier, textChunks,
                        textChunkIndex, bytesRead, null );
                futures.add( this.executor.submit( chunkinator ) );
            }

            DRMError chunkinatorErrorType = null;
            try
            {
                checkInterrupted();
                if( !barrier.isBroken() )
                {
                    // The calling thread is the last party. await returns once every task has also
                    // reached the barrier, and it throws if the barrier breaks or this thread is
                    // interrupted.
                    barrier.await();
                }

                DRMUtilities.logDebug( TAG,
                    "[%s] Barrier broken, evaluating chunkinator state(s)", THREAD_ID );
                boolean hadException = false;

                String errorMessage = null;

                // future.get() blocks until the task returns. Only the first failed task's error
                // is kept and reported.
                for( Future<Chunkinator> future : futures )
                {
                     if( future.get().isFailed() )
                     {
                        DRMUtilities.logError( TAG, "Error occurred: " + future.get().getErrorMessage() );
                        chunkinatorErrorType = future.get().getError();
                        errorMessage = future.get().getErrorMessage();
                        hadException = true;
                        break;
                     }
                }

                if( hadException )
                {
                    DRMUtilities.logError( TAG, "Error detected during chunkination (for download)" 
                            + errorMessage + " (" + chunkinatorErrorType + ")" );
                    DRMUtilities.logError( TAG, "Freeing all decrypted chunks due to error" );
                    freeChunks( videoChunks );
                    // The error goes to the native side before the exception is thrown to the
                    // caller.
                    DRMAgentNativeBridge.nativeErrorCallback( chunkinatorErrorType, url );
                    throw new DRMAgentException( "Error while downloading data: " + errorMessage, 
                            chunkinatorErrorType );
                }
            }   
            catch( final BrokenBarrierException ex )
            {   
                DRMUtilities.logError( TAG, "Barrier broken while attempting to wait for chunkinators to complete" );
                // Tasks still running are cancelled with interruption. The segment is then given
                // up with null rather than an exception.
                cancelAll( futures );
                freeChunks(videoChunks);
                return null;
            }
            catch( final InterruptedException ex )
            {
                cancelAll( futures );
                freeChunks(videoChunks);
                // Thrown as a new InterruptedException so that the outer handler passes it through
                // unwrapped.
                throw new InterruptedException( "Interrupted while waiting for threads to complete" );
            }

            int averageBitrate = 0;
            // In fixed-bitrate mode the target bandwidth stays 0.
            if( !this.fixedBitrate )
            {
                averageBitrate = computeTargetBandwidth( segmentInfo_, bytesRead,
                    duration, futures );
            }

            // Subtitles are parsed before muxing; parseSubtitles also releases the text chunks.
            final List<Subtitle> subtitles = parseSubtitles( segmentInfo_, textChunks );
            checkInterrupted();
            final long startMuxTime = System.currentTimeMillis();
            final TSSegmentInfo segmentInfo;
            // In strict mode nothing is muxed. A fresh TSSegmentInfo is used, and it only receives
            // throughput, QoS and subtitle data below.
            if (DRMUtilities.strictMode) {
				segmentInfo = new TSSegmentInfo();
            }else {
            	segmentInfo = muxChunks( segmentInfo_, videoChunks, audioChunks, averageBitrate,
            			chunkinatorErrorType );
            }
            // muxChunks returns null when muxing fails and no cache thread is running; that null
            // is passed up to getSegment.
            if( segmentInfo == null )
            {
                return null;
            }
            
            // Stored for later cache hits, which report the throughput of the last downloaded
            // segment.
            this.lastThroughput.set( averageBitrate );
            segmentInfo._throughPut = averageBitrate;

            final long finishTime = System.currentTimeMillis();

            DRMUtilities.logDebug( TAG, "[%s] Target %s : %d byte(s) created in %d ms (muxed in %d ms) with an average throughput of %d Bps.",
                    Thread.currentThread().getName(), segmentInfo_.target,
                    segmentInfo._segmentSize,
                    ( finishTime - duration ),
                    ( finishTime - startMuxTime ),
                    averageBitrate );
            
            mediaFragment.mIndex = segmentInfo_.index;
            mediaFragment.mBitrate = segmentInfo_.videoBitRate;
            mediaFragment.mDataSize = segmentInfo._segmentSize;
            // The QoS duration covers the download, the bandwidth estimate, subtitle parsing and
            // muxing together.
            mediaFragment.mDuration = finishTime - duration;
            
            segmentInfo._mediaFragment = mediaFragment;
            segmentInfo._subtitles = subtitles;
            
            return segmentInfo;
        }
        catch( final InterruptedException ex )
        {
            // Interrupts and DRM errors pass through unchanged. SneakyThrows lets the checked
            // InterruptedException escape without a throws clause.
            throw ex;
        }
        catch( final DRMAgentException ex )
        {
            throw ex;
        }
        catch( final Exception ex )
        {
            // Any other exception is logged and wrapped as UNEXPECTED_CONTENT_ERROR, keeping the
            // cause.
            DRMUtilities.logError( TAG, "Error occurred during segment preparation: " 
                                    + ex.getMessage(), ex );
            throw new DRMAgentException( "Error occurred during segment preparation: " 
                    + ex.getMessage(), DRMError.UNEXPECTED_CONTENT_ERROR, ex );
        }
    }

    /**
     * Throws InterruptedException when the current thread's interrupt flag is set. isInterrupted
     * leaves the flag set, and SneakyThrows allows the checked exception without a throws clause.
     */
    @SneakyThrows
    private static void checkInterrupted()
    {
        if( Thread.currentThread().isInterrupted() )
        {
            DRMUtilities.logDebug( TAG, "Interrupted, will bail" );
            throw new InterruptedException( "Interrupted during execution" );
        }
    }

    /**
     * Releases every chunk in the list; the callers pass it the video chunk list on their error
     * paths.
     */
    private static void freeChunks( final List<Chunk> audioChunks )
    {
        for( final Chunk chunk : audioChunks )
        {
            chunk.release();
        }
    }

    /**
     * Returns a bandwidth in bytes per second for later segments. It returns 0 when there is
     * nothing to choose between, or when the last target is the top bitrate and throughput clears
     * it with margin.
     */
    @SneakyThrows
    private int computeTargetBandwidth( final SegmentInfo segmentInfo_, final AtomicLong bytesRead,
            final long duration, final List<Future<Chunkinator>> futures )
    {
        final long endMuxTime = System.currentTimeMillis();
        // Measured rate is the bytes divided by the elapsed milliseconds, truncated to whole bytes
        // per ms, then multiplied by 1000, with 0 ms treated as 1. For example, 3,000,000 bytes in
        // 2,000 ms gives 1,500,000 B/s.
        final long adjustedDuration = endMuxTime - duration;

        // Calculate rate of data received vs rate of data expected
        final int thru_put = (int) ( ( bytesRead.get() / ( adjustedDuration == 0 ? 1 : adjustedDuration ) ) * 1000 );
        int averageBitrate = 0;
        
        checkInterrupted();
        
        // With no video streams or only one bitrate there is no switch to plan, so the result is
        // 0.
        if( this.manifest.hasNoStreams() || this.bitrates.size() == 1 )
        {
            // Bandwidth calculation no longer needed
            return 0;
        }
        
        // Highest bitrate in bytes per second, since the list is sorted ascending.
        final int bitrateBytes = this.bitrates.get( this.bitrates.size() - 1 ) / 8;
        // A target's streamIndex is the value createSegmentInfo stores as videoBitRate, so
        // dividing it by 8 puts it on the same bytes-per-second scale. peekTarget must not return
        // null here.
        final int lastTargetStreamIndex = this.segmentCache.peekTarget().streamIndex;
        
        final int lastTargetBytes = lastTargetStreamIndex / 8;
        final int audioBitrateBytes = this.audioQualityLevel.mBitRate / 8;
        
        // The estimate is skipped only when the last target is already the top bitrate and
        // throughput exceeds top plus audio bytes times the margin. With 3,000,000 and 128,000 bps
        // and a margin of 1.05, that threshold is (375,000 + 16,000) * 1.05 = 410,550 B/s.
        if( ( lastTargetBytes != bitrateBytes )
            || thru_put <= (int) ( ( bitrateBytes + audioBitrateBytes ) * this.bandwidthReduction ) )
        {
            // Average the fragment statistics over the download threads that reported any
            long currentBytesTotal = 0;
            long currentTimeTotal = 0;
            int currentActiveThreads = 0;
            // Each task's fragment statistics are aggregated. Only tasks with both rates non-zero
            // count toward the average, and every aggregate goes back to its pool.
            for( final Future<Chunkinator> future : futures )
            {
                if( !future.get().getFragmentStats().isEmpty() )
                {
                    AggregateStatistics localFragmentStats = BandwidthMonitorStatistics.aggregate( future
                            .get().getFragmentStats() );
                    if( localFragmentStats.elapsedRate != 0 && localFragmentStats.operationRate != 0 )
                    {
                        currentBytesTotal += localFragmentStats.elapsedRate;
                        currentTimeTotal += localFragmentStats.operationRate;
                        ++currentActiveThreads;
                    }

                    ObjectPool.getBandwidthSegmentAveragePool().release(localFragmentStats);
                }
            }

            // Averages over the tasks that were counted. With none counted the totals are still 0,
            // and the divisor becomes 1.
            currentBytesTotal /= ( currentActiveThreads == 0 ) ? 1 : currentActiveThreads;
            currentTimeTotal /= ( currentActiveThreads == 0 ) ? 1 : currentActiveThreads;

            // Use this new empirical value to calculate a typical data rate
            // to be used for future segments.
            final long avg = this.throughputStats.addThroughputSample( currentBytesTotal );
           
            DRMUtilities.logDebug( TAG, "Target %s statistics: Data(B), Time(ms), Throughput(Bps): macro, adjusted, real, effective: %d, %d, %d, %d , %d, %d",
                    segmentInfo_.target, bytesRead.get(), adjustedDuration, thru_put, avg, currentBytesTotal, currentTimeTotal );
            // The sample returned by BandwidthCalculator is the amount that the bitrate ladder is
            // matched against.
            int amount = Math.abs( (int) avg );
            askingBytes:
            {   
                
                // Walks the bitrates from highest to lowest, turning each into bytes per second
                // with audio added and the margin applied. The result is the smallest such ask
                // that is not below the amount. With 500,000, 1,000,000 and 2,000,000 bps, 128,000
                // audio and 1.05, the asks are 82,425, 148,050 and 279,300, so an amount of
                // 150,000 yields 279,300.
                ListIterator<Integer> iterator = this.bitrates.listIterator( this.bitrates.size() );

                //bytes to ask to receive this average bitrate
                int ask;
                while (iterator.hasPrevious()) {
                    // The integer division by 8 happens before the float multiply, and the product
                    // is truncated back to int.
                    ask = (int) ((iterator.previous() + this.audioQualityLevel.mBitRate) / 8 * this.bandwidthReduction);
                    if (ask < amount) {
                        break askingBytes;
                    }
                    averageBitrate = ask;
                }
            }

            // When even the top ask is below the amount, nothing has been assigned and the raw
            // amount is used, so an amount of 300,000 gives 300,000.
            if( averageBitrate <= 0 )
            {
                averageBitrate = amount;
            }
            
            DRMUtilities.logInfo( TAG, "Segment DL rate: " + ( ( thru_put * 8 ) / 1000 ) + " Kbps, "
                            + "target bandwidth: " + ( ( averageBitrate * 8 ) / 1000 ) + " Kbps" );
        }
        return averageBitrate;
    }

    /**
     * Cancels every task that is not already cancelled, interrupting those that are running.
     */
    private static void cancelAll( final List<Future<Chunkinator>> futures )
    {
        for( final Future<Chunkinator> future : futures )
        {
            if( !future.isCancelled() )
            {
                future.cancel( true );
            }
        }
    }

    /**
     * Copies the downloaded chunk data into the shared mux request and runs the native muxer. It
     * returns the filled TSSegmentInfo on success; on failure it returns null or throws
     * DRMAgentException.
     */
    private TSSegmentInfo muxChunks(
            final SegmentInfo segmentInfo_,
            final List<Chunk> videoChunks,
            final List<Chunk> audioChunks, final int averageBitrate,
            final DRMError chunkinatorErrorType )
    {
        final byte[] videoData = segmentInfo_.videoPrivateData;
        final byte[] audioData = segmentInfo_.audioPrivateData;
        final TSSegmentInfo segmentInfo = new TSSegmentInfo();
        // The lock covers the list refill, the request setup and the native call, because all
        // three use instance state shared by concurrent downloadSegment calls.
        this.muxLock.lock();
        try
        {
            // Cleared first so that data from the previous segment is not muxed again.
            this.videoDataChunks.clear();
            this.audioDataChunks.clear();
            
            for( final Chunk videoChunk : videoChunks )
            {
                this.videoDataChunks.add( videoChunk.getData() );
            }
            
            for( final Chunk audioChunk : audioChunks )
            {
                this.audioDataChunks.add( audioChunk.getData() );
            }
            
            // Video and audio data go in download order, each with its type's codec private data.
            this.muxRequest.setMuxSegmentRequest( segmentInfo_.audioOnly,
                    segmentInfo_.videoStartTimestamp,
                    segmentInfo_.audioStartTimestamp,
                    segmentInfo_.index,
                    this.videoDataChunks.toArray(new DataChunk[this.videoDataChunks.size()]),
                    videoData,
                    this.audioDataChunks.toArray(new DataChunk[this.audioDataChunks.size()]),
                    audioData );

            // Filled before the native call, which writes its own results into the same object.
            segmentInfo._throughPut = averageBitrate;
            segmentInfo._videoBitRate = segmentInfo_.videoBitRate;
            
            final long muxDuration = System.currentTimeMillis();
            int ret = muxSegment( this.muxRequest, segmentInfo );
            final long muxMillis = System.currentTimeMillis();
            final int HLS_OK = 0;
            // 0 is the only success code; any other value is treated as a mux failure.
            if ( ret == HLS_OK)
            {
                DRMUtilities.logDebug(TAG,"[%s] Mux completed in %d millisecond(s) resulting in a %d byte(s) segment",
                        Thread.currentThread().getName(), ( muxMillis - muxDuration ), segmentInfo._segmentSize );
                return segmentInfo;
            }
            else
            {
                DRMUtilities.logError( TAG, "Error while muxing, will free decrypted chunks" );
                freeChunks( videoChunks );
                // The native error callback fires here only when no download error was recorded.
                if( null == chunkinatorErrorType )
                {
                    DRMAgentNativeBridge.nativeErrorCallback( DRMError.SEGMENT_MUX_ERROR, url );
                }
                // With a running cache thread the failure is thrown; otherwise null is returned
                // without an exception.
                if( null != this.cacheThread && this.cacheThread.isRunning() )
                {
                    throw new DRMAgentException( "Error occurred during muxing", ( chunkinatorErrorType == null ) ? DRMError.SEGMENT_MUX_ERROR : chunkinatorErrorType );
                }
                
                return null;
            }
        }
        finally
        {
            this.muxLock.unlock();
        }
        
    }
    
    /**
     * Polls the cache for a target another thread has claimed. It returns the segment, or null on
     * timeout, shutdown, interrupt or error, in which case getSegment downloads the segment
     * itself.
     */
    private TSSegmentInfo waitForDownload( final StreamTarget target )
    {
        DRMUtilities.logInfo( TAG, "Download of segment " + target.getPath()
                        + " in-progress, waiting..." );

        try
        {
            final long start = System.currentTimeMillis();
            
            // Maximum chunk duration of the video stream, or of the first audio stream when there
            // is no video, multiplied by 1000. It is then compared with elapsed milliseconds.
            int segmentDuration = (int)( this.manifest.hasNoStreams() ? this.manifest.getFirstAudioStream() : this.manifest.getVideoStream() ).getMaxChunkDuration() * 1000;
            // The adaptive timeout is 1.5 lookahead periods: lookahead 3 with 2,000 ms chunks
            // gives 9,000 ms, or 90 polls.
            int timeout = (int)(this.lookahead * segmentDuration * 1.5);
            // With a fixed level, the timeout scales with how long the level's bytes take at a
            // quarter of the averaged throughput, with a floor of 10 s. For example, 1,600,000 bps
            // is 200,000 B/s. With no samples, avg falls back to 20,000, so 200,000 / 5,000 = 40,
            // and 40 * 2,000 * 2 = 160,000 ms.
            if (fixedBitrate) {
            	double avg = throughputStats.getAverageThroughput()/
            			throughputStats.averageScale;
            	avg = (avg==0)?(this.videoQualityLevel.mBitRate/8)/10:avg;
            	timeout = Math.max(10000, 
            				(int)((this.videoQualityLevel.mBitRate/8)/(avg/4))*segmentDuration*2);
            }

            DRMUtilities.logDebug(TAG,"Segment wait timeout set to "+timeout);
            TSSegmentInfo segmentInfo = null;

            // Poll the cache every 100 ms until the timeout expires
            int count = timeout/100;

            // A timeout under 100 ms allows no polls, and the wait counts as useless.
            while( count-- > 0 )
            {
                segmentInfo = this.segmentCache.get( target );
                // Shutdown ends the wait after a single lookup.
                if( null != segmentInfo || shutdown )
                {
                    break;
                }
                // Is the entry marked as downloading still at this point?
                // Note that we sleep at the end because we don't want to
                // incur the 100ms latency if a download finishes right
                // away on this call or if a download is not in progress
                // at this point
                if( !this.segmentCache.isDownloading( target.getPath() ) )
                {
                    // Once the claim is gone, one last lookup picks up a segment stored just
                    // before. A failed download leaves null.
                    segmentInfo = this.segmentCache.get( target );
                    break;
                }

                Thread.sleep( 100 );
            }

            final long end = System.currentTimeMillis();

            if( segmentInfo != null )
            {
                ++this.successfulWaits;
                final long diff = end - start;

                // Waits longer than one chunk duration are also counted as too long.
                if( diff > segmentDuration )
                {
                    ++this.tooLongCount;
                }

                DRMUtilities.logInfo( TAG, "Download of segment for target "
                           + target.getPath() + " finished by other"
                               + " thread (we waited for " + diff + " ms)" );
                return segmentInfo;
            }
            else
            {
                DRMUtilities.logWarning( TAG, "Download of segment for target "
                    + target.getPath() + " timed out while waiting"
                        + " (after " + timeout + " ms)" );
                // A timed-out wait returns null after being counted.
                ++this.uselessWaits;
            }
        }
        catch( final InterruptedException ex )
        {
            // Ignore
            ++this.interruptedWaits;
        }
        catch( Exception ex )
        {
            // Any other failure is counted and logged, and null falls through to the caller's own
            // download.
            ++this.errorCount;
            // Log exception, will fallback to download below
            DRMUtilities.logError( TAG, "Error occurred while waiting on segment: "
                    + ex.getMessage(), ex );
        }
        // Reached on timeout, interrupt or error.
        return null;
    }

    /**
     * Entry point for the player: returns the muxed segment for a target string, or null when
     * nothing could be obtained.
     */
    public final TSSegmentInfo getSegment( String target )
    {
        // Stays true unless this call claims the target itself; only then is the claim removed at
        // the end.
        boolean beatcache = true;

        DRMUtilities.logInfo( TAG, target + " requested by media player" );
        if( DRMUtilities.isDetailEnabled() )
        {
            DRMUtilities.logDebug( TAG, "Cache Size: %d", this.segmentCache.size() );
            DRMUtilities.logDebug( TAG, "Cached targets: %s", this.segmentCache.keys() );
            DRMUtilities.logDebug( TAG, "Cache Hits/Misses/Bitrate Switches/Waits:              %d/%d/%d/%d",
                this.cacheHits, this.cacheMisses, this.bitrateSwitches,
                this.successfulWaits + this.uselessWaits + this.errorCount + this.interruptedWaits );
            DRMUtilities.logDebug( TAG, "Successful/Useless/Errors/Interrupted Waits/Too Long:  %d/%d/%d/%d/%d",
                this.successfulWaits, this.uselessWaits, this.errorCount,
                this.interruptedWaits, this.tooLongCount );
            DRMUtilities.logDebug( TAG, "Own Downloads/Beatings:                                %d/%d",
                this.ownDownloads, this.beatings );
        }

        StreamTarget newTarget = SmoothStreamingHelper.parseTarget(target);

        // Registering the requested target lets the feeder follow the player. Without a feeder, as
        // in fixed-bitrate mode, every miss is downloaded here.
        if( this.cacheThread != null )
        {
            this.segmentCache.put( newTarget );
            this.cacheThread.wakeUp();
        }
        TSSegmentInfo segmentInfo = this.segmentCache.get( newTarget );

        if( segmentInfo != null )
        {
            ++this.cacheHits;
            DRMUtilities.logDebug( TAG, "Found segment " + newTarget.getPath() + " in cache." );
            // A cached segment reports the throughput of the most recent download, not the
            // throughput measured when it was cached.
            segmentInfo._throughPut = this.lastThroughput.get();
        }
        else
        {
            ++this.cacheMisses;

            // If tryClaim fails, another thread holds the target, so this call waits for it
            // instead of downloading it a second time.
            if( !this.segmentCache.tryClaim( newTarget.getPath() ) )
            {
                // Targeted download in progress, waiting...
                segmentInfo = waitForDownload( newTarget );
            }
            else
            {
                // This call won the claim and must remove it in the finally block below.
                ++this.beatings;
                beatcache = false;
                DRMUtilities.logDebug( TAG, "Beat the cache thread to it, will interrupt" );
            }
            
            // Reached after a won claim, or after a wait that timed out or failed; in the second
            // case the download runs without a claim.
            if( segmentInfo == null )
            {
                try
                {
                    ++this.ownDownloads;
                    DRMUtilities.logWarning( TAG, "Starting active self-download of "
                            + newTarget.getPath() );
                    
                    // createSegmentInfo builds the fragment lists for the target, then
                    // downloadSegment fetches and muxes them. Exceptions from either propagate to
                    // the player.
                    final SegmentInfo segmentInfo_ = createSegmentInfo(
                            newTarget );
                    segmentInfo = downloadSegment( segmentInfo_ );
                    if( segmentInfo != null )
                    {
                        DRMUtilities.logDebug( TAG, "Segment for target %s retrieved", newTarget.getPath() );
                    }
                }
                finally
                {
                    // The claim is removed even on exception, so a waiting thread's isDownloading
                    // check sees that the download has ended.
                    if( !beatcache )
                    {
                        this.segmentCache.remove( newTarget.getPath() );
                    }
                }
            }
        }
        if( segmentInfo == null )
        {
            DRMUtilities.logWarning( TAG, "After all that, nothing was obtained for target "
                    + newTarget.getPath() + ", returning null" );
        }
        return segmentInfo;
    }

    /**
     * Returns the selected track's name, or null for no track or the default track; that null is
     * passed as it is to the manifest's audio lookups.
     */
    private String getAudioTrackName()
    {
        String trackName;
        if( this.audioTrack != null && this.audioTrack != DRMContent.DEFAULT_AUDIO_TRACK )
        {
            trackName = this.audioTrack.mName;
        }
        else
        {
            trackName = null;
        }
        return trackName;
    }

    /**
     * Used to generate SegmentInfo contents with enough detail to go into download segment of the
     * code.
     * @param target_
     * @return the corresponding segment info object
     */
    final SegmentInfo createSegmentInfo( final StreamTarget target_ )
    {
        SegmentInfo segmentInfo = new SegmentInfo();

        final int streamIndex = target_.streamIndex;
        // Stream index 0 marks an audio-only target. Any other index selects the video quality
        // level and is also stored as the video bitrate.
        segmentInfo.audioOnly = (streamIndex == 0);
        if( segmentInfo.audioOnly )
        {
            // Audio only
            segmentInfo = new SegmentInfo();
            segmentInfo.audioOnly = true;

            // Grab the start time from the target
            final long startTime = target_.startTime;

            // Grab the chunk count from the target
            final long startIndex = target_.chunkCount;

            String trackName = getAudioTrackName();
            // Find the appropriate audio stream index
            final StreamIndex audioStream = this.manifest.getAudioStream( trackName );

            // Audio-only targets take their fragments from the audio stream itself, using the
            // target's start time and chunk count.
            final List<ChunkEntry> audioChunks = SmoothStreamingHelper.selectChunksInRange( audioStream.getChunks(), startTime, startIndex );

            QualityLevel desiredAudioQualityLevel = this.manifest.findQualityLevelByBitrate( trackName, this.audioQualityLevel.mBitRate );
            DRMUtilities.logDebug( TAG, "Found list of %d video chunks for target %s", audioChunks.size(), target_.getPath() );

            // Sum of the audio chunk durations. It bounds the subtitle selection in the same way
            // the video duration does for video targets.
            long videoDuration = 0;

            final List<SegmentPart> parts = new ArrayList<SegmentPart>();
            for( ChunkEntry chunk : audioChunks )
            {
                videoDuration += chunk.duration;

                URL url = SmoothStreamingHelper.buildFragmentUrl( this.manifest
                        .getUrl(), audioStream.getUrl(), desiredAudioQualityLevel,
                        chunk.startTime.longValue(), chunk.index.intValue() );
                SegmentPart sip = new SegmentPart();
                sip.url = url;
                sip.chunkEntry = chunk;
                parts.add( sip );
            }
            
            // Replaces the list instead of appending to it; index stays 0 in this branch.
            segmentInfo.audioParts = parts;
            segmentInfo.url = this.manifest.getOriginalUrl();
            segmentInfo.audioStartTimestamp = startTime;
            segmentInfo.audioPrivateData = this.manifest.buildCodecPrivateData( trackName );
            segmentInfo.headers = headers;
            segmentInfo.videoBitRate = 0; // Clear the video bit rate
            segmentInfo.target = target_.getPath();

            // Call to add sub-streams to segment
            selectSubtitleChunks( segmentInfo, startTime, videoDuration );
        }
        else
        {
            // Grab the start time from the target
            final long startTime = target_.startTime;

            // Grab the chunk count from the target
            final long startIndex = target_.chunkCount;

            final QualityLevel trackQualityLevel = segmentInfo.audioOnly ? SmoothStreamingManifestParser.defaultQualityLevel :
                                                        this.manifest.findQualityLevel( streamIndex, this.selectorA, this.selectorB );

            // Grab all chunks that start and end within the target segment
            List<ChunkEntry> videoChunks = SmoothStreamingHelper.selectChunksInRange( this.manifest
                    .getVideoStream().getChunks(),
                        startTime, startIndex );

            DRMUtilities.logDebug( TAG, "Found list of %d video chunks for target %s", videoChunks.size(),
                target_.getPath() );

            // Total duration of the selected video chunks. Audio and subtitles are trimmed to the
            // range that starts at startTime and runs for this length.
            long videoDuration = 0;

            for( ChunkEntry chunk : videoChunks )
            {
                videoDuration += chunk.duration;
                SegmentPart sip = new SegmentPart();
                URL url = SmoothStreamingHelper.buildFragmentUrl( this.manifest
                        .getUrl(), this.manifest.getVideoStream().getUrl(), trackQualityLevel,
                            chunk.startTime.longValue(), chunk.index.intValue() );
                sip.url = url;
                sip.chunkEntry = chunk;
                segmentInfo.videoParts.add( sip );
            }

            segmentInfo.videoStartTimestamp = startTime;

            // Codec private data for the quality level chosen by the stream index and the
            // selectors.
            segmentInfo.videoPrivateData = this.manifest.getQualityLevelData(streamIndex, this.selectorA, this.selectorB);
            segmentInfo.url = this.manifest.getOriginalUrl();
            // At least one video chunk must be selected: with an empty list, get(0) throws
            // IndexOutOfBoundsException, which reaches the caller of getSegment.
            segmentInfo.index = videoChunks.get( 0 ).index;
            segmentInfo.headers = headers;
            // The stream index is stored as the bitrate, and downloadSegment copies it into every
            // chunk and the QoS record.
            segmentInfo.videoBitRate = streamIndex;
            segmentInfo.target = target_.getPath();
            // Call to add sub-streams to segment
            selectAudioChunks( segmentInfo, startTime, videoDuration );
            // Audio is chosen first. Subtitles follow and only append to textParts.
            selectSubtitleChunks( segmentInfo, startTime, videoDuration );
        }

        return segmentInfo;
    }
    
    /**
     * Turns the downloaded text chunks into Subtitle objects and releases those chunks even when
     * parsing throws. With no text chunks it returns an empty immutable list.
     */
    private List<Subtitle> parseSubtitles( final SegmentInfo segmentInfo,
            final List<Chunk> textChunks )
    {
        final List<Subtitle> subtitles;
        if( !textChunks.isEmpty() )
        {
            try
            {
                long duration = System.currentTimeMillis();
                subtitles = new ArrayList<Subtitle>();
                for( final Chunk textChunk : textChunks )
                {
                    // Smooth streaming ticks are 100 ns; dividing by 10000 gives milliseconds
                    final long timeStamp = ( textChunk.timeStamp / 10000 );
                    List<Fragment> fragments;
                    final int size = textChunk.getData()._dataSize;
                    final ByteBuffer buffer = textChunk.getData()._data;
                    // The pooled array must hold at least size bytes. The check below rejects a
                    // smaller one, and the finally block returns the array to the pool.
                    final byte[] bytes = ObjectPool.getByteArrayPool().acquireWithParameter(size);
                    try
                    {
                        if( size > bytes.length )
                        {
                            throw new IllegalArgumentException( "Buffer is too small: " + bytes.length + " < " + size );
                        }

                        ((Buffer) buffer).rewind();
                        // Copy bytes to our buffer from the direct supplied one
                        buffer.get( bytes, 0, size );
                        // Extract the underlying frames that will become subtitles
                        fragments = FragmentExtractor.extractFragments(
                                bytes.length == size ? bytes : Arrays.copyOf( bytes, size ) );
                        // Create a set of subtitles from one or more frames (usually one)
                        List<Subtitle> subtitleList = SubtitleBuilder.build( segmentInfo.subtitleStreamId, 
                                fragments, timeStamp, true );
                        // Recording the raw tick timestamp under the stream id is what lets
                        // selectSubtitleChunks skip this chunk in later segments.
                        this.drmContent.getSubtitleManager().addTimestamp( 
                                segmentInfo.subtitleStreamId, textChunk.timeStamp );
                        // Adding the collection to the list of all subtitles for this segment
                        subtitles.addAll( subtitleList );
                    }
                    finally
                    {
                        ObjectPool.getByteArrayPool().release( bytes );
                    }
                }
                duration = System.currentTimeMillis() - duration;
                DRMUtilities.logDebug( TAG, "Subtitles parsed in %d ms", duration );
            }
            finally
            {
                // Releases every text chunk, whether or not parsing succeeded.
                for( final Chunk textChunk : textChunks )
                {
                    textChunk.release();
                }
            }
        }
        else
        {
            subtitles = Collections.emptyList();
        }
        return subtitles;
    }

    /**
     * Fills audioParts with the fragments of the selected audio track that overlap the video
     * range, and sets the audio start time and codec data.
     */
    private void selectAudioChunks( final SegmentInfo segmentInfo,
            final long videoStartTime,
            final long videoDuration )
    {
        // Determine if a variable audio track is selected (null if not or default initial
        // track is selected)
        final String trackName = getAudioTrackName();
        final StreamIndex audioStreamIndex = this.manifest.getAudioStream( trackName );
        final QualityLevel audioQualityLevel = this.manifest
                .findQualityLevelByBitrate( trackName, this.audioQualityLevel.mBitRate );

        // Find audio chunks for the segment
        final List<ChunkEntry> audioChunks = SmoothStreamingHelper.trimChunkList( audioStreamIndex.getChunks(),
                videoStartTime, videoDuration );
        // At least one audio chunk must overlap, or get(0) below throws IndexOutOfBoundsException.
        // The first chunk's start time, not the video start, becomes audioStartTimestamp.
        DRMUtilities.logDebug( TAG, "Found list of %d audio chunks for target", audioChunks.size() );

        // The audio start time is the one of the first found audio chunk
        final ChunkEntry firstChunk = audioChunks.get( 0 );

        final List<SegmentPart> parts = new ArrayList<SegmentPart>();
        for( ChunkEntry chunk : audioChunks )
        {
            final URL chunkUrl = SmoothStreamingHelper.buildFragmentUrl( this.manifest
                    .getUrl(), audioStreamIndex.getUrl(),
                    audioQualityLevel, chunk.startTime, chunk.index );
            final SegmentPart sip = new SegmentPart();
            sip.url = chunkUrl;
            sip.chunkEntry = chunk;
            parts.add( sip );
        }
        // Replaces any list already set.
        segmentInfo.audioParts = parts;
        segmentInfo.audioStartTimestamp = firstChunk.startTime;
        segmentInfo.audioPrivateData = this.manifest.buildCodecPrivateData( trackName );
    }
    
    /**
     * Appends text fragments for the selected subtitle track, skipping those already parsed. It
     * does nothing when the manifest has no text streams or no track is selected.
     */
    private void selectSubtitleChunks(final SegmentInfo segmentInfo, 
            long videoStartTime, long videoDuration)
    {
        // Check the value of the currently selected subtitle
        final SubtitleTrack currentSubtitle = this.subtitleTrack;
        final StreamIndex textStreamIndex;
        final List<ChunkEntry> textChunks;
        if( this.manifest.hasTextStreams() && currentSubtitle != null 
                && currentSubtitle != DRMContent.NO_SUBTITLE_TRACK )
        {
            textStreamIndex = this.manifest.getTextStreamByLanguage(currentSubtitle.mLanguage);
            List<ChunkEntry> allTextChunks = textStreamIndex.getChunks();
            // Only the first quality level of the text stream is used.
            QualityLevel textQualityLevel = textStreamIndex.getQualityLevels().get( 0 );
            textChunks = SmoothStreamingHelper.trimChunkList( allTextChunks, 
                    videoStartTime, videoDuration );
            if( !textChunks.isEmpty() )
            {
                // Skip the chunks whose subtitles were already processed
                ChunkEntry firstChunk = textChunks.get( 0 );
                // Leading chunks whose start time the subtitle manager already holds are dropped.
                // Skipping stops at the first new chunk, so later chunks are kept even if they
                // were seen before.
                while( this.drmContent.getSubtitleManager().hasTimestamp(
                        textStreamIndex.getName(), firstChunk.startTime ) )
                {
                    textChunks.remove( 0 );
                    if( textChunks.isEmpty() )
                    {
                        break;
                    }
                    else
                    {
                        firstChunk = textChunks.get( 0 );
                    }
                }
            }
            
            // Add text chunks to the segment if any
            if( !textChunks.isEmpty() )
            {
                final List<SegmentPart> parts = new ArrayList<SegmentPart>();
                
                for( ChunkEntry chunk : textChunks )
                {
                    final URL chunkUrl = SmoothStreamingHelper.buildFragmentUrl( 
                            this.manifest.getUrl(), textStreamIndex.getUrl(),
                            textQualityLevel, chunk.startTime.longValue(), chunk.index.intValue() );
                    final SegmentPart sip = new SegmentPart();
                    sip.url = chunkUrl;
                    sip.chunkEntry = chunk;
                    parts.add( sip );
                }
                // The stream name set here is the same id parseSubtitles records timestamps under.
                segmentInfo.textParts.addAll( parts );
                segmentInfo.subtitleStreamId = textStreamIndex.getName();
            }
        }
    }

    public final SmoothStreamingManifestParser getManifest()
    {
        return this.manifest;
    }

    /**
     * Resets the throughput statistics and, in adaptive mode only, starts the feeder and cleaner
     * threads. setVideoQualityLevel must be called before this to keep them from starting.
     */
    public final void start()
    {
        this.throughputStats.reset();

        if( !this.fixedBitrate )
        {
            this.cacheThread = new CacheFeeder( this, this.segmentCache );
            this.cacheThread.start();
            this.prefetchThread = new CacheCleaner( this.lookahead, this.segmentCache );
            this.prefetchThread.start();
        }

        this.shutdown = false;
        this.started = true;
    }

    /**
     * Also read by waitForDownload as the divisor of the average throughput in fixed-bitrate mode.
     */
    public final void setThroughputMultiplier( float value_ )
    {
        this.throughputStats.averageScale = value_;
    }
    
    public final void setDownloadThreadRatio( int value_ )
    {
        this.downloadThreadRatio = value_;
    }

    /**
     * Changing audio drops every cached segment and interrupts the feeder, because the cached
     * segments were muxed with the previous audio.
     */
    public final void setAudio( AudioTrack track_, AudioQualityLevel quality_level_ )
    {
        DRMUtilities.logDebug( TAG, "Setting audio: track: %s quality level: %s", track_, quality_level_ );
        this.audioTrack = track_;
        this.audioQualityLevel = quality_level_;
        this.segmentCache.clear();
        if( this.cacheThread != null )
        {
            this.cacheThread.interrupt();
        }
    }
    
    /**
     * Leaves the cache alone; the new track applies to segments built by createSegmentInfo from
     * now on.
     */
    public final void setSubtitleTrack( SubtitleTrack track_ )
    {
        if( this.subtitleTrack != track_ )
        {
            this.subtitleTrack = track_;
        }
    }
    
    /**
     * Switches to fixed-bitrate mode permanently; nothing in this class sets fixedBitrate back to
     * false.
     */
    public final void setVideoQualityLevel( VideoQualityLevel videoQualityLevel_ )
    {
        
        this.fixedBitrate = true;
        this.videoQualityLevel = videoQualityLevel_;
    }

    public final void setSelectors( String selectorA_, String selectorB_ )
    {
        DRMUtilities.logDebug( TAG, "Updating selector to: %s -> %s", selectorA_, selectorB_ );
        this.selectorA = selectorA_;
        this.selectorB = selectorB_;
        // Cached segments were built with the previous selectors, so they are dropped.
        this.segmentCache.clear();
        if( this.cacheThread != null )
        {
            this.cacheThread.interrupt();
        }
    }

    /**
     * Sorts the caller's list in place and keeps a reference to it, so later changes to that list
     * affect bandwidth selection.
     */
    public final void setBitrates( List<Integer> bitrateList_ )
    {
        this.bitrates = bitrateList_;
        Collections.sort( this.bitrates );
    }

    /**
     * Takes effect once. Later calls, and calls made before start, return immediately because the
     * flag starts out true.
     */
    public final void shutdown()
    {
        if( this.shutdown )
        {
            DRMUtilities.logDebug( TAG, "Already shutdown, will simply return" );
            return;
        }

        final long start = System.currentTimeMillis();
        DRMUtilities.logDebug( TAG, "Shutting down as a result of shutdown called" );

        // shutdownNow interrupts running download tasks and drops any queued ones.
        this.executor.shutdownNow();

        // The feeder and cleaner exist only in adaptive mode.
        if( !this.fixedBitrate )
        {
            this.cacheThread.requestStop();
            this.cacheThread.interrupt();

            this.prefetchThread.requestStop();
            this.prefetchThread.interrupt();

            try
            {
                this.segmentCache.clear();
                this.segmentCache.close();
            }
            catch( Exception ex )
            {
                DRMUtilities.logError( TAG, "Error while closing down: " + ex.getMessage(), ex );
            }
        }

        DRMUtilities.logDebug( TAG, "Shutdown completed in " + ( System.currentTimeMillis() - start ) );

        // Put all possible references to null to avoid memory leak
        this.cacheThread = null;
        this.prefetchThread = null;
        // From here on, any method that touches segmentCache throws NullPointerException.
        this.segmentCache = null;
        this.drmContent = null;
        this.shutdown = true;
    }

    public final void setWeight( float value_ )
    {
        this.throughputStats.spikeWeight = value_;
    }

    public final void setRetryCount( int value_ )
    {
        this.retryCount = value_;
    }

    /**
     * Only wakes the feeder; the feeder is stopped by shutdown.
     */
    public final void stopCacheThread()
    {
        if( this.cacheThread != null )
        {
            this.cacheThread.wakeUp();
        }
    }

    /**
     * An argument of 0.05 gives the default multiplier of 1.05.
     */
    public final void setBandwidthReduction( float value_ )
    {
        this.bandwidthReduction = 1 + value_;
    }

    public final void setCacheSize( int value_ )
    {
        this.segmentCache.setCapacity( value_ );
    }
    
    public final void setLookahead(final int lookahead_)
    {
        this.lookahead = lookahead_;
    }
    
    public final void setMaxValuesCount( int value_ )
    {
        this.throughputStats.sampleWindowSize = value_;
    }

    public final void setTypicalInitialBandwidth( int value_ )
    {
        this.throughputStats.initialThroughput = value_;
    }

    public final void setSampleCount( int value_ )
    {
        this.throughputStats.spikeCountThreshold = value_;
    }

    public final void setSampleDeviation( int value_ )
    {
        this.throughputStats.spikeThresholdPercent = value_;
    }

    public final void setRecentSampleCount( int value_ )
    {
        this.throughputStats.dropCountThreshold = value_;
    }

    public final void setRecentDeviation( int value_ )
    {
        this.throughputStats.dropThresholdPercent = value_;
    }

    /**
     * Points the cache at the chunk found for seekTime, keeping the current stream index, chunk
     * count and live window, then stops the feeder's current run. Without a feeder, nothing
     * happens.
     */
    public final void seek( int seekTime )
    {
        if( this.cacheThread != null )
        {
            ChunkEntry chunk = SmoothStreamingHelper.findChunkByTime( this.manifest, seekTime,
                    lookahead );

            if( chunk != null )
            {
                StreamTarget currentTarget = this.segmentCache.peekTarget();
                // A stream index of -1 returns here, before stopFeeding is called.
                if( currentTarget.streamIndex == -1 )
                {
                    return;
                }

                StreamTarget newTarget = SmoothStreamingHelper.createTarget( currentTarget.streamIndex, chunk.startTime.longValue(), chunk.index
                        .intValue(), currentTarget.chunkCount, currentTarget.liveWindow );

                this.segmentCache.put( newTarget );
                this.cacheThread.wakeUp();
            }

            DRMUtilities.logDebug( TAG, "Seek performed, will interrupt cache thread" );
            // Called even when no chunk was found for the seek time.
            this.cacheThread.stopFeeding();
        }
    }
    
    /**
     * Points the cache at fromBitrate, which becomes the new target's stream index, continuing
     * after the last targeted chunk.
     */
    public final void switchBitrate( int fromBitrate )
    {
        // Grab the previously targeted bitrate
        StreamTarget lastTarget = this.segmentCache.peekTarget();
        // -1 means there is no previous target.
        final int toBitrate = (lastTarget == null) ? -1 : lastTarget.streamIndex;
        
        // A live stream that stays on the same index needs no new target; VOD streams are
        // retargeted even then.
        if( toBitrate == fromBitrate && this.manifest.isLive() )
        {
            // Nothing to do when a live stream stays on the same bitrate
        }
        else
        {
            ++this.bitrateSwitches;

            final StreamIndex videoStream = this.manifest.hasNoStreams() ? this.manifest.getFirstAudioStream() : 
                this.manifest.getVideoStream();

            final StreamTarget newTarget;
            if( lastTarget == null )
            {
                // A live stream with no previous target gets no target here.
                if( this.manifest.isLive() )
                {
                    newTarget = null;
                }
                else
                {
                    final long startTime = videoStream.getChunks().get( 0 ).startTime.longValue();

                    final int maxChunkNumber = this.manifest.isLive() ? 0 : videoStream.getChunkCount().intValue(); 

                    // VOD without a previous target starts at the first chunk, with chunk index 0,
                    // lookahead chunks and the stream's chunk count.
                    newTarget = SmoothStreamingHelper.createTarget( fromBitrate, startTime, 0, this.lookahead, maxChunkNumber );
                }
            }
            else
            {
                final List<ChunkEntry> chunks = videoStream.getChunks();
                
                // Grab the last index received to inform the new cache target
                int lastIndex = lastTarget.firstChunk;
                // Moves one chunk past the last target when the next index exists: firstChunk 41
                // with chunks 30 to 60 gives 42.
                if (toBitrate != -1 && SmoothStreamingManifestParser.hasChunkWithIndex( chunks, lastIndex+1))
                {
                    ++lastIndex;
                }

                // If the chunk list has moved past it, restart at the oldest chunk: firstChunk 41
                // with chunks 50 to 80 gives 50.
                if (lastIndex < chunks.get( 0 ).index.intValue())
                {
                    DRMUtilities.logWarning( TAG, "Player is way behind in terms of playback, will attempt reset" );
                    lastIndex = chunks.get( 0 ).index;
                }

                // findChunkByIndex must find lastIndex, because its start time anchors the new
                // target.
                final ChunkEntry chunk = SmoothStreamingManifestParser.findChunkByIndex( chunks, lastIndex );
                
                // Live targets get 0 as the last createTarget argument; VOD targets get the
                // stream's chunk count.
                final int maxChunkNumber = this.manifest.isLive() ? 0 : videoStream.getChunkCount().intValue();
                
                newTarget = SmoothStreamingHelper.createTarget( fromBitrate, 
                        chunk.startTime.longValue(), lastIndex, this.lookahead, maxChunkNumber );
            }
            if( newTarget != null )
            {
                this.segmentCache.put( newTarget );
                if( this.cacheThread != null )
                {
                    this.cacheThread.wakeUp();
                }
            }

            // Interrupt the prefetch thread, trim the cache and notify the cache thread
            // so that the bitrate change takes effect immediately
            if( toBitrate != -1 && this.prefetchThread != null )
            {
                this.prefetchThread.interrupt();
                this.segmentCache.trimToWindow();
                // The feeder is given the new stream index. cacheThread is non-null here because
                // start creates it together with prefetchThread and shutdown clears both.
                this.cacheThread.onBitrateChanged( fromBitrate );
            }
        }
    }
}
