package com.obmelia.drmagent.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.obmelia.drmagent.v2.DRMAgent.DRMAgentFactory;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubs.drmcore.DrmServer;

/**
 * The device, servers and PlayReady data the DRM agent tests share: the agent is set up the way
 * the app's DrmPlayerProvider does it.
 */
public abstract class DrmTestSupport {

	protected static final byte[] RAD = "0102030405".getBytes(StandardCharsets.US_ASCII);
	protected static final byte[] KEY_ID = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
	protected static final String KID = Base64.encodeToString(KEY_ID, Base64.NO_WRAP);

	protected Context context;
	protected DrmServer server;

	@Before
	public void setUpDevice() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		context = application;
		shadowOf(application.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		server = new DrmServer();
	}

	@After
	public void tearDownAgent() {
		DRMAgentFactory.releaseInstance();
		DRMAgentFactory.purgeDatabase(context);
		server.close();
	}

	/** Installs the four PKI and creates the agent, as the app does. */
	protected DRMAgent agent(byte[] rad) {
		for (PKIType type : PKIType.values()) {
			DRMAgentFactory.installPKI(context, type, new ByteArrayInputStream(("pki " + type).getBytes()));
		}
		return DRMAgentFactory.getInstance(context, DRMLogLevel.NONE, rad);
	}

	protected String wrmHeader() {
		return "<WRMHEADER xmlns=\"http://schemas.microsoft.com/DRM/2007/03/PlayReadyHeader\" version=\"4.0.0.0\"><DATA>"
				+ "<PROTECTINFO><KEYLEN>16</KEYLEN><ALGID>AESCTR</ALGID></PROTECTINFO><KID>" + KID + "</KID>"
				+ "<LA_URL>" + server.url(DrmServer.LICENSE_PATH) + "</LA_URL></DATA></WRMHEADER>";
	}

	/** A PlayReady object holding the header, as a Smooth ProtectionHeader carries it. */
	protected byte[] playReadyObject() {
		byte[] record = wrmHeader().getBytes(StandardCharsets.UTF_16LE);
		return ByteBuffer.allocate(10 + record.length).order(ByteOrder.LITTLE_ENDIAN).putInt(10 + record.length)
				.putShort((short) 1).putShort((short) 1).putShort((short) record.length).put(record).array();
	}

	/** A segment in a PlayReady envelope, whose records follow the 54 bytes of its file header. */
	protected byte[] envelopeSegment() {
		byte[] record = wrmHeader().getBytes(StandardCharsets.UTF_16LE);
		ByteBuffer segment = ByteBuffer.allocate(60 + record.length + 188).order(ByteOrder.LITTLE_ENDIAN);
		segment.put(new byte[] {'P', 'R', 'E', 7}).position(54);
		return segment.putShort((short) 1).putShort((short) 1).putShort((short) record.length).put(record).array();
	}

	/** Puts a one-segment HLS media playlist on the server and returns its URL. */
	protected String hls(String name, byte[] segment) {
		server.put("/" + name + "/seg0.ts", segment);
		server.put("/" + name + "/index.m3u8",
				"#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:2.0,\nseg0.ts\n#EXT-X-ENDLIST\n");
		return server.url("/" + name + "/index.m3u8");
	}

	/** Puts a master playlist with one variant, the media playlist of hls(name, ...), and returns its URL. */
	protected String master(String name) {
		server.put("/" + name + "/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=640x360,"
				+ "CODECS=\"avc1.4d401f,mp4a.40.2\"\nindex.m3u8\n");
		return server.url("/" + name + "/master.m3u8");
	}

	/** A licence response carrying a licence for KEY_ID, valid from begin to end (-1: open). */
	protected static String licenseResponse(long begin, long end) {
		byte[] license = ByteBuffer.allocate(32).put(KEY_ID).putLong(begin).putLong(end).array();
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><AcquireLicenseResponse xmlns=\"http://schemas.microsoft.com/DRM/2007/03/protocols\"><AcquireLicenseResult>"
				+ "<Response><LicenseResponse><Licenses><License>" + Base64.encodeToString(license, Base64.NO_WRAP)
				+ "</License></Licenses></LicenseResponse></Response></AcquireLicenseResult></AcquireLicenseResponse></soap:Body></soap:Envelope>";
	}
}
