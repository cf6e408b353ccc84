/*
 * Drives the parental PIN panel of a media asset player. The constructor looks up the panel and
 * its PinEnterWidget in the player's rootView, so that view must already exist. The
 * PlaybackPinCallbacks methods then update the widget's title or prompt, or toggle the panel, and
 * each panel toggle calls setupSurfaceView before the visibility changes.
 */
package com.welteno.android.core.fragments;

import android.view.View;

import com.welteno.android.core.widgets.ViewIdResources;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.parental.PinEnterWidget;
import com.welteno.android.core.widgets.parental.PinEnterListener;
import com.welteno.android.core.widgets.parental.player.PlaybackPinCallbacks;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;

class PinEntryController implements PlaybackPinCallbacks {

    final MediaAssetPlayerFragment player;

    private View pinPanel;

    private PinEnterWidget pinWidget;

    public PinEntryController(MediaAssetPlayerFragment player) {
        this.player = player;

        // Both views must exist in rootView, because the widget is dereferenced right away.
        pinPanel = player.rootView.findViewById(
                ViewIdResources.media_asset_player_pin_panel_id);
        pinWidget = (PinEnterWidget)player.rootView.findViewById(
                ViewIdResources.media_asset_player_pin_widget_id);

        // The cancel button is disabled once, here, from the player's configuration.
        // onPinCancelled reads the runtime configuration again before it acts.
        if (!player.getConfiguration().isPinCancelAllowed()) {
            pinWidget.setCancelBtnEnabled(false);
        }
    }

    public void setPinListener(PinEnterListener pinListener) {
        pinWidget.setOnPinEnterListener(pinListener);
    }

    @Override
    public void onPinDismissed() {
        pinWidget.showPrompt();
    }

    @Override
    public void onPinRejected() {
        // A rejected PIN switches the title to the incorrect-PIN text, and onPinVerified puts back
        // the enter-PIN text.
        pinWidget.setTitle(player.getString(StringRes.incorrect_pin));
    }

    @Override
    public void onPinCancelled() {
        // With no attached activity the cancel is ignored. Otherwise it acts as a back press only
        // when the runtime configuration allows cancelling.
        if (player.getActivity() != null) {
            if (RuntimeConfigurationProvider.get(player.getActivity()).isPinCancelAllowed()) {
                player.getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onPinVerified() {
        pinWidget.setTitle(player.getString(StringRes.please_enter_pin));
    }

    @Override
    public void onPinPromptHidden() {
        // This acts only on a real visibility change, with setupSurfaceView called before the
        // panel changes, so repeated calls do nothing.
        if (pinPanel.getVisibility() == View.VISIBLE) {
            player.setupSurfaceView();
            pinPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPinPromptShown() {
        // The same guard as onPinPromptHidden applies, with setupSurfaceView running before the
        // panel appears.
        if (pinPanel.getVisibility() != View.VISIBLE) {
            player.setupSurfaceView();
            pinPanel.setVisibility(View.VISIBLE);
        }
    }

}
