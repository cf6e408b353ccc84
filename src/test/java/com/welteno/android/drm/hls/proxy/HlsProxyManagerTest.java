package com.welteno.android.drm.hls.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.obmelia.drmagent.v2.DRMAgent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.drm.DrmPlayerPlugin;

import stubs.ilite.IliteEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HlsProxyManagerTest {

	/**
	 * The proxy is expected to rewrite only the URI in the key line. The segment name seg1.ts must
	 * come through unchanged.
	 */
	private static final String PLAYLIST = "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"adbs://stb/keys/7\"\n#EXTINF:10,\nseg1.ts\n";

	private Application app;
	private HttpServer streamServer;
	private DrmPlayerPlugin plugin;

	@Before
	public void setUp() throws Exception {
		// Android has a BKS key store; on the host BouncyCastle provides it.
		Security.addProvider(new BouncyCastleProvider());
		// The phone's identity, which the DRM agent of the app's player plug-in reads.
		app = RuntimeEnvironment.getApplication();
		// The permission is granted before the device id is set, so the agent is allowed to read
		// the phone's identity.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		plugin = new DrmPlayerPlugin(app);
		// The stream server answers without a length, chunk by chunk.
		streamServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Port 0 in the address above lets the system pick a free port. The test reads that port
		// back to build the stream URL.
		streamServer.createContext("/live/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// A length of 0 selects chunked transfer in this HTTP server. The proxy must then
				// read the body until the stream ends, not up to a length.
				exchange.sendResponseHeaders(200, 0);
				OutputStream body = exchange.getResponseBody();
				body.write(PLAYLIST.getBytes("UTF-8"));
				body.close();
			}
		});
		streamServer.start();
	}

	@After
	public void tearDown() {
		plugin.destroy();
		// Clears what the agent stored, so each test starts with an empty DRM database.
		DRMAgent.DRMAgentFactory.purgeDatabase(app);
		// The catalog changes and sessions of the test end with it.
		IliteEngine.reset();
		streamServer.stop(0);
	}

	private static String read(HttpURLConnection connection) throws Exception {
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		// Loops while read returns data. With a 256-byte buffer, read gives at least one byte or
		// -1 at end of stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	@Test
	public void playlistKeysPointAtTheLocalProxyWhichRefusesAKeyTheBoxDoesNotGive() throws Exception {
		// News 24 comes over the internet as HLS with keys of the set-top box.
		String stream = "http://127.0.0.1:" + streamServer.getAddress().getPort() + "/live/channel.m3u8?q=1";
		IliteEngine.update("ch-1", "res", stream);
		IliteEngine.update("ch-1", "res@source", "internet");
		IliteEngine.update("ch-1", "res@codec", "AVC");
		IliteEngine.update("ch-1", "res@encryption", "adb-hls-aes");
		IliteEngine.update("ch-1", "res@vodSetup", "");
		IliteEngine.update("ch-1", "res@fe", "");
		IliteEngine.update("ch-1", "res@adbTBlock", "00");
		MediaSource source = RecordingService.getInstance(app).getRecordingById("News 24")
				.getSourcesByType(SourceType.INTERNET).iterator().next();
		// Creating the player with session id s1 starts the proxy. The playlist request below
		// carries the same session_id.
		MediaPlayer player = plugin.createPlayer(source, null, "s1");

		// The test expects the proxy on port 8085 for playlists, keeping the stream's path and
		// query and adding session_id. Keys are expected on 8086 over HTTPS.
		String playlist = read((HttpURLConnection) new URL("http://localhost:8085/live/channel.m3u8?q=1&session_id=s1").openConnection());
		// Only the scheme and host of the key URI change. The path /stb/keys/7 is kept, so the
		// proxy can still name the box's key.
		assertTrue(playlist, playlist.contains("URI=\"https://localhost:8086/stb/keys/7\""));
		assertTrue(playlist, playlist.contains("seg1.ts"));

		SSLContext trustAll = SSLContext.getInstance("TLS");
		trustAll.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {}
			public void checkServerTrusted(X509Certificate[] chain, String authType) {}
			public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
		} }, new SecureRandom());
		HttpsURLConnection key = (HttpsURLConnection) new URL("https://localhost:8086/stb/keys/7").openConnection();
		key.setSSLSocketFactory(trustAll.getSocketFactory());
		key.setHostnameVerifier(new HostnameVerifier() {
			public boolean verify(String host, SSLSession session) { return true; }
		});
		// The box gives no key for this request, and the proxy answers with status 500.
		assertEquals(500, key.getResponseCode());

		// Releasing the player stops the proxy.
		plugin.onPlayerReleased(source, player);
		// Polls up to 100 times, 20 ms apart. Each successful connect means the proxy still
		// listens, and the first ConnectException means its port has closed.
		boolean stopped = false;
		for (int i = 0; i < 100 && !stopped; i++) {
			try {
				new Socket("localhost", 8085).close();
				Thread.sleep(20);
			} catch (ConnectException refused) {
				stopped = true;
			}
		}
		assertTrue(stopped);
	}
}
