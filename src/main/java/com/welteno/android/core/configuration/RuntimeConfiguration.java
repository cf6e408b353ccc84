/*
 * Device traits derived from screen size and platform level, such as layout and tablet flags, plus
 * the nested playback configuration; Parcelable so it can be written to and restored from a
 * Parcel.
 */
package com.welteno.android.core.configuration;

import android.os.Parcelable;

public interface RuntimeConfiguration extends Parcelable {
	ScreenSize getScreenSize();
	boolean isCompact();
	boolean isTablet();
	boolean isSinglePanel();
	boolean isFullWidth();
	boolean isDualProfile();
	boolean isPhoneLayout();
	boolean isPortrait();
	boolean isPinCancelAllowed();
	boolean isSharingEnabled();
	boolean isFullVersion();
	PlaybackRuntimeConfiguration getPlaybackConfiguration();
}
