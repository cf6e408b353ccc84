/*
 * Touch handler that dims an IconButton's top compound drawable and its text to alpha 0x99 while
 * pressed. It restores full alpha on release, on cancel, or when the finger is dragged outside the
 * view. A release that stayed inside selects the button's class in the shared press group and
 * opens its module. Every event is consumed, even on a disabled button.
 */
package com.welteno.android.core.widgets;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.welteno.android.core.util.ModuleUtils;

class PressFeedbackListener implements View.OnTouchListener {
    final IconButton target;
    private Drawable icon;
    /**
     * Set when a drag leaves the view bounds, so the next ACTION_UP does not open the module;
     * down, up and cancel reset it.
     */
    private boolean cancelled;

    PressFeedbackListener(IconButton iconButton) {
        this.target = iconButton;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (target.isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Index 1 of getCompoundDrawables is the top drawable, and it is kept so later
                    // events restore the same instance.
                    icon = target.getCompoundDrawables()[1];
                    icon.setAlpha(0x99);
                    target.setTextColor(target.getTextColors().withAlpha(0x99));
                    icon.invalidateSelf();
                    cancelled = false;
                    break;
                case MotionEvent.ACTION_UP:
                    if (!cancelled) {
                        icon.setAlpha(0xff);
                        target.setTextColor(target.getTextColors().withAlpha(0xff));
                        icon.invalidateSelf();

                        if (target.getWindowVisibility() == View.VISIBLE) {
                            if (ModuleUtils.tryAcquireLock()) {
                                // Selecting the class first makes the shared group unpress buttons
                                // of the previously selected class and press those of this class.
                                IconButton.pressedStateHelper.setSelectedType(target.getClass());
                                target.setPressed(true);
                                target.openModule();
                            }
                        }
                    }
                    cancelled = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    icon.setAlpha(0xff);
                    target.setTextColor(target.getTextColors().withAlpha(0xff));
                    icon.invalidateSelf();
                    cancelled = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (
                            (event.getX() > v.getWidth())
                                    || (event.getX() < 0)
                                    || (event.getY() < 0)
                                    || (event.getY() > v.getHeight())
                            ) {
                        icon.setAlpha(0xff);
                        target.setTextColor(target.getTextColors().withAlpha(0xff));
                        icon.invalidateSelf();
                        cancelled = true;
                    }
                    break;
            }
        }
        return true;
    }
}
