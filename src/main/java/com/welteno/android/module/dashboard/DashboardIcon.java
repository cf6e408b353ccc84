/*
 * Dashboard entry in the icon row: a labelled home icon whose openModule starts DashboardActivity
 * from the view's context.
 */
package com.welteno.android.module.dashboard;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.welteno.android.core.widgets.IconButton;

public class DashboardIcon extends IconButton {

    public DashboardIcon(final Context context) {
        super(context);
    }

    public DashboardIcon(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * onCreate builds icons reflectively through this (Context, AttributeSet, int) constructor,
     * which getConstructor can find only while it stays public.
     */
    public DashboardIcon(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLabelResId() {
        return R.string.general_start;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.icon_home_s;
    }

    @Override
    protected void openModule() {
        final Intent startIntent = new Intent(getContext(), DashboardActivity.class);
        getContext().startActivity(startIntent);
    }

}
