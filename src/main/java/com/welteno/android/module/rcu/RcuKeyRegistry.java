/*
 * Lookup table from view ID to RcuKey, filled by the RcuKey constants during enum initialisation.
 */
package com.welteno.android.module.rcu;

import android.util.SparseArray;

class RcuKeyRegistry {

    static final SparseArray<RcuKey> buttonMap = new SparseArray<>();
}
