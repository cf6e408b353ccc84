/*
 * Shared lookup table from view ID to ExtendedRcuKey, filled by the enum's constructor.
 */
package com.welteno.android.module.rcu;

import android.util.SparseArray;

class ExtendedRcuKeyRegistry {

    static final SparseArray<ExtendedRcuKey> buttonMap = new SparseArray<>();
}
