/*
 * Options for validateTrack; cached lets it continue past incomplete segments.
 */
package com.obmelia.drmagent.v2.internal.cache;

public final class ValidationOptions {
    public boolean cleanup;
    public boolean cached;
}
