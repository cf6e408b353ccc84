/*
 * Receives the first-frame and dropped-frame notifications forwarded by ExoplayerDelegate.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

public interface FrameListener {

    void onFirstFrame();

    void onFramesDropped(int count);

}
