/*
 * Lists three kinds of stream, each holding a fixed integer code.
 */
package com.welteno.android.core;

public enum StreamType {
    LIVESTREAM(0),
    FIXED_LENGTH_STREAM(1),
    FIXED_LENGTH_STREAM_IN_PROGRESS(2);

    private int code;

    StreamType(int code) {
        this.code = code;
    }
}
