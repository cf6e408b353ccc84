/*
 * Lists the two image sizes, small and large, as plain constants.
 */
package com.welteno.android.core.widgets;

public enum ImageSize {
	SMALL_IMAGE, LARGE_IMAGE;
}
