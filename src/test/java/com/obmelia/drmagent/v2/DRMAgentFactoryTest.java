/*
 * Robolectric tests of the DRM agent factory's lifecycle and of the agent's configuration, device
 * checks, broadcasts and error callbacks. Each test gets an agent through the inherited agent
 * helper with activation data such as RAD, and this leaves the factory initialized. The tests
 * check that the instance is reused, and the errors for PKI installed late, for mismatched or
 * empty activation data and for a misspelled device property. They also check that the
 * configuration reaches the player settings and the connection factory, that broadcasts reach
 * DrmEngine's flags, and that a repeated native error is delivered once.
 */
package com.obmelia.drmagent.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obmelia.drmagent.v2.DRMAgent.DRMAgentFactory;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.PlayerType;
import com.obmelia.drmagent.v2.internal.nativeplayer.GeneralSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.PlayerSettings;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.drmcore.DrmEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DRMAgentFactoryTest extends DrmTestSupport {

	@Test
	public void createsReleasesAndPurgesTheAgentAsTheAppDoes() {
		// The factory must start uninitialized here, so no state from an earlier test may carry
		// over.
		assertFalse(DRMAgentFactory.isInitialized());
		DRMAgent agent = agent(RAD);
		assertTrue(DRMAgentFactory.isInitialized());
		// getInstance with the same context, log level and activation data returns the existing
		// agent, not a new one.
		assertSame(agent, DRMAgentFactory.getInstance(context, DRMLogLevel.NONE, RAD));
		agent.purgeDatabase(DRMPurgeOption.EXPIRED_LICENSES);
		agent.purgeDatabase(DRMPurgeOption.CACHED_MEDIA);
		try {
			// Installing PKI once an agent exists is refused as already initialized, whatever the
			// data.
			DRMAgentFactory.installPKI(context, PKIType.PLAYREADY_MODEL_CERTIFICATE, new ByteArrayInputStream(new byte[] {1}));
			fail();
		} catch (DRMAgentException e) {
			assertEquals(DRMError.DRM_ALREADY_INITIALIZED, e.getDRMError());
		}
		// Releasing the instance clears the factory and also deinitializes the agent it handed
		// out, so the old reference reports false.
		DRMAgentFactory.releaseInstance();
		assertFalse(DRMAgentFactory.isInitialized());
		assertFalse(agent.isInitialized());
	}

	@Test
	public void aDatabaseOfOtherActivationDataIsPurgedBeforeTheRetry() {
		agent(RAD);
		DRMAgentFactory.releaseInstance();
		// Any activation data other than RAD will do here; the database made with RAD then no
		// longer matches it.
		byte[] otherRad = "0A0B0C".getBytes();
		try {
			agent(otherRad);
			fail();
		} catch (DRMAgentException e) {
			assertEquals(DRMError.DRM_DATABASE_KEY_MISMATCH, e.getDRMError());
		}
		// purgeDatabase takes only the context, so it works while no agent exists. It clears the
		// mismatch, and the same data then succeeds.
		DRMAgentFactory.purgeDatabase(context);
		assertTrue(agent(otherRad).isInitialized());
	}

	@Test
	public void refusesEmptyPkiAndActivationData() {
		try {
			// An empty stream is refused as invalid PKI data before any agent is made.
			DRMAgentFactory.installPKI(context, PKIType.WMDRMPD_PRIVATE_KEY, new ByteArrayInputStream(new byte[0]));
			fail();
		} catch (DRMAgentException e) {
			assertEquals(DRMError.PKI_INSTALLATION_INVALID_DATA, e.getDRMError());
		}
		try {
			agent(new byte[0]);
			fail();
		} catch (DRMAgentException e) {
			assertEquals(DRMError.RAD_PARSE_ERROR, e.getDRMError());
		}
		// Neither failure leaves the factory initialized.
		assertFalse(DRMAgentFactory.isInitialized());
	}

	@Test
	public void theAppsConfigurationReachesTheSettingsAndConnections() {
		DRMAgent agent = agent(RAD);
		DRMAgentConfiguration config = agent.getDRMAgentConfiguration();
		config.setHttpsTrustAllSSLCertificates(false);
		// Property keys use hyphens; the underscored spelling below is rejected.
		config.getDeviceProperties().put("general.selected-media-player", "EXOPLAYER");
		config.getDeviceProperties().put("hls.skip-segments-in-live", false);
		config.setNativePlayerBufferSize(1024);
		config.setHttpConnectionTimeout(20);
		config.setHttpConnectionDataTimeout(20);
		config.setNumSecondsToIgnoreSameError(2);
		// The edits to config do not change the agent's configuration, which stays unequal until
		// it is set back.
		assertFalse(config.equals(agent.getDRMAgentConfiguration()));
		agent.setDRMAgentConfiguration(config);

		assertEquals(config, agent.getDRMAgentConfiguration());
		assertEquals("EXOPLAYER", PlayerSettings.getProperty(GeneralSettings.selectedMediaPlayer));
		assertEquals(PlayerType.EXOPLAYER, DRMUtilities.getPlayerType());
		// The timeouts of 20 set on the configuration appear as seconds on the connection factory.
		assertEquals(20, DRMUtilities.connectionFactory.connectTimeoutSeconds);
		assertEquals(20, DRMUtilities.connectionFactory.readTimeoutSeconds);

		// The underscored key is an unknown property, so the whole call fails with
		// INVALID_CONFIGURATION_PARAMETER.
		config.getDeviceProperties().put("general.selected_media_player", "EXOPLAYER");
		try {
			agent.setDRMAgentConfiguration(config);
			fail();
		} catch (DRMAgentException e) {
			assertEquals(DRMError.INVALID_CONFIGURATION_PARAMETER, e.getDRMError());
		}
	}

	@Test
	public void checksTheDeviceAndPassesHdmiBroadcastsOn() {
		assertTrue(DRMAgentFactory.isSecureDevice(context));
		assertTrue(DRMAgentFactory.isTimeTrusted(context));
		DRMAgent agent = agent(RAD);
		assertTrue(agent.performSecureDeviceCheck(context).isSecureDevice());
		// The PlayReady device id is the same on two calls.
		assertEquals(agent.getPlayReadyDeviceID(), agent.getPlayReadyDeviceID());

		agent.addHDMIBroadcastReceiver(context);
		context.sendBroadcast(new Intent("android.intent.action.WIDI_TURNED").putExtra("state", true));
		// Broadcast receivers run on the main looper, so it is idled before each flag is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DrmEngine.miracast);
		context.sendBroadcast(new Intent("HDMI_DISCONNECTED"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(DrmEngine.hdmi);
		agent.removeHDMIBroadcastReceiver(context);
	}

	@Test
	public void startingTheHdcpCheckOfARunningAgentAgainKeepsItRunning() {
		DRMAgent agent = agent(RAD);
		// Starting the HDCP check on a running agent leaves it initialized, and releasing still
		// works afterwards.
		DRMUtilities.startHdcpCheck(context);
		assertTrue(agent.isInitialized());
		DRMAgentFactory.releaseInstance();
		assertFalse(DRMAgentFactory.isInitialized());
	}

	@Test
	public void nativeErrorsReachTheListenersOnceWithinTheWindow() throws Exception {
		DRMAgent agent = agent(RAD);
		final List<DRMError> errors = new ArrayList<DRMError>();
		agent.addDRMCallbackListener(new DRMCallbackListener() {
			@Override
			public void errorReceived(DRMError error, URI uri) {
				errors.add(error);
			}

			@Override
			public String mediaDescriptorReceived(String mediaDescriptor, URI uri) {
				return null;
			}

			@Override
			public void silentEntitlementAcquisitionInitiated(AcquireLicenseRequest request) {
			}
		});
		// The second -7 to the same URI is dropped as a repeat of the same error. The -6 is a
		// different error and passes, so the listener sees two errors: -7 as NO_RIGHTS, then -6 as
		// UNTRUSTED_TIME.
		DRMAgentNativeBridge.nativeErrorCallback(-7, "http://127.0.0.1/a.m3u8");
		DRMAgentNativeBridge.nativeErrorCallback(-7, "http://127.0.0.1/a.m3u8");
		DRMAgentNativeBridge.nativeErrorCallback(-6, "http://127.0.0.1/a.m3u8");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, errors.size());
		assertEquals(DRMError.NO_RIGHTS, errors.get(0));
		assertEquals(DRMError.UNTRUSTED_TIME, errors.get(1));
	}
}
