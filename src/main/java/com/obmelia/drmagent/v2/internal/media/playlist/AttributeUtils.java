package com.obmelia.drmagent.v2.internal.media.playlist;

import com.obmelia.drmagent.v2.internal.playlist.Attribute;

import java.util.Map;

/**
 * Helpers for the attribute maps that HlsMediaDescriptor.parseAttributes builds from HLS tags.
 */
public final class AttributeUtils {

    private AttributeUtils() {
    }

    /**
     * Removes the named attribute.
     */
    public static void removeAttribute(Map<String, Attribute> attributes, String name) {
        attributes.remove(name);
    }

    /**
     * Adds the named attribute with the given value, or with the default when the value is null,
     * unless the map already holds it.
     */
    public static void setDefaultAttribute(String name, String value, Map<String, Attribute> attributes, String defaultValue) {
        if (!attributes.containsKey(name)) {
            attributes.put(name, new Attribute(name, value != null ? value : defaultValue, null));
        }
    }

    /**
     * Returns the value of the named attribute, or null.
     */
    public static String getAttribute(Map<String, Attribute> attributes, String name) {
        return getAttribute(attributes, name, null);
    }

    /**
     * Returns the value of the named attribute, or the default when it is missing.
     */
    public static String getAttribute(Map<String, Attribute> attributes, String name, String defaultValue) {
        Attribute attribute = attributes.get(name);
        return attribute != null ? attribute.value : defaultValue;
    }
}
