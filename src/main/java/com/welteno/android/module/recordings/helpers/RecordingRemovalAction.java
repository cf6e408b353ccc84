package com.welteno.android.module.recordings.helpers;

/**
 * A valid action to delete a recording as a hyponym of <i>remove</i>.
 *
 */
public enum RecordingRemovalAction { 
  /**
   * RecordingEvent switches over these four constants. A new constant would get no toast but would
   * still notify the listener.
   */
  DELETE, CANCEL, DELETE_ALL_EPISODES, DELETE_NEAREST_EPISODE;
}
