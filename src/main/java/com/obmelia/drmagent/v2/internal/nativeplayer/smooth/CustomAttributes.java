/*
 * Gathers the Attribute children of a custom-attributes element into a name-to-value map.
 * QualityLevel then takes that map over through the package-visible field.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public final class CustomAttributes extends Element
{
    /**
     * Null until the first Attribute arrives; a repeated name keeps the later value.
     */
    Map<String, String> attributes;

    public CustomAttributes()
    {
    }

    @Override
    protected final void addChild(Element child)
    {
        // The cast relies on acceptsChild admitting only Attribute children.
        final Attribute attribute = (Attribute) child;

        if (attributes == null) attributes = new HashMap<String, String>();

        attributes.put(attribute.name, attribute.value);
    }

    /**
     * The element has no XML attributes of its own to read.
     */
    @Override
    public final void parseAttributes(XmlPullParser parser)
    {
    }

    @Override
    public final boolean acceptsChild(Element child)
    {
        return child instanceof Attribute;
    }
}
