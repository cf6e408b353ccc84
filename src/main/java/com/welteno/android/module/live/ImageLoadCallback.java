package com.welteno.android.module.live;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.welteno.android.core.util.bitmap.BitmapDrawableCallback;

import java.net.URI;
import java.util.concurrent.Future;

/**
 * Callback-listener for loading of image for fragment background.
 */
class ImageLoadCallback implements BitmapDrawableCallback
{
    final ServiceAssetPlayerFragment fragment;
    final ImageView imageView;

    /**
     * Default constructor.
     * @param fragment reference to the parent fragment.
     * @param imageView reference to the image view for setting loaded data
     */
    ImageLoadCallback(ServiceAssetPlayerFragment fragment, ImageView imageView)
    {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    /**
     * A null result leaves the current image in place. The fragment reference is not used by this
     * callback.
     */
    @Override
    public void onBitmapLoaded(Future<BitmapDrawable> future, URI requestedUri, BitmapDrawable resultDrawable)
    {
        if(resultDrawable != null)
            this.imageView.setImageDrawable(resultDrawable);
    }

    /**
     * Failures are ignored, and the image view keeps whatever it showed before.
     */
    @Override
    public void onBitmapFailed(Future<BitmapDrawable> future, URI requestedUri, Throwable throwable)
    {

    }
}
