// Stand-in for the media engine's hls.HlsChunkSource (a closed engine). Plain: it loads the media
// playlist of the variant in use and then its segments one after another; the variant is the one
// enforced, else (adaptive modes) the highest that three quarters of the bandwidth estimate
// carries, else the first allowed.
package com.obmelia.android.exoplayer.hls;

import android.net.Uri;

import com.obmelia.android.exoplayer.upstream.BandwidthMeter;
import com.obmelia.android.exoplayer.upstream.DataSource;
import com.obmelia.android.exoplayer.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class HlsChunkSource {

  /** Keeps the media sequence of sources that play side by side in step. */
  public static final class MediaSequenceSynchronizer {
    public final int sourceCount;

    public MediaSequenceSynchronizer(int sourceCount) {
      this.sourceCount = sourceCount;
    }
  }

  final int type;
  private final MediaSequenceSynchronizer synchronizer;
  private final DataSource dataSource;
  private final HlsPlaylist playlist;
  private final BandwidthMeter bandwidthMeter;
  private final int[] variantIndices;
  private final int adaptiveMode;
  private final HlsMediaPlaylist[] mediaPlaylists;
  private int enforcedVariant = -1;

  /**
   * The playlistUrl, synchronizer and four buffer arguments are ignored in this stub, so
   * selectVariant weighs only the bandwidth estimate and never how much is buffered, unlike the
   * engine, which uses buffered duration when switching variants.
   */
  public HlsChunkSource(MediaSequenceSynchronizer synchronizer, int type, DataSource dataSource,
      String playlistUrl, HlsPlaylist playlist, BandwidthMeter bandwidthMeter, int[] variantIndices,
      int adaptiveMode, int targetBufferSize, long targetBufferDurationUs, long minBufferDurationToSwitchUpUs,
      long maxBufferDurationToSwitchDownUs) {
    this.synchronizer = synchronizer;
    this.type = type;
    this.dataSource = dataSource;
    this.playlist = playlist;
    this.bandwidthMeter = bandwidthMeter;
    this.adaptiveMode = adaptiveMode;
    int variantCount = playlist instanceof HlsMasterPlaylist ? ((HlsMasterPlaylist) playlist).variants.size() : 1;
    if (variantIndices == null) {
      variantIndices = new int[variantCount];
      for (int i = 0; i < variantCount; i++) {
        variantIndices[i] = i;
      }
    }
    this.variantIndices = variantIndices;
    this.mediaPlaylists = new HlsMediaPlaylist[variantCount];
    if (playlist instanceof HlsMediaPlaylist) {
      mediaPlaylists[0] = (HlsMediaPlaylist) playlist;
    }
  }

  void enforceVariant(int variantIndex) {
    enforcedVariant = variantIndex;
  }

  /** The variant the next segment comes from. */
  int selectVariant() {
    if (enforcedVariant != -1) {
      return enforcedVariant;
    }
    int chosen = variantIndices[0];
    long estimate = bandwidthMeter == null ? BandwidthMeter.NO_ESTIMATE : bandwidthMeter.getBitrateEstimate();
    if (playlist instanceof HlsMasterPlaylist && adaptiveMode != 0 && estimate != BandwidthMeter.NO_ESTIMATE) {
      int best = -1;
      for (int index : variantIndices) {
        int bandwidth = ((HlsMasterPlaylist) playlist).variants.get(index).bandwidth;
        if (bandwidth <= estimate * 3 / 4 && (best == -1
            || bandwidth > ((HlsMasterPlaylist) playlist).variants.get(best).bandwidth)) {
          best = index;
        }
      }
      chosen = best == -1 ? chosen : best;
    }
    return chosen;
  }

  Variant getVariant(int variantIndex) {
    return playlist instanceof HlsMasterPlaylist ? ((HlsMasterPlaylist) playlist).variants.get(variantIndex) : null;
  }

  HlsMediaPlaylist getMediaPlaylist(int variantIndex) throws IOException {
    if (mediaPlaylists[variantIndex] == null) {
      Variant variant = getVariant(variantIndex);
      String url = HlsMediaPlaylist.resolve(playlist.baseUri, variant.url);
      // Each media playlist is fetched once and never reloaded, so a live playlist stays at its
      // first snapshot, unlike the engine, which refreshes live playlists.
      mediaPlaylists[variantIndex] = HlsMediaPlaylist.parse(Uri.parse(url), new String(load(url, 0, -1), "UTF-8"));
    }
    return mediaPlaylists[variantIndex];
  }

  byte[] load(String url, long position, long length) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      dataSource.open(new DataSpec(Uri.parse(url), position, length, null, position, length == -1));
      byte[] buffer = new byte[16384];
      int read;
      while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
        out.write(buffer, 0, read);
      }
    } finally {
      dataSource.close();
    }
    return out.toByteArray();
  }
}
