// Stand-in for MP4Split, the native fragmented-MP4 reader of the DRM agent (MP4NativeBridge's
// natives), for clear PIFF/CFF files: it reads the file, lists its tracks (moov) and fragments
// (moof + mdat), describes them as a Smooth Streaming client manifest and serves each fragment
// under its Smooth path, in a buffer of the agent's pool. No key identifiers: clear content has none.
package stubs.drmplayers;

import android.util.Pair;

import com.obmelia.drmagent.v2.internal.nativeplayer.mp4.MP4Manifest;
import com.obmelia.drmagent.v2.internal.nativeplayer.mp4.MP4NativeBridge;
import com.obmelia.drmagent.v2.internal.pool.ObjectPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(value = MP4NativeBridge.class, isInAndroidSdk = false)
public class ShadowMP4NativeBridge {

  private static final AtomicLong NEXT = new AtomicLong(1);
  private static final Map<Long, Mp4File> CONTEXTS = new ConcurrentHashMap<>();
  private static final Pattern FRAGMENT = Pattern.compile("QualityLevels\\((\\d+)\\)/Fragments\\((\\w+)=(\\d+)\\)$");
  private static final long SMOOTH_TIMESCALE = 10000000L;

  static final class Track {
    int id;
    String handler;
    long timescale;
    int width;
    int height;
    int channels;
    int sampleRate;
    String codecPrivateData = "";
    long bytes;
    final Map<Long, byte[]> fragments = new LinkedHashMap<>();
    final List<Long> durations = new ArrayList<>();
    long nextTime;

    String type() {
      return "vide".equals(handler) ? "video" : "soun".equals(handler) ? "audio" : "text";
    }

    long smooth(long time) {
      return time * SMOOTH_TIMESCALE / timescale;
    }

    int bitrate() {
      long duration = smooth(nextTime);
      return duration == 0 ? 0 : (int) (bytes * 8 * SMOOTH_TIMESCALE / duration);
    }
  }

  static final class Mp4File {
    final Map<Integer, Track> tracks = new LinkedHashMap<>();
  }

  @Implementation
  protected static void nativeCreateMP4Context(String url, boolean piff, int mediaFlags, MP4Manifest manifest)
      throws IOException {
    Mp4File file = new Mp4File();
    byte[] data = read(url);
    ByteBuffer buffer = ByteBuffer.wrap(data);
    Track current = null;
    int moofStart = -1;
    while (buffer.remaining() >= 8) {
      int start = buffer.position();
      int size = buffer.getInt();
      String type = fourCc(buffer.getInt());
      if ("moov".equals(type)) {
        readMoov(file, ByteBuffer.wrap(data, start + 8, size - 8).slice());
      } else if ("moof".equals(type)) {
        moofStart = start;
        current = readMoof(file, ByteBuffer.wrap(data, start + 8, size - 8).slice());
      } else if ("mdat".equals(type) && current != null && moofStart >= 0) {
        byte[] fragment = new byte[start + size - moofStart];
        System.arraycopy(data, moofStart, fragment, 0, fragment.length);
        long duration = current.durations.get(current.durations.size() - 1);
        current.fragments.put(current.smooth(current.nextTime), fragment);
        current.nextTime += duration;
        current.bytes += size - 8;
        moofStart = -1;
      }
      buffer.position(start + size);
    }
    long context = NEXT.getAndIncrement();
    CONTEXTS.put(context, file);
    manifest.setMP4SplitContextPtr(context);
  }

