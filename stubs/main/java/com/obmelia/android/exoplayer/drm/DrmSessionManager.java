// Stand-in for the media engine's drm.DrmSessionManager interface (a closed engine).
package com.obmelia.android.exoplayer.drm;

import android.media.MediaCrypto;

import java.util.Map;
import java.util.UUID;

public interface DrmSessionManager {

  int STATE_ERROR = 0;
  int STATE_CLOSED = 1;
  int STATE_OPENING = 2;
  int STATE_OPENED = 3;
  int STATE_OPENED_WITH_KEYS = 4;

  void open(Map<UUID, byte[]> drmInitData, String mimeType);

  void close();

  int getState();

  MediaCrypto getMediaCrypto();

  boolean requiresSecureDecoderComponent(String mimeType);

  Exception getError();
}
