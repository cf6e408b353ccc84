// Stand-in for the native HLS segment conversion of the DRM agent (HlsEncryptionConversionDataSource's
// natives): clear content passes through unchanged.
package stubs.drmplayers;

import com.obmelia.drmagent.v2.internal.exoplayer.hls.HlsEncryptionConversionDataSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = HlsEncryptionConversionDataSource.class, isInAndroidSdk = false)
public class ShadowHlsEncryptionConversionDataSource {

  private static final AtomicLong NEXT = new AtomicLong(1);
  private static final Map<Long, Conversion> CONVERSIONS = new ConcurrentHashMap<>();

  private static final class Conversion {
    final long expected;
    final ByteArrayOutputStream input = new ByteArrayOutputStream();
    int readOffset;

    Conversion(long expected) {
      this.expected = expected;
    }
  }

  @Implementation
  protected void nativeConversionSetup(long ctx) {
  }

  @Implementation
  protected long nativeConversionOpen(long ctx, long bytesLeft, byte[] drmHeader, int headerLength, int mode,
      byte[] iv) {
    long handle = NEXT.getAndIncrement();
    CONVERSIONS.put(handle, new Conversion(bytesLeft));
    return handle;
  }

  @Implementation
  protected void nativeConversionAddBytes(long handle, byte[] src, int offset, int len, int mode) {
    CONVERSIONS.get(handle).input.write(src, offset, len);
  }

  /** The plain length once all input is there, -1 while the input length is unknown, else 0. */
  @Implementation
  protected long nativeConversionResolveLen(long handle, int mode) {
    Conversion conversion = CONVERSIONS.get(handle);
    if (conversion.expected < 0) {
      return -1;
    }
    return conversion.input.size() >= conversion.expected ? conversion.input.size() : 0;
  }

  /** Bytes available, or -1 when more input is needed. */
  @Implementation
  protected int nativeConversionRead(long handle, byte[] out, int offset, int outLength, int mode) {
    Conversion conversion = CONVERSIONS.get(handle);
    byte[] data = conversion.input.toByteArray();
    int available = data.length - conversion.readOffset;
    if (available <= 0) {
      return -1;
    }
    int count = Math.min(available, outLength);
    System.arraycopy(data, conversion.readOffset, out, offset, count);
    conversion.readOffset += count;
    return count;
  }

  @Implementation
  protected void nativeConversionClose(long handle, int mode) {
    CONVERSIONS.remove(handle);
  }
}
