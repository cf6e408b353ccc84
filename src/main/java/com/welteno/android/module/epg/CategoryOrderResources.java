/*
 * Holds one integer constant named for the EPG category order.
 */
package com.welteno.android.module.epg;

public final class CategoryOrderResources {
    public static final int epg_categories_order = 2131492864;
}
