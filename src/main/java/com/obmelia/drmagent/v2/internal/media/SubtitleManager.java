package com.obmelia.drmagent.v2.internal.media;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.subtitles.Interval;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class will create and manage subtitles for media playback.
 */
public final class SubtitleManager {

    /**
     * Callback to allow querying the current play time
     * and displaying subtitles that should be displayed.
     */
    public static interface PlaybackListener {

        /**
         * Callback that will be invoked when the internal SubtitleManager
         * needs the current play time of the Media it is currently playing.
         *
         * @return The current play time of the Media object that this
         *         SubtitleManager is currently playing.
         */
        long getCurrentTime();

        /**
         * Callback that will be invoked when subtitles should be displayed.
         *
         * @param subtitle The subtitle that should be displayed (cannot be null)
         */
        void showSubtitle(Subtitle subtitle);
    }

    /**
     * Background loop that polls the play time through the callback and pushes subtitles to it. It
     * ends once manager.running is false. Sleeps are cut short by interrupts from setCallback,
     * insertSubtitles and stopThread.
     */
    static final class SubtitleWorker implements Runnable {

        final SubtitleManager manager;

        private SubtitleWorker(final SubtitleManager manager) {
            this.manager = manager;
        }

        @Override
        public final void run() {
            Subtitle current = null;
            while (manager.running) {
                try {
                    // A missing callback, an empty list or a pending clear each send the loop to
                    // the long-sleep branch below.
                    if (manager.callback != null && !manager.subtitles.isEmpty() && !manager.clearPending) {
                        final long currentTime = manager.callback.getCurrentTime();
                        // A negative time leaves the shown subtitle in place, and the sleep below
                        // still uses it.
                        if (currentTime >= 0) {
                            // A new lookup happens only when nothing is shown or the play time has
                            // left the shown interval. Otherwise the same subtitle stays without
                            // another showSubtitle call.
                            if (current == null || !current.getInterval().contains(currentTime)) {
                                if (current != null) {
                                    // drop the previous subtitle if it may be discarded
                                    if (current.isDiscardable()) {
                                        // Removal shifts later entries down, so currentIndex is
                                        // reset under the same lock getSubtitle holds while
                                        // scanning.
                                        manager.subtitleLock.lock();
                                        try {
                                            if (!manager.subtitles.isEmpty()) {
                                                final boolean removed = manager.subtitles.remove(current);
                                                if (removed) {
                                                    // a later batch may bring it back, e.g. after a seek
                                                    manager.subtitlesByInterval.remove(current.getInterval());
                                                    // start the next search from the beginning
                                                    manager.currentIndex = 0;
                                                }
                                            }
                                        } finally {
                                            manager.subtitleLock.unlock();
                                        }
                                    }
                                    // Cleared even when the subtitle is kept, so coming back into
                                    // its interval shows it again.
                                    current = null;
                                }

                                // showSubtitle is called only on a match. When the time falls
                                // between subtitles nothing is sent here.
                                final Subtitle next = manager.getSubtitle(currentTime);
                                if (next != null) {
                                    // we have a new subtitle
                                    manager.callback.showSubtitle(next);
                                    current = next;
                                }
                            }
                        }

                        long nextSleepTime;
                        if (current == null) {
                            // no subtitle is shown, so check again in 500ms
                            nextSleepTime = 500;
                        } else {
                            // sleep until the end of the current subtitle
                            nextSleepTime = Math.abs(current.getInterval().getEnd() - currentTime);
                        }

                        // Example: an interval ending at 12000 with play time 10500 sleeps 1500
                        // ms. Math.abs keeps the value non-negative once the time is past the end,
                        // since Thread.sleep rejects negative values.
                        Thread.sleep(nextSleepTime);
                    } else {
                        // While clearPending stays true, NO_SUBTITLE is sent again on every 25 s
                        // pass.
                        if (manager.clearPending && manager.callback != null) {
                            manager.callback.showSubtitle(Subtitle.NO_SUBTITLE);
                        }
                        // sleep a long time because there is nothing being played or the list is empty
                        Thread.sleep(25000);
                    }
                } catch (final InterruptedException e) {
                    // woken up to check for the next subtitle
                } catch (final Exception e) {
                    // Any other failure, including one from the callback, is logged and the loop
                    // keeps running.
                    DRMUtilities.logError(TAG, "Error while processing subtitles: " + e.getMessage());
                }
            }
        }
    }

    /* The thread that checks the current playback time to display
     * subtitles at the appropriate time. */
    public Thread                         workerThread;

