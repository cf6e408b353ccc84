/*
 * Declares an empty final class with no members or behavior.
 */
package com.welteno.android.module.epg;

public final class ResourceAttrs {
}
