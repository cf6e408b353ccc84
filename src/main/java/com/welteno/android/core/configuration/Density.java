package com.welteno.android.core.configuration;

/**
 * Names are written with toString and read back with valueOf, so renaming a constant breaks
 * parcels written before the rename.
 */
public enum Density {
	/**
	 * Low density: 120 dpi
	 */
	LOW,
	/**
	 * Medium density: 160 dpi
	 */
	MEDIUM,
	/**
	 * High density: 213 or 240 dpi
	 */
	HIGH,
	/**
	 * Extra-High density: 320 dpi
	 */
	XHIGH,
	/**
	 * Extra-Extra-High: any other density
	 */
	XXHIGH
}
