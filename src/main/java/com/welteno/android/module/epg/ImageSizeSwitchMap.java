/*
 * Declares an empty package-local class with no members or behavior.
 */
package com.welteno.android.module.epg;

class ImageSizeSwitchMap {
}