    /* This Callback instance will be used to retrieve the current time. */
    PlaybackListener                      callback;

    /**
     * Guards subtitles and currentIndex between the worker, insert, reset and lookup paths. It is
     * reentrant, so the same thread can lock it again without blocking.
     */
    Lock subtitleLock                     = new ReentrantLock();

    /**
     * Holds the timestamps recorded through addTimestamp, per content type. Only reset clears it.
     */
    private Map<String, Set<Long>> timestampsByKey = new HashMap<String, Set<Long>>();

    /* Whether the SubtitleManager is currently running. */
    boolean                               running            = true;

    /* Lock for manipulation of the subtitle worker thread. */
    private Lock                          threadLock         = new ReentrantLock();

    /* If true, the worker shows no subtitles and sends NO_SUBTITLE to the callback instead. */
    volatile boolean                      clearPending       = false;

    /* Storage for parsed subtitles. */
    ArrayList<Subtitle>                   subtitles          = new ArrayList<Subtitle>();

    /* Subtitles by interval; new subtitles with an interval in this map are skipped. */
    private Map<Interval, Subtitle>         subtitlesByInterval    = new HashMap<Interval, Subtitle>();

    /* The current index into the subtitles list. */
    int                                   currentIndex       = 0;

    /* The subtitle track of the last parsed subtitles. */
    private String                        currentTrack       = null;

    /**
     * Creates an empty SubtitleManager.
     */
    public SubtitleManager() {
    }

    /**
     * Gets a subtitle for the given time
     * @param millisecond The time in millis to find a subtitle for.
     * @return Subtitle for the given time.
     */
    public final Subtitle getSubtitle(long millisecond)
    {
        // The scan relies on insertSubtitles keeping the list in start order. currentIndex caches
        // the last position, so forward playback scans few entries.
        this.subtitleLock.lock();
        try {

            logSubtitles(this.subtitles);

            if (this.subtitles.isEmpty()) {
                return null;
            }

            // Removal or a track change can shrink the list below the cached index.
            if (currentIndex >= this.subtitles.size()) {
                currentIndex = this.subtitles.size() - 1;
            }

            if (this.subtitles.get(currentIndex).getInterval().after(millisecond)) {
                // the subtitle at the current index is after the given
                // time, so search from the beginning
                currentIndex = 0;
            }

            while (currentIndex < this.subtitles.size()) {
                final Subtitle sub = this.subtitles.get(currentIndex);
                if (sub.getInterval().contains(millisecond)) {
                    // found a match in the interval
                    return sub;
                }

                // Example: with entries 0–1000 and 2000–3000 and time 1500, index 1 is after the
                // time, so the index moves back to 0 and null is returned.
                if (sub.getInterval().after(millisecond)) {
                    // no subtitle for this time; step back one entry
                    // so that the next search starts before this one
                    if (currentIndex > 0) {
                        currentIndex--;
                    }
                    return null;
                }
                currentIndex++;
            }

            return null;
        } finally {
            this.subtitleLock.unlock();
        }
    }

    /**
     * Starts checking for subtitles on a separate thread.
     */
    public final void start() {
        // threadLock is reentrant, so stopThread can take it again here. The old worker is joined
        // before a new one is created, keeping at most one worker.
        this.threadLock.lock();
        try {

            if (this.workerThread != null) {
                this.stopThread();
            }

            // Must follow stopThread, which sets running to false.
            this.running = true;
            this.workerThread = new Thread(new SubtitleWorker(this));
            this.workerThread.start();
        } finally {
            this.threadLock.unlock();
        }
    }

