// Stand-in for the native segment muxer of the DRM agent's DASH remux (SegmentSource.muxSegment):
// a segment is its loaded chunks one after another (no MPEG-TS muxing).
package stubs.drmplayers;

import com.obmelia.drmagent.v2.internal.nativeplayer.TSSegmentInfo;
import com.obmelia.drmagent.v2.internal.nativeplayer.dash.Chunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;

@Implements(className = "com.obmelia.drmagent.v2.internal.nativeplayer.dash.SegmentSource", isInAndroidSdk = false)
public class ShadowDashSegmentSource {

  @Implementation
  protected static int muxSegment(long handle, TSSegmentInfo segmentInfo, Chunk[] chunks, int startChunk,
      int videoChunkCount, long trackOffset, int totalChunks, int audioChunkCount, long audioOffset, int seq) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Chunk chunk : chunks) {
      byte[] data = chunk == null ? null : chunk._data;
      if (data != null) {
        out.write(data, 0, data.length);
      }
    }
    byte[] segment = out.toByteArray();
    segmentInfo._dataReference = NativeBuffers.put(segment);
    segmentInfo._segmentSize = segment.length;
    return 0;
  }
}
