package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import org.xmlpull.v1.XmlPullParser;

/**
 * Smooth Streaming XML element.
 */
public abstract class Element
{

    /**
     * Performs any post-processing.
     *
     */
    protected void onEndElement() {

    }

    /**
     * Adds the provided element as a child of this element.
     * 
     * @param child The child element to add.
     */
    protected void addChild(Element child) {
        throw new IllegalStateException("Not a valid child element " + child.getClass() + " to " + getClass());
    }

    /**
     * Adds text to this element.
     * 
     * @param text The text to add.
     */
    protected void addText(String text) {
        throw new IllegalStateException("Unhandled text: " + text);
    }

    /**
     * Attempts to parse the relevant attributes for this element.
     * 
     * @param parser The XML parser to use.
     */
    public void parseAttributes(XmlPullParser parser) {
        throw new IllegalStateException("Unhandled attributes");
    }

    /**
     * True if this element accepts the supplied element as a child.
     *
     * @param child The element to test
     *
     * @return True if allowed as child
     */
    public boolean acceptsChild(Element child) {
        DRMUtilities.logWarning("SmoothStreamingManifest", "Attempt to add element: " + child.getClass());

        return false;
    }
}