    /**
     * Extracts subtitles from the given buffer and adds to the subtitle list
     * preserving chronological order.
     *
     * @param type Type of subtitle being parsed (cannot be null)
     * @param track The subtitle track the buffer belongs to
     * @param buffer Buffer from which to parse subtitles (cannot be null)
     * @param currentTimeOffset Time offset passed on to the parser
     */
    public final void parseSubtitles(final DRMContent.FourCC type, final String track, final byte[] buffer, final long currentTimeOffset) {
        try {
            // A different track replaces the stored subtitles rather than merging with them. The
            // first call only records the track.
            if (this.currentTrack == null || !track.equals(this.currentTrack)) {
                this.currentTrack = track;
                this.subtitleLock.lock();
                try {
                    if (!this.subtitles.isEmpty()) {
                        DRMUtilities.logInfo(TAG, "Subtitle track change detected, clearing stored subtitles");
                        this.subtitles.clear();
                    }
                    this.subtitlesByInterval.clear();
                } finally {
                    this.subtitleLock.unlock();
                }
            }
            DRMUtilities.logDebug(TAG, "Parsing " + type + " subtitles");
            final List<Subtitle> parsed;
            // Every parser gets currentTimeOffset. DFXP and TTML buffers are split first, so the
            // text part and any embedded PNG images reach the builder separately.
            switch (type) {
                case DFXP:
                case TTML:
                    final List<FragmentExtractor.Fragment> fragments =
                        FragmentExtractor.extractFragments(buffer);
                    parsed = SubtitleBuilder.build(track, fragments, currentTimeOffset, false);
                    break;
                case VTT:
                case SRT:
                    parsed = SrtParser.parse(buffer, currentTimeOffset);
                    break;
                case SUB:
                    parsed = SubParser.parse(buffer, currentTimeOffset);
                    break;
                default:
                    DRMUtilities.logError(TAG, "Parsing of subtitles with type " + type + " not supported!");
                    throw new DRMAgentException("Parsing of subtitles with type " + type + " not supported");
            }

            DRMUtilities.logDebug(TAG, "Subtitle parsing finished.");
            if (!parsed.isEmpty()) {
                this.insertSubtitles(parsed);
            } else {
                DRMUtilities.logWarning(TAG, "parse: No subtitles extracted");
            }
        }
        catch (Exception e) {
            // Every failure, including the unsupported-type exception above, leaves as
            // DRMAgentException with the original as cause.
            throw new DRMAgentException(e.getMessage(), e);
        }

    }

    /**
     * Sets the given object as the subtitle display callback.
     *
     * @param callback The object to set as the callback for the internal SubtitleManager (cannot be null)
     */
    public final void setCallback(PlaybackListener callback)
    {
        // The interrupt wakes the worker from its long sleep so the new callback is used at once.
        this.callback = callback;
        interruptThread();
    }

    /**
     * A repeated timestamp for the same content type is kept once. No lock is taken here.
     */
    public final void addTimestamp(String contentType, long timestamp) {
        Set<Long> contentTypeTimestamps = this.timestampsByKey.get(contentType);
        if (contentTypeTimestamps == null) {
            contentTypeTimestamps = new HashSet<Long>();
            this.timestampsByKey.put(contentType, contentTypeTimestamps);
        }
        contentTypeTimestamps.add(timestamp);
    }

    /**
     * Adds subtitles to the subtitle collection.
     *
     * @param subtitleCollection The subtitles that shall be added.
     */
    public final void addSubtitles(final List<Subtitle> subtitleCollection)
    {
        DRMUtilities.requireNonNull("subtitleCollection", subtitleCollection);
        this.insertSubtitles(subtitleCollection);
    }

    /**
     * If set to true, the worker thread shows no subtitles and sends
     * NO_SUBTITLE to the callback instead.
     *
     * @param inClearPending New clear flag value.
     */
    public final void setClearPending(boolean inClearPending)
    {
        // No interrupt follows, so the worker sees the new value only when its current sleep ends,
        // up to 25 s later.
        clearPending = inClearPending;
    }

    /**
     * Inserts the passed subtitles in chronological order.
     *
     * @param subtitles
     *            Subtitles that shall be inserted.
     */
    private void insertSubtitles(final List<Subtitle> subtitles)
    {
        if (subtitles.isEmpty()) {
            DRMUtilities.logWarning(TAG, "No subtitles to inject");
        } else {
            this.subtitleLock.lock();
            try {

                // get new subtitles not in the list of all subtitles
                List<Subtitle> unmatchedSubtitles = new ArrayList<Subtitle>();
                for (final Subtitle next : subtitles) {
                    // A subtitle whose interval is already a key in subtitlesByInterval is
                    // skipped, matching by Interval equals and hashCode.
                    if (!this.subtitlesByInterval.containsKey(next.getInterval())) {
                        unmatchedSubtitles.add(next);
                        this.subtitlesByInterval.put(next.getInterval(), next);
                    }
                }

                if (!unmatchedSubtitles.isEmpty()) {
                    // insert subs at correct location in list according
                    // to chronological order
                    if (!this.subtitles.isEmpty()) {
                        // need to insert properly in sequential order
                        // check position of each subtitle inserted
                        for (Subtitle nextSub : unmatchedSubtitles) {
                            long startTime = nextSub.getInterval().getStart();
                            // Each new subtitle's start decides its own position.
                            if (this.subtitles.get(this.subtitles.size() - 1).getInterval().before(startTime)) {
                                // this subtitle occurs after all existing
                                // so just add it to the end
                                this.subtitles.add(nextSub);
                            } else {
                                // find the first subtitle not before the new
                                // start time and insert in front of it
                                final ListIterator<Subtitle> current = this.subtitles.listIterator();
                                // This loop cannot run past the end. The branch is reached only when
                                // the last stored subtitle is not before startTime, so next() always
                                // finds a stop.
                                Subtitle sub = current.next();
                                while (sub != null && sub.getInterval().before(startTime)) {
                                    sub = current.next();
                                }
                                // Step back so add() puts the subtitle in front of the first subtitle
                                // not before startTime. Example: with 0–1000 and 5000–6000 stored, a
                                // subtitle starting at 2000 goes between them.
                                current.previous();

                                current.add(nextSub);
                            }
                        }
                    } else {
                        this.subtitles.addAll(unmatchedSubtitles);
                    }

                    logSubtitles(this.subtitles);

                    // interrupt the thread to start checking for the next subtitle
                    if (this.workerThread != null) {
                        // Wakes the worker so a subtitle covering the current time appears without
                        // waiting out the sleep.
                        this.workerThread.interrupt();
                    }
                } else {
                    DRMUtilities.logWarning(TAG, "No subtitles to inject after trimming");
                }
            } finally {
                this.subtitleLock.unlock();
            }
        }
    }

