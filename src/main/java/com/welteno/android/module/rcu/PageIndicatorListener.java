package com.welteno.android.module.rcu;

import android.support.v4.view.br;
import android.widget.ImageView;

class PageIndicatorListener implements br {
    final RcuActivity activity;
    final ImageView indicatorView;

    PageIndicatorListener(RcuActivity activity, ImageView indicatorView) {
        this.activity = activity;
        this.indicatorView = indicatorView;
    }

    @Override
    public void b(int position) {
    }

    @Override
    public void a(int arg0, float arg1, int arg2) {
    }

    @Override
    public void a(int position) {
        // position must be a valid index into RcuActivity.pageIconIds, otherwise this throws
        // ArrayIndexOutOfBoundsException.
        indicatorView.setBackgroundResource(RcuActivity.pageIconIds[position]);
    }
}
