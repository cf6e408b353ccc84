/*
 * Models the root element of a Smooth Streaming manifest as the parser builds a tree of Element
 * objects: parseAttributes reads the root's XML attributes, and addChild receives each accepted
 * child. StreamIndex children are sorted by their Type attribute into separate video, audio and
 * text lists, and a Protection child is kept as the single protection entry. Each list is created
 * only when the first stream of that type arrives, and the getters hide this by returning an empty
 * list instead of null. Numeric attributes stay null when absent, except TimeScale, which gets a
 * default.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Top level element in the XML manifest.
 */
public final class Media extends Element
{
    /**
     * Values copied from the root's XML attributes, each null when its attribute is absent, except
     * timeScale, which parseAttributes always fills.
     */
    private Integer majorVersion;
    private Integer minorVersion;
    private Integer timeScale;
    private Long duration;
    private boolean live;
    private Long dvrWindowLength;
    private Integer lookAheadFragmentCount;
    
    /**
     * Last Protection child received; null if the manifest has none.
     */
    private Protection protection;
    /**
     * Null until addChild meets a stream of the matching type, so read these through the getters,
     * which substitute an empty list.
     */
    private List<StreamIndex> videoStreams;
    private List<StreamIndex> audioStreams;
    private List<StreamIndex> textStreams;

    public Media()
    {
    }

    public final Protection getProtection()
    {
        return protection;
    }
    
    public final Integer getTimeScale()
    {
        return timeScale;
    }
    
    public final Long getDuration()
    {
        return duration;
    }

    /**
     * Returns the stored list itself rather than a copy, or an immutable empty list when no video
     * stream was added.
     */
    public final List<StreamIndex> getVideoStreams()
    {
        return videoStreams == null?Collections.<StreamIndex>emptyList():videoStreams;
    }

    @Override
    public final void addChild(Element child)
    {
        if (child instanceof StreamIndex)
        {
            final StreamIndex streamIndex = (StreamIndex) child;
            
            // Matching is exact and case-sensitive, so a Type of "Video" falls through to the
            // inherited handling below.
            if ("video".equals(streamIndex.getType()))
            {
                if (videoStreams == null)
                {
                    videoStreams = new ArrayList<>();
                }

                videoStreams.add(streamIndex);
            }
            else if ("audio".equals(streamIndex.getType()))
            {
                if (audioStreams == null)
                {
                    audioStreams = new ArrayList<>();
                }

                audioStreams.add(streamIndex);
            }
            else if ("text".equals(streamIndex.getType())) {
                if (textStreams == null) {
                    textStreams = new ArrayList<>();
                }

                textStreams.add(streamIndex);
            }
            else
            {
                // A StreamIndex with any other type, or none, is passed on to Element's own
                // addChild.
                super.addChild(child);
            }
        }
        else
        {
            // acceptsChild admits only StreamIndex and Protection, so anything reaching here is
            // handled as the Protection element; a second one replaces the first.
            protection = (Protection)child;
        }
    }

    @Override
    public final void parseAttributes(XmlPullParser parser)
    {
        majorVersion = SmoothStreamingManifestParser.parseIntAttribute(parser, "MajorVersion");
        minorVersion = SmoothStreamingManifestParser.parseIntAttribute(parser, "MinorVersion");
        
        timeScale = SmoothStreamingManifestParser.parseIntAttribute(parser, "TimeScale");
        duration = SmoothStreamingManifestParser.parseLongAttribute(parser, "Duration");
        live = SmoothStreamingManifestParser.parseBooleanAttribute(parser, "IsLive");
        dvrWindowLength = SmoothStreamingManifestParser.parseLongAttribute(parser, "DVRWindowLength");
        lookAheadFragmentCount = SmoothStreamingManifestParser.parseIntAttribute(parser, "LookAheadFragmentCount");

        // Without a TimeScale attribute the root uses 10,000,000, the same fallback StreamIndex
        // applies to its own time scale.
        if(timeScale == null)
        {
            timeScale = 10000000;
        }
    }

    public final boolean isLive()
    {
        return live;
    }

    @Override
    public final boolean acceptsChild(Element child)
    {
        return child instanceof StreamIndex || child instanceof Protection;
    }

    public final Integer getLookAheadFragmentCount()
    {
        return lookAheadFragmentCount;
    }

    public final Long getDvrWindowLength()
    {
        return dvrWindowLength;
    }

    public final List<StreamIndex> getAudioStreams()
    {
        return audioStreams == null?Collections.<StreamIndex>emptyList():audioStreams;
    }
    
    public final List<StreamIndex> getTextStreams() {
        return textStreams == null?Collections.<StreamIndex>emptyList():textStreams;
    }
    
    
}
