/*
 * Stand-in for the operator's web servers: a small HTTP server on this machine for the URLs that
 * the stand-in catalog hands out. The catalog's {host} is the system property "ilite.host", which
 * start() points here (port from "stubs.http.port", by default 8089, the broadcaster section's,
 * when it is free, else any free one; the tests give 0, any free one); the base URL is
 * "stubs.http.base". What it answers goes by the path:
 *   *.png, *.jpg            a plain placeholder picture: one solid PNG, its colour from the name
 *   *.mp3, *.aac            a radio stream (audio/mpeg, audio/aacp): an ICY status line, then
 *                           silence, so that a playlist reader takes the URL itself as the stream
 *   *.m3u, *.pls            a radio playlist: the stream of the same name (.mp3)
 *   *.m3u8                  an HLS playlist of one ten-second segment; *.ts, *.mp4 the media
 *   *.ism/Manifest          a Smooth Streaming manifest in a PlayReady envelope (licence: below)
 *   .../licence..., *licen* the licence server: it always refuses (403)
 *   bandwidth_test.bin      the set-top box's bandwidth-test download: 32 MB at a home network's
 *                           pace, 64 kB every 40 ms (about 13 Mbit/s, some 20 seconds)
 *   anything else           the file of that path under stubs/shell/www on the class path
 *                           (android_version/version.txt: the published version; broadcaster:
 *                           the dashboard's broadcaster section, a plain HTML page), else 404
 */
package stubs.shell;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class HttpStandIn implements HttpHandler {
	private static HttpServer server;

	private HttpStandIn() {
	}

	/** Starts the server once per JVM and returns its base URL, ending in '/'. */
	public static synchronized String start() {
		if (server == null) {
			try {
				int port = Integer.getInteger("stubs.http.port", 8089);
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			} catch (BindException e) {
				// the port is taken (another host): any free one
				System.setProperty("stubs.http.port", "0");
				return start();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", new HttpStandIn());
			server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "http-stand-in");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			String host = "127.0.0.1:" + server.getAddress().getPort();
			System.setProperty("ilite.host", host);
			System.setProperty("stubs.http.base", "http://" + host + "/");
		}
		return System.getProperty("stubs.http.base");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		int status = 200;
		String type = "application/octet-stream";
		byte[] body;
		String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		if (path.contains("licen")) {
			status = 403;
			type = "text/plain";
			body = "licence refused".getBytes(StandardCharsets.US_ASCII);
		} else if (name.endsWith(".png") || name.endsWith(".jpg")) {
			type = "image/png";
			body = solidPng(0xff000000 | (name.hashCode() & 0x7f7f7f) | 0x404040);
		} else if (name.endsWith(".mp3") || name.endsWith(".aac")) {
			type = name.endsWith(".aac") ? "audio/aacp" : "audio/mpeg";
			body = new byte[8192];
			byte[] icy = "ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(icy, 0, body, 0, icy.length);
		} else if (name.endsWith(".m3u") || name.endsWith(".pls")) {
			type = "audio/x-mpegurl";
			body = (start() + path.substring(1, path.lastIndexOf('/') + 1) + base + ".mp3\n").getBytes(StandardCharsets.US_ASCII);
		} else if (name.endsWith(".m3u8")) {
			type = "application/vnd.apple.mpegurl";
			body = ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + base + ".ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.US_ASCII);
		} else if (name.equalsIgnoreCase("manifest") && path.contains(".ism/")) {
			type = "text/xml";
			body = protectedManifest(start() + "licence").getBytes(StandardCharsets.UTF_8);
		} else if (name.endsWith(".ts") || name.endsWith(".mp4")) {
			type = name.endsWith(".ts") ? "video/mp2t" : "video/mp4";
			body = new byte[8192];
		} else if (name.equals("bandwidth_test.bin")) {
			body = new byte[65536];
		} else {
			body = resource(path);
			if (body == null) {
				status = 404;
				body = new byte[0];
			} else {
				type = path.endsWith(".txt") ? "text/plain" : path.endsWith(".xml") ? "text/xml" : body.length > 0 && body[0] == '<' ? "text/html" : type;
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		int times = name.equals("bandwidth_test.bin") ? 512 : 1;
		exchange.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : (long) times * body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			for (int i = 0; i < times && !head; i++) {
				out.write(body);
				if (times > 1) {
					out.flush();
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
				}
			}
		}
	}

	/** A Smooth Streaming manifest in a PlayReady envelope whose licence server is the given one (this one's refuses). */
	public static String protectedManifest(String licenceUrl) {
		byte[] header = ("<WRMHEADER xmlns=\"http://schemas.microsoft.com/DRM/2007/03/PlayReadyHeader\" version=\"4.0.0.0\"><DATA>"
				+ "<PROTECTINFO><KEYLEN>16</KEYLEN><ALGID>AESCTR</ALGID></PROTECTINFO><KID>AAECAwQFBgcICQoLDA0ODw==</KID>"
				+ "<LA_URL>" + licenceUrl + "</LA_URL></DATA></WRMHEADER>").getBytes(StandardCharsets.UTF_16LE);
		byte[] object = ByteBuffer.allocate(10 + header.length).order(ByteOrder.LITTLE_ENDIAN).putInt(10 + header.length)
				.putShort((short) 1).putShort((short) 1).putShort((short) header.length).put(header).array();
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\" TimeScale=\"10000000\" Duration=\"40000000\">"
				+ "<Protection><ProtectionHeader SystemID=\"9A04F079-9840-4286-AB92-E65BE0885F95\">"
				+ Base64.getEncoder().encodeToString(object) + "</ProtectionHeader></Protection>"
				+ "<StreamIndex Type=\"video\" Name=\"video\" Chunks=\"2\" QualityLevels=\"1\" MaxWidth=\"640\" MaxHeight=\"360\""
				+ " Url=\"QualityLevels({bitrate})/Fragments(video={start time})\">"
				+ "<QualityLevel Index=\"0\" Bitrate=\"350000\" FourCC=\"H264\" MaxWidth=\"640\" MaxHeight=\"360\""
				+ " CodecPrivateData=\"000000016742C01EDA0280BFE5840000000168CE3C80\"/>"
				+ "<c d=\"20000000\"/><c d=\"20000000\"/></StreamIndex>"
				+ "<StreamIndex Type=\"audio\" Name=\"audio\" Language=\"eng\" Chunks=\"2\" QualityLevels=\"1\""
				+ " Url=\"QualityLevels({bitrate})/Fragments(audio={start time})\">"
				+ "<QualityLevel Index=\"0\" Bitrate=\"64000\" FourCC=\"AACL\" SamplingRate=\"48000\" Channels=\"2\""
				+ " BitsPerSample=\"16\" PacketSize=\"4\" AudioTag=\"255\" CodecPrivateData=\"1190\"/>"
				+ "<c d=\"20000000\"/><c d=\"20000000\"/></StreamIndex></SmoothStreamingMedia>";
	}

	private static byte[] resource(String path) throws IOException {
		try (InputStream in = HttpStandIn.class.getResourceAsStream("/stubs/shell/www" + path)) {
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** A 64 x 64 PNG of one colour. */
	static byte[] solidPng(int argb) {
		int size = 64;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, i = 0; y < size; y++) {
			raw[i++] = 0;
			for (int x = 0; x < size; x++) {
				raw[i++] = (byte) (argb >> 16);
				raw[i++] = (byte) (argb >> 8);
				raw[i++] = (byte) argb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			data.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
		chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
		chunk(png, "IDAT", data.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(out, data.length);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
