/*
 * Holds one Name/Value pair read from an Attribute element of the manifest, and compares two pairs
 * by their strings, so pairs with equal names and values, or both null, count as equal.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import org.xmlpull.v1.XmlPullParser;

public final class Attribute extends Element
{
    String name;
    String value;

    public Attribute()
    {
    }

    /**
     * Either attribute may be missing from the element, which leaves its field null; equals and
     * hashCode both allow for that.
     */
    @Override
    public final void parseAttributes(XmlPullParser parser)
    {
        name = SmoothStreamingManifestParser.getAttribute(parser, "Name");
        value = SmoothStreamingManifestParser.getAttribute(parser, "Value");
    }

    @Override
    public final boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof Attribute))
        {
            return false;
        }

        final Attribute that = (Attribute) o;

        if (name != null ? !name.equals(that.name) : that.name != null)
        {
            return false;
        }
        if (value != null ? !value.equals(that.value) : that.value != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode()
    {
        // Combines the two fields in the same way equals compares them, so equal pairs hash alike.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
