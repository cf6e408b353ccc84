/*
 * Launcher icon for the remote-control module. It supplies its label and an icon that matches the
 * current image mode. Opening it runs an RcuIconLoader task through ThreadUtils with the hosting
 * FragmentActivity. init shows the decoder error popup, and getStbsInNetwork returns only the
 * boxes offering the remote-control service. Both cast the view's context to FragmentActivity.
 */
package com.welteno.android.module.rcu;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

import com.welteno.android.core.registration.StbSearcher;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.widgets.IconButton;
import com.welteno.android.core.widgets.popup.PopupManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class RcuIcon extends IconButton {
    private static final String TAG = RcuIcon.class.getSimpleName();

    public RcuIcon(Context context) {
        super(context);
    }

    public RcuIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RcuIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    final void init() {
        // The cast throws ClassCastException when the icon sits in a context that is not a
        // FragmentActivity.
        FragmentActivity activity = (FragmentActivity) getContext();
        PopupManager.showInfo(
                activity, activity.getString(StringIds.error_message_no_access_to_decoder),
                activity.getString(StringIds.registration_decoder_not_detected)
        );
    }


    final List<UpnpDevice> getStbsInNetwork() {
        // Stays empty if one of the three caught exceptions occurs; any other exception from the
        // search propagates.
        List<UpnpDevice> deviceList = Collections.emptyList();
        try {
            deviceList = StbSearcher.getStbsInNetwork();
        } catch (IllegalStateException e) {
            AppLog.e(TAG, e.getMessage());
        } catch (InterruptedException e) {
            AppLog.e(TAG, e.getMessage());
        } catch (ExecutionException e) {
            AppLog.e(TAG, e.getMessage());
        }
        List<UpnpDevice> list = new ArrayList<UpnpDevice>();
        for(UpnpDevice stb:deviceList){
            // Keeps only devices offering the remote-control service, in search order.
            if(stb.isRemoteControlService())
        	 list.add(stb);
        }
        return list;
    }

    @Override
    protected int getLabelResId() {
        return StringIds.rcu_module_label;
    }

    @Override
    protected int getIconResId() {
        // 0 is returned for any image mode other than the two handled.
        int iconId = 0;
        switch (getImageMode()) {
            case LARGE_IMAGE:
                iconId = DrawableIds.icon_remote;
                break;
            case SMALL_IMAGE:
                iconId = DrawableIds.icon_remote_s;
                break;
        }
        return iconId;
    }

    @Override
    protected void openModule() {
        FragmentActivity activity = (FragmentActivity) getContext();
        // Nothing is started when the view has no context.
        if (activity != null) {
            RcuIconLoader task = new RcuIconLoader(this, activity);
            ThreadUtils.execute(task, new Void[0]);
        }
    }


}
