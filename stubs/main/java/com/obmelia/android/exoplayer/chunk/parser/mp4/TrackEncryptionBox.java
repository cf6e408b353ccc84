// Stand-in for the media engine's chunk.parser.mp4.TrackEncryptionBox (a closed engine).
package com.obmelia.android.exoplayer.chunk.parser.mp4;

public final class TrackEncryptionBox {

  public final boolean isEncrypted;
  public final int initializationVectorSize;
  public final byte[] keyId;

  public TrackEncryptionBox(boolean isEncrypted, int initializationVectorSize, byte[] keyId) {
    this.isEncrypted = isEncrypted;
    this.initializationVectorSize = initializationVectorSize;
    this.keyId = keyId;
  }
}
