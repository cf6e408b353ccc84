/*
 * Click handler tied to one list position. A click becomes a play request for that position
 * through the adapter's callback. The two failures that play may raise are logged under the
 * adapter's tag, not passed on to the click dispatch.
 */
package com.welteno.android.module.radio.adapter;

import android.view.View;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.devreg.DevregException;

class PlayClickListener implements View.OnClickListener {
    final RadioAdapter adapter;
    final int position;

    PlayClickListener(RadioAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            adapter.callback.play(position);
        } catch (IllegalStateException e) {
            AppLog.e(RadioAdapter.TAG, e.getMessage());
        } catch (DevregException e) {
            AppLog.e(RadioAdapter.TAG, e.getMessage());
        }
    }
}
