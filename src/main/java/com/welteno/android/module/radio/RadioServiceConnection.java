/*
 * Wires the bound radio service to the activity. On connection it stores the service, registers
 * the activity for sleep-timer and minutes-played callbacks, and registers whichever fragments are
 * present as listeners. When the activity was opened for a channel, it looks up the saved channel
 * id and plays it. A binder of any other type finishes the activity.
 */
package com.welteno.android.module.radio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.devreg.DevregException;

/**
 * Callback ensuring that radio service is bound and fragments are
 * registered as status and playback listeners.
 */
class RadioServiceConnection implements ServiceConnection {

    final RadioActivity activity;

    RadioServiceConnection(RadioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        AppLog.d(RadioActivity.logTag, "RadioService onServiceConnected");

        if (iBinder instanceof RadioBinder) {
            //obtain binder and set callback listeners
            RadioBinder radioBinder = (RadioBinder) iBinder;
            activity.radioService = radioBinder.getService();

            activity.radioService.setSleepTimer(activity);
            activity.radioService.setMinutePlayedListener(activity);

            // When both the list and player fragments exist, the two-pane wiring is used;
            // otherwise every listener goes to the smartphone fragment.
            if (activity.listFragment != null && activity.playerFragment != null) {
                activity.radioService.setPlaybackListener(activity.listFragment);
                activity.radioService.setStatusListener(activity.playerFragment);

                activity.radioService.setItemListener(activity.playerFragment);
                activity.radioService.setStreamTitleListener(activity.playerFragment);
            } else {
                activity.radioService.setPlaybackListener(activity.smartphoneFragment);
                activity.radioService.setStatusListener(activity.smartphoneFragment);

                activity.radioService.setItemListener(activity.smartphoneFragment);
                activity.radioService.setStreamTitleListener(activity.smartphoneFragment);
            }

            // The saved id is read fresh from preferences; a null id makes findAsset return the
            // first base channel.
            activity.categoryManager.initPreferences(activity.getApplicationContext());
            String assetId = activity.categoryManager.getAssetId();
            activity.categoryManager.releasePreferences();

            try {
                ChannelDetails asset = activity.favoriteManager.findAsset(assetId);

                // assetFromIntent is cleared only after playAsset returns without throwing, so a
                // logged failure leaves it set.
                if (activity.assetFromIntent && activity.radioService != null) {
                    activity.playAsset(asset);
                    activity.assetFromIntent = false;
                }
            } catch (RadioLoadException rle) {
                AppLog.e(RadioActivity.logTag, rle.getMessage());
            } catch (IllegalStateException ise){
                AppLog.e(RadioActivity.logTag, ise.getMessage());
            } catch (DevregException e){
                AppLog.e(RadioActivity.logTag, e.getMessage());
            }
        } else {
            // Any binder other than a RadioBinder cannot give the service, so the activity is
            // closed.
            activity.finish();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Only logs; radioService keeps its last value.
        AppLog.d(RadioActivity.logTag, "RadioService onServiceDisconnected");
    }

}
