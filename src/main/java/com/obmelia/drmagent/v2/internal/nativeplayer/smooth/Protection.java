/*
 * Wraps the protection section of the manifest. It reads no attributes of its own and keeps its
 * ProtectionHeader child, which callers reach through getHeader.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import org.xmlpull.v1.XmlPullParser;

/**
 * Protection information in the SmoothStreaming XML media descriptor.
 */
public final class Protection extends Element
{
    private ProtectionHeader header;

    public Protection()
    {
    }
    
    public final ProtectionHeader getHeader()
    {
        return header;
    }
    
    @Override
    protected final void addChild(Element child)
    {
        // Only ProtectionHeader children are accepted; if several appear, the last one replaces
        // the earlier.
        this.header = (ProtectionHeader)child;
    }

    @Override
    public final void parseAttributes(XmlPullParser parser)
    {
        
    }

    @Override
    public final boolean acceptsChild(Element child)
    {
        return child instanceof ProtectionHeader;
    }
}
