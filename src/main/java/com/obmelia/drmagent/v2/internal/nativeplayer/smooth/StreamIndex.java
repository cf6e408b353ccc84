/*
 * Models one stream of the manifest and builds a timeline from its chunk list while the stream is
 * parsed. parseAttributes reads the stream's XML attributes first. addChild then keeps
 * QualityLevel children in order and handles each ChunkEntry child: it gives the chunk an index
 * and a start time, fills in the previous chunk's duration where needed, expands repeats into
 * separate entries and adds durations to a running tick total. onEndElement then adds the last
 * chunk's duration, converts ticks to seconds using timeScale, resets the parsing cursor and
 * reconciles the Chunks attribute with the entries actually built. Malformed chunk sequences raise
 * DRMAgentException.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stream information from the SmoothStreaming XML manifest.
 */
public final class StreamIndex extends Element
{
    private Integer index;
    /**
     * Package-visible; Media.addChild files the stream under video, audio or text by this value,
     * read through getType.
     */
    String type;
    private String subtype;
    private String name;
    private String language;

    private String fourCC;
    private Integer qualityLevelCount;
    private Integer maxWidth;
    private Integer maxHeight;
    private Integer displayWidth;
    private Integer displayHeight;
    private String url;

    private List<QualityLevel> qualityLevels;
    
    private Integer timeScale;
    /**
     * Starts as the Chunks attribute and is overwritten by onEndElement when it disagrees with the
     * entries built.
     */
    private Integer chunks;
    /**
     * Expanded timeline: each repeated chunk appears as its own entry, so the size counts every
     * chunk.
     */
    private List<ChunkEntry> chunkList;
    /**
     * Sum of chunk durations in timeScale units. A chunk's duration is added only when the next
     * chunk arrives, or in onEndElement, because a chunk given only t learns its duration from its
     * successor.
     */
    private long totalTicks = 0;
    /**
     * Counts every entry added, repeats included; onEndElement uses it instead of the list size
     * when repeats are present.
     */
    private int chunkCount;
    /**
     * Parsing cursor: lastChunk is the newest entry, nextChunkIndex is the next entry's index, and
     * nextChunkTime is the start a chunk without t receives.
     */
    private ChunkEntry lastChunk;
    private int nextChunkIndex = 0;
    private long nextChunkTime = 0;
    private long durationSeconds = 0;
    /**
     * Longest single chunk, in ticks and in seconds.
     */
    private long maxChunkTicks = 0;
    private double maxChunkDuration = 0;
    /**
     * Becomes true at the first chunk with a repeat count and then stays true.
     */
    private boolean hasRepeatedChunks = false;

    public StreamIndex()
    {
    }

    public final double getMaxChunkDuration()
    {
        return maxChunkDuration;
    }
    
    public final long getDurationSeconds()
    {
        return durationSeconds;
    }
    
    /**
     * After onEndElement, whenever any chunk was added, this equals the number of entries in
     * getChunks().
     */
    public final Integer getChunkCount()
    {
        return chunks;
    }
    
    public final String getName()
    {
        return name;
    }

    /**
     * Returns the stored list itself, or an immutable empty list when no chunk was added.
     */
    public final List<ChunkEntry> getChunks() {
        return chunkList == null?Collections.<ChunkEntry>emptyList():chunkList;
    }

    @Override
    protected final void onEndElement()
    {
        // The last chunk never gets a successor, so its duration is added here; if it still has
        // none (a final chunk given only t), it counts as 0.
        if (chunkList != null && !chunkList.isEmpty()) {
            final ChunkEntry chunk = chunkList.get(chunkList.size() - 1);
            if (chunk.duration == null) {
                chunk.duration = 0L;
            }
            totalTicks += chunk.duration;

            if (maxChunkTicks < chunk.duration) {
                maxChunkTicks = chunk.duration;
            }
        }

        // timeScale was filled in parseAttributes, so it is non-null here. Example: 600,000,000
        // ticks at 10,000,000 gives 60 seconds, rounded to the nearest whole second, and a
        // 20,000,000-tick longest chunk gives 2.0.
        durationSeconds = Math.round((double) totalTicks / timeScale);
        maxChunkDuration = ((double)maxChunkTicks) / timeScale;

        // With the cursor reset, any chunk added afterwards would restart at index 0 and time 0.
        lastChunk = null;
        nextChunkTime = 0;
        nextChunkIndex = 0;

        // Without repeats, a missing or different Chunks value is replaced by the list size:
        // Chunks=10 with 12 chunks becomes 12.
        if (!hasRepeatedChunks && chunkList != null && (chunks == null || !chunks.equals(chunkList.size()))) {
            // Without repeated chunks the count should match the actual chunk count, but this is not the case if live:
            DRMUtilities.logDebug("SmoothStreamingManifest", "Streaming index %s chunk count differs from actual chunks in the list, most likely live manifest (%d != %d)",
                    name, chunks, chunkList.size());
            chunks = chunkList.size();
        }

        // With repeats, the check uses chunkCount, which includes the expanded copies: Chunks=2
        // with a single chunk of r=3 becomes 3.
        if (hasRepeatedChunks && chunkList != null && (chunks == null || !chunks.equals(chunkCount))) {
            // If repeated chunks are present and the 'chunks' attribute doesn't match the actual chunks -> use the latter
            DRMUtilities.logDebug("SmoothStreamingManifest", "Streaming index %s chunk count differs from actual calculated chunks (%d != %d)",
                    name, chunks, chunkCount);
            chunks = chunkCount;
        }
    }

