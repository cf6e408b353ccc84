/*
 * Declares an empty final class with no members or behaviour.
 */
package com.welteno.android.module.vod;

public final class VodPlaceholder {
}
