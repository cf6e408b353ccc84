/*
 * Names the media source kinds, each tied to a lowercase string that toString returns. The static
 * block keys the lookup by those same strings, so fromValue(type.toString()) gives back type, and
 * an unknown or differently cased string gives null.
 */
package com.welteno.android.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Types of media sources.
 */
public enum SourceType {
    INTERNET("internet"),
    STB("stb"),
    INTERNET_RTSP("internet_rtsp");

    private final String value;

    // Reverse-lookup map from value to constant
    private static final Map<String, SourceType> lookup = new HashMap<>();

    static {
        lookup.put(INTERNET.toString(), INTERNET);
        lookup.put(STB.toString(), STB);
        lookup.put(INTERNET_RTSP.toString(), INTERNET_RTSP);
    }


    SourceType(String sourceType) {
        value = sourceType;
    }

    public static SourceType fromValue(String value) {
        return lookup.get(value);
    }


    @Override
    public String toString() {
        return value;
    }

}
