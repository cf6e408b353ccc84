/*
 * Sliding drawer whose handle image fades out after a delay and fades back in on demand. The
 * visible flag tracks the handle state, so hide and show each act only on a real change. An
 * AutoHideRunnable is posted five seconds after the window becomes visible and removed when it
 * goes away. The tray content is a layout whose id is read from module preferences.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.welteno.android.core.constants.BaseModuleConfiguration;
import com.welteno.android.core.util.ModuleUtils;

public class CommandBar extends OrientedSlidingDrawer {

    AutoHideRunnable autoHideTask;

    ImageView handleView;

    private int layoutId;

    boolean visible;

    public CommandBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CommandBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    final void hide() {
        // Skipping when already hidden avoids restarting the 500 ms fade-out.
        if (visible) {
            visible = false;
            AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(500);
            fadeOut.setAnimationListener(new HideAnimationListener(this));
            handleView.startAnimation(fadeOut);
        }
    }

    private void initialize(Context context) {
        // The default of -1 is used when the preference is missing; onFinishInflate inflates this
        // id into the tray.
        layoutId = ModuleUtils.getModulePreferences(context, (Class<? extends BaseModuleConfiguration>) (Class) Tagged.class).getInt("icons_layout_id", -1);
        visible = true;
        autoHideTask = new AutoHideRunnable(this);
    }

    final void show() {
        if (!visible) {
            // The handle is set VISIBLE first so that the 300 ms fade-in does not play on a hidden
            // view.
            handleView.setVisibility(View.VISIBLE);
            visible = true;
            AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(300);
            fadeIn.setAnimationListener(new ClearAnimationListener(this));
            handleView.startAnimation(fadeIn);
        }
    }

    @Override
    protected void onFinishInflate() {
        // handleView is only looked up here, so hide and show must not run before inflation
        // finishes.
        handleView = (ImageView)findViewById(ViewIdResources.handleImage);

        setOnDrawerOpenListener(new CommandBarDrawerOpenListener(this));
        setOnDrawerCloseListener(new CommandBarDrawerCloseListener(this));
        setOnDrawerScrollListener(new CommandBarDrawerScrollListener(this));

        ViewGroup tray = (ViewGroup)findViewById(ViewIdResources.content);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The configured layout is attached to the content tray before the superclass finishes
        // inflation.
        inflater.inflate(layoutId, tray, true);

        super.onFinishInflate();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            if (!visible) {
                // The handle is restored without animation when the window reappears.
                handleView.setVisibility(View.VISIBLE);
                visible = true;
            }
            // Each time the window turns visible, a new auto-hide is scheduled for 5000 ms later.
            postDelayed(autoHideTask, 5000);
        } else if (visibility == View.GONE) {
            // Only GONE cancels the pending hide and closes the drawer; INVISIBLE leaves both
            // unchanged.
            removeCallbacks(autoHideTask);
            close();
        }
    }
}
