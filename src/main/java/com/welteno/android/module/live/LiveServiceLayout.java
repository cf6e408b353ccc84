/*
 * A service row view that keeps all of its parent view's behavior and only overrides getLayoutId,
 * returning LayoutIds.live_service.
 */
package com.welteno.android.module.live;

import android.content.Context;
import android.view.ViewGroup;

import com.welteno.android.core.widgets.ServiceItemView;

public class LiveServiceLayout extends ServiceItemView {
    public LiveServiceLayout(Context context, ViewGroup.LayoutParams layoutParams) {
        super(context, layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.live_service;
    }
}
