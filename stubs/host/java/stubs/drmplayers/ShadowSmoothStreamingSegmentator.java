// Stand-in for the native segment muxer of the DRM agent's Smooth Streaming remux
// (SmoothStreamingSegmentator): a segment is its video chunks followed by its audio chunks, from
// native buffers or pooled byte buffers (no MPEG-TS muxing).
package stubs.drmplayers;

import com.obmelia.drmagent.v2.internal.nativeplayer.DataChunk;
import com.obmelia.drmagent.v2.internal.nativeplayer.TSSegmentInfo;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.MuxSegmentRequest;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingSegmentator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

@Implements(value = SmoothStreamingSegmentator.class, isInAndroidSdk = false)
public class ShadowSmoothStreamingSegmentator {
  @Implementation
  protected static int muxSegment(MuxSegmentRequest request, TSSegmentInfo result) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    append(out, request._videoChunks);
    append(out, request._audioChunks);
    byte[] segment = out.toByteArray();
    result._dataReference = NativeBuffers.put(segment);
    result._segmentSize = segment.length;
    return 0;
  }

  static void append(ByteArrayOutputStream out, DataChunk[] chunks) {
    if (chunks == null) {
      return;
    }
    for (DataChunk chunk : chunks) {
      if (chunk == null) {
        continue;
      }
      if (chunk._dataReference != 0) {
        out.write(NativeBuffers.get(chunk._dataReference), 0, chunk._dataSize);
      } else if (chunk._data != null) {
        ByteBuffer data = chunk._data.duplicate();
        data.position(0);
        byte[] bytes = new byte[chunk._dataSize];
        data.get(bytes);
        out.write(bytes, 0, bytes.length);
      }
    }
  }
}
