/*
 * Simple remote control screen. It inflates the button layout, registers itself as the press
 * listener of each button, and turns presses into key events for the selected device. A press
 * resolves the view ID to an RcuKey, sends key-down and posts the repeater after 300 ms. A release
 * or a pause sends key-up, clears currentKey and removes the repeater. currentKey, handler and
 * activity are shared with SimpleKeyRepeater and SimpleKeySender, which read them later. Every
 * send is queued on the executor from ThreadUtils.getSerialExecutor().
 */
package com.welteno.android.module.rcu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.widgets.IrregularButton;
import com.welteno.android.core.widgets.ViewAttachListener;

import java.util.concurrent.Executor;

public class SimpleRcuFragment extends Fragment implements ViewAttachListener {

    /**
     * Set only when attached to an RcuActivity and cleared in onDetach. SimpleKeySender reads it
     * to find the selected device.
     */
    RcuActivity activity;
    /**
     * The key currently held. Null means no press is in progress, which also stops
     * SimpleKeyRepeater at its next run.
     */
    RcuKey currentKey;
    /**
     * A single instance is reused for every press, so removeCallbacks can cancel exactly this
     * posted task.
     */
    Runnable repeatTask = new SimpleKeyRepeater(this);
    /**
     * Runs on the activity's main looper. It is created in onAttach only for RcuActivity hosts and
     * set to null in onDetach, so every use checks it first.
     */
    Handler handler;

    /**
     * Every ID listed here must exist in the layout, or findViewById returns null and
     * setPressListener throws. These IDs match RcuKey's, which is how presses resolve to codes.
     */
    private void bindButtons(ViewGroup layout) {
        IrregularButton muteButton = (IrregularButton) layout.findViewById(ViewIds.rcu_button_mute);
        muteButton.setPressListener(this);
        IrregularButton exitButton = (IrregularButton) layout.findViewById(ViewIds.rcu_button_n);
        exitButton.setPressListener(this);
        IrregularButton powerButton = (IrregularButton) layout.findViewById(ViewIds.rcu_button_standby);
        powerButton.setPressListener(this);
        IrregularButton infoButton = (IrregularButton) layout.findViewById(ViewIds.rcu_button_info);
        IrregularButton optionButton = (IrregularButton) layout.findViewById(ViewIds.rcu_button_opt);
        optionButton.setPressListener(this);
        infoButton.setPressListener(this);
        IrregularButton upButton = (IrregularButton) layout.findViewById(ViewIds.rcu_button_up);
        upButton.setPressListener(this);
        IrregularButton leftButton = (IrregularButton) layout.findViewById(ViewIds.rcu_button_left);
        leftButton.setPressListener(this);
        IrregularButton selectButton = (IrregularButton) layout.findViewById(ViewIds.rcu_button_ok);
        selectButton.setPressListener(this);
        IrregularButton rightButton = (IrregularButton) layout.findViewById(ViewIds.rcu_button_right);
        rightButton.setPressListener(this);
        IrregularButton downButton = (IrregularButton) layout.findViewById(ViewIds.rcu_button_down);
        downButton.setPressListener(this);
        IrregularButton volumePlusButton = (IrregularButton) layout.findViewById(ViewIds.rcu_button_vol_plus);
        volumePlusButton.setPressListener(this);
        IrregularButton channelPlusButton = (IrregularButton) layout.findViewById(ViewIds.rcu_button_ch_plus);
        channelPlusButton.setPressListener(this);
        IrregularButton exitSimpleButton = (IrregularButton) layout.findViewById(ViewIds.rcu_button_back);
        exitSimpleButton.setPressListener(this);
        IrregularButton volumeMinusButton = (IrregularButton) layout.findViewById(ViewIds.rcu_button_vol_minus);
        volumeMinusButton.setPressListener(this);
        IrregularButton channelMinusButton = (IrregularButton) layout.findViewById(ViewIds.rcu_button_ch_minus);
        channelMinusButton.setPressListener(this);
    }

    /**
     * Each event becomes a new SimpleKeySender on the executor, so the caller never blocks on the
     * network send.
     */
    final void sendKeyEvent(String action, String keyCode) {
        Executor executor = ThreadUtils.getSerialExecutor();
        executor.execute(new SimpleKeySender(this, action, keyCode));
    }

    @Override
    public void onAttached(View view) {
        // A view without an RcuKey gives null, and no key-down is sent for it.
        this.currentKey = RcuKey.fromButtonId(view.getId());
        if (this.currentKey != null) {
            this.sendKeyEvent("keydn", this.currentKey.getCode());
        }
        // start repeating the key once it has been held for 300 ms
        if (this.handler != null && this.repeatTask != null) {
            this.handler.postDelayed(this.repeatTask, 300);
        }
    }

    @Override
    public void onDetached(View view) {
        // Skipped when no key is held, so a release that follows onPause does not send key-up a
        // second time.
        if (this.currentKey != null) {
            this.getView().playSoundEffect(SoundEffectConstants.CLICK);
            sendKeyEvent("keyup", this.currentKey.getCode());
            this.currentKey = null;
            if (this.handler != null) {
                // Without the task reference, every pending callback and message on the handler is
                // removed instead.
                if (this.repeatTask == null) {
                    this.handler.removeCallbacksAndMessages(null);
                } else {
                    // Removing the repeater also cancels it if the 300 ms initial delay has not
                    // yet passed.
                    this.handler.removeCallbacks(this.repeatTask);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // Other hosts leave activity and handler null, so presses send nothing and never repeat.
        if (act instanceof RcuActivity) {
            this.activity = (RcuActivity) act;
            this.handler = new Handler(this.activity.getMainLooper());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.d("SimpleRcuFragment", "OnCreateView()");
        // Inflated without a parent, so the container supplies no layout params.
        ViewGroup output = (ViewGroup) inflater.inflate(LayoutIds.simple_rcu_fragment, null, false);
        this.bindButtons(output);
        return output;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.handler != null) {
            // Drops every pending repeat before the handler reference is released, so nothing runs
            // against a detached fragment.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        this.activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A key still held when the screen pauses gets its key-up now, so the device does not keep
        // seeing it pressed.
        if (this.currentKey != null) {
            this.sendKeyEvent("keyup", this.currentKey.getCode());
            this.currentKey = null;
            if (this.handler != null) {
                if (this.repeatTask == null) {
                    this.handler.removeCallbacksAndMessages(null);
                } else {
                    this.handler.removeCallbacks(this.repeatTask);
                }
            }
        }
    }
}
