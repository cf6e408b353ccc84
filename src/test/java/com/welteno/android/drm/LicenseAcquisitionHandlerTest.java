/*
 * Checks that the licence handler answers an acquisition by asking the session's licence provider
 * to resolve the challenge. When the provider holds nothing, the request still reaches the licence
 * server's path but the content gets no rights. When the provider returns a licence response, the
 * rights become valid. The agent, server and content helpers come from the shared DRM test base
 * class.
 */
package com.welteno.android.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obmelia.drmagent.v2.AcquireLicenseRequest;
import com.obmelia.drmagent.v2.DRMAgent;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMRights.DRMRightsType;
import com.obmelia.drmagent.v2.DRMScheme;
import com.obmelia.drmagent.v2.DrmTestSupport;
import com.welteno.android.core.DrmType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.player.LicenseProvider;

import java.net.URI;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.drmcore.DrmServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LicenseAcquisitionHandlerTest extends DrmTestSupport {

	/** The session's licence source: it answers the challenge with the licence it holds, or null. */
	private static LicenseProvider source(final String license) {
		// Only resolveUrl is used by these tests. It ignores the URL and challenge and returns the
		// licence given to source, so null means the session holds none.
		return new LicenseProvider() {
			@Override
			public VideoCodec getCodec() {
				return null;
			}

			@Override
			public DrmType getDrmType() {
				return null;
			}

			@Override
			public String resolveUrl(URL context, String challenge) {
				return license;
			}
		};
	}

	private void acquire(DRMAgent agent, DRMContent content, LicenseProvider source) {
		AcquireLicenseRequest request = new AcquireLicenseRequest(content, new LicenseAcquisitionHandler(agent, source));
		// Runs synchronously so the rights can be checked as soon as acquireLicense returns.
		request.setUseAsync(false);
		agent.acquireLicense(request);
	}

	@Test
	public void theLicenceServerRefusesWhatTheSessionDoesNotHold() {
		DRMAgent agent = agent(RAD);
		DRMContent content = agent.getDRMContent(URI.create(hls("p", envelopeSegment())),
				DRMContentFormat.HTTP_LIVE_STREAMING, DRMScheme.PLAYREADY);

		// With a null licence, the server's request log still shows a post to the licence path
		// with the acquire-licence action, and the rights stay NONE.
		acquire(agent, content, source(null));
		assertTrue(server.requests().toString().contains(DrmServer.LICENSE_PATH + " http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense"));
		assertEquals(DRMRightsType.NONE, content.getDRMRights().getDRMRightsType());

		// licenseResponse comes from the base class. With it the same content object turns VALID,
		// so one content can be acquired again after a refusal.
		acquire(agent, content, source(licenseResponse(-1, -1)));
		assertEquals(DRMRightsType.VALID, content.getDRMRights().getDRMRightsType());
		content.release();
	}
}
