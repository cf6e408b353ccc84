/*
 * Checks the platform SDK level against optional inclusive minSDK and maxSDK bounds and, only if
 * those pass, an optional exact release string.
 */
package com.welteno.android.core.configuration.profiles;

import android.content.Context;
import android.os.Build;

import org.simpleframework.xml.Attribute;

public class OSRequirement implements IRequirement {

    @Attribute(name = "version", required = false)
    private String mVersion;
    @Attribute(name = "minSDK", required = false)
    private Integer mMinimumSDK;
    @Attribute(name = "maxSDK", required = false)
    private Integer mMaximumSDK;

    @SuppressWarnings("unused")
    public OSRequirement() {
    }

    @Override
    public boolean check(Context context) {
        boolean result;
        int sdk = Build.VERSION.SDK_INT;
        // Both bounds are inclusive: minSDK=21 with maxSDK=28 passes on SDK 21 and 28 but fails on
        // 29.
        result = mMinimumSDK == null || mMinimumSDK <= sdk;
        if(result) {
            result = mMaximumSDK == null || mMaximumSDK >= sdk;
        }
        if(result && mVersion != null) {
            // The trimmed value is stored back; the comparison is exact and case-sensitive, unlike
            // the device string tests.
            result = (mVersion = mVersion.trim()).equals(Build.VERSION.RELEASE);
        }
        return result;
    }
}
