/*
 * Receives the result of one provider-logo load that VodProvidersPageFragment started for a single
 * grid cell. Both outcomes take the load's Future out of the fragment's shared pendingFutures
 * list, so that onDestroyView only cancels loads that are still running. On success the loaded
 * drawable replaces the cell's text label on the provider button.
 */
package com.welteno.android.module.vod;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welteno.android.core.util.bitmap.BitmapDrawableCallback;

import java.net.URI;
import java.util.concurrent.Future;

class LogoLoadCallback implements BitmapDrawableCallback {
    final RelativeLayout layout;
    final VodProvidersPageFragment fragment;

    LogoLoadCallback(VodProvidersPageFragment page, RelativeLayout relativeLayout) {
        this.fragment = page;
        this.layout = relativeLayout;
    }

    public void onBitmapLoaded(Future<BitmapDrawable> future,
                               URI uri,
                               BitmapDrawable bitmapDrawable) {

        // The lock is the list object itself, the same one the fragment holds while adding futures
        // and while cancelling them in onDestroyView. The plain ArrayList is only safe to use from
        // several threads under that lock.
        synchronized (this.fragment.pendingFutures) {
            this.fragment.pendingFutures.remove(future);
        }

        // When the drawable is null, the visible text label stays as the cell's only content.
        if (bitmapDrawable != null) {
            ImageButton button = (ImageButton) this.layout.findViewById(
                    VodViewIds.provider_button);

            TextView view = (TextView) this.layout.findViewById(
                    VodViewIds.provider_label);
            // INVISIBLE rather than GONE keeps the label's space in the RelativeLayout, so the
            // cell layout does not shift when the logo appears.
            view.setVisibility(TextView.INVISIBLE);
            button.setImageDrawable(bitmapDrawable);
        }

    }

    public void onBitmapFailed(Future<BitmapDrawable> future,
                               URI uri, Throwable throwable) {

        synchronized (this.fragment.pendingFutures) {
            this.fragment.pendingFutures.remove(future);
        }
    }
}
