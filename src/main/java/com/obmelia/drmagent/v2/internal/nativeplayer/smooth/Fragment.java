/*
 * Holds the index and timestamp read from an f element inside a chunk. A missing i or s attribute
 * stays null. The copy constructor is what ChunkEntry uses to copy its fragments.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import org.xmlpull.v1.XmlPullParser;

public final class Fragment extends Element
{
    Integer index;
    Long timestamp;
    
    public Fragment()
    {
    }

    public Fragment(Fragment fragment) {
        this.index = fragment.index;
        this.timestamp = fragment.timestamp;
    }

    @Override
    public final void parseAttributes(XmlPullParser parser)
    {
        index = SmoothStreamingManifestParser.parseIntAttribute(parser, "i");
        timestamp = SmoothStreamingManifestParser.parseLongAttribute(parser, "s");
    }
}
