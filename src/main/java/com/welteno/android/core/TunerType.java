/*
 * Names the tuner front-end kinds, each tied to a string that toString returns and that the static
 * block uses as the lookup key. fromValue reverses toString exactly, and any other string,
 * including null, returns null.
 */
package com.welteno.android.core;

import java.util.HashMap;
import java.util.Map;

public enum TunerType {
    CABEL("feDVBC"),
    SATELLITE("feDVBS"),
    TERRESTRIAL("feDVBT");

    private final String value;

    // Reverse-lookup map from value to constant
    private static final Map<String, TunerType> lookup = new HashMap<>();

    static {
        lookup.put(CABEL.toString(), CABEL);
        lookup.put(SATELLITE.toString(), SATELLITE);
        lookup.put(TERRESTRIAL.toString(), TERRESTRIAL);
    }


    TunerType(String tunerType) {
        value = tunerType;
    }

    public static TunerType fromValue(String value) {
        return lookup.get(value);
    }


    @Override
    public String toString() {
        return value;
    }


}
