/*
 * Relays asset window events to a RecordingAssetActivity without keeping it alive. Each event
 * picks one recording and posts an AssetUpdateRunnable to the activity's UI thread, which stores
 * it as the current recording and rebinds the screen. Events arriving after the activity has been
 * collected are dropped.
 */
package com.welteno.android.module.recordings;

import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.media.window.AssetWindow;
import com.welteno.android.core.media.window.AssetWindowListener;

import java.lang.ref.WeakReference;

final class WeakAssetListener implements AssetWindowListener {
  final WeakReference<RecordingAssetActivity> activityRef;
  
  WeakAssetListener(RecordingAssetActivity activity) {
    this.activityRef = new WeakReference<RecordingAssetActivity>(activity);
  }
  
  private void postToUi(Recording newAsset) {
    RecordingAssetActivity activity = activityRef.get();
    if (activity != null) {
      activity.runOnUiThread(new AssetUpdateRunnable(activity, newAsset));
    }
  }

  @Override
  public void onWindowOpened(AssetWindow source) {
    // On opening, the window's current item is shown.
    postToUi((Recording) source.getCurrent());
  }

  @Override
  public void onWindowMoving(AssetWindow source, Identifiable asset, Identifiable min) {
    // Both moving and moved events end in postToUi with the third argument, min, not the asset
    // argument.
    onRemovedRecording(source, (Recording) asset, (Recording) min);
  }

  public void onChangedRecording(AssetWindow<Recording> source, Recording asset, Recording min) {
    postToUi(min);
  }

  @Override
  public void onWindowMoved(AssetWindow source, Identifiable asset, Identifiable min) {
    onChangedRecording(source, (Recording) asset, (Recording) min);
  }

  public void onRemovedRecording(AssetWindow<Recording> source, Recording asset, Recording min) {
    postToUi(min);
  }
}
