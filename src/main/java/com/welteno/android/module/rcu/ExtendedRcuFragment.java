/*
 * Full remote-control page. Button touches and on-screen keyboard input become text commands, each
 * run in its own ExtendedKeySender task on ThreadUtils' serial executor. Keyboard commands use the
 * form "dev=kb,ev=...", raw button events use "ev=...,code=...". A Handler on the main looper is
 * created in onAttach and cleared in onDetach; it carries repeatTask and the delayed
 * HideKeyboardTask. When pendingKey is set on pause, its key-up is sent and its repeat task is
 * removed. The keyboard button switches between the keyboard and not-implemented touch listeners
 * as keyboard support is enabled or disabled.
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

public class ExtendedRcuFragment extends Fragment implements KeyCodeListener {
    RcuActivity activity;
    Handler handler;
    Runnable repeatTask = new ExtendedKeyRepeater(this);
    KeyboardEditText editText;
    ExtendedRcuKey pendingKey;
    /**
     * Remembered so that bindButtons, which runs only once the view exists, applies the right
     * listener even when enableKeyboard or disableKeyboard came earlier.
     */
    private boolean keyboardMode = false;
    private View keyboardButton;
    private KeyboardShowTouchListener keyboardListener;
    private NotImplementedTouchListener touchListener;

    private void bindButtons(ViewGroup root) {
        // One listener, holding this fragment, serves every listed button.
        KeyTouchListener listener = new KeyTouchListener(this);
        root.findViewById(ViewIds.vodButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.listButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.textButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.epgButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.atButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.portalButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.appButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.setupButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.redButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.greenButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.yellowButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.blueButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.stopButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.playButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.recButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.revButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.pauseButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.ffButton).setOnTouchListener(listener);
        root.findViewById(ViewIds.button1).setOnTouchListener(listener);
        root.findViewById(ViewIds.button2).setOnTouchListener(listener);
        root.findViewById(ViewIds.button3).setOnTouchListener(listener);
        root.findViewById(ViewIds.button4).setOnTouchListener(listener);
        root.findViewById(ViewIds.button5).setOnTouchListener(listener);
        root.findViewById(ViewIds.button6).setOnTouchListener(listener);
        root.findViewById(ViewIds.button7).setOnTouchListener(listener);
        root.findViewById(ViewIds.button8).setOnTouchListener(listener);
        root.findViewById(ViewIds.button9).setOnTouchListener(listener);
        root.findViewById(ViewIds.button0).setOnTouchListener(listener);
        root.findViewById(ViewIds.buttonAsterisk).setOnTouchListener(listener);
        // Both listeners are created only in onAttach for an RcuActivity host; otherwise they are
        // null and the keyboard button ends up with no touch listener.
        if (keyboardMode) {
            keyboardButton.setOnTouchListener(keyboardListener);
        } else {
            keyboardButton.setOnTouchListener(touchListener);
        }
    }

    private void sendKeyEvent(String commandName) {
        // For example, "keydn" gives "dev=kb,ev=keydn,code=14".
        String command = "dev=kb,ev=" + commandName + ",code=14";
        sendCommand(command);
    }

    private void sendCharKey(String commandName, int _char) {
        // The character goes out as its decimal int value: "keyup" with 97 gives
        // "dev=kb,ev=keyup,code=30,char=97".
        String command = "dev=kb,ev=" + commandName + ",code=30,char=" + _char;
        sendCommand(command);
    }

    void sendRawEvent(String commandName, String eventId) {
        // For example, "keyup" with code "X" gives "ev=keyup,code=X"; the code string is inserted
        // unchanged.
        String command = "ev=" + commandName + ",code=" + eventId;
        sendCommand(command);
    }

    private void sendCommand(String command) {
        // Sending happens off the calling thread, so touch and key callbacks do not wait for the
        // network.
        ThreadUtils.getSerialExecutor().execute(new ExtendedKeySender(this, command));
    }

    public void enableKeyboard() {
        keyboardMode = true;
        // Before onCreateView the button is null; the mode is still recorded and applied by
        // bindButtons.
        if (keyboardButton != null) {
            keyboardButton.setOnTouchListener(keyboardListener);
        }
    }

    @Override
    public void onKeyCode(int keyCode) {
        // Key code 8 is sent as the fixed keyboard event pair without a character. Any other code
        // is sent as a character: 97 gives a "keydn" and then a "keyup" command, each with
        // char=97.
        if (keyCode == 8) {
            this.sendKeyEvent("keydn");
            this.sendKeyEvent("keyup");
        } else {
            this.sendCharKey("keydn", keyCode);
            this.sendCharKey("keyup", keyCode);
        }
        // editText is set in onCreateView before this fragment is registered as its listener, so
        // it exists whenever this runs.
        editText.playSoundEffect(SoundEffectConstants.CLICK);


    }

    public void focusEditText() {
        if (handler != null) {
            if (editText != null) {
                // Runs only after both attach and view creation; the task is posted with a 300 ms
                // delay.
                handler.postDelayed(new HideKeyboardTask(this), 300);
            }
        }
    }

    public void disableKeyboard() {
        keyboardMode = false;
        if (keyboardButton != null) {
            keyboardButton.setOnTouchListener(touchListener);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // For any other host, activity, handler and both listeners stay null, and the null checks
        // elsewhere skip their work.
        if (activity instanceof RcuActivity) {
            this.activity = (RcuActivity) activity;
            handler = new Handler(this.activity.getMainLooper());
            this.keyboardListener = new KeyboardShowTouchListener(this);
            this.touchListener = new NotImplementedTouchListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.d("ExtendedRcuFragment", "onCreateView()");
        ViewGroup root = (ViewGroup) inflater.inflate(LayoutIds.extended_rcu_fragment, null, false);
        editText = (KeyboardEditText) root.findViewById(ViewIds.editText);
        editText.setVirtualKeyboardKeyPressedListener(this);
        keyboardButton = root.findViewById(ViewIds.buttonKeyboard);
        bindButtons(root);
        return root;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            // Removing every queued task keeps repeats and the delayed focus task from running
            // after detach.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        this.activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (pendingKey != null) {
            // Sends the key-up for the pending key first, then clears it so a later pause does not
            // send it again.
            sendRawEvent("keyup", pendingKey.getCode());
            pendingKey = null;
            if (handler != null) {
                // With no repeatTask, every queued task is removed instead of just that one.
                if (repeatTask == null) {
                    handler.removeCallbacksAndMessages(null);
                } else {
                    handler.removeCallbacks(repeatTask);
                }
            }
        }
    }

}
