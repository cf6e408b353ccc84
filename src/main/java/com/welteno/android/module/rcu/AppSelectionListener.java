/*
 * Receives the item index of a tapped app-grid cell.
 */
package com.welteno.android.module.rcu;

public interface AppSelectionListener {
    void onItemSelected(int i);
}
