/*
 * Keeps the UDN of the user's chosen device in a private SharedPreferences file whose name ends
 * with the given suffix, so widgets with different suffixes keep separate choices. Callers open it
 * with a context before each save, clear or load, and call clearPrefs afterwards to drop the
 * reference.
 */
package com.welteno.android.core.widgets.stbselection;

import android.content.Context;
import android.content.SharedPreferences;

public class StbPreferences {
    private SharedPreferences prefs;
    private String suffix;

    public StbPreferences(String suffix) {
        this.suffix = suffix;
    }

    public void clearPrefs() {
        prefs = null;
    }

    public void open(Context context) {
        prefs = context.getSharedPreferences("PARAM_SHARED_PREFERENCES" + suffix,
                Context.MODE_PRIVATE);
    }

    public void saveSelectedUdn(String udn) {
        // commit writes synchronously on the calling thread.
        prefs.edit().putString("PARAM_SELECTED_STB_UDN", udn).commit();
    }

    public void clearSelectedUdn() {
        prefs.edit().remove("PARAM_SELECTED_STB_UDN").commit();
    }

    public String loadSelectedUdn() {
        // Returns null when no UDN has been saved or after clearSelectedUdn.
        return prefs.getString("PARAM_SELECTED_STB_UDN", null);
    }
}
