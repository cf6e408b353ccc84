/*
 * Finishes a poster load started by PosterLoadTask. Each result first hides the progress bar.
 * Then, if the image view still belongs to this load, it shows the bitmap or falls back to the
 * default poster background. The image view's tag holds the pending Future: a matching tag means
 * no newer load took over the view. Clearing the tag afterwards lets a later PosterLoadTask run,
 * because that task only acts on a view with no tag.
 */
package com.welteno.android.module.vod;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welteno.android.core.util.bitmap.BitmapDrawableCallback;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.concurrent.Future;

class ExtendedInfoPosterLoadCallback implements BitmapDrawableCallback {
    
    /**
     * Weak references keep a pending load from holding the views alive; a collected view is simply
     * skipped.
     */
    private final WeakReference<ImageView> imageRef;
    private final WeakReference<ProgressBar> progressBarRef;
    
    public ExtendedInfoPosterLoadCallback(ImageView image, ProgressBar progressBar) {
        this.imageRef = new WeakReference<ImageView>(image);
        this.progressBarRef = new WeakReference<ProgressBar>(progressBar);
    }
    
    /**
     * Called on success and failure alike, before the tag check, so the spinner is hidden even
     * when the result is dropped.
     */
    private void hideProgressBar() {
        ProgressBar progressBar = progressBarRef.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onBitmapLoaded(Future<BitmapDrawable> reference, URI uri, BitmapDrawable drawable) {
        hideProgressBar();
        
        ImageView image = imageRef.get();
        // A different or missing tag means this Future no longer owns the view, so a late result
        // cannot overwrite a newer poster.
        if (image != null && reference.equals(image.getTag())) {
        	VodExtendedInfoPageFragment.applyImageLimits(image, null);
            ViewGroup.LayoutParams params = image.getLayoutParams();
            
            if (drawable != null) {
                // Change the height back to WRAP_CONTENT.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                image.setLayoutParams(params);
                image.setImageDrawable(drawable);
                
            } else {
                // Reset the height back to MATCH_PARENT for the default background resource.
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                image.setLayoutParams(params);
                image.setBackgroundResource(DrawableIds.poster_background);
            }
            image.setTag(null);
        }
    }
    
    @Override
    public void onBitmapFailed(Future<BitmapDrawable> reference, URI uri, Throwable err) {
        hideProgressBar();
        
        ImageView image = imageRef.get();
        if (image != null && reference.equals(image.getTag())) {
        	VodExtendedInfoPageFragment.applyImageLimits(image, null);
            ViewGroup.LayoutParams params = image.getLayoutParams();
            // Reset the height back to MATCH_PARENT for the default background resource.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            image.setLayoutParams(params);
            image.setBackgroundResource(DrawableIds.poster_background);
            image.setTag(null);
        }
    }
}
