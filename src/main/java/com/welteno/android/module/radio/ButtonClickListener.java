/*
 * Click listener that passes every click on to the activity by calling show() on its
 * searchController field.
 */
package com.welteno.android.module.radio;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

    final RadioActivity activity;

    ButtonClickListener(RadioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchController.show();
    }
}
