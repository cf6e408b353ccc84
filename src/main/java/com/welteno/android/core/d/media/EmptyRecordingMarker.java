/*
 * Declares an empty package-private class that holds no fields or methods.
 */
package com.welteno.android.core.d.media;

class EmptyRecordingMarker
{
}
