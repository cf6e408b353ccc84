/*
 * Registration result handler used by preparePreview when the app is not registered. On success it
 * marks the activity registered, stops the player with errors ignored and posts the pending launch
 * runnable. On failure it only clears the flag, so nothing launches.
 */
package com.welteno.android.core.epg;

import com.welteno.android.core.activities.RegistrationCallback;
import com.welteno.android.core.fragments.BasePlayerFragment;

class PlayerReadyCallback implements RegistrationCallback {
  final AServiceAssetPreviewActivity activity;
  final BasePlayerFragment fragment;
  final Runnable runnable;

  PlayerReadyCallback(AServiceAssetPreviewActivity activity,
      BasePlayerFragment fragment, Runnable runnable) {
    this.activity = activity;
    this.fragment = fragment;
    this.runnable = runnable;
  }

  @Override
  public void onRegistrationSuccess() {
    activity.registered = true;
    try {
      fragment.stop();
    } catch (Throwable t) {
    }

    activity.mainHandler.post(runnable);
  }

  @Override
  public void onRegistrationFailed() {
    activity.registered = false;
  }
}
