package com.welteno.android.core.followme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.ViewIdResources;

import java.lang.ref.WeakReference;

/**
 * Only the most recent toast is tracked. Creating a new one cancels the previous one, so toasts
 * replace each other instead of queueing.
 */
public class ToastUtils {
    /**
     * Working instance of toasts.
     */
    private static WeakReference<Toast> lastToast;

    /**
     * Return Toast having a message.
     *
     * @param context Context.
     * @param messageId Message ID of the message.
     *
     * @param duration  how long to display the message
     *                          (use Toast.LENGTH_SHORT or Toast.LENGTH_LONG)
     *
     * @return Toast instance.
     */
    public static final Toast makeToast (final Context context, final int messageId, final int duration) {
        // An iconId of 0 means no icon, so the icon views keep their layout defaults.
        return makeToast(context, messageId, 0,  duration);
    }

    /**
     * Return Toast having an icon and a message.
     *
     * @param context Context.
     * @param messageId Message ID of the message.
     * @param iconId Icon ID of the icon.
     *
     * @param duration  how long to display the message
     *                          (use Toast.LENGTH_SHORT or Toast.LENGTH_LONG)
     *
     * @return Toast instance.
     */
    public static synchronized final Toast makeToast (final Context context, final int messageId, final int iconId, final int duration) {
        final LayoutInflater li =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent because it becomes the toast's view.
        final View layout = li.inflate(LayoutIds.toast, null);

        final TextView text = (TextView) layout.findViewById(ViewIdResources.toast_message);
        text.setText(messageId);

        // The icon and its separator are shown together, and only when an icon id is given.
        if (iconId != 0) {
            final ImageView iconImageView = ((ImageView) layout.findViewById(ViewIdResources.toast_icon));
            iconImageView.setVisibility(View.VISIBLE);
            
            iconImageView.setImageResource(iconId);
            
            layout.findViewById(ViewIdResources.toast_icon_separator).setVisibility(View.VISIBLE);
        }

        // This takes the same class lock that the static synchronized method already holds.
        synchronized (ToastUtils.class) {
            // The weak reference lets a finished toast be collected. In that case there is nothing
            // to cancel.
            final Toast old = lastToast != null ? lastToast.get() : null;

            if (old != null)
                old.cancel();

            final Toast result = new Toast (context);

            result.setView(layout);
            result.setDuration(duration);

            lastToast = new WeakReference<Toast>(result);

            return result;
        }
    }

    /**
     * Return Toast having specified message.
     *
     * @param context Context.
     *
     * @param message  message
     *
     * @param duration  how long to display the message
     *                          (use Toast.LENGTH_SHORT or Toast.LENGTH_LONG)
     *
     * @return Toast instance.
     */
    public static final Toast makeTextToast (final Context context, final CharSequence message, final int duration) {
        // A null icon leaves the icon and separator views at their layout defaults.
        return makeTextToast(context,  message, null, duration);
    }

    /**
     * Return Toast having an icon and an message.
     *
     * @param context Context.
     * @param message Message.
     * @param icon Icon.
     *
     * @param duration  how long to display the message
     *                          (use Toast.LENGTH_SHORT or Toast.LENGTH_LONG)
     *
     * @return Toast instance.
     */
    public static synchronized final Toast makeTextToast (final Context context, final CharSequence message, final Drawable icon, final int duration) {
        final LayoutInflater li =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = li.inflate(LayoutIds.toast, null);

        final TextView text = (TextView) layout.findViewById(ViewIdResources.toast_message);
        text.setText(message);

        // The icon and its separator are shown together, and only when an icon drawable is given.
        if (icon != null) {
            final ImageView iconImageView = ((ImageView) layout.findViewById(ViewIdResources.toast_icon));
            iconImageView.setVisibility(View.VISIBLE);

            iconImageView.setImageDrawable(icon);

            layout.findViewById(ViewIdResources.toast_icon_separator).setVisibility(View.VISIBLE);
        }

        synchronized (ToastUtils.class) {
            final Toast old = (lastToast != null) ? lastToast.get() : null;

            if (old != null) {
                // Cancels the previous toast before its replacement is created and recorded.
                old.cancel();
            }

            final Toast result = new Toast (context);

            result.setView(layout);
            result.setDuration(duration);

            lastToast = new WeakReference<Toast>(result);

            return result;
        }
    }
}
