/*
 * Declares no members; classes can implement it only as a type marker.
 */
package com.welteno.android.module.recordings;

public interface RecordingsMarker {}
