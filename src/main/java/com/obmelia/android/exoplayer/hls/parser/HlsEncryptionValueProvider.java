/*
 * Keeps up to seven pending key-ID and 16-byte IV pairs in an eight-slot ring. collect appends at
 * the write slot, and the peek methods read the oldest entry. markUsed steps that entry's IV and
 * sets a used flag, and consume clears the entry and advances.
 */
package com.obmelia.android.exoplayer.hls.parser;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Collects IVs and Key IDs in a ring buffer.
 *
 */
class HlsEncryptionValueProvider {

  final private static String TAG = "HlsEncryptionValueProvider";

  private static final int ENC_ARRAY_SIZE = 8;

  private final byte[][] ivs = new byte[ENC_ARRAY_SIZE][16];
  private final byte[][] keyIds = new byte[ENC_ARRAY_SIZE][];
  private int readIndex, writeIndex;
  private boolean isUsed;

  public HlsEncryptionValueProvider() {
    reset();
  }

  private void requireNotEmpty() {
    if (empty()) {
      throw new RuntimeException("HlsEncryptionValueProvider: Buffer underrun");
    }
  }

  private void reset(final int index) {
    keyIds[index] = null;
    Arrays.fill(ivs[index], (byte) 0);
  }

  /**
   * Copies length IV bytes from offset and zero-pads the rest up to 16 bytes. One slot always
   * stays empty, so an eighth pending entry throws.
   */
  public void collect(final byte[] keyId, final byte[] initialVector, int offset, final int length) {
    if (length > 0) {
      System.arraycopy(initialVector, offset, ivs[writeIndex], 0, length);
    }
    Arrays.fill(ivs[writeIndex], length, 16, (byte) 0);
    keyIds[writeIndex] = keyId;

    if (++writeIndex == ENC_ARRAY_SIZE) {
      writeIndex = 0;
    }

    if (writeIndex == readIndex) {
      throw new RuntimeException("BUFFER OVERRUN");
    }

    // Clears the next write slot so it holds no stale key ID or IV.
    reset(writeIndex);
  }

  public void consume() {
    requireNotEmpty();
    reset(readIndex);
    readIndex++;
    // The used flag belongs to the head entry, so it is cleared whenever that entry is consumed.
    isUsed = false;
    if (readIndex == ENC_ARRAY_SIZE) {
      readIndex = 0;
    }
  }

  public boolean empty() {
    return readIndex == writeIndex;
  }

  /**
   * Adds one to the first 8 IV bytes, read as a big-endian long, in the stored array itself; for
   * example, trailing bytes 00 FF become 01 00.
   */
  public void markUsed() {
    isUsed = true;
    // Increment the initial vector.
    final byte[] iv = peekIv();
    final ByteBuffer bb = ByteBuffer.wrap(iv);
    final long last64bits = bb.getLong();
    ((Buffer) bb).position(0);
    bb.putLong(last64bits + 1);
  }

  public byte[] peekIv() {
    requireNotEmpty();
    return ivs[readIndex];
  }

  public byte[] peekKeyId() {
    requireNotEmpty();
    return keyIds[readIndex];
  }

  public boolean peekUsed() {
    return isUsed;
  }

  public void reset() {
    readIndex = 0;
    writeIndex = 0;
    isUsed = false;
    for (int i = 0; i < ENC_ARRAY_SIZE; i++) {
      reset(i);
    }
  }
}
