/*
 * An empty final class that declares no fields or methods.
 */
package com.welteno.android.core.epg;

public final class EpgPlaceholder {
}
