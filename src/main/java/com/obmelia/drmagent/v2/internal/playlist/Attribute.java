package com.obmelia.drmagent.v2.internal.playlist;

/**
 * Aggregate that holds information about an attribute found in a playlist line
 */
public final class Attribute {

    public String name;

    /**
     * Extra stuff found attached to the value
     */
    public String extra;

    public String value;

    /**
     * Arguments are ordered name, value, extra, unlike the field order.
     */
    public Attribute(String name, String value, String extra) {
        this.name = name;
        this.extra = extra;
        this.value = value;
    }
}
