// Stand-in for the native memory of the DRM agent's library: buffers handed to Java as numeric references.
package stubs.drmplayers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeBuffers {

  private static final AtomicLong NEXT = new AtomicLong(0x1000);
  private static final Map<Long, byte[]> BUFFERS = new ConcurrentHashMap<>();

  private NativeBuffers() {
  }

  public static long put(byte[] data) {
    long reference = NEXT.getAndIncrement();
    BUFFERS.put(reference, data);
    return reference;
  }

  public static byte[] get(long reference) {
    return BUFFERS.get(reference);
  }

  public static void free(long reference) {
    BUFFERS.remove(reference);
  }
}
