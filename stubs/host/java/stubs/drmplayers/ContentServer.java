// Stand-in for the operators' media origins: a server on 127.0.0.1 that serves clear HLS
// (master and media playlists, segments) and Smooth Streaming (manifest, fragments) content
// generated here, and counts the requests it gets.
package stubs.drmplayers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContentServer implements Closeable {

  public static final int SEGMENT_COUNT = 3;
  public static final int SEGMENT_SECONDS = 2;
  public static final int[] HLS_BANDWIDTHS = {400000, 1200000};
  public static final int[] SMOOTH_BITRATES = {350000, 1000000};

  private static final Pattern FRAGMENT = Pattern.compile(
      "/smooth/QualityLevels\\((\\d+)\\)/Fragments\\((\\w+)=(\\d+)\\)");

  private final HttpServer server;
  private final Map<String, byte[]> files = new ConcurrentHashMap<>();
  private final List<String> requests = new CopyOnWriteArrayList<>();

  public ContentServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::serve);
    server.start();
    putHls();
    putSmooth();
    files.put("/mp4/movie.ismv", fragmentedMp4());
  }

  public String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  public void put(String path, String text) {
    files.put(path, text.getBytes(StandardCharsets.UTF_8));
  }

  /** The paths requested so far, in order. */
  public List<String> requests() {
    return requests;
  }

  @Override public void close() {
    server.stop(0);
  }

  private void serve(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    requests.add(path);
    byte[] body = files.get(path);
    Matcher fragment = FRAGMENT.matcher(path);
    if (body == null && fragment.matches()) {
      // For audio and video fragments the start time is parsed but never used, so every request
      // for one quality level gets the same bytes, unlike a Smooth Streaming origin, which returns
      // the fragment that begins at the requested time.
      body = "text".equals(fragment.group(2)) ? ttmlFragment(Long.parseLong(fragment.group(3)))
          : mediaFragment(Integer.parseInt(fragment.group(1)), Long.parseLong(fragment.group(3)));
    }
    if (body == null) {
      exchange.sendResponseHeaders(404, -1);
    } else {
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    }
    exchange.close();
  }

  private void putHls() {
    StringBuilder master = new StringBuilder("#EXTM3U\n");
    for (String language : new String[] {"pol", "eng"}) {
      master.append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aac\",LANGUAGE=\"").append(language).append("\",NAME=\"")
          .append(language).append("\",DEFAULT=").append("pol".equals(language) ? "YES" : "NO")
          .append(",URI=\"audio/").append(language).append(".m3u8\"\n");
      put("/hls/audio/" + language + ".m3u8", mediaPlaylist("/hls/audio/" + language + "-", 16000));
    }
    for (int bandwidth : HLS_BANDWIDTHS) {
      int height = bandwidth > 1000000 ? 720 : 360;
      master.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(bandwidth).append(",RESOLUTION=")
          .append(height * 16 / 9).append('x').append(height).append(",CODECS=\"avc1.4d401f,mp4a.40.2\",AUDIO=\"aac\"\n")
          .append(bandwidth).append("/index.m3u8\n");
      put("/hls/" + bandwidth + "/index.m3u8", mediaPlaylist("/hls/" + bandwidth + "/segment", bandwidth));
    }
    put("/hls/master.m3u8", master.toString());
  }

  /** A media playlist of SEGMENT_COUNT segments at the given path prefix, which it also serves. */
  private String mediaPlaylist(String prefix, int bandwidth) {
    StringBuilder media = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
        .append(SEGMENT_SECONDS).append("\n#EXT-X-MEDIA-SEQUENCE:0\n");
    for (int i = 0; i < SEGMENT_COUNT; i++) {
      media.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(url(prefix + i + ".ts")).append('\n');
      files.put(prefix + i + ".ts", transportStream(bandwidth / 8 * SEGMENT_SECONDS / 50, i));
    }
    return media.append("#EXT-X-ENDLIST\n").toString();
  }

  private void putSmooth() {
    long chunk = SEGMENT_SECONDS * 10000000L;
    StringBuilder chunks = new StringBuilder();
    for (int i = 0; i < SEGMENT_COUNT; i++) {
      chunks.append("<c d=\"").append(chunk).append("\"/>");
    }
    StringBuilder manifest = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
        .append("<SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\" TimeScale=\"10000000\" Duration=\"")
        .append(chunk * SEGMENT_COUNT).append("\">")
        .append("<StreamIndex Type=\"video\" Name=\"video\" Chunks=\"").append(SEGMENT_COUNT)
        .append("\" QualityLevels=\"2\" MaxWidth=\"1280\" MaxHeight=\"720\" DisplayWidth=\"1280\" DisplayHeight=\"720\"")
        .append(" Url=\"QualityLevels({bitrate})/Fragments(video={start time})\">");
    for (int i = 0; i < SMOOTH_BITRATES.length; i++) {
      int height = i == 0 ? 360 : 720;
      manifest.append("<QualityLevel Index=\"").append(i).append("\" Bitrate=\"").append(SMOOTH_BITRATES[i])
          .append("\" FourCC=\"H264\" MaxWidth=\"").append(height * 16 / 9).append("\" MaxHeight=\"").append(height)
          .append("\" CodecPrivateData=\"000000016742C01EDA0280BFE5840000000168CE3C80\"/>");
    }
    manifest.append(chunks).append("</StreamIndex>");
    for (String language : new String[] {"eng", "pol"}) {
      manifest.append("<StreamIndex Type=\"audio\" Name=\"audio_").append(language).append("\" Language=\"")
          .append(language).append("\" Chunks=\"").append(SEGMENT_COUNT).append("\" QualityLevels=\"1\"")
          .append(" Url=\"QualityLevels({bitrate})/Fragments(audio_").append(language).append("={start time})\">")
          .append("<QualityLevel Index=\"0\" Bitrate=\"128000\" FourCC=\"AACL\" SamplingRate=\"48000\" Channels=\"2\"")
          .append(" BitsPerSample=\"16\" PacketSize=\"4\" AudioTag=\"255\" CodecPrivateData=\"1190\"/>")
          .append(chunks).append("</StreamIndex>");
    }
    manifest.append("<StreamIndex Type=\"text\" Subtype=\"SUBT\" Name=\"text\" Language=\"pol\" Chunks=\"")
        .append(SEGMENT_COUNT).append("\" QualityLevels=\"1\" Url=\"QualityLevels({bitrate})/Fragments(text={start time})\">")
        .append("<QualityLevel Index=\"0\" Bitrate=\"1000\" FourCC=\"TTML\"/>").append(chunks).append("</StreamIndex>")
        .append("</SmoothStreamingMedia>");
    put("/smooth/Manifest", manifest.toString());
  }

  /**
   * A fragmented MP4 (PIFF) file: a 640x360 video track (timescale 90000) and a 48 kHz stereo
   * audio track, each cut into SEGMENT_COUNT fragments of SEGMENT_SECONDS.
   */
  static byte[] fragmentedMp4() {
    ByteBuffer out = ByteBuffer.allocate(1 << 20);
    out.put(box("ftyp", "piff".getBytes(), new byte[4]));
    out.put(box("moov", box("mvhd", new byte[100]),
        track(1, "vide", 90000, box("avc1", new byte[78], box("avcC", new byte[] {1, 0x42, (byte) 0xC0, 0x1E, (byte) 0xFF,
            (byte) 0xE1, 0, 4, 0x67, 0x42, (byte) 0xC0, 0x1E, 1, 0, 2, 0x68, (byte) 0xCE}))),
        track(2, "soun", 48000, box("mp4a", ByteBuffer.allocate(28).putShort(16, (short) 2).putInt(24, 48000 << 16).array()))));
    for (int i = 0; i < SEGMENT_COUNT; i++) {
      for (int trackId = 1; trackId <= 2; trackId++) {
        int samples = trackId == 1 ? 25 * SEGMENT_SECONDS : 48 * SEGMENT_SECONDS;
        int sampleDuration = trackId == 1 ? 3600 : 1000;
        out.put(box("moof", box("mfhd", ByteBuffer.allocate(8).putInt(4, i + 1).array()),
            box("traf", box("tfhd", ByteBuffer.allocate(12).putInt(0x08).putInt(trackId).putInt(sampleDuration).array()),
                box("trun", ByteBuffer.allocate(8).putInt(4, samples).array()))));
        out.put(box("mdat", new byte[trackId == 1 ? 20000 : 4000]));
      }
    }
    byte[] file = new byte[out.position()];
    System.arraycopy(out.array(), 0, file, 0, file.length);
    return file;
  }

  private static byte[] track(int id, String handler, int timescale, byte[] sampleEntry) {
    ByteBuffer tkhd = ByteBuffer.allocate(84).putInt(12, id);
    if ("vide".equals(handler)) {
      tkhd.putInt(76, 640 << 16).putInt(80, 360 << 16);
    }
    return box("trak", box("tkhd", tkhd.array()),
        box("mdia", box("mdhd", ByteBuffer.allocate(24).putInt(12, timescale).array()),
            box("hdlr", ByteBuffer.allocate(24).put(8, (byte) handler.charAt(0)).put(9, (byte) handler.charAt(1))
                .put(10, (byte) handler.charAt(2)).put(11, (byte) handler.charAt(3)).array()),
            box("minf", box("stbl", box("stsd", ByteBuffer.allocate(8).putInt(4, 1).array(), sampleEntry)))));
  }

  private static byte[] box(String type, byte[]... payloads) {
    int size = 8;
    for (byte[] payload : payloads) {
      size += payload.length;
    }
    ByteBuffer box = ByteBuffer.allocate(size).putInt(size).put(type.getBytes(StandardCharsets.ISO_8859_1));
    for (byte[] payload : payloads) {
      box.put(payload);
    }
    return box.array();
  }

  /** MPEG-TS packets: sync byte, packet number and filler. */
  static byte[] transportStream(int size, int index) {
    int packets = Math.max(1, size / 188);
    ByteBuffer buffer = ByteBuffer.allocate(packets * 188);
    for (int p = 0; p < packets; p++) {
      // Each packet holds only a four-byte header and zero filler, with no PAT, PMT or PES data as
      // real HLS transport stream segments have. The header carries PID 0x100 plus the segment
      // index, the payload-only flag and p mod 16 as the continuity counter. The size is a
      // fiftieth of a real segment at that bandwidth: 400000 gives 2000 bytes, so 10 packets.
      buffer.put((byte) 0x47).putShort((short) (0x100 + index)).put((byte) (0x10 | (p & 0x0F)));
      buffer.position((p + 1) * 188);
    }
    return buffer.array();
  }

  /** A fragment: an empty moof box and an mdat box of the quality level's size for one chunk. */
  static byte[] mediaFragment(int bitrate, long startTime) {
    // The mdat is all zeros and a fiftieth of one chunk at that bitrate, and the moof box is
    // empty, whereas a real fragment's moof carries the track fragment headers. For example,
    // 350000 gives 87500 / 50 = 1750 bytes.
    int payload = bitrate / 8 * SEGMENT_SECONDS / 50;
    return ByteBuffer.allocate(16 + payload).putInt(8).putInt(0x6d6f6f66).putInt(8 + payload).putInt(0x6d646174)
        .array();
  }

  /** A text fragment: an mdat box with a TTML document whose cue starts with the fragment. */
  static byte[] ttmlFragment(long startTime) {
    long seconds = startTime / 10000000L;
    byte[] ttml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><tt xmlns=\"http://www.w3.org/ns/ttml\"><body><div>"
        + "<p begin=\"" + seconds + "s\" end=\"" + (seconds + 1) + "s\">Subtitle " + seconds + "</p>"
        + "</div></body></tt>").getBytes(StandardCharsets.UTF_8);
    return ByteBuffer.allocate(16 + ttml.length).putInt(8).putInt(0x6d6f6f66).putInt(8 + ttml.length)
        .putInt(0x6d646174).put(ttml).array();
  }
}
