/*
 * Reminder button built on IconButton. It supplies the label string id and picks the large or
 * small reminder image from the current image mode. On openModule it starts ReminderListActivity
 * from its own context.
 */
package com.welteno.android.module.reminders;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.welteno.android.core.widgets.IconButton;
import com.welteno.android.module.settings.Strings;

public class ReminderIcon extends IconButton {
    public ReminderIcon(Context context) {
        super(context);
    }

    public ReminderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReminderIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLabelResId() {
        return Strings.reminder_icon_label;
    }

    @Override
    protected int getIconResId() {

        // The id stays 0 for any mode other than LARGE_IMAGE or SMALL_IMAGE, so no image id is
        // returned in that case.
        int imageResourceId = 0;
        switch (getImageMode()) {
            case LARGE_IMAGE:
                imageResourceId = Drawables.icon_reminder;
                break;
            case SMALL_IMAGE:
                imageResourceId = Drawables.icon_reminder_s;
                break;
        }
        return imageResourceId;
    }

    @Override
    protected void openModule() {
        Intent remindersIntent = new Intent(getContext(), ReminderListActivity.class);
        getContext().startActivity(remindersIntent);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Always passes true, so a call with false leaves the button enabled.
        super.setEnabled(true);
    }
}
