package com.welteno.android.drm;

/**
 * Resource identifier holder class.
 * 
 * @see RawResources
 */
public final class ResourceHolder {}
