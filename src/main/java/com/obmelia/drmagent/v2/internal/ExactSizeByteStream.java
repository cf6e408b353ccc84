package com.obmelia.drmagent.v2.internal;

import java.io.ByteArrayOutputStream;

/**
 * Specialized {@link ByteArrayOutputStream} that is tied to a specific length. 
 */
public final class ExactSizeByteStream extends ByteArrayOutputStream {

  private int capacity;

  /**
   * Creates a new stream of exact capacity.
   * 
   * @param capacity The exact number of bytes to be contained in this stream.
   */
  public ExactSizeByteStream(int capacity) {
    super(capacity);
    this.capacity = capacity;
  }

  /**
   * Returns the underlying buffer itself instead of a copy.
   * 
   * @exception IllegalStateException This exception is thrown if the underlying buffer no longer has the expected size.
   */
  @Override
  public final synchronized byte[] toByteArray() {
    // The buffer is reallocated only when writes go past capacity, so a length mismatch means too
    // many bytes were written.
    if (this.buf.length != this.capacity) {
      throw new IllegalStateException("Buffer is not the exact size you'd expected");
    }
    // The live buffer is returned, so any later write on this stream changes the array the caller
    // holds.
    return this.buf;
  }

}