    /**
     * Stops the worker thread and waits for it to finish.
     */
    public final void stopThread()
    {
        // Holding threadLock keeps a concurrent start from creating a worker while this one is
        // being joined.
        this.threadLock.lock();
        try {
            // set thread running state to false
            this.running = false;

            if (this.workerThread != null) {
                // interrupt sleep inside thread if it is sleeping
                this.workerThread.interrupt();
                try {
                    // wait for the thread to join the current thread
                    this.workerThread.join();
                } catch (final InterruptedException e) {
                    // If the caller is interrupted, the join is abandoned and workerThread is
                    // still cleared. The old worker then runs until it next checks running.
                    DRMUtilities.logError(TAG, "Error while joining thread");
                }
            }

            // clear the thread
            this.workerThread = null;
        } finally {
            this.threadLock.unlock();
        }
    }

    /**
     * Interrupts the worker thread if one exists (usually a sleeping thread is interrupted).
     */
    public final void interruptThread()
    {
        if (this.workerThread != null) {
            this.workerThread.interrupt();
        }
    }


    /**
     * Tears down the subtitle manager allowing it to be reused. Will stop all
     * subtitle processing and clear subtitle collections.
     */
    public final void reset()
    {
        // This leaves the worker stopped, so start must be called before subtitles are shown
        // again.
        this.stopThread();
        this.subtitleLock.lock();
        try {
            this.subtitles.clear();
            this.subtitlesByInterval.clear();
            this.timestampsByKey.clear();
            this.currentIndex = 0;
        } finally {
            this.subtitleLock.unlock();
        }
    }

    /**
     * An unknown content type yields false.
     */
    public final boolean hasTimestamp(String contentType, long timestamp) {
        boolean has = false;
        Set<Long> contentTypeTimestamps = this.timestampsByKey.get(contentType);
        if (contentTypeTimestamps != null && contentTypeTimestamps.contains(timestamp)) {
            has = true;
        }
        return has;
    }

    // ------------------------------------------------------------------------
    // DEBUG FUNCTIONS
    // ------------------------------------------------------------------------

    public static void logSubtitles(final List<Subtitle> subtitles) {
        // With debug on, the whole list is logged on every getSubtitle call.
        if (DRMUtilities.isDebugEnabled()) {
            DRMUtilities.logDebug(TAG, "Subtitle Information");
            DRMUtilities.logDebug(TAG, "  Total number:    %d", subtitles.size());
            if (!subtitles.isEmpty()) {
                DRMUtilities.logDebug(TAG, "  Start:           %d", subtitles.get(0).getInterval().getStart());
                DRMUtilities.logDebug(TAG, "  End:             %d", subtitles.get(0).getInterval().getEnd());
                DRMUtilities.logDebug(TAG, "  Subtitle List");
                for (Subtitle next : subtitles) {
                    DRMUtilities.logDebug(TAG, "    %d->%d : %s", next.getInterval().getStart(), next.getInterval().getEnd(), next.getFullText());
                }
            }
        }
    }

    // ----------------------------------------------------------------------//
    // Constants
    // ----------------------------------------------------------------------//

    // The tag to identify log messages sent by this class
    private static final String TAG = "SubtitleManager";
}
