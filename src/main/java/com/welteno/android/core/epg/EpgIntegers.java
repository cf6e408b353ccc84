/*
 * Holds one int constant, assigned in a static block rather than inline.
 */
package com.welteno.android.core.epg;

public final class EpgIntegers {
    public static final int epg_categories_order;

    static {
        epg_categories_order = 2131492864;
    }
}
