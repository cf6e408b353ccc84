// Stand-in for the media engine's hls.HlsMasterPlaylist (a closed engine).
package com.obmelia.android.exoplayer.hls;

import android.net.Uri;

import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {

  public final List<Variant> variants;

  public HlsMasterPlaylist(Uri baseUri, List<Variant> variants) {
    super(baseUri, TYPE_MASTER);
    this.variants = variants;
  }
}
