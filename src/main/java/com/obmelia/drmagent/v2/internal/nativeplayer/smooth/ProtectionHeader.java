/*
 * Keeps the SystemID attribute and the text content of one protection header element.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import org.xmlpull.v1.XmlPullParser;

/**
 * Protection header information.
 */
public final class ProtectionHeader extends Element
{
    String systemId;
    String data;
    
    public ProtectionHeader()
    {
    }
    
    public final String getSystemId()
    {
        return systemId;
    }

    @Override
    public final void addText(String text)
    {
        // Each call replaces data rather than appending to it, so only the last text passed in is
        // kept.
        data = text;
    }

    @Override
    public final void parseAttributes(XmlPullParser parser)
    {
        systemId = SmoothStreamingManifestParser.getAttribute(parser, "SystemID");
    }
}
