/*
 * Receives the index of a chosen program protection entry.
 */
package com.welteno.android.module.settings.dialogs;

public interface ProgramProtectionListener {
    void onProgramProtectionChanged(int entry);
}
