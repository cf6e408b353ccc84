// Stand-in for the media engine's hls.HlsMediaPlaylist (a closed engine), with a plain parser of
// the media playlist text.
package com.obmelia.android.exoplayer.hls;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {

  public static final class Segment {
    public final String url;
    public final double durationSecs;
    public final boolean discontinuity;
    public final long startTimeUs;
    public final String encryptionMethod;
    public final String encryptionKeyUri;
    public final String encryptionIV;
    public final int byterangeOffset;
    public final int byterangeLength;

    public Segment(String url, double durationSecs, boolean discontinuity, long startTimeUs,
        String encryptionMethod, String encryptionKeyUri, String encryptionIV, int byterangeOffset,
        int byterangeLength) {
      this.url = url;
      this.durationSecs = durationSecs;
      this.discontinuity = discontinuity;
      this.startTimeUs = startTimeUs;
      this.encryptionMethod = encryptionMethod;
      this.encryptionKeyUri = encryptionKeyUri;
      this.encryptionIV = encryptionIV;
      this.byterangeOffset = byterangeOffset;
      this.byterangeLength = byterangeLength;
    }
  }

  public final int mediaSequence;
  public final int targetDurationSecs;
  public final int version;
  public final boolean live;
  public final List<Segment> segments;
  public final String mediaFormat;
  public final long durationUs;

  public HlsMediaPlaylist(Uri baseUri, int mediaSequence, int targetDurationSecs, int version, boolean live,
      List<Segment> segments, String mediaFormat) {
    super(baseUri, TYPE_MEDIA);
    this.mediaSequence = mediaSequence;
    this.targetDurationSecs = targetDurationSecs;
    this.version = version;
    this.live = live;
    this.segments = segments;
    this.mediaFormat = mediaFormat;
    long duration = 0;
    for (Segment segment : segments) {
      duration += (long) (segment.durationSecs * 1000000);
    }
    this.durationUs = duration;
  }

  /** Reads #EXTINF segments, #EXT-X-MEDIA-SEQUENCE, #EXT-X-TARGETDURATION and #EXT-X-ENDLIST. */
  static HlsMediaPlaylist parse(Uri baseUri, String text) {
    List<Segment> segments = new ArrayList<>();
    int mediaSequence = 0;
    int targetDuration = 0;
    boolean live = true;
    double duration = 0;
    long startUs = 0;
    for (String line : text.split("\r?\n")) {
      line = line.trim();
      if (line.startsWith("#EXTINF:")) {
        String value = line.substring(8);
        int comma = value.indexOf(',');
        duration = Double.parseDouble(comma < 0 ? value : value.substring(0, comma));
      } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
        mediaSequence = Integer.parseInt(line.substring(22).trim());
      } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
        targetDuration = Integer.parseInt(line.substring(22).trim());
      } else if (line.startsWith("#EXT-X-ENDLIST")) {
        live = false;
      } else if (!line.isEmpty() && !line.startsWith("#")) {
        segments.add(new Segment(resolve(baseUri, line), duration, false, startUs, null, null, null, 0, -1));
        startUs += (long) (duration * 1000000);
      }
    }
    return new HlsMediaPlaylist(baseUri, mediaSequence, targetDuration, 3, live, segments, null);
  }

  static String resolve(Uri baseUri, String url) {
    return java.net.URI.create(baseUri.toString()).resolve(url).toString();
  }
}
