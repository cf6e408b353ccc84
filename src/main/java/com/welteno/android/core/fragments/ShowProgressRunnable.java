/*
 * Posted 100 ms after a TimeUpdateTask starts, it shows the asset-description spinner if the
 * owner's root view exists; the task cancels this post or hides the spinner when the description
 * arrives.
 */
package com.welteno.android.core.fragments;

import android.view.View;

import com.welteno.android.core.widgets.ViewIdResources;

class ShowProgressRunnable implements Runnable {
    final TimeUpdateTask task;

    ShowProgressRunnable(TimeUpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.owner.rootView != null) {
            task.owner.rootView.findViewById(ViewIdResources.assetDescriptionProgressBar).setVisibility(View.VISIBLE);
        }
    }
}
