/*
 * Runnable that, when run, passes the activity's current intent to handlePreviewIntent, so this
 * handling can be posted and run later.
 */
package com.welteno.android.module.epg;

import android.content.Intent;

class EpgIntentRunnable implements Runnable {
    final EpgActivity activity;

    EpgIntentRunnable(EpgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = activity.getIntent();
        activity.handlePreviewIntent(intent);
    }
}
