package com.welteno.android.core.widgets.sharing;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.List;

/**
 * Share view chooser for picking the share target.
 * 
 */
public class ResolveInfoPopup {
    /**
     * Chooser shown when a share target matches several activities. A picked row is handled by
     * ShareChooserClickListener, which receives this popup and its listener target.
     */
    Context context;
    PopupWindow popupWindow;
    ShareTarget listener;

    private ViewGroup popupContent;
    private ListView listView;
    ResolveInfoAdapter adapter;

    /**
     * Create new instance.
     * 
     * @param context
     *            Context
     * @param resolveInfos
     *            ResolveInfo objects to display.
     * @param fullWidth
     *            True if the popup shold have the full width.
     * @param listener
     *            The onItemSelected listener to execute.
     */
    public ResolveInfoPopup(Context context, List<ResolveInfo> resolveInfos, boolean fullWidth, ShareTarget listener) {

        this.context = context;
        this.listener = listener;

        // Same popup layout and list id as SharePopup, with rows built from the matching
        // activities.
        popupContent = (ViewGroup) LayoutInflater.from(this.context).inflate(LayoutIds.share_popup, null);
        listView = (ListView) popupContent.findViewById(ViewIdResources.shareListView);
        adapter = new ResolveInfoAdapter(this.context, resolveInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ShareChooserClickListener(this));

        int height;
        int width;
        if (fullWidth) {
            width = WindowManager.LayoutParams.MATCH_PARENT;
            height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            width = WindowManager.LayoutParams.WRAP_CONTENT;
            height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        popupWindow = new PopupWindow(popupContent, width, height);
        // Bogus background is necessary in order to make it disappear when
        // pressing back button
        popupWindow.setBackgroundDrawable(new BitmapDrawable(this.context.getResources()));
        // Outside touches go to ResolveInfoPopupTouchListener, which closes the chooser.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new ResolveInfoPopupTouchListener(this));

    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void show(View anchor) {
        // Always centred in the anchor's window, wherever the anchor itself sits.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

}
