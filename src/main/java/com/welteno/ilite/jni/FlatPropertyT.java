/*
 * Serializable named property holding string values and integer flags. The constructor logs every
 * value at spam level, and toString prints the name and the comma-joined values.
 */
package com.welteno.ilite.jni;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.StringUtils;

import java.io.Serializable;

public class FlatPropertyT implements Serializable {
	private static final long serialVersionUID = 8196516895938530567L;

	/**
	 * The tag comes from the runtime class, so a subclass would log under its own name.
	 */
	private String TAG = getClass().getSimpleName();

    public String name;
    public String[] values;
    public int flags;

    FlatPropertyT(String name, String[] values, int flags) {
        this.name = name;
        this.values = values;
        this.flags = flags;
        // The log line reads values.length, so a null values array throws NullPointerException
        // here.
        AppLog.spam(TAG,
                "FlatPropertyT(): name=" + name + ", values=" + StringUtils.join(values, ",")
                        + ", values len=" + values.length + ", flags=" + flags);

    }

    @Override
    public String toString() {
        return "name:" + name + " values:" + StringUtils.join(values, ",");
    }
}
