/*
 * Shows the player's errors and activation prompts as popups. onErrorCode picks buttons and a
 * result listener for each code, and showPopup displays at most one popup at a time, recording its
 * code and instance. The result listeners clear that record when the user answers. Activation uses
 * a confirmation popup and a progress dialog that stays until onActivationEnd. Preparing playback
 * or releasing the player closes any open popup.
 */
package com.welteno.android.core.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.fragments.popups.PopupActionSpecifier;
import com.welteno.android.core.fragments.popups.PopupButtonsLayout;
import com.welteno.android.core.fragments.popups.PopupFragment;
import com.welteno.android.core.fragments.popups.PopupListener;
import com.welteno.android.core.fragments.popups.PopupType;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.LoadingDialog;
import com.welteno.android.core.widgets.StringRes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PopupErrorHandler implements PlayerEventListener {
    /**
     * A weak reference does not keep the fragment from being garbage collected.
     */
    protected final WeakReference<BasePlayerFragment> fragmentRef;

    /**
     * The code of the popup on screen, 0 when none is shown or when the activation prompt is
     * shown; showPopup compares its high bits with the new code.
     */
    protected int errorCode;
    protected PopupFragment popup;
    /**
     * Exists only between onActivationStart and onActivationEnd.
     */
    protected LoadingDialog progressDialog;

    public PopupErrorHandler(BasePlayerFragment fragment) {
        fragmentRef = new WeakReference<BasePlayerFragment>(fragment);
    }

    /**
     * Does nothing when no popup is shown; otherwise it resets errorCode, so the next showPopup
     * accepts any group.
     */
    private void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
            errorCode = 0;
            popup = null;
        }
    }

    /**
     * Empty hook; ErrorDialogListener and ErrorRetryListener call it for every action except
     * retry.
     */
    protected void onPopupResult(FragmentActivity activity, int actionId, Bundle userData) {
    }

    @Override
    public void onErrorCode(BasePlayerFragment fragment, int errorCode) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            PopupListener listener = null;
            ArrayList<PopupActionSpecifier> actions = new ArrayList<PopupActionSpecifier>();
            PopupButtonsLayout layout = PopupButtonsLayout.HORIZONTAL;

            Bundle userData = new Bundle();
            // Stored so the listeners can read the code back from the popup's user data.
            userData.putInt("userData:errorCode", errorCode);

            CharSequence title = fragment.getErrorTitle(activity, errorCode);
            CharSequence msg = fragment.getErrorBody(activity, errorCode);

            // The cases in hex are 0x8000001, 0x2000005, 0x8000005, 0x80000FF and 0x8000000.
            switch (errorCode) {
                case 134217729:
                {
                    actions.add(new PopupActionSpecifier(activity, 4, StringRes.button_try_again));
                    actions.add(new PopupActionSpecifier(activity, 3, StringRes.button_cancel));
                    listener = new ErrorDialogListener(this, fragment, activity);
                    break;
                }
                case 33554437:
                case 134217733:
                {
                    actions.add(new PopupActionSpecifier(activity, 4, StringRes.button_try_again));
                    actions.add(new PopupActionSpecifier(activity, 3, StringRes.button_cancel));
                    listener = new ErrorRetryListener(this, fragment, activity);
                    break;
                }
                // No buttons and no listener, so it ends up with a single Close button if title
                // and body exist.
                case 134217983: break;
                case 134217728:
                {
                    // The test holds for 0x8000000, so any open popup is dismissed first.
                    if ((0x8000000 & errorCode) > 0) {
                        dismissPopup();
                    }
                    break;
                }
                default:
                {
                    // Any code not listed gets a single OK button, id 5.
                    actions.add(new PopupActionSpecifier(activity, 5, StringRes.button_ok));
                    listener = new PopupResultListener(this, activity);
                    break;
                }
            }

            // No popup is shown unless both title and body are non-null.
            if (title != null && msg != null) {
                // Only codes 134217983 and 134217728 reach this point without a listener, and they
                // get a Close button with id 3.
                if (listener == null) {
                    actions.add(new PopupActionSpecifier(activity, 3, StringRes.button_close));
                    listener = new PopupResultListenerCopy(this, activity);
                }

                showPopup(fragment, activity, errorCode, title, msg, actions, true, userData, layout, listener);
            }
        }
    }

    /**
     * A new popup replaces the current one only when its high bits are at least as large; for
     * example, with 0x2000005 on screen, 0x8000001 replaces it, but the reverse is dropped.
     */
    protected void showPopup(BasePlayerFragment fragment,
                             FragmentActivity activity,
                             int errorCode,
                             CharSequence title,
                             CharSequence body,
                             ArrayList<PopupActionSpecifier> actions,
                             boolean cancelable,
                             Bundle userData,
                             PopupButtonsLayout buttonsLayout,
                             PopupListener listener) {
        // a popup is only replaced by one of the same or a higher error group
        if (activity != null && (errorCode & ~0xffffff) >= (this.errorCode & ~0xffffff)) {
            // The old popup is closed before the new one is created, so only one stays on screen.
            dismissPopup();

            PopupFragment popup = PopupFragment.newInstance(
                    PopupType.ERROR,
                    title,
                    null,
                    body,
                    actions,
                    buttonsLayout,
                    cancelable, userData);

            if (listener != null) {
                popup.setListener(listener);
            }

            popup.showPopup(activity.getSupportFragmentManager(), "com.welteno.android.core.widgets.popup.", true);

            // Recorded only when the popup is actually shown, for later group comparisons.
            this.errorCode = errorCode;
            this.popup = popup;
        }
    }

    /**
     * The dialog cannot be cancelled by the user; it stays until onActivationEnd dismisses it.
     */
    @Override
    public void onActivationStart(BasePlayerFragment fragment, PlaybackSession<?> session) {
        FragmentActivity activity = fragment.getActivity();
        // Without an activity no dialog is created, and onActivationEnd then has nothing to
        // dismiss.
        if (activity != null) {
            progressDialog = new LoadingDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(StringRes.package_activation_in_progress);
            progressDialog.show();
        }
    }

    @Override
    public void onAllowActivation(BasePlayerFragment fragment,
                                PlaybackSession<?> session,
                                Runnable onConfirm,
                                Runnable onCancel) {
        // Any error popup is closed before the confirmation popup appears.
        dismissPopup();

        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            // Ids 1 and 2 are the values that ConfirmActionListener checks.
            PopupActionSpecifier ok = new PopupActionSpecifier(activity, 1, StringRes.button_ok);
            PopupActionSpecifier cancel = new PopupActionSpecifier(activity, 2, StringRes.button_cancel);

            ArrayList<PopupActionSpecifier> actions = new ArrayList<PopupActionSpecifier>();
            actions.add(ok);
            actions.add(cancel);

            PopupFragment popup = PopupFragment.newInstance(
                    activity,
                    PopupType.ERROR,
                    StringRes.package_activation_header,
                    -1,
                    StringRes.package_activation_begin,
                    actions,
                    PopupButtonsLayout.HORIZONTAL,
                    true, null);

            popup.setListener(new ConfirmActionListener(this, onConfirm, onCancel));
            popup.showPopup(activity.getSupportFragmentManager(), "com.welteno.android.core.widgets.popup.", true);

            // With errorCode 0, an error popup of any group can replace the confirmation popup.
            this.errorCode = 0;
            this.popup = popup;
        }
    }

    @Override
    public void onActivationEnd(BasePlayerFragment fragment, PlaybackSession<?> session) {
        if (progressDialog != null) {
            // A failed dismiss is logged, and the reference is cleared anyway, so a second call
            // does nothing.
            try {
                progressDialog.dismiss();
            } catch (Throwable t) {
                AppLog.e("EmbaddedPlayerFragmentEventListener", "Could not dismiss progress dialog popup!", t);
            }
            progressDialog = null;
        }
    }

    @Override
    public void onPlaybackPrepare(BasePlayerFragment fragment, PlaybackSession<?> session) {
        // Starting to prepare playback closes any error or confirmation popup.
        dismissPopup();
    }

    @Override
    public void onPlayerReleased(BasePlayerFragment fragment, PlaybackSession<?> session) {
        // Releasing the player closes any open popup as well.
        dismissPopup();
    }

}
