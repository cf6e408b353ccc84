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
    Integer index;
    List<Fragment2> fragments;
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

        if (chunk.fragments != null) {
            fragments = new ArrayList<>();
            for (Fragment2 k : chunk.fragments) {
                fragments.add(new Fragment2(k));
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
        
        this.fragments.add((Fragment2)child);
    }

    @Override
    public final void parseAttributes(XmlPullParser parser)
    {
        startTime = SmoothStreamingManifest2.parseLongAttribute(parser, "t");
        duration = SmoothStreamingManifest2.parseLongAttribute(parser, "d");
        repeatCount = SmoothStreamingManifest2.parseIntAttribute(parser, "r");
    }

    @Override
    public final boolean acceptsChild(Element child)
    {
        return child instanceof Fragment2;
    }

    public final Long getStartTime() {
        return startTime;
    }
}
