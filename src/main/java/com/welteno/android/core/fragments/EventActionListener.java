/*
 * Contract for handling item actions from a player fragment view.
 */
package com.welteno.android.core.fragments;

import android.view.View;

public interface EventActionListener {
    void onItemAction(MediaAssetPlayerFragment sender, View view);
    void reset();
    boolean isActive();
}
