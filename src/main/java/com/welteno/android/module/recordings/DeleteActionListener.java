/*
 * Turns a popup action key into a recording removal. bind stores the info fragment weakly together
 * with the recording. onAction matches the chosen key against three configured keys, builds a
 * RecordingEvent with the matching removal kind and starts the delete, handing the outcome to a
 * RecordingInfoEventListener for that fragment. One instance can serve several popups if it is
 * bound again before each one.
 */
package com.welteno.android.module.recordings;

import com.welteno.android.core.data.Recording;
import com.welteno.android.core.widgets.popup.PopupCallback;
import com.welteno.android.module.recordings.helpers.RecordingEvent;
import com.welteno.android.module.recordings.helpers.RecordingRemovalAction;

import java.lang.ref.WeakReference;

/**
 * Delete recording from popup actions.
 */
class DeleteActionListener implements PopupCallback {

  /**
   * Weak, so a pending popup does not keep a closed fragment alive; once the fragment is
   * collected, onAction does nothing.
   */
  WeakReference<RecordingsInfoFragment> fragmentRef;
  Recording recording;
  final String deleteActionKey;
  final String deleteNearestKey;
  final String deleteAllKey; 
  /**
   * Removal kind used only for deleteActionKey; the nearest and all keys always use their own
   * fixed kinds.
   */
  final RecordingRemovalAction deleteKind;
  final RecordingsActivity activity;
  
  DeleteActionListener(RecordingsActivity activity, String deleteActionKey, RecordingRemovalAction deleteKind, String deleteNearestKey, String deleteAllKey) {
    this.activity = activity;
    this.deleteActionKey = deleteActionKey;
    this.deleteKind = deleteKind;
    this.deleteNearestKey = deleteNearestKey;
    this.deleteAllKey  = deleteAllKey;
  }
  
  /**
   * Must be called before onAction, or fragmentRef is null and onAction throws. Binding again
   * replaces the earlier fragment and recording. Returns this so it can be handed straight to the
   * popup.
   */
  public PopupCallback bind(RecordingsInfoFragment fragment, Recording recording) {
    this.fragmentRef = new WeakReference<RecordingsInfoFragment>(fragment);
    this.recording = recording;
    return this;
  }
  
  @Override
  public void onAction(String key) {
    RecordingsInfoFragment fragment = fragmentRef.get();
    if (fragment == null) return; 
    
    RecordingEvent deleter = null;
    // Keys are tested in this order, so if two configured keys are equal the earlier branch wins;
    // a key matching none of them, null included, starts no removal.
    if (deleteActionKey.equals(key)) {
      // The event keeps this context for its strings and toasts after the popup has closed.
      deleter = new RecordingEvent(activity.getApplicationContext(), recording, deleteKind);

    } else if (deleteNearestKey.equals(key)) {
      deleter = new RecordingEvent(activity.getApplicationContext(), recording, RecordingRemovalAction.DELETE_NEAREST_EPISODE);

    } else if (deleteAllKey.equals(key)) {
      deleter = new RecordingEvent(activity.getApplicationContext(), recording, RecordingRemovalAction.DELETE_ALL_EPISODES);
    }
    if (deleter != null) {
      deleter.delete(new RecordingInfoEventListener(fragment));
    }
  }
}
