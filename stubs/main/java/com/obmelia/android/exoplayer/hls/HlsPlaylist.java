// Stand-in for the media engine's hls.HlsPlaylist (a closed engine).
package com.obmelia.android.exoplayer.hls;

import android.net.Uri;

public abstract class HlsPlaylist {

  public static final int TYPE_MASTER = 0;
  public static final int TYPE_MEDIA = 1;

  public final Uri baseUri;
  public final int type;

  protected HlsPlaylist(Uri baseUri, int type) {
    this.baseUri = baseUri;
    this.type = type;
  }
}
