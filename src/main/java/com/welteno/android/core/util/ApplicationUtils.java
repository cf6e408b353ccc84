package com.welteno.android.core.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;
import java.util.Locale;

/**
 * Utility class which provides application-related methods.
 */
public final class ApplicationUtils {

    /**
     * Returns the lower-cased "os.arch" system property.
     * 
     * @return the architecture for this device or an empty string in case the property is not set
     */
    public static final String getArchitecture() {
        String architecture = System.getProperty("os.arch");

        if (architecture != null) {
            // Locale.US keeps lower-casing independent of the device locale, for example a Turkish
            // locale changing "I" to a dotless i.
            architecture = architecture.toLowerCase(Locale.US);
        } else {
            architecture = "";
        }

        return architecture;
    }

    /**
     * Returns true in case the host device is an ARM device.
     */
    public static final boolean isArmArchitecture() {
        // Matches any value starting with "arm", such as "armv7l". "aarch64" does not start with
        // "arm" and returns false.
        return (getArchitecture().startsWith("arm"));
    }

    /**
     * Checks the running processes for a foreground process of this application.
     * 
     * @return true if a process with this application's package name runs in the foreground, false otherwise
     */
    public static final synchronized boolean isAppInForeground(final Context context) {
        // Synchronized on the class, so concurrent checks run one at a time. A null context fails
        // here with an explicit message.
        if (context == null) {
            throw new NullPointerException("Context cannot be null!");
        }

        boolean isInForeground = false;
        final long startTime = System.currentTimeMillis();

        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // we will use process information to determine the application's state
        final List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list counts as not in the foreground and skips the timing log.
        if (processes != null) {
            final String userPackage = context.getPackageName();
            for (final RunningAppProcessInfo processInfo : processes) {
                // Only a foreground process whose name equals the package name matches. A process
                // of this app running under a suffixed name such as "package:remote" is not
                // counted.
                if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (processInfo.processName.equals(userPackage)) {
                        isInForeground = true;
                        break;
                    }
                }
            }

            AppLog.d("ApplicationUtils", String.format("Background checking done in %d ms",
                    System.currentTimeMillis() - startTime));
            return isInForeground;
        }

        return false;
    }

}
