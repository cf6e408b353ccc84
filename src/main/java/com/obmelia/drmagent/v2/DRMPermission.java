package com.obmelia.drmagent.v2;

/**
 * The permissions that rights grant. The ordinal plus one is handed to the native layer.
 */
public enum DRMPermission {
    PLAY
}
