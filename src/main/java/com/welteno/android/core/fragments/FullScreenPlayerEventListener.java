package com.welteno.android.core.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.welteno.android.core.fragments.popups.EmbeddedButtonsLayout;
import com.welteno.android.core.fragments.popups.EmbeddedPopupFragment;
import com.welteno.android.core.fragments.popups.EmbeddedPopupListener;
import com.welteno.android.core.fragments.popups.EmbeddedPopupType;
import com.welteno.android.core.fragments.popups.PopupActionSpecifier;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.LoadingDialog;
import com.welteno.android.core.widgets.StringRes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

/**
 * This class implements default behaviors for reacting to the lifecycle of a media asset player
 * fragment. You may use this class directly or subclass it to add customizations.
 * <p/>
 * This class also has support for popups during player use. Subclasses may show a popup in the
 * player by using the protected members {@link #popup} and {@link #popupPriority}.
 */
public class FullScreenPlayerEventListener implements PlayerEventListener {

    /**
     * A progress dialog shown while the package activation is in progress. It is created in
     * {@link #onActivationStart(BasePlayerFragment, PlaybackSession)} and dismissed in
     * {@link #onActivationEnd(BasePlayerFragment, PlaybackSession)}.
     */
    protected LoadingDialog progressDialog;

    /**
     * A popup that we show or hide (or replace) to display errors or the activation question.
     */
    protected EmbeddedPopupFragment popup;

    /**
     * The current priority of the popup stored in {@link #popup}. A new error popup replaces the
     * current one only if the upper 8 bits of its priority are not lower than the upper 8 bits of
     * this value.
     */
    protected int popupPriority;

    /**
     * The ID of the popup container view in the activity onto which we show popups.
     */
    private final int popupContainerId;

    /**
     * A weak reference to the player fragment, so that the fragment can be collected when it is
     * closed.
     */
    protected final WeakReference<MediaAssetPlayerFragment> playerFragment;

    /*
     * CONSTRUCTOR
     */

    /**
     * Creates the listener.
     *
     * @param fragment         The {@link MediaAssetPlayerFragment} this listener belongs to.
     * @param popupContainerId The identifier of a container view in the parent activity onto which
     *                         we can place popups.
     */
    public FullScreenPlayerEventListener(MediaAssetPlayerFragment fragment, int popupContainerId) {
        // Popups from this listener always go into this container. showErrorPopup also looks it up
        // in the activity, so it must exist in the activity's layout.
        this.playerFragment = new WeakReference<MediaAssetPlayerFragment>(fragment);
        this.popupContainerId = popupContainerId;
    }

    /*
     * POPUP SUPPORT
     */

    /**
     * Clears any existing popup and resets popup priority.
     */
    private void clearPopup() {
        // Dismissing the popup and resetting the priority to 0 lets any later popup be shown,
        // whatever its priority.
        if (popup != null) {
            popup.dismissPopup();
            popupPriority = 0;
            popup = null;
        }
    }

    /**
     * Called when a popup action is not handled by the popup's own listener. Override this method
     * if you include actions in the popups that are built here.
     *
     * @param activity The activity that is using the player fragment.
     * @param action   The identifier of action to take.
     * @param extras   The user data of the popup.
     */
    @SuppressWarnings("UnusedParameters")
    protected void onPopupAction(FragmentActivity activity, int action, Bundle extras) {
        // No default actions; subclasses handle their own.
    }

    /*
     * SYSTEM EVENT LISTENER IMPLEMENTATIONS
     */

