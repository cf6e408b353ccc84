/*
 * Holds the start time, duration and repeat count of one c element of a stream index, together
 * with its f children. The copy constructor makes a deep copy, so the copy's fragment list is
 * independent of the source's.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Chunk (&lt;c&gt;) element of a stream index.
 */
public final class ChunkEntry extends Element
{
    Long startTime;
    Long duration;
    /**
     * parseAttributes never sets this; after a live re-parse, reconcileStreams in the parser
     * assigns consecutive values to it.
     */
    Integer index;
    List<Fragment> fragments;
    boolean discontinuity = false;
    Integer repeatCount;
    
    public ChunkEntry()
    {
    }

    public ChunkEntry(ChunkEntry chunk) {
        this.startTime = chunk.startTime;
        this.duration = chunk.duration;
        this.index = chunk.index;
        this.discontinuity = chunk.discontinuity;
        this.repeatCount = chunk.repeatCount;

        // Each fragment is copied, so changing the copy's list or its fragments leaves the source
        // untouched; the boxed numbers are immutable and can be shared.
        if (chunk.fragments != null) {
            fragments = new ArrayList<>();
            for (Fragment k : chunk.fragments) {
                fragments.add(new Fragment(k));
            }
        }
    }

    public final Integer getIndex() {
        return index;
    }

    public final Long getDuration() {
        return duration;
    }

    @Override
    protected final void addChild(Element child)
    {
        if (fragments == null)
        {
            fragments = new ArrayList<>();
        }
        
        this.fragments.add((Fragment)child);
    }

    @Override
    public final void parseAttributes(XmlPullParser parser)
    {
        // A missing t, d or r attribute leaves its field null.
        startTime = SmoothStreamingManifestParser.parseLongAttribute(parser, "t");
        duration = SmoothStreamingManifestParser.parseLongAttribute(parser, "d");
        repeatCount = SmoothStreamingManifestParser.parseIntAttribute(parser, "r");
    }

    @Override
    public final boolean acceptsChild(Element child)
    {
        return child instanceof Fragment;
    }

    public final Long getStartTime() {
        return startTime;
    }
}
