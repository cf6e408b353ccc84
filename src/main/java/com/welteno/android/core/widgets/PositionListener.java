/*
 * Callback for reporting a float progress value and a dismissal.
 */
package com.welteno.android.core.widgets;

public interface PositionListener {

    void onProgress(float value);

    void onDismiss();
}
