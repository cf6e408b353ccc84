/*
 * Loads a poster into an image view, sized to the space its ancestors allow. When run, it skips
 * views that already carry a tag, computes a target size, adds resize parameters to the URL and
 * asks the bitmap provider for the image. A ready image is shown at once. Otherwise the optional
 * placeholder is shown and an asynchronous load starts; its Future goes into the view's tag, and
 * ExtendedInfoPosterLoadCallback finishes it. Any error falls back to the default poster
 * background.
 */
package com.welteno.android.module.vod;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.util.bitmap.DesiredSize;
import com.welteno.android.core.util.bitmap.ImageUtils;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.concurrent.Future;

class PosterLoadTask implements Runnable {
    
    private final BitmapDrawableProvider loader;
    private final String url;
    private final WeakReference<ImageView> imageRef;
    private final WeakReference<ProgressBar> progressBarRef;
    /**
     * The placeholder is set to null once used or once a ready image replaces it, so a repeated
     * run does not show it again.
     */
    private BitmapDrawable drawable;
    
    public PosterLoadTask(ImageView image, ProgressBar progressBar, BitmapDrawableProvider loader, 
            BitmapDrawable drawable, String url) {
        this.imageRef = new WeakReference<ImageView>(image);
        this.progressBarRef = new WeakReference<ProgressBar>(progressBar);
        this.drawable = drawable;
        this.loader = loader;
        this.url = url;
    }
    
    /**
     * Walks up the parents until one has neither width nor height WRAP_CONTENT. It subtracts the
     * padding of every ancestor visited, that one included, then adds that ancestor's measured
     * size. Example: parent wraps with padding 8/8/4/4, and the grandparent is 400x300 with
     * padding 10: width = -16 - 20 + 400 = 364, height = -8 - 20 + 300 = 272. Before layout, sizes
     * read 0, and with no fixed ancestor only the negative padding remains.
     */
    private int[] computeTargetSize(ImageView view) {
        final int[] target = {0, 0};
        
        View current = null;
        ViewParent parent = view.getParent();
        while (parent != null && (parent instanceof View)) {
            current = (View) parent;
            ViewGroup.LayoutParams params = current.getLayoutParams();
            target[0] -= current.getPaddingLeft() + current.getPaddingRight();
            target[1] -= current.getPaddingTop() + current.getPaddingBottom();
            if (params.width != ViewGroup.LayoutParams.WRAP_CONTENT 
                    && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                // If the current parent has a non-wrap-content width/height, we can use that as
                // the target size.
                target[0] += current.getWidth();
                target[1] += current.getHeight();
                break;
            }
            parent = current.getParent();
        }
        
        return target;
    }
    
    @Override
    public void run() {
        ImageView image = imageRef.get();
        // A tag means a load is already pending for this view, so the task leaves it alone; a
        // collected view is skipped too.
        if (image != null && image.getTag() == null) {
            ProgressBar progressBar = progressBarRef.get();
            String reference = url;
            int[] dimen = computeTargetSize(image);
            
            if (reference != null) {
                // A resize is requested only for a positive height; a zero or negative height
                // sends the URL unchanged.
                if (dimen[1] > 0) {
                    // Request the image scaled to the available height.
                    reference = ImageUtils.appendResizeParams(reference, -1, dimen[1]);
                }
                try {
                    URI uri = URI.create(reference);
                    // A non-null result is shown immediately below; null leads to the asynchronous
                    // load.
                    BitmapDrawable imageBitmap = loader.get(uri);
                    boolean onUIThread = false;
                    if (imageBitmap != null) {
                        onUIThread = true;
                        // The real image replaces the placeholder, so the placeholder is dropped.
                        drawable = null;
                    }
                    
                    if (onUIThread) {
                        // The image is available already.
                        ViewGroup.LayoutParams params = image.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        image.setLayoutParams(params);
                        VodExtendedInfoPageFragment.applyImageLimits(image, ImageUtils
                                .computeScaledSizeForDrawable(imageBitmap, 
                                        new DesiredSize(dimen[0], dimen[1], 0)));
                        image.setImageDrawable(imageBitmap);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        
                    } else {
                        // Show the given drawable meanwhile and load the image.
                        if (drawable != null) {
                            ViewGroup.LayoutParams params = image.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            image.setLayoutParams(params);
                            VodExtendedInfoPageFragment.applyImageLimits(image, ImageUtils
                                    .computeScaledSizeForDrawable(drawable, 
                                            new DesiredSize(dimen[0], dimen[1], 0)));
                            image.setImageDrawable(drawable);
                            drawable = null;
                        }
                        
                        final ExtendedInfoPosterLoadCallback callback = new ExtendedInfoPosterLoadCallback(image, progressBar);
                        Future<BitmapDrawable> future = loader.load(uri, 2, callback);
                        // The tag blocks new runs of this task on the view and lets the callback
                        // recognise its own result; a Future that is already done leaves the tag
                        // empty.
                        if (!future.isDone()) {
                            image.setTag(future);
                        }
                    }
                    
                } catch (Throwable err) {
                    AppLog.w("PosterLoadTask", "Poster load failed", err);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // As after a failed load, the default poster background fills the view.
                    VodExtendedInfoPageFragment.applyImageLimits(image, null);
                    ViewGroup.LayoutParams params = image.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    image.setLayoutParams(params);
                    image.setBackgroundResource(DrawableIds.poster_background);
                }
            }
        }
    }
}