    /**
     * Handles errors encountered while the player is active. This method hides the controls and
     * adds a popup to the activity that contains information about the error.
     *
     * @param fragment  The fragment that executed the error.
     * @param errorCode The error that occurred.
     * @see #showErrorPopup(MediaAssetPlayerFragment, FragmentActivity, int, CharSequence,
     * CharSequence, ArrayList, Bundle, EmbeddedButtonsLayout, EmbeddedPopupListener)
     */
    @Override
    public void onErrorCode(BasePlayerFragment fragment, int errorCode) {

        // The start time is subtracted from the end time, so the last log line gives the handler's
        // duration in milliseconds.
        Date before = new Date();

        AppLog.tl("FullScreenPlayerFragmentEventListener time&", "entry onBasePlayerFragmentError :" + before.toString());

        // This cast throws ClassCastException for any other BasePlayerFragment, so this listener
        // may only serve a MediaAssetPlayerFragment.
        MediaAssetPlayerFragment playerFragment = (MediaAssetPlayerFragment)fragment;

        // To prevent any user interaction, we hide the controls.
        playerFragment.hideControls(true, 3);

        // Fetch the activity the player fragment is attached to.
        FragmentActivity activity = playerFragment.getActivity();
        // With no activity there are no strings and no container for a popup, so only the controls
        // are hidden.
        if (activity != null) {
            // We only continue if the activity is non-null.

            CharSequence title, body;

            // Create the lists the popup function needs later on.
            ArrayList<PopupActionSpecifier> actions = new ArrayList<PopupActionSpecifier>();

            // This bundle is handed to the popup as its user data. The popup listeners read it
            // back with getUserData and pass it to onPopupAction.
            Bundle userData = new Bundle();

            EmbeddedButtonsLayout buttonsLayout = EmbeddedButtonsLayout.HORIZONTAL;

            // This stays null for codes without their own listener. The popup then gets a
            // DefaultPopupListener.
            EmbeddedPopupListener listener = null;

            // Include the error code in the bundle which gets sent to the popup callback.
            userData.putInt("userData:errorCode", errorCode);

            // Fetch the title and body strings for the error code. We use the method provided in
            // the player.
            title = playerFragment.getErrorTitle(activity, errorCode);
            body = playerFragment.getErrorBody(activity, errorCode);

            // Now set up the buttons based on the error code.
            switch (errorCode) {
                // Both codes get a try-again button with action 4, which RetryPopupListener maps
                // to play().
                case 33554437:
                case 134217733:
                    // Add a try again button.
                    actions.add(new PopupActionSpecifier(activity, 4, StringRes
                            .button_try_again));

                    // This popup needs a special callback. Create it here.
                    listener = new RetryPopupListener(this, playerFragment, activity);
                    break;

                // This case clears the current popup. The code here equals 0x8000000, so the bit
                // test always passes. A new popup can still follow below if the player returns a
                // title and body for this code.
                case 134217728:
                    if ((0x8000000 & errorCode) > 0) {
                        clearPopup();
                    }
                    break;

                // This uses the same button as the retry case, but ReloadPopupListener handles it.
                case 134217729:
                    // Add a try again button.
                    actions.add(new PopupActionSpecifier(activity, 4, StringRes
                            .button_try_again));

                    // This popup needs a special callback. Create it here.
                    listener = new ReloadPopupListener(this, playerFragment, activity);
                    break;

                default:
                    break;
            }
            // A null title or body means no popup for this code, though the controls stay hidden
            // anyway. The error code doubles as the popup priority.
            if (title != null && body != null) {
                // Display the error popup!
                showErrorPopup(playerFragment, activity, errorCode, title, body, actions, userData,
                        buttonsLayout, listener != null ? listener : new DefaultPopupListener
                                (this, activity));
            }
        }

        Date after = new Date();

        AppLog.tl("FullScreenPlayerFragmentEventListener time&", "exit onBasePlayerFragmentError :" + after.toString());

        AppLog.tl("FullScreenPlayerFragmentEventListener time&",
                "onBasePlayerFragmentError :" + String.valueOf(after.getTime() - before.getTime()));
    }

    /**
     * Handles the start of the package activation by showing a non-cancelable progress dialog.
     *
     * @param fragment The fragment that signaled the event.
     * @param playback Internal playback instance, if needed.
     */
    @Override
    public void onActivationStart(BasePlayerFragment fragment, PlaybackSession<?> playback) {
        Date before = new Date();

        AppLog.tl("FullScreenPlayerFragmentEventListener time&", "entry onBasePlayerFragmentActivationStart :" + before.toString());

        FragmentActivity activity = fragment.getActivity();
        // The dialog is non-cancelable, so the user cannot close it. Only onActivationEnd
        // dismisses it.
        if (activity != null) {
            // Set up a progress dialog until the activation ends.
            progressDialog = new LoadingDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(StringRes.package_activation_in_progress);
            progressDialog.show();
        }

        Date after = new Date();

        AppLog.tl("FullScreenPlayerFragmentEventListener time&", "exit onBasePlayerFragmentActivationStart :" + after.toString());

        AppLog.tl("FullScreenPlayerFragmentEventListener time&",
                "onBasePlayerFragmentActivationStart :" + String.valueOf(after.getTime() - before.getTime()));
    }

