/*
 * Application startup. It picks player plugins, using the DRM plugin only on ARM and only if it
 * constructs, and initializes DrmPlayerProvider. It starts ILiteStarter and runs the device
 * profile update on this thread. It then gives RuntimeConfigurationProvider the supported sources
 * and a raw fallback profile stream, and calls the superclass last.
 */
package com.welteno.android.app.ncplus;

import com.welteno.android.core.app.BaseApplication;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.player.DrmException;
import com.welteno.android.core.player.DrmPlayerProvider;
import com.welteno.android.core.player.PlayerPlugin;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ApplicationUtils;
import com.welteno.android.drm.DrmPlayerPlugin;
import com.welteno.ilite.starter.ILiteStarter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiscreenApplication extends BaseApplication {

  @Override
  protected String getLogTag() {
    return "MultiscreenApplication";
  }

  @Override
  public void onCreate() {
	  boolean is_device = ApplicationUtils.isArmArchitecture();

		// The provider is released before initialize is called with the new plugin list.
		DrmPlayerProvider.release();
		List<PlayerPlugin> plugins;
		try {
			if (is_device) {
				plugins = new ArrayList<PlayerPlugin>(1);
				boolean success = true;
				try {
					plugins.add(new DrmPlayerPlugin(this));
				} catch (DrmException t) {
					AppLog.e(
							"MultiscreenApplication",
							"Could not initialize H264MediaPlayerProvider!", t);
					success = false;
				}
				// A failed DRM plugin yields an empty list rather than a partial one.
				if (!success) {
					plugins = Collections.emptyList();
				}
			} else {
				plugins = Collections.emptyList();
			}
		} catch (Throwable t) {
			plugins = Collections.emptyList();
		}
		DrmPlayerProvider.initialize(this, plugins);
		ILiteStarter.start(this);

		DeviceProfilesUpdater deviceProfilesUpdater = DeviceProfilesUpdater.getInstance();
		deviceProfilesUpdater.init(this);
		// This can block startup for up to five seconds while the profile download runs.
		deviceProfilesUpdater.updateIfNeeded(this);

		RuntimeConfigurationProvider.setFeatureMap(DrmPlayerProvider
				.getInstance().getSupportedSources());
		RuntimeConfigurationProvider.setFallbackStream(getResources()
				.openRawResource(R.raw.devices_profiles));
    // The superclass runs only after the feature map and fallback stream are set.
    super.onCreate();
  }

}
