package com.welteno.android.core.activities;

import android.content.Context;

/**
 * Interface to aid device initialization.
 */
public interface Initializer {
	/**
	 * Performs initialization.
	 * 
	 * @param context
	 *            the context
	 */
	void initialize(Context context);
}
