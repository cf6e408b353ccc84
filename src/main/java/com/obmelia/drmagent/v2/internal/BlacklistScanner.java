package com.obmelia.drmagent.v2.internal;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks for the hooking frameworks and root tools that make a device insecure.
 */
final class BlacklistScanner {

    /** Classes of hooking frameworks that can be loaded into the process. */
    private static final String[] JAVA_PACKAGES = {
            "de.robv.android.xposed.XposedBridge",
            "com.saurik.substrate.MS"
    };

    /** Packages of root and hooking tools. */
    private static final String[] APPLICATIONS = {
            "eu.chainfire.supersu",
            "com.noshufou.android.su",
            "com.koushikdutta.superuser",
            "com.topjohnwu.magisk",
            "de.robv.android.xposed.installer",
            "com.saurik.substrate"
    };

    private BlacklistScanner() {
    }

    /**
     * Returns the blacklisted classes that this process can load.
     */
    static List<String> scanJavaPackages(Context context) {
        List<String> found = new ArrayList<String>();
        for (String name : JAVA_PACKAGES) {
            try {
                Class.forName(name, false, context.getClassLoader());
                found.add(name);
            } catch (ClassNotFoundException e) {
                // not present
            }
        }
        return found;
    }

    /**
     * Returns the blacklisted applications that are installed.
     */
    static List<String> scanInstalledApplications(Context context) {
        List<String> found = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        for (String name : APPLICATIONS) {
            try {
                packageManager.getPackageInfo(name, 0);
                found.add(name);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return found;
    }
}
