package com.welteno.android.module.info;

/**
 * An item of the module info lists, such as an external provider tile.
 */
public interface InfoItem {
}
