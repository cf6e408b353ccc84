package com.welteno.android.module.live;

/**
 * Marker interface.
 */
public interface LiveEventMarker
{
}
