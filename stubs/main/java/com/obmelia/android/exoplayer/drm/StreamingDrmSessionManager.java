// Stand-in for the media engine's drm.StreamingDrmSessionManager (a closed engine): only its listener type is used.
package com.obmelia.android.exoplayer.drm;

public final class StreamingDrmSessionManager {

  private StreamingDrmSessionManager() {
  }

  public interface EventListener {
    void onDrmSessionManagerError(Exception e);
  }
}