    /**
     * Displays a popup that allows the user to permit or cancel the activation process.
     *
     * @param fragment The fragment that signaled the event.
     * @param playback Internal playback instance, if needed.
     * @param play     A runnable to invoke if the user chose the OK action.
     * @param cancel   A runnable to invoke if the user chose any other action.
     */
    @Override
    public void onAllowActivation(BasePlayerFragment fragment, PlaybackSession<?> playback, Runnable play, Runnable cancel) {
        Date before = new Date();

        AppLog.tl("FullScreenPlayerFragmentEventListener time&", "entry onBasePlayerFragmentAllowActivationProccess :" + before.toString());

        // Clear any prior popup.
        clearPopup();

        // Cast fragment to the media asset player fragment type so we have access to our methods.
        MediaAssetPlayerFragment playerFragment = (MediaAssetPlayerFragment)fragment;

        // To prevent any user interaction, we hide the controls.
        playerFragment.hideControls(true, 3);

        // Grab the activity from the fragment.
        FragmentActivity activity = playerFragment.getActivity();
        // Without an activity the prior popup is still cleared and the controls hidden. No
        // question is asked, so neither runnable ever runs.
        if (activity != null) {

            // Create the 'ok' button as the single element of the button row.
            PopupActionSpecifier ok = new PopupActionSpecifier(activity,
                    1, StringRes.button_ok);

            ArrayList<PopupActionSpecifier> actions = new ArrayList<PopupActionSpecifier>();
            actions.add(ok);

            EmbeddedButtonsLayout layout = EmbeddedButtonsLayout.HORIZONTAL;

            // This has a single OK button with action 1. Its priority is set to 0 below, so any
            // later error popup replaces it.
            EmbeddedPopupFragment newPopup = EmbeddedPopupFragment
                    .newInstance(activity, EmbeddedPopupType.ERROR,
                            StringRes.package_activation_header, -1,
                            StringRes.package_activation_begin, actions, layout, null);

            // Run the matching runnable when the user answers.
            newPopup.setListener(new ActivationPopupCallback(this, play, cancel));

            // Show the popup in the container.
            newPopup.showPopup(activity.getSupportFragmentManager(), popupContainerId,
                    "com.welteno.android.core.widgets.popup.", false);

            // Set the priority.
            popupPriority = 0;

            // Save a reference to this popup. We can drop this reference when the popup is
            // dismissed.
            popup = newPopup;
        }

        Date after = new Date();

        AppLog.tl("FullScreenPlayerFragmentEventListener time&", "exit onBasePlayerFragmentAllowActivationProccess :" + after.toString());

        AppLog.tl("FullScreenPlayerFragmentEventListener time&",
                "onBasePlayerFragmentAllowActivationProccess :" + String.valueOf(after.getTime() - before.getTime()));
    }

