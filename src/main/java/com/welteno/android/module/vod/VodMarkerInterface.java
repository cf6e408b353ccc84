package com.welteno.android.module.vod;

/**
 * Marker interface of the VOD module.
 */
public interface VodMarkerInterface {
}
