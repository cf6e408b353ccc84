/*
 * Receives the result of a follow request that FollowMeUtils starts after disabling the follow
 * button. Success and error both re-enable the button, log the outcome and show a long toast; an
 * error with the not-matched status gets the "not supported" text and every other error gets the
 * general failure text.
 */
package com.welteno.android.core.followme;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.ilite.multiroom.FollowListener;
import com.welteno.ilite.multiroom.Followable;
import com.welteno.ilite.multiroom.MultiroomException;
import com.welteno.ilite.multiroom.MultiroomStatus;

/**
 * Callback for following.
 */
final class FollowMeCallback implements FollowListener<Followable> {
    /**
     * Follow button view.
     */
    final View view;

    /**
     * Application context.
     */
    final Context context;

    /**
     * Constructs callback object.
     *
     * @param followMeButton Button for following.
     * @param c Application context.
     */
    FollowMeCallback(View followMeButton, Context c) {
        super();

        view = followMeButton;

        context = c;
    }

    @Override
    public void onComplete(final Followable followable) {
        // This undoes the setEnabled(false) made just before startFollow, so the user can press
        // the button again.
        view.setEnabled(true);

        AppLog.d("FollowMeUtils", "Follow me success!\n" + followable);

        ToastUtils.makeToast (context, StringRes.follow_on_tv_success, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(final Followable followable, final MultiroomException e) {
        view.setEnabled(true);

        AppLog.d("FollowMeUtils", "Follow me failure!\n" + followable, e);

        // Only the not-matched status gets its own message; any other status falls through to the
        // generic failure toast.
        if (e.getStatus() == MultiroomStatus.MRMANAGER_STATUS_NOT_MATCHED) {
            ToastUtils.makeToast (context, StringRes.follow_on_tv_not_supported, Toast.LENGTH_LONG).show();
        }
        else {
            ToastUtils.makeToast (context, StringRes.follow_on_tv_failure, Toast.LENGTH_LONG).show();
        }
    }
}
