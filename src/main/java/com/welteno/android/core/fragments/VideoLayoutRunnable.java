/*
 * Carries the video size and parent size captured by VideoSizeListener. When run on the surface
 * view's thread, it passes them to the fragment's adjustVideoSurfaceSize.
 */
package com.welteno.android.core.fragments;

class VideoLayoutRunnable implements Runnable {
    final VideoSizeListener owner;
    final int videoWidth;
    final int videoHeight;
    final int parentWidth;
    final int parentHeight;

    VideoLayoutRunnable(VideoSizeListener owner, int videoWidth, int videoHeight, int parentWidth, int parentHeight) {
        this.owner = owner;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    @Override
    public void run() {
        owner.fragment.adjustVideoSurfaceSize(videoWidth, videoHeight, parentWidth, parentHeight);
    }
}
