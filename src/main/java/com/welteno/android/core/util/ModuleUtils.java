package com.welteno.android.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Common methods for modules.
 */
public final class ModuleUtils {

    private static boolean locked = false;

    public static SharedPreferences getModulePreferences(final Context context,
            final Class<?> clazz) {
        // Each module class gets its own preferences file keyed by its fully qualified name, so
        // renaming or moving the class starts from empty preferences.
        return context.getSharedPreferences("module::" + clazz.getName(),
                Context.MODE_PRIVATE);
    }


    /**
     * Tries to acquire the lock. Logs a debug message in case the lock is already held.
     * 
     * @return true if the lock was acquired for this action, false otherwise
     */
    public static synchronized boolean tryAcquireLock() {
        // One process-wide flag with no owner. Any caller can release it, so each successful
        // acquire must be paired with exactly one releaseLock.
        if (!locked) {
            locked = true;
            return true;
        } else {
            AppLog.d("ModuleUtils",
                    "tryAcquireLock(): Maximum 1 action can be performed at a time");
        }

        return false;
    }

    /**
     * Unlocks the lock by forcefully clearing the boolean.
     */
    public static synchronized void releaseLock() {
        locked = false;
    }

}
