/*
 * Holds a single int compile-time constant, which the compiler copies into any code that reads it.
 */
package com.welteno.android.module.live;

public final class EpgResourceIds {

    public static final int epg_categories_order = 2131492864;

}
