/*
 * Self-rescheduling task that sets the event progress bar from the current time, calls the
 * fragment's tick hook, and reposts itself on progressHandler every 10 seconds until onDestroyView
 * removes it.
 */
package com.welteno.android.core.fragments;

import android.widget.ProgressBar;

import com.welteno.android.core.widgets.TimeProgressUtils;
import com.welteno.android.core.widgets.ViewIdResources;

class ProgressUpdater implements Runnable {

  final EventInfoFragment fragment;

  ProgressUpdater(EventInfoFragment fragment) {
        this.fragment = fragment;
    }

  @Override
  public void run() {
      ((ProgressBar) fragment.rightHeaderView.findViewById(ViewIdResources.assetProgress)).setProgress(TimeProgressUtils.getCurrentProgressPercent(fragment.getAsset()));
      fragment.onProgressTick();
      fragment.progressHandler.postDelayed(fragment.progressUpdater, 10000L);
  }
}
