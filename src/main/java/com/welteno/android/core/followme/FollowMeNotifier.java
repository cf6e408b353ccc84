package com.welteno.android.core.followme;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welteno.android.core.scheduler.RecordingRequest;
import com.welteno.android.core.scheduler.RecordingsCallback;
import com.welteno.android.core.scheduler.RecordingsSchedulerManager;
import com.welteno.android.core.util.ApplicationUtils;
import com.welteno.android.core.widgets.DrawableResources;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.RecordingIconProvider;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.ViewIdResources;

/**
 * Turns scheduler results into either a toast or a notification. The request code becomes the
 * notification tag, so a later result for the same code replaces the earlier notification.
 */
public class FollowMeNotifier implements RecordingsCallback {
    /**
     * Application context.
     */
    protected Context context;

    /**
     * Notification manager.
     */
    protected NotificationManager notificationManager;

    /**
     * Layout inflater.
     */
    protected LayoutInflater layoutInflater;

    /**
     * Icon drawable loader.
     */
    private RecordingIconProvider drawableLoader;

    /**
     * Constructor.
     *
     * @param c Application context.
     */
    public FollowMeNotifier(Context c) {
        super();

        context = c;

        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Instantiate recording icon provider instance.
        drawableLoader = RecordingIconProvider.getInstance(context);
    }

    /**
     * Construct new notification description.
     *
     * @param title Title.
     * @param message Message.
     * @param title_drawable Drawable.
     * @return Instance of notification object.
     */
    protected Notification buildNotification(CharSequence title, CharSequence message, Drawable title_drawable) {
        // set up custom view that will be used for notification
        final RemoteViews rv_ = new RemoteViews(context.getPackageName(), LayoutIds.notification);
        // The launcher icon is always set. The title icon stays at its layout default unless a
        // usable bitmap is set below.
        rv_.setImageViewResource(ViewIdResources.notification_icon, DrawableResources.ic_launcher);
        rv_.setTextViewText(ViewIdResources.notification_title, title);
        rv_.setTextViewText(ViewIdResources.notification_message, message);

        // Make bitmap from title drawable.
        if (title_drawable != null) {
            Bitmap bm = null;

            if (title_drawable instanceof BitmapDrawable) {
                bm = ((BitmapDrawable) title_drawable).getBitmap();
            }
            else {
                // A drawable that is not a bitmap is drawn into a 30x24 dp bitmap. At density 1.5
                // this is 45x36 px, and at 2.0 it is 60x48 px.
                final float density = context.getResources().getDisplayMetrics().density;
                bm = Bitmap.createBitmap(Math.round(30 * density), Math.round(24 * density), Bitmap.Config.ARGB_8888);
                final Canvas bmCanvas = new Canvas(bm);

                // NOTE: Images have a width:height ratio of 30:24
                title_drawable.setBounds(0, 0, bmCanvas.getWidth(), bmCanvas.getHeight());
                title_drawable.draw(bmCanvas);
            }

            // A recycled bitmap is not passed to RemoteViews, so the title icon keeps its layout
            // default.
            if (bm != null && !bm.isRecycled()) {
                rv_.setImageViewBitmap(ViewIdResources.notification_title_icon, bm);
                rv_.setViewVisibility(ViewIdResources.notification_title_icon, View.VISIBLE);
            }
        }

        // build notification
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContent(rv_)
                .setSmallIcon(DrawableResources.ic_launcher)
                .setAutoCancel(true)
                .setOngoing(false)
                .setWhen(System.currentTimeMillis());

        return builder.build();
    }

    /**
     * Load icon for specified recording request.
     *
     * @param request Request.
     * @return Icon drawable.
     */
    protected Drawable loadIcon(RecordingRequest request) {
        // Called for both toasts and notifications, so every result shows the recording's icon.
        return drawableLoader.getStatusDrawable(request.getState(), request, null, true);
    }

    /**
     * Notify about result of a scheduling request.
     *
     * @param acceptedTxtId Text identifier for the notification message.
     * @param failedTxtId Text identifier for the toast message.
     * @param notificationTag Tag that identifies notification.
     * @param request Request.
     */
    public void notifyResult(int acceptedTxtId, int failedTxtId, int notificationTag, RecordingRequest request) {
        // The first id is used only for the notification and the second only for the toast,
        // whatever the outcome. A toast is shown when the app is in the foreground, and a
        // notification otherwise.
        if (ApplicationUtils.isAppInForeground(context)) {
            // Show toast.
            showToast(request, failedTxtId);
        }
        else {
            // Show notification.
            showNotification(request, acceptedTxtId, notificationTag);
        }
    }

    /**
     * Show toast about specified request result.
     *
     * @param request Request result.
     * @param id Message text identifier.
     */
    protected void showToast(RecordingRequest request, int id) {
        final Resources r = context.getResources();
        // The toast text is formatted with the title as its argument. The notification text is not
        // formatted, and the title goes in the notification's title instead.
        final String msg = r.getString(id, request.getTitle());

        Toast toast = ToastUtils.makeTextToast(context, msg, loadIcon(request), Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Show notification about specified request result.
     *
     * @param request Request result.
     * @param id Message text identifier.
     * @param notificationTag Tag that identifies notification.
     */
    protected void showNotification(RecordingRequest request, int id, int notificationTag) {
        // Get icon drawable.
        final Drawable icon = loadIcon(request);

        // Build notification.
        final Notification n = buildNotification(request.getTitle(), context.getText(id), icon);

        // Show notification.
        notificationManager.notify("com.welteno.android.core.notifications.RecordingsManagerNotifications", notificationTag, n);
    }

    @Override
    public void onScheduled(RecordingsSchedulerManager scheduler, int requestCode, RecordingRequest recordingInfo) {
        notifyResult(StringRes.scheduling_notification_accepted,
                     StringRes.scheduling_toast_accepted,
                     requestCode,
                     recordingInfo);
    }

    @Override
    public void onScheduleFailed(RecordingsSchedulerManager scheduler, int requestCode, RecordingRequest recordingInfo, Exception ex) {
        // An exception message of "-2", compared ignoring case, means a conflict. A null exception
        // or a null message is treated as "-1" and reported as a technical failure.
        final String msg = (ex != null) ? ex.getMessage() : "-1";

        if ((msg != null ? msg : "-1").equalsIgnoreCase("-2")) {
            // Scheduling input data conflicts with existing recordings on server side.
            notifyResult(StringRes.scheduling_notification_failed_conflict,
                         StringRes.scheduling_toast_failed_conflict,
                         requestCode,
                         recordingInfo);
        }
        else {
            notifyResult(StringRes.scheduling_notification_failed_technical,
                         StringRes.scheduling_toast_failed_technical,
                         requestCode,
                         recordingInfo);
        }
    }

    @Override
    public void onUnscheduled(RecordingsSchedulerManager scheduler, int requestCode, RecordingRequest recordingInfo) {
        notifyResult(StringRes.unscheduling_notification_accepted,
                     StringRes.unscheduling_toast_accepted,
                     requestCode,
                     recordingInfo);
    }

    @Override
    public void onUnscheduleFailed(RecordingsSchedulerManager scheduler, int requestCode, RecordingRequest recordingInfo, Exception ex) {
        // Every unschedule failure gets the same text, whatever the exception.
        notifyResult(StringRes.unscheduling_notification_failed,
                     StringRes.unscheduling_toast_failed,
                     requestCode,
                     recordingInfo);
    }
}
