package com.welteno.android.module.recordings;

import com.welteno.android.core.data.Recording;

/**
 * Hands a new recording to the activity on the UI thread.
 */
final class AssetUpdateRunnable implements Runnable {
  RecordingAssetActivity activity;
  Recording asset;

  AssetUpdateRunnable(RecordingAssetActivity activity, Recording asset) {
    this.asset = asset;
    this.activity = activity;
  }
  
  @Override
  public void run() {
    // This runs on the UI thread because WeakAssetListener posts it through runOnUiThread.
    if (activity != null) {
      activity.recording = asset;
      activity.bindRecording();
    }
    // Clearing both fields makes a second run do nothing and stops the runnable from keeping the
    // activity or recording reachable.
    asset = null;
    activity = null;
  }
}