    @Override
    public final void addChild(Element child)
    {
        if (child instanceof QualityLevel)
        {
            if (qualityLevels == null)
            {
                qualityLevels = new ArrayList<>();
            }

            qualityLevels.add((QualityLevel) child);

            // Reached with null only when the QualityLevels attribute was absent: the first child
            // sets the count to 1, and later children find it non-null.
            if (qualityLevelCount == null)
            {
                qualityLevelCount = qualityLevels.size();
            }
        }
        else
        {
            if (chunkList == null)
            {
                chunkList = new LinkedList<>();
            }

            // The cast relies on acceptsChild admitting only QualityLevel and ChunkEntry.
            ChunkEntry chunk = (ChunkEntry) child;
            // Only the first chunk may lack both t and d; it then starts at 0.
            if (chunkList.size() > 0 && chunk.startTime == null && chunk.duration == null) {
                DRMUtilities.logWarning("SmoothStreamingManifest", "Either the 'd' or 't' attribute must be specified in all <c> elements in the manifest");
                throw new DRMAgentException("Either the 'd' or 't' attribute must be specified in all <c> elements in the manifest");
            }

            // Indices count expanded entries, so a chunk that follows one with r=3 gets an index 3
            // higher.
            chunk.index = nextChunkIndex;

            // An explicit t resets the running clock; without t the chunk starts where the
            // previous one ended, so after t=0 d=20 the next chunk starts at 20.
            final boolean hasStartTime = chunk.startTime != null;
            if (chunk.startTime != null) {
                nextChunkTime = chunk.startTime;
            } else {
                chunk.startTime = nextChunkTime;
            }

            // A previous chunk given only t takes its duration from this chunk's start: t=0
            // followed by t=20 gives it a duration of 20.
            if (hasStartTime && lastChunk != null && lastChunk.duration == null) {
                lastChunk.duration = chunk.startTime - lastChunk.startTime;
            }

            // A chunk with only t leaves nextChunkTime at its own start until its successor fixes
            // its duration.
            if (chunk.duration != null) {
                nextChunkTime += chunk.duration;
            }

            // Reaching here with the previous duration still unknown means this chunk has no t, so
            // the gap cannot be measured and parsing stops with DRMAgentException.
            if (lastChunk != null && lastChunk.duration == null) {
                if (!hasStartTime) {
                    DRMUtilities.logWarning("SmoothStreamingManifest", "If a <c> element has only the 't' attribute, the following element must also have this attribute");
                    throw new DRMAgentException("If a <c> element has only the 't' attribute, the following element must also have this attribute");
                } else {
                    lastChunk.duration = chunk.startTime - lastChunk.startTime;
                }
            }

            // discontinuity detection
            if (lastChunk != null && lastChunk.startTime + lastChunk.duration != chunk.startTime) {
                // Flags a gap or an overlap. A previous start of 0 and duration of 20, followed by
                // this start of 30, marks this chunk and logs 10 missing ticks; an overlap logs a
                // negative count.
                final Object[] logArgs = new Object[] { lastChunk.index, lastChunk.startTime, chunk.index, chunk.startTime, chunk.startTime - (lastChunk.startTime + lastChunk.duration) };
                DRMUtilities.logWarning("SmoothStreamingManifest",
                        String.format("stream discontinuity detected between chunks #%d (%d) and #%d (%d), missing %d ticks", logArgs));
                chunk.discontinuity = true;
            }

            if (lastChunk != null) {
                // The previous chunk's duration is now final, so it is added to the total and
                // checked against the longest chunk here.
                totalTicks += lastChunk.duration;

                if (maxChunkTicks < lastChunk.duration) {
                    maxChunkTicks = lastChunk.duration;
                }

            }

            nextChunkIndex++;
            chunkCount++;
            Integer repeatCount = chunk.repeatCount;
            // The flag latches once any chunk carries r.
            if (hasRepeatedChunks || repeatCount != null) {
                hasRepeatedChunks = true;
            }

            lastChunk = chunk;
            chunkList.add(chunk);

            if (repeatCount != null) {
                // r counts the chunk itself, so r=3 adds two copies: with t=0 d=20 they start at
                // 20 and 40, and nextChunkTime ends at 60. An r of 1 or less adds no copies.
                // Copies get repeatCount 0 and their own indices.
                int nRepeat = repeatCount - 1;

                for (int i = 0; i < nRepeat; i++) {
                    final ChunkEntry repeat = new ChunkEntry(chunk);
                    repeat.startTime = nextChunkTime;
                    repeat.repeatCount = 0;
                    repeat.index = nextChunkIndex;

                    // Copy ticks are added at once, but the final copy becomes lastChunk and is
                    // counted later like any other chunk, so 3 chunks of 20 sum to 60.
                    totalTicks += chunk.duration;
                    nextChunkTime += chunk.duration;
                    chunkCount++;
                    nextChunkIndex++;
                    chunkList.add(repeat);
                    lastChunk = repeat;
                }
            }
        }
    }

