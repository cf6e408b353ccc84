/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.welteno.android.module.live;

class ImageSizeSwitchMapCopy {
}
