/*
 * Placeholder touch handler for buttons that have no function yet. Pressing dims the button and
 * shows a short not-implemented toast. Release or cancel plays a click and restores full opacity.
 * It returns false, so the touch is never consumed.
 */
package com.welteno.android.module.rcu;

import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Toast;

import com.welteno.android.core.followme.ToastUtils;

class NotImplementedTouchListener implements View.OnTouchListener {

    final ExtendedRcuFragment fragment;

    NotImplementedTouchListener(ExtendedRcuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motion) {
        switch (motion.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.getBackground().setAlpha(100);
                ToastUtils.makeToast(this.fragment.activity, StringIds.not_implemented_yet, Toast.LENGTH_SHORT).show();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.playSoundEffect(SoundEffectConstants.CLICK);
                view.getBackground().setAlpha(255);
                break;
        }
        return false;
    }
}
