package com.welteno.android.core.followme;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.welteno.android.core.registration.StbMonitor;
import com.welteno.android.core.registration.StbState;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.ilite.multiroom.Followable;
import com.welteno.ilite.multiroom.MultiroomManager;

/**
 * Class conteins few utlitity methods for make following.
 */
public class FollowMeUtils {
    /**
     * Follow me.
     *
     * @param view View on which click was made for moving.
     * @param dataToFollow Followable object.
     * @param timeout Time out;
     */
    public static final void followMe(View view, Followable dataToFollow, long timeout) {
        // Defaults showNoTv to false, so the "no STB detected" text is used.
        followMe(view, dataToFollow, timeout, false);
    }

    /**
     * Follow me.
     *
     * @param view View on which click was made for moving.
     * @param dataToFollow Followable object.
     * @param timeout Time out;
     * @param showNoTv Boolean whether the general failure message is shown instead of the no STB message.
     */
    public static final void followMe(View view, Followable dataToFollow, long timeout, boolean showNoTv) {
        // A null view does nothing, and no toast is shown.
        if (view != null) {
            final Context context = view.getContext();

            // Get monitored stb clientId.
            final StbState stbState = StbMonitor.getState();

            final UpnpDevice monitoredStb = StbMonitor.getMonitoredStbData();
            final String monitoredStbClientId = (monitoredStb != null) ? monitoredStb.getUdn() : null;

            // Following needs both a monitored device with a UDN and a state other than
            // NOT_AVAILABLE.
            if (monitoredStbClientId == null || stbState == StbState.NOT_AVAILABLE) {
                AppLog.d("FollowMeUtils", "No stb detected!");

                // With showNoTv set, the general failure text replaces the "no STB" text.
                if (showNoTv) {
                    ToastUtils.makeToast (context, StringRes.follow_on_tv_failure, Toast.LENGTH_LONG).show();
                }
                else {
                    ToastUtils.makeToast(context, StringRes.follow_on_tv_no_stb_detected, Toast.LENGTH_LONG).show();
                }

                return;
            }

            // The view stays disabled until FollowMeCallback re-enables it in onComplete or
            // onError.
            view.setEnabled(false);

            MultiroomManager.startFollow(monitoredStbClientId, dataToFollow, timeout, new FollowMeCallback(view, context));
        }
    }
}
