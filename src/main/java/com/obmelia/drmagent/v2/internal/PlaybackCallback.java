/*
 * Declares two argument-less callbacks, onReady and onEnd, which return nothing.
 */
package com.obmelia.drmagent.v2.internal;

public interface PlaybackCallback {
    void onReady();
    void onEnd();
}
