// Stand-in for the native chunk ingest of the DRM agent's Smooth Streaming remux (Chunkinator):
// clear chunks are copied into native buffers.
package stubs.drmplayers;

import com.obmelia.drmagent.v2.internal.nativeplayer.DataChunk;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.Chunkinator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(value = Chunkinator.class, isInAndroidSdk = false)
public class ShadowChunkinator {
  @Implementation
  protected int ingestDataChunkByteBuffer(long drmSession, boolean free, ByteBuffer data, int dataSize,
      DataChunk dataChunk) {
    byte[] bytes = new byte[dataSize];
    ByteBuffer source = data.duplicate();
    source.position(0);
    source.get(bytes, 0, dataSize);
    dataChunk._dataReference = NativeBuffers.put(bytes);
    dataChunk._dataSize = dataSize;
    return 0;
  }
}
