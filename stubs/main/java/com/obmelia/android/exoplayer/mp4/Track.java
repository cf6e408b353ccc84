// Stand-in for the media engine's mp4.Track (a closed engine).
package com.obmelia.android.exoplayer.mp4;

import com.obmelia.android.exoplayer.MediaFormat;
import com.obmelia.android.exoplayer.chunk.parser.mp4.TrackEncryptionBox;

public final class Track {

  public static final int TYPE_VIDEO = 0x76696465;
  public static final int TYPE_AUDIO = 0x736F756E;

  public final int id;
  public final int type;
  public final long timescale;
  public final long durationUs;
  public final MediaFormat mediaFormat;
  public final TrackEncryptionBox[] sampleDescriptionEncryptionBoxes;

  public Track(int id, int type, long timescale, long durationUs, MediaFormat mediaFormat,
      TrackEncryptionBox[] sampleDescriptionEncryptionBoxes) {
    this.id = id;
    this.type = type;
    this.timescale = timescale;
    this.durationUs = durationUs;
    this.mediaFormat = mediaFormat;
    this.sampleDescriptionEncryptionBoxes = sampleDescriptionEncryptionBoxes;
  }
}