    @Override
    public final void parseAttributes(XmlPullParser parser)
    {
        index = SmoothStreamingManifestParser.parseIntAttribute(parser, "Index");
        chunks = SmoothStreamingManifestParser.parseIntAttribute(parser, "Chunks");
        qualityLevelCount = SmoothStreamingManifestParser.parseIntAttribute(parser, "QualityLevels");
        maxWidth = SmoothStreamingManifestParser.parseIntAttribute(parser, "MaxWidth");
        maxHeight = SmoothStreamingManifestParser.parseIntAttribute(parser, "MaxHeight");
        displayWidth = SmoothStreamingManifestParser.parseIntAttribute(parser, "DisplayWidth");
        displayHeight = SmoothStreamingManifestParser.parseIntAttribute(parser, "DisplayHeight");
        timeScale = SmoothStreamingManifestParser.parseIntAttribute(parser, "TimeScale");

        // The stream's own TimeScale takes precedence; without one it falls back to 10,000,000 and
        // does not take the Media root's value.
        if(timeScale == null)
        {
            timeScale = 10000000;
        }

        // Type decides which of Media's lists this stream is filed under.
        type = SmoothStreamingManifestParser.getAttribute(parser, "Type");
        language = SmoothStreamingManifestParser.getAttribute(parser, "Language");
        subtype = SmoothStreamingManifestParser.getAttribute(parser, "Subtype");
        name = SmoothStreamingManifestParser.getAttribute(parser, "Name");
        fourCC = SmoothStreamingManifestParser.getAttribute(parser, "FourCC");
        url = SmoothStreamingManifestParser.getAttribute(parser, "Url");
    }

    @Override
    public final boolean acceptsChild(Element child)
    {
        return child instanceof QualityLevel || child instanceof ChunkEntry;
    }

    /**
     * Returns the running tick total widened to double; it is complete only after onEndElement.
     */
    public final double getTotalTicks()
    {
        return totalTicks;
    }

    public final Integer getDisplayHeight() {
        return displayHeight;
    }

    public final String getSubtype() {
        return subtype;
    }

    public final List<QualityLevel> getQualityLevels() {
        return qualityLevels == null?Collections.<QualityLevel>emptyList():qualityLevels;
    }

    public final Integer getDisplayWidth() {
        return displayWidth;
    }

    /**
     * Type of stream. Known types are "text", "audio" and "video".
     *
     * @return Type of stream
     */
    public final String getType() {
        return type;
    }

    public final Integer getMaxHeight() {
        return maxHeight;
    }

    public final String getUrl() {
        return url;
    }

    public final Integer getMaxWidth() {
        return maxWidth;
    }

    /**
     * Language code as specified in the descriptor.
     *
     * @return Language code
     */
    public final String getLanguage() {
        return language;
    }

    public final Integer getQualityLevelCount() {
        return qualityLevelCount;
    }

    public final Integer getTimeScale()
    {
        return timeScale;
    }
}
