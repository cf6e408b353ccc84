/*
 * Empty marker type whose class RecordingService uses to read module preferences.
 */
package com.welteno.android.core.data;

public interface MediaModeConfiguration {
}