  @Implementation
  protected static byte[] nativeRetrieveClientManifest(long context) {
    Mp4File file = CONTEXTS.get(context);
    long duration = 0;
    StringBuilder streams = new StringBuilder();
    for (Track track : file.tracks.values()) {
      duration = Math.max(duration, track.smooth(track.nextTime));
      streams.append("<StreamIndex Type=\"").append(track.type()).append("\" Name=\"").append(track.type())
          .append("\" Chunks=\"").append(track.fragments.size()).append("\" QualityLevels=\"1\"");
      if (track.width > 0) {
        streams.append(" MaxWidth=\"").append(track.width).append("\" MaxHeight=\"").append(track.height)
            .append("\" DisplayWidth=\"").append(track.width).append("\" DisplayHeight=\"").append(track.height).append('"');
      }
      streams.append(" Url=\"QualityLevels({bitrate})/Fragments(").append(track.type()).append("={start time})\">")
          .append("<QualityLevel Index=\"0\" Bitrate=\"").append(track.bitrate()).append('"');
      if ("video".equals(track.type())) {
        streams.append(" FourCC=\"H264\" MaxWidth=\"").append(track.width).append("\" MaxHeight=\"")
            .append(track.height).append("\" CodecPrivateData=\"").append(track.codecPrivateData).append('"');
      } else if ("audio".equals(track.type())) {
        streams.append(" FourCC=\"AACL\" SamplingRate=\"").append(track.sampleRate).append("\" Channels=\"")
            .append(track.channels).append("\" BitsPerSample=\"16\" PacketSize=\"4\" AudioTag=\"255\"");
      } else {
        streams.append(" FourCC=\"TTML\"");
      }
      streams.append("/>");
      int i = 0;
      for (Map.Entry<Long, byte[]> fragment : track.fragments.entrySet()) {
        streams.append("<c t=\"").append(fragment.getKey()).append("\" d=\"")
            .append(track.smooth(track.durations.get(i++))).append("\"/>");
      }
      streams.append("</StreamIndex>");
    }
    return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\""
        + " TimeScale=\"" + SMOOTH_TIMESCALE + "\" Duration=\"" + duration + "\">" + streams
        + "</SmoothStreamingMedia>").getBytes(StandardCharsets.UTF_8);
  }

  @Implementation
  protected static Pair<ByteBuffer, Integer> nativeRetrieveFragment(long context, String location, boolean asBytes)
      throws IOException {
    Matcher matcher = FRAGMENT.matcher(location);
    if (!matcher.find()) {
      throw new IOException("Not a fragment: " + location);
    }
    for (Track track : CONTEXTS.get(context).tracks.values()) {
      byte[] fragment = track.type().equals(matcher.group(2)) ? track.fragments.get(Long.parseLong(matcher.group(3))) : null;
      if (fragment != null) {
        ByteBuffer buffer = ObjectPool.getByteBufferPool().acquireWithParameter(fragment.length);
        buffer.clear();
        buffer.put(fragment);
        return new Pair<>(buffer, fragment.length);
      }
    }
    throw new IOException("No fragment at " + location);
  }

  @Implementation
  protected static List<MP4NativeBridge.MP4TrackInfo> nativeRetrieveAvailableKeyIdentifiers(long context) {
    return new ArrayList<>();
  }

  @Implementation
  protected static int nativeCleanup(long context) {
    CONTEXTS.remove(context);
    return 0;
  }

  private static void readMoov(Mp4File file, ByteBuffer moov) {
    for (ByteBuffer trak : children(moov, "trak")) {
      Track track = new Track();
      ByteBuffer tkhd = children(trak, "tkhd").get(0);
      track.id = tkhd.getInt(tkhd.get(0) == 1 ? 20 : 12);
      track.width = tkhd.getInt(tkhd.limit() - 8) >>> 16;
      track.height = tkhd.getInt(tkhd.limit() - 4) >>> 16;
      ByteBuffer mdia = children(trak, "mdia").get(0);
      ByteBuffer mdhd = children(mdia, "mdhd").get(0);
      track.timescale = mdhd.getInt(mdhd.get(0) == 1 ? 20 : 12) & 0xFFFFFFFFL;
      track.handler = fourCc(children(mdia, "hdlr").get(0).getInt(8));
      ByteBuffer stsd = children(children(children(mdia, "minf").get(0), "stbl").get(0), "stsd").get(0);
      if ("vide".equals(track.handler)) {
        // The avcC box follows the 78 bytes of the visual sample entry.
        ByteBuffer entry = stsd.duplicate();
        entry.position(8).limit(8 + stsd.getInt(8));
        ByteBuffer sample = entry.slice();
        sample.position(8 + 78);
        List<ByteBuffer> config = children(sample.slice(), "avcC");
        if (!config.isEmpty()) {
          track.codecPrivateData = parameterSets(config.get(0));
        }
      } else if ("soun".equals(track.handler)) {
        // Audio sample entry after the 8-byte stsd header and the 8-byte entry header.
        track.channels = stsd.getShort(8 + 8 + 16);
        track.sampleRate = stsd.getInt(8 + 8 + 24) >>> 16;
      }
      file.tracks.put(track.id, track);
    }
  }

  private static Track readMoof(Mp4File file, ByteBuffer moof) {
    ByteBuffer traf = children(moof, "traf").get(0);
    ByteBuffer tfhd = children(traf, "tfhd").get(0);
    int flags = tfhd.getInt(0) & 0xFFFFFF;
    Track track = file.tracks.get(tfhd.getInt(4));
    int offset = 8 + ((flags & 0x01) != 0 ? 8 : 0) + ((flags & 0x02) != 0 ? 4 : 0);
    long defaultDuration = (flags & 0x08) != 0 ? tfhd.getInt(offset) & 0xFFFFFFFFL : 0;
    ByteBuffer trun = children(traf, "trun").get(0);
    int trunFlags = trun.getInt(0) & 0xFFFFFF;
    int count = trun.getInt(4);
    int position = 8 + ((trunFlags & 0x01) != 0 ? 4 : 0) + ((trunFlags & 0x04) != 0 ? 4 : 0);
    int sampleSize = 4 * Integer.bitCount(trunFlags & 0xF00);
    long duration = 0;
    for (int i = 0; i < count; i++) {
      duration += (trunFlags & 0x100) != 0 ? trun.getInt(position + i * sampleSize) & 0xFFFFFFFFL : defaultDuration;
    }
    track.durations.add(duration);
    return track;
  }

  /** The SPS and PPS of an avcC box as Annex B hex, as a client manifest gives them. */
  private static String parameterSets(ByteBuffer avcC) {
    StringBuilder hex = new StringBuilder();
    int position = 5;
    for (int list = 0; list < 2; list++) {
      int count = avcC.get(position++) & (list == 0 ? 0x1F : 0xFF);
      for (int i = 0; i < count; i++) {
        int length = avcC.getShort(position) & 0xFFFF;
        hex.append("00000001");
        for (int b = 0; b < length; b++) {
          hex.append(String.format("%02X", avcC.get(position + 2 + b)));
        }
        position += 2 + length;
      }
    }
    return hex.toString();
  }

  /** The payloads of the direct child boxes of the given type. */
  private static List<ByteBuffer> children(ByteBuffer parent, String type) {
    List<ByteBuffer> result = new ArrayList<>();
    int position = 0;
    while (position + 8 <= parent.limit()) {
      int size = parent.getInt(position);
      if (type.equals(fourCc(parent.getInt(position + 4)))) {
        ByteBuffer child = parent.duplicate();
        child.position(position + 8).limit(position + size);
        result.add(child.slice());
      }
      position += size;
    }
    return result;
  }

  private static String fourCc(int value) {
    return new String(ByteBuffer.allocate(4).putInt(value).array(), StandardCharsets.ISO_8859_1);
  }

  private static byte[] read(String url) throws IOException {
    try (InputStream in = new URL(url).openStream()) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[16384];
      int count;
      while ((count = in.read(buffer)) != -1) {
        out.write(buffer, 0, count);
      }
      return out.toByteArray();
    }
  }
}
