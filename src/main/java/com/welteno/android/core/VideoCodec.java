/*
 * Names the video codecs, each tied to a string equal to its constant name that toString returns.
 * fromValue looks that string up in the static map and returns null for anything else, including a
 * different case.
 */
package com.welteno.android.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Video codecs.
 */
public enum VideoCodec {
    AVC("AVC"),
    MPEG("MPEG");

    private final String value;

    // Reverse-lookup map from value to constant
    private static final Map<String, VideoCodec> lookup = new HashMap<>();

    static {
        lookup.put(AVC.toString(), AVC);
        lookup.put(MPEG.toString(), MPEG);
    }


    VideoCodec(String videoCodec) {
        value = videoCodec;
    }

    public static VideoCodec fromValue(String value) {
        return lookup.get(value);
    }


    @Override
    public String toString() {
        return value;
    }


}
