/*
 * Tests how RuntimeConfigurationProvider combines the device profiles with the codecs the players
 * support. Before each test the cached configuration is cleared and the raw profile resource is
 * set as the fallback stream, so every get builds a fresh configuration. The tests cover the phone
 * profile, the tablet profile under the xlarge qualifier, and a downloaded profiles file that
 * overrides the fallback even when it cannot be parsed.
 */
package com.welteno.android.core.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;

import com.welteno.android.app.ncplus.R;
import com.welteno.android.core.DrmType;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.VideoCodec;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RuntimeConfigurationProviderTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		Field instance = RuntimeConfigurationProvider.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The provider caches its configuration in a static field, so it is cleared by reflection
		// before each test.
		instance.set(null, null);
		context = RuntimeEnvironment.getApplication();
		// A new fallback stream is opened for every test.
		RuntimeConfigurationProvider.setFallbackStream(context.getResources().openRawResource(R.raw.devices_profiles));
	}

	private static Map<VideoCodec, Set<DrmType>> features(VideoCodec... codecs) {
		Map<VideoCodec, Set<DrmType>> map = new HashMap<VideoCodec, Set<DrmType>>();
		for (VideoCodec codec : codecs) {
			// Each codec is given an empty DRM set, so these tests depend only on which codecs are
			// present.
			map.put(codec, Collections.<DrmType>emptySet());
		}
		return map;
	}

	@Test
	public void phoneGetsTheProfileCodecsThatThePlayersSupport() {
		RuntimeConfigurationProvider.setFeatureMap(features(VideoCodec.AVC));
		RuntimeConfiguration configuration = RuntimeConfigurationProvider.get(context);

		// Without qualifiers, Robolectric's default screen matches the phone profile.
		assertTrue(configuration.isCompact() && configuration.isSinglePanel() && configuration.isPinCancelAllowed());
		assertFalse(configuration.isTablet() || configuration.isDualProfile());
		// AVC is the only codec in both the STB and internet lists, because it is the only one in
		// the feature map.
		assertEquals(EnumSet.of(VideoCodec.AVC), configuration.getPlaybackConfiguration().getCodecs(SourceType.STB));
		assertEquals(EnumSet.of(VideoCodec.AVC), configuration.getPlaybackConfiguration().getCodecs(SourceType.INTERNET));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletMatchesTheTabletProfile() {
		RuntimeConfigurationProvider.setFeatureMap(features(VideoCodec.AVC, VideoCodec.MPEG));
		RuntimeConfiguration configuration = RuntimeConfigurationProvider.get(context);

		assertTrue(configuration.isTablet() && configuration.isDualProfile());
		assertFalse(configuration.isCompact() || configuration.isFullWidth());
		// Both supported codecs appear in the tablet's STB list.
		assertEquals(EnumSet.of(VideoCodec.AVC, VideoCodec.MPEG), configuration.getPlaybackConfiguration().getCodecs(SourceType.STB));
	}

	@Test
	public void downloadedProfilesOverrideTheFallbackAndABrokenFileGivesNoCodecs() throws Exception {
		FileWriter writer = new FileWriter(new File(context.getFilesDir(), "device_profiles.xml"));
		// The downloaded file is cut off inside its first element, so it cannot be parsed.
		writer.write("<configurations><profile");
		writer.close();
		RuntimeConfigurationProvider.setFeatureMap(features(VideoCodec.AVC));

		RuntimeConfiguration configuration = RuntimeConfigurationProvider.get(context);

		// Both codec lists come out empty: the broken local file is used instead of the fallback,
		// and it gives no codecs.
		assertTrue(configuration.getPlaybackConfiguration().getCodecs(SourceType.STB).isEmpty());
		assertTrue(configuration.getPlaybackConfiguration().getCodecs(SourceType.INTERNET).isEmpty());
	}
}
