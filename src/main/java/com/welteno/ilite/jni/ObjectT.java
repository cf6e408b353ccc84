/*
 * Serializable node of SRM task data: an array of flat properties plus a bit set of flags
 * describing the value. SRM.createObjectT builds instances through the package-private
 * constructor, and toString prints the flags followed by each property.
 */
package com.welteno.ilite.jni;

import com.welteno.android.core.util.AppLog;

import java.io.Serializable;
import java.util.Arrays;

public class ObjectT implements Serializable {
    private static final long serialVersionUID = -3733098318743799905L;

    private static final String TAG = "ObjectT";

    /**
     * The properties of the object.
     */
    public FlatPropertyT[] properties;

    /**
     * Set of flags applicable for an Object.
     */
    public int flags;

    ObjectT(FlatPropertyT[] properties, int flags) {
        this.properties = properties;
        this.flags = flags;
        // Reads properties.length for the log, so a null properties array throws
        // NullPointerException here.
        AppLog.spam(TAG, "ObjectT(): properties=" + properties + ", properties len=" + properties.length + ", flags=" + flags);
    }

    /**
     * Object will carry a container of properties.
     */
    public static final int OBJECT_FLAG_IS_CONTAINER = (1 << 0);

    /**
     * The flags are single bits meant to be ORed together, e.g. container plus string gives 1 | 2
     * = 3.
     */
    public static final int OBJECT_FLAG_VALUE_TYPE_STRING = (1 << 1);

    public static final int OBJECT_FLAG_VALUE_TYPE_NUMBER = (1 << 2);

    public static final int OBJECT_FLAG_VALUE_TYPE_BOOL = (1 << 3);

    @Override
    public String toString() {
        return "[flags: " + flags + ", " + Arrays.toString(properties) + " ]";
    }
}
