package com.welteno.android.core.util;

import android.content.Context;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;

/**
 * Helper class to avoid gesture library loading when it's not used.
 */
public class GestureLoader {

    private static GestureLibrary gestureLibrary = null;

    /**
     * Loads the gesture library from the gesture resource file.
     * 
     * @param context
     *            the context to load from
     * @return the final library
     */
    public static synchronized GestureLibrary loadGestureLibrary(final Context context) {
        // Loaded once and cached for the process. Later calls ignore their context and return the
        // library built from the first caller's context.
        if (gestureLibrary == null) {
            gestureLibrary = GestureLibraries.fromRawResource(context, ResourceIds.gestures);
            gestureLibrary.load();
        }

        return gestureLibrary;
    }

}
