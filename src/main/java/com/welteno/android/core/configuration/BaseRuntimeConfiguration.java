package com.welteno.android.core.configuration;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Screen size, density and playback settings captured once. Parcelled as density, screen size,
 * playback class name, then the playback parcelable.
 */
class BaseRuntimeConfiguration implements RuntimeConfiguration {
	private final ScreenSize screenSize;
	private final Density density;
	private final PlaybackRuntimeConfiguration playbackConfiguration;
	
	BaseRuntimeConfiguration(ScreenSize screenSize, Density density, PlaybackRuntimeConfiguration playbackConfiguration) {
		this.screenSize = screenSize;
		this.density = density;
		this.playbackConfiguration = playbackConfiguration;
	}
	
	@Override
	public ScreenSize getScreenSize() {
		return this.screenSize;
	}
	
	@Override
	public boolean isCompact() {
		// Below ICS every device counts as compact; on ICS and later only SMALL and NORMAL do.
		return RuntimeConfigurationProvider.isBelowIcs() || this.screenSize == ScreenSize.SMALL || this.screenSize == ScreenSize.NORMAL;
	}
	
	@Override
	public boolean isTablet() {
		// Never a tablet below ICS, so isCompact and isTablet never both hold.
		return !RuntimeConfigurationProvider.isBelowIcs() && (this.screenSize == ScreenSize.LARGE || this.screenSize == ScreenSize.XLARGE);
	}

	// Compact devices run in portrait with one full-width panel; the others show two panels.
	@Override
	public boolean isSinglePanel() {
		return isCompact();
	}

	@Override
	public boolean isFullWidth() {
		return isCompact();
	}

	@Override
	public boolean isDualProfile() {
		return isTablet();
	}

	@Override
	public boolean isPhoneLayout() {
		return isCompact();
	}

	@Override
	public boolean isPortrait() {
		return isCompact();
	}

	// The PIN screen fills a compact device, so cancelling it goes back; on two panels it stays.
	@Override
	public boolean isPinCancelAllowed() {
		return isCompact();
	}

	// The share popup fills the screen on compact devices.
	@Override
	public boolean isSharingEnabled() {
		return isCompact();
	}

	// The full version plays the operator's internet sources too (VOD, live on the go); the lite one
	// only what the set-top box sends.
	@Override
	public boolean isFullVersion() {
		return !this.playbackConfiguration.getCodecs(com.welteno.android.core.SourceType.INTERNET).isEmpty();
	}

	@Override
	public PlaybackRuntimeConfiguration getPlaybackConfiguration() {
		return this.playbackConfiguration;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Density is written before screen size, the reverse of the constructor's order.
		// RuntimeConfigurationCreator relies on this sequence.
		out.writeString(this.density.toString());
		out.writeString(this.screenSize.toString());
		// The class name lets the reader pick a class loader before readParcelable.
		out.writeString(this.playbackConfiguration.getClass().getCanonicalName());
		out.writeParcelable(this.playbackConfiguration, flags);
	}
	
	public static final Parcelable.Creator<BaseRuntimeConfiguration> CREATOR = new RuntimeConfigurationCreator();
}