    /**
     * Shows an error popup in place of the current one, unless the activity is null or the upper
     * 8 bits of the new priority are lower than those of the current popup's priority.
     *
     * @param fragment  The parent fragment that is rendering the player.
     * @param activity  An activity to use to display the popup.
     * @param priority  The priority for the popup.
     * @param title     The title of the popup to display.
     * @param body      The body of the popup to display.
     * @param actions   A list of actions that the user can take while the popup is shown.
     * @param arguments A bundle of user data that is passed to the popup.
     * @param align     How the popup's buttons will be aligned.
     * @param listener  A listener for the popup's actions, or null for none.
     */
    @SuppressWarnings("SameParameterValue")
    protected void showErrorPopup(MediaAssetPlayerFragment fragment, FragmentActivity activity,
                                  int priority, CharSequence title, CharSequence body,
                                  ArrayList<PopupActionSpecifier> actions, Bundle arguments,
                                  EmbeddedButtonsLayout align, EmbeddedPopupListener listener) {

        // Nothing is shown, and the current popup and priority stay unchanged.
        if (activity == null) {
            return;
        }

        // If the new popup priority is lower than the old popup's priority, simply return and
        // do not show the popup.
        if ((priority & 0xff000000) < (popupPriority & 0xff000000)) {
            // Only the top 8 bits count, and they compare as signed ints. For example, 134217733
            // is 0x08000005 and masks to 0x08000000, while 33554437 is 0x02000005 and masks to
            // 0x02000000. While the first is shown, the second is dropped. Equal top bits replace
            // the current popup. A set top bit makes the masked value negative, so it ranks below
            // all others.
            return;
        }

        // Remove the existing popup.
        ViewGroup container = (ViewGroup)activity.findViewById(popupContainerId);

        // These log calls dereference the container, so popupContainerId must resolve in this
        // activity.
        AppLog.v("FullScreenPlayerFragmentEventListener", "Pre-remove popup container child count = " +
                container.getChildCount());

        // The old popup is dismissed before the new one goes into the same container.
        clearPopup();

        AppLog.v("FullScreenPlayerFragmentEventListener", "Post-remove popup container child count = " +
                container.getChildCount());

        // Create the new popup.
        EmbeddedPopupFragment newPopup = EmbeddedPopupFragment
                .newInstance(EmbeddedPopupType.ERROR, title, null,
                        body, actions, align, arguments);

        if (listener != null) {
            newPopup.setListener(listener);
        }

        // Show the popup in the container.
        newPopup.showPopup(activity.getSupportFragmentManager(), popupContainerId,
                "com.welteno.android.core.widgets.popup.", false);

        // Set the priority for this popup.
        popupPriority = priority;

        // Save a reference to this popup. We can drop this reference when the popup is dismissed.
        popup = newPopup;
    }


    /**
     * Dismisses the activation progress dialog, if any. Errors while dismissing are logged.
     *
     * @param fragment The fragment that signaled the event.
     * @param playback Internal playback instance, if needed.
     */
    @Override
    public void onActivationEnd(BasePlayerFragment fragment, PlaybackSession<?> playback) {
        Date before = new Date();

        AppLog.tl("FullScreenPlayerFragmentEventListener time&", "entry onBasePlayerFragmentActivationEnd :" + before.toString());

        // Any Throwable from dismiss is logged, not rethrown.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Throwable t) {
                AppLog.e("FullScreenPlayerFragmentEventListener",
                        "Could not dismiss progress dialog popup!", t);
            }
            // The reference is cleared even when dismiss failed, so a later call does not retry.
            progressDialog = null;
        }

        Date after = new Date();

        AppLog.tl("FullScreenPlayerFragmentEventListener time&", "exit onBasePlayerFragmentActivationEnd :" + after.toString());

        AppLog.tl("FullScreenPlayerFragmentEventListener time&",
                "onBasePlayerFragmentActivationEnd :" + String.valueOf(after.getTime() - before.getTime()));
    }

    /**
     * Hides any popup that is currently visible when playback is being prepared.
     *
     * @param fragment The fragment that signaled the event.
     * @param playback Internal playback instance, if needed.
     */
    @Override
    public void onPlaybackPrepare(BasePlayerFragment fragment, PlaybackSession<?> playback) {
        // The popup is cleared regardless of its priority.
        Date before = new Date();

        AppLog.tl("FullScreenPlayerFragmentEventListener time&", "entry onBasePlayerFragmentPlaybackPrepare :" + before.toString());

        // Clear any visible popups.
        clearPopup();

        Date after = new Date();

        AppLog.tl("FullScreenPlayerFragmentEventListener time&", "exit onBasePlayerFragmentPlaybackPrepare :" + after.toString());

        AppLog.tl("FullScreenPlayerFragmentEventListener time&",
                "onBasePlayerFragmentPlaybackPrepare :" + String.valueOf(after.getTime() - before.getTime()));
    }

    /**
     * Does nothing by default.
     *
     * @param fragment The fragment that signaled the event.
     * @param playback Internal playback instance, if needed.
     */
    @Override
    public void onPlayerReleased(BasePlayerFragment fragment, PlaybackSession<?> playback) {
    }

}
