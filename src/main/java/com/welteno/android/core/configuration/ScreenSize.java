package com.welteno.android.core.configuration;

/**
 * Names round-trip through parcels via toString and valueOf. Unknown screen layouts map to NORMAL.
 */
public enum ScreenSize {
	/**
	 * small screen
	 */
	SMALL,
	/**
	 * normal screen
	 */
	NORMAL,
	/**
	 * large screen
	 */
	LARGE,
	/**
	 * Extra large screen
	 */
	XLARGE
}
