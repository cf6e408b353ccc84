package com.welteno.ilite.jni;

import com.welteno.android.core.util.AppLog;

/**
 * Named property with its values and its own flag bits.
 */
public class PropertyT {
    private static final String TAG = "PropertyT";

    /**
     * The name of the property.
     */
    public String name;

    /**
     * The values of the property.
     */
    public ValueT values[];

    /**
     * Set of flags applicable for a property.
     */
    public int flags;

    PropertyT(String name, ValueT  values[], int flags) {
        this.name   = name;
        this.values = values;
        this.flags  = flags;
        // values must be non-null; its length is read while logging, so null throws
        // NullPointerException.
        AppLog.v(TAG, "PropertyT(): name=" + name
                + ", values=" + values + ", values len=" + values.length
                + ", flags=" + flags);
    }
}
