package com.welteno.android.core.util;

/**
 * Resource ids used by this library.
 */
public final class ResourceIds {
	
	/**
	 * The raw gesture library that GestureLoader reads.
	 */
	public static final int gestures = R.raw.gestures;
	
}
