/*
 * Exercises DRMContent through a DRMAgent built by DrmTestSupport. It covers opening HLS, DASH and
 * Smooth Streaming sources as clear or PlayReady-protected content, parsing key tags in HLS
 * playlists, and rights as licences are installed, expire, are purged or deleted. It also covers
 * licence and domain requests that the stub server refuses, and TTML and in-memory subtitles. Most
 * tests serve their files from the shared DrmServer stub and some inspect the requests it
 * recorded; two start their own loopback HttpServer to shape the HTTP replies. Each test first
 * creates the agent with agent(RAD), and the support teardown releases it and purges its database
 * afterwards.
 */
package com.obmelia.drmagent.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.obmelia.drmagent.v2.DRMRights.DRMRightsType;
import com.obmelia.drmagent.v2.InstallEntitlementRequest.InstallEntitlementRequestType;
import com.obmelia.drmagent.v2.internal.keyextensions.KeyExtensionsParserCallback;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;
import com.obmelia.drmagent.v2.subtitles.Interval;
import com.obmelia.drmagent.v2.subtitles.Subtitle;
import com.obmelia.drmagent.v2.utils.PlayReadyDRMLicenseAcquisitionHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.drmcore.DrmServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DRMContentTest extends DrmTestSupport {

	/**
	 * Serves a one-segment playlist under /p/ whose segment is a PlayReady envelope holding the
	 * WRM header for KID, then opens it as PlayReady content. The header's LA_URL is the stub
	 * licence path.
	 */
	private DRMContent protectedHls(DRMAgent agent) {
		return agent.getDRMContent(URI.create(hls("p", envelopeSegment())), DRMContentFormat.HTTP_LIVE_STREAMING,
				DRMScheme.PLAYREADY);
	}

	@Test
	public void opensClearAndProtectedHls() {
		DRMAgent agent = agent(RAD);
		// One transport-stream packet of zeros carries no envelope, so this content opened as
		// CLEARTEXT reports itself unprotected.
		DRMContent clear = agent.getDRMContent(URI.create(hls("c", new byte[188])), DRMContentFormat.HTTP_LIVE_STREAMING,
				DRMScheme.CLEARTEXT);
		assertFalse(clear.isProtected());
		assertEquals(DRMContentFormat.HTTP_LIVE_STREAMING, clear.getDRMContentFormat());

		DRMContent content = protectedHls(agent);
		assertTrue(content.isProtected());
		// CONTENT_ID comes from the KID of the WRM header found in the segment, and RI_URL_SILENT
		// from its LA_URL.
		assertEquals(KID, content.getMetaData(DRMMetaData.CONTENT_ID));
		assertEquals(server.url(DrmServer.LICENSE_PATH), content.getMetaData(DRMMetaData.RI_URL_SILENT));
		content.release();
		clear.release();
	}

	@Test
	public void opensHlsBehindARelativeRedirect() throws Exception {
		// Port 0 lets the system pick a free loopback port, which the URL below reads back through
		// getAddress().getPort().
		HttpServer cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		cdn.createContext("/", exchange -> {
			// Any path under /old/ answers 302 with a relative Location; every other path,
			// /new/index.m3u8 included, answers 200 with a playlist that ends in EXT-X-ENDLIST.
			boolean moved = exchange.getRequestURI().getPath().startsWith("/old/");
			byte[] body = ("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\nseg0.ts\n#EXT-X-ENDLIST\n").getBytes();
			if (moved) {
				exchange.getResponseHeaders().add("Location", "/new/index.m3u8");
			}
			// A length of -1 tells HttpServer that the 302 has no body, so the empty write sends
			// nothing.
			exchange.sendResponseHeaders(moved ? 302 : 200, moved ? -1 : body.length);
			exchange.getResponseBody().write(moved ? new byte[0] : body);
			exchange.close();
		});
		cdn.start();
		try {
			DRMContent content = agent(RAD).getDRMContent(URI.create("http://127.0.0.1:" + cdn.getAddress().getPort()
					+ "/old/index.m3u8"), DRMContentFormat.HTTP_LIVE_STREAMING, DRMScheme.CLEARTEXT);
			// This passes only if the relative Location was resolved against the loopback host and
			// the 200 playlist was parsed, because its EXT-X-ENDLIST marks it as not live.
			assertFalse(content.isLive());
			content.release();
		} finally {
			cdn.stop(0);
		}
	}

	@Test
	public void opensProtectedHlsFromAServerWithoutByteRanges() throws Exception {
		// Pads the envelope with zeros to 30000 bytes. The handler below ignores any Range header
		// and always returns the full body with status 200.
		final byte[] segment = java.util.Arrays.copyOf(envelopeSegment(), 30000);
		HttpServer cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		cdn.createContext("/", exchange -> {
			// Paths ending in .ts get the segment; every other path gets the same one-segment
			// playlist.
			byte[] body = exchange.getRequestURI().getPath().endsWith(".ts") ? segment
					: ("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\nseg0.ts\n#EXT-X-ENDLIST\n").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		cdn.start();
		try {
			DRMContent content = agent(RAD).getDRMContent(URI.create("http://127.0.0.1:" + cdn.getAddress().getPort()
					+ "/p/index.m3u8"), DRMContentFormat.HTTP_LIVE_STREAMING, DRMScheme.PLAYREADY);
			assertTrue(content.isProtected());
			// The header must still be found in the envelope when the whole segment arrives
			// instead of a requested range.
			assertEquals(KID, content.getMetaData(DRMMetaData.CONTENT_ID));
			content.release();
		} finally {
			cdn.stop(0);
		}
	}

	@Test
	public void aCiscoKeyTagFindsItsKeyIdInItsUriAndTakesTheProtectedHeaderOfThatKeyId() throws Exception {
		agent(RAD);
		// The header travels as base64 of its UTF-16LE bytes, the same encoding the assertion
		// decodes drmHeader back from.
		String header = Base64.encodeToString(wrmHeader().getBytes(StandardCharsets.UTF_16LE), Base64.NO_WRAP);
		KeyExtensionsParserCallback callback = new KeyExtensionsParserCallback();
		// Parses the playlist text directly with HlsMediaDescriptor into the callback. The key tag
		// names its key id only as KID=k1 in its URI query, and the header tag is tagged with the
		// same KID.
		new HlsMediaDescriptor(new URL(server.url("/k/index.m3u8")), "#EXTM3U\n#EXT-X-TARGETDURATION:2\n"
				+ "#EXT-X-CISCO-PROT-HEADER:DRM=\"" + header + "\",KID=\"k1\"\n"
				+ "#EXT-X-CISCO-KEY:METHOD=AES-128-CTR,URI=\"http://keys.example/key?format=pr&KID=k1\"\n"
				+ "#EXTINF:2.0,\nseg0.ts\n#EXT-X-ENDLIST\n").parse(callback);
		assertEquals("k1", callback.getExtensions().get(0).keyId);
		// The drmHeader of the first extension is the header registered under k1, decoded from
		// base64.
		assertEquals(wrmHeader(), new String(callback.getExtensions().get(0).drmHeader, StandardCharsets.UTF_16LE));
	}

	@Test
	public void aKryptonKeyTagTakesItsIvAndTheInitPayloadOfItsId() throws Exception {
		agent(RAD);
		String header = Base64.encodeToString(wrmHeader().getBytes(StandardCharsets.UTF_16LE), Base64.NO_WRAP);
		KeyExtensionsParserCallback callback = new KeyExtensionsParserCallback();
		// The KEY tag refers by ID=k1 to the INIT tag whose PAYLOAD is the header.
		new HlsMediaDescriptor(new URL(server.url("/k/index.m3u8")), "#EXTM3U\n#EXT-X-TARGETDURATION:2\n"
				+ "#EXT-X-KRYPTON-INIT:SYSTEM=\"pr\",PAYLOAD=\"" + header + "\",ID=\"k1\"\n"
				+ "#EXT-X-KRYPTON-KEY:ID=\"k1\",IV=0x000102030405060708090A0B0C0D0E0F\n"
				+ "#EXTINF:2.0,\nseg0.ts\n#EXT-X-ENDLIST\n").parse(callback);
		// The IV hex runs 00 to 0F, so byte 15 of baseIv is 15, which shows the bytes are kept in
		// order.
		assertEquals(15, callback.getExtensions().get(0).baseIv[15]);
		assertEquals(wrmHeader(), new String(callback.getExtensions().get(0).drmHeader, StandardCharsets.UTF_16LE));
	}

	@Test
	public void opensProtectedDashWhoseInitializationIsARangeOfAFile() {
		DRMAgent agent = agent(RAD);
		// Builds one file of two WRM headers back to back: first a copy whose KID is replaced by
		// another value, then the real header.
		byte[] audio = wrmHeader().replace(KID, "AAAAAAAAAAAAAAAAAAAAAA==").getBytes(StandardCharsets.UTF_16LE);
		byte[] video = wrmHeader().getBytes(StandardCharsets.UTF_16LE);
		byte[] file = java.util.Arrays.copyOf(audio, audio.length + video.length);
		System.arraycopy(video, 0, file, audio.length, video.length);
		server.put("/d/inits.mp4", file);
		// The range starts at audio.length and ends at file.length - 1, so it covers only the
		// second header. For example, with two 900-byte headers it is 900-1799.
		server.put("/d/index.mpd", "<MPD type=\"static\" mediaPresentationDuration=\"PT2S\"><Period><AdaptationSet mimeType=\"video/mp4\">"
				+ "<ContentProtection schemeIdUri=\"urn:mpeg:dash:mp4protection:2011\" value=\"cenc\"/><Representation id=\"v\">"
				+ "<SegmentBase><Initialization sourceURL=\"inits.mp4\" range=\"" + audio.length + "-" + (file.length - 1)
				+ "\"/></SegmentBase></Representation></AdaptationSet></Period></MPD>");
		DRMContent content = agent.getDRMContent(URI.create(server.url("/d/index.mpd")), DRMContentFormat.MPEG_DASH,
				DRMScheme.PLAYREADY);
		// CONTENT_ID equals KID only if the agent reads the given byte range rather than the first
		// header at the start of the file.
		assertEquals(KID, content.getMetaData(DRMMetaData.CONTENT_ID));
		content.release();
	}

	@Test
	public void refusesClearHlsOpenedAsProtected() {
		DRMAgent agent = agent(RAD);
		try {
			// Asking for PLAYREADY on a segment without an envelope is refused with
			// INVALID_PARAMETER.
			agent.getDRMContent(URI.create(hls("c", new byte[188])), DRMContentFormat.HTTP_LIVE_STREAMING, DRMScheme.PLAYREADY);
			fail();
		} catch (DRMAgentException e) {
			assertEquals(DRMError.INVALID_PARAMETER, e.getDRMError());
		}
	}

	@Test
	public void opensProtectedSmoothStreaming() {
		DRMAgent agent = agent(RAD);
		server.put("/s/Manifest", stubs.shell.HttpStandIn.protectedManifest(server.url(DrmServer.LICENSE_PATH)));
		DRMContent content = agent.getDRMContent(URI.create(server.url("/s/Manifest")), DRMContentFormat.SMOOTH_STREAMING,
				DRMScheme.PLAYREADY);
		assertTrue(content.isProtected());
		assertEquals(KID, content.getMetaData(DRMMetaData.CONTENT_ID));
		// No licence has been installed, so the rights are NONE.
		assertEquals(DRMRightsType.NONE, content.getDRMRights().getDRMRightsType());
	}

	@Test
	public void rightsAreValidOnceALicenceIsInstalledAndNoneOnceDeleted() {
		DRMAgent agent = agent(RAD);
		DRMContent content = protectedHls(agent);
		assertEquals(DRMRightsType.NONE, content.getDRMRights().getDRMRightsType());

		// The end is one hour ahead. A begin of -1 leaves the start open, so getStartDate is null
		// below.
		long end = System.currentTimeMillis() + 3600000;
		InstallEntitlementResponse response = agent.installEntitlement(
				new InstallEntitlementRequest(InstallEntitlementRequestType.PR_LICENSE_RESPONSE, licenseResponse(-1, end)));
		assertEquals(InstallEntitlementResponse.InstallEntitlementResponseType.SUCCESS, response.getInstallEntitlementResponseType());
		DRMRights rights = content.getDRMRights();
		assertEquals(DRMRightsType.VALID, rights.getDRMRightsType());
		assertNull(rights.getStartDate());
		assertEquals(end, rights.getEndDate().getTime());
		// The cached rights are read after getDRMRights was queried, and they must also be VALID.
		assertEquals(DRMRightsType.VALID, content.getCachedDRMRights().getDRMRightsType());

		// Deleting the rights for this content takes the rights type back to NONE.
		content.deleteRights();
		assertEquals(DRMRightsType.NONE, content.getDRMRights().getDRMRightsType());
	}

	@Test
	public void expiredLicencesAreReportedAndPurged() {
		DRMAgent agent = agent(RAD);
		DRMContent content = protectedHls(agent);
		// An end one second in the past makes the installed licence expired at once.
		agent.installEntitlement(new InstallEntitlementRequest(InstallEntitlementRequestType.PR_LICENSE_RESPONSE,
				licenseResponse(-1, System.currentTimeMillis() - 1000)));
		assertEquals(DRMRightsType.EXPIRED, content.getDRMRights().getDRMRightsType());
		// Purging expired licences removes it, so the rights go from EXPIRED to NONE.
		agent.purgeDatabase(DRMPurgeOption.EXPIRED_LICENSES);
		assertEquals(DRMRightsType.NONE, content.getDRMRights().getDRMRightsType());
	}

	@Test
	public void anEntitlementWithoutLicenceIsRefused() {
		DRMAgent agent = agent(RAD);
		try {
			// An empty Licenses element holds no licence and fails with
			// ENTITLEMENT_PROCESSING_ERROR.
			agent.installEntitlement(new InstallEntitlementRequest(InstallEntitlementRequestType.PR_LICENSE_RESPONSE, "<Licenses/>"));
			fail();
		} catch (DRMAgentException e) {
			assertEquals(DRMError.ENTITLEMENT_PROCESSING_ERROR, e.getDRMError());
		}
	}

	@Test
	public void theLicenceServerAndTheDomainControllerRefuse() {
		DRMAgent agent = agent(RAD);
		DRMContent content = protectedHls(agent);
		final StringBuilder errors = new StringBuilder();
		// The handler's error callback appends each message to errors; the builder is final so
		// that the anonymous class can capture it.
		AcquireLicenseRequest request = new AcquireLicenseRequest(content, new PlayReadyDRMLicenseAcquisitionHandler() {
			@Override
			protected void error(String message, Exception error) {
				errors.append(message);
			}
		});
		// Runs synchronously, so the requests are recorded by the time acquireLicense returns.
		request.setUseAsync(false);
		agent.acquireLicense(request);

		List<String> requests = drmRequests();
		// Exactly two requests reach the stub: the licence request carrying the KID, then a
		// JoinDomain to the domain path. Neither installs a licence or joins a domain.
		assertEquals(2, requests.size());
		assertTrue(requests.get(0).startsWith(DrmServer.LICENSE_PATH + " http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense"));
		assertTrue(requests.get(0).contains("<KID>" + KID + "</KID>"));
		assertTrue(requests.get(1).startsWith(DrmServer.DOMAIN_PATH));
		assertTrue(requests.get(1).contains("<JoinDomain"));
		assertEquals(DRMRightsType.NONE, content.getDRMRights().getDRMRightsType());
		assertEquals(0, agent.retrieveJoinedDomains().length);

		// A second acquisition with the default handler adds two more licence or domain requests,
		// four in all.
		agent.acquireLicense(new AcquireLicenseRequest(content));
		assertEquals(4, drmRequests().size());
		assertEquals(DRMRightsType.NONE, content.getDRMRights().getDRMRightsType());
	}

	/** The requests to the licence server and the domain controller. */
	private List<String> drmRequests() {
		List<String> requests = new ArrayList<String>();
		for (String request : server.requests()) {
			// Keeps only entries that start with the licence or domain path and drops playlist and
			// segment fetches.
			if (request.startsWith(DrmServer.LICENSE_PATH) || request.startsWith(DrmServer.DOMAIN_PATH)) {
				requests.add(request);
			}
		}
		return requests;
	}

	@Test
	public void theLicenceOfAWebInitiatorIsRefusedToo() throws Exception {
		DRMAgent agent = agent(RAD);
		// The initiator embeds the same WRM header, so installing it makes the agent ask the
		// licence server itself.
		server.put("/initiator", "<PlayReadyInitiator xmlns=\"http://schemas.microsoft.com/DRM/2007/03/protocols/\"><LicenseAcquisition>"
				+ "<Header>" + wrmHeader() + "</Header></LicenseAcquisition></PlayReadyInitiator>");
		try {
			agent.installEntitlement(new InstallEntitlementRequest(InstallEntitlementRequestType.PR_INITIATOR,
					new URL(server.url("/initiator")).openStream()));
			fail();
		} catch (DRMAgentException e) {
			// The stub's refusal is reported as IO_HTTP_ERROR, and only one licence-path request
			// was made.
			assertEquals(DRMError.IO_HTTP_ERROR, e.getDRMError());
		}
		assertEquals(1, drmRequests().size());
	}

	@Test
	public void showsTtmlSubtitlesAtTheirTime() throws Exception {
		DRMAgent agent = agent(RAD);
		DRMContent content = agent.getDRMContent(URI.create(hls("c", new byte[188])), DRMContentFormat.HTTP_LIVE_STREAMING,
				DRMScheme.CLEARTEXT);
		// Writes a TTML file in the cache dir. Style s1 sets a yellow colour; the first cue runs
		// from 1 s to 3.5 s and contains a br, and the second runs from 5 s to 6 s in offset-time
		// form.
		File file = new File(context.getCacheDir(), "subtitles.dfxp");
		FileOutputStream out = new FileOutputStream(file);
		out.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><tt xmlns=\"http://www.w3.org/ns/ttml\""
				+ " xmlns:tts=\"http://www.w3.org/ns/ttml#styling\"><head><styling>"
				+ "<style xml:id=\"s1\" tts:color=\"yellow\" tts:fontStyle=\"italic\"/></styling></head><body><div>"
				+ "<p begin=\"00:00:01.000\" end=\"00:00:03.500\" style=\"s1\">Hello<br/>world</p>"
				+ "<p begin=\"5s\" end=\"6s\">Bye</p></div></body></tt>").getBytes("UTF-8"));
		out.close();
		content.setSubtitleFile(file.getPath());

		Subtitle subtitle = content.getSubtitle(2000);
		assertNotNull(subtitle);
		// The br element comes out as a single space in the full text.
		assertEquals("Hello world", subtitle.getFullText());
		assertEquals(1000, subtitle.getInterval().getStart());
		assertEquals(3500, subtitle.getInterval().getEnd());
		assertEquals("yellow", subtitle.getStyle().mColor);
		assertEquals("Bye", content.getSubtitle(5500).getFullText());
		// 4000 falls in the gap between 3500 and 5000, so no cue is shown.
		assertNull(content.getSubtitle(4000));
	}

	@Test
	public void aBatchAroundStoredSubtitlesIsSortedIn() {
		DRMContent content = agent(RAD).getDRMContent(URI.create(hls("c", new byte[188])), DRMContentFormat.HTTP_LIVE_STREAMING,
				DRMScheme.CLEARTEXT);
		List<Subtitle> stored = new ArrayList<>();
		stored.add(new Subtitle(new Interval(1000, 3000), "Hello"));
		content.addSubtitles(stored);
		List<Subtitle> batch = new ArrayList<>();
		batch.add(new Subtitle(new Interval(0, 500), "Before"));
		batch.add(new Subtitle(new Interval(4000, 5000), "After"));
		// The batch puts one cue before and one after the stored 1000 to 3000 cue. Finding Hello
		// at 2000 and After at 4500 shows the merge kept the stored cue and placed the new ones
		// around it.
		content.addSubtitles(batch);
		assertEquals("Hello", content.getSubtitle(2000).getFullText());
		assertEquals("After", content.getSubtitle(4500).getFullText());
	}
}
