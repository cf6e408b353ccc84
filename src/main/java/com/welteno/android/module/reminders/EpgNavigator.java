/*
 * Opens the EPG screen for one scheduled item. It starts an activity through an intent whose
 * action comes from IntentActions for GOTO_EPG_ASSET, and it carries the item as the
 * PARAM_EVENT_ASSET_ID extra.
 */
package com.welteno.android.module.reminders;

import android.content.Context;
import android.content.Intent;

import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;

public class EpgNavigator {

    public static void openEpgForAsset(Context context, ScheduledItem asset) {
        Intent epgIntent = new Intent(IntentActions.getActionName(context, IntentAction.GOTO_EPG_ASSET));
        epgIntent.putExtra("PARAM_EVENT_ASSET_ID", asset);
        // Tablets also get SINGLE_TOP and NO_ANIMATION, while the CLEAR_TOP and NEW_TASK flags
        // below are added on every device.
        if (RuntimeConfigurationProvider.get(context.getApplicationContext()).isTablet()) {
            epgIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            epgIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }

        epgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK lets startActivity succeed when context is not an Activity, such as an
        // application context.
        epgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(epgIntent);
    }
}
