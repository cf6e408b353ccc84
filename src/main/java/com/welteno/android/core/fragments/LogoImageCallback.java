/*
 * Receives the result of the asynchronous logo load that EventInfoFragment starts when the logo is
 * not cached, and shows it in the captured ImageView.
 */
package com.welteno.android.core.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.welteno.android.core.util.bitmap.BitmapDrawableCallback;

import java.net.URI;
import java.util.concurrent.Future;

class LogoImageCallback implements BitmapDrawableCallback {

    final EventInfoFragment fragment;
    final ImageView imageView;

    LogoImageCallback(EventInfoFragment fragment,ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Future<BitmapDrawable> bitmapDrawableFuture, URI uri,BitmapDrawable bitmapDrawable) {
        // A null drawable leaves whatever image the view already has.
        if (bitmapDrawable != null) {
            imageView.setImageDrawable(bitmapDrawable);
        }
    }

    /**
     * Failures are ignored, so the view keeps its previous image.
     */
    @Override
    public void onBitmapFailed(Future<BitmapDrawable> bitmapDrawableFuture, URI uri, Throwable throwable) {
    }
}
