/*
 * Loads an asset's title off the UI thread and writes it into a text view. The constructor posts
 * ShowProgressRunnable 100 ms ahead, so a spinner appears only when loading takes longer than
 * that. doInBackground() fetches the title through describeAsset(), and onPostExecute() hands it
 * to applyDescription(), which cancels the pending spinner post, hides the spinner and sets the
 * text. Handler access is synchronized on the handler itself.
 */
package com.welteno.android.core.fragments;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.widgets.ViewIdResources;

class TimeUpdateTask extends AsyncTask {
    final MediaAssetFragment owner;
    Runnable showProgressRunnable;
    private TextView textView;
    private Identifiable assetDescriber;

    TimeUpdateTask(MediaAssetFragment fragment, TextView tv, Identifiable assetDescriber) {
        owner = fragment;
        showProgressRunnable = new ShowProgressRunnable(this);
        textView = tv;
        this.assetDescriber = assetDescriber;
        if (owner.handler != null) {
            synchronized (owner.handler) {
                owner.handler.postDelayed(showProgressRunnable, 100L);
            }
        }
    }

    protected CharSequence describeAsset(Void... args) {
        CharSequence description;
        try {
            description = owner.getTitle(assetDescriber);

            // A null title is mapped to an empty string as well.
            if (description == null) {
                description = "";
            }
        } catch (Throwable t) {
            // If the description cannot be loaded we still want to set empty text
            description = "";
        }
        return description;
    }

    protected void applyDescription(CharSequence description) {
        if (owner.handler != null) {
            synchronized (owner.handler) {
                // A null token removes every pending callback and message on that handler, not
                // only showProgressRunnable.
                owner.handler.removeCallbacksAndMessages(null);
            }
        }
        if (owner.rootView != null) {
            View assetDescriptionProgressBar = owner.rootView.findViewById(ViewIdResources.assetDescriptionProgressBar);
            assetDescriptionProgressBar.setVisibility(View.GONE);
        }
        if (textView != null) {
            textView.setText(description != null ? description : "");
            // Dropping the view and the describer after use means a second call sets no text.
            textView = null;
        }
        assetDescriber = null;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return describeAsset((Void[]) args);
    }

    @Override
    protected void onPostExecute(Object description) {
        applyDescription((CharSequence) description);
    }
}
