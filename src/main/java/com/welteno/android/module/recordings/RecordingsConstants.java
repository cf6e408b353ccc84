/*
 * Declares a final class that has no fields or methods.
 */
package com.welteno.android.module.recordings;

public final class RecordingsConstants {
}
