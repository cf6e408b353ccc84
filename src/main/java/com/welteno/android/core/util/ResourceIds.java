package com.welteno.android.core.util;

/**
 * Resource ids used by this library.
 */
public final class ResourceIds {
	
	/**
	 * Holds the same value as R.id.aGestures under a plain name.
	 */
	public static final int gestures = R.id.aGestures;
	
}
