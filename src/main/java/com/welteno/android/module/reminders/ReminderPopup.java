/*
 * Wraps a PopupWindow holding a list of reminders. The constructor inflates the content and
 * creates one ReminderListAdapter that is reused, then builds the window. show fills that adapter
 * with the given items and logo URLs, wires scroll and click handling, and places the window under
 * the anchor. Item clicks reach the ReminderSelectListener through ItemClickListener, and outside
 * touches are handled by DismissOnTouchListener.
 */
package com.welteno.android.module.reminders;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welteno.android.core.data.ScheduledItem;

import java.util.List;

public class ReminderPopup {
    private final static String TAG = ReminderPopup.class.getName();

    private Context context;
    private ViewGroup popupContent;
    private ListView listView;
    ReminderSelectListener listener;
    PopupWindow popupWindow;
    ReminderListAdapter adapter;
    public SparseArray<String> logoUrls;

    public ReminderPopup(Context context, SparseArray<String> logoUrls) {
        this.logoUrls = logoUrls;
        this.context = context;
        initViews();
        // initViews must run first, because the window wraps popupContent, which would otherwise
        // still be null.
        this.popupWindow = new PopupWindow(this.popupContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(Drawables.popup_s));
        // Outside touches reach the interceptor as ACTION_OUTSIDE, and DismissOnTouchListener
        // closes the window when it sees one.
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new DismissOnTouchListener(this));
    }

    private void initViews() {
        this.popupContent = (ViewGroup) LayoutInflater.from(this.context).inflate(ReminderLayouts.remainders_popup, null);
        this.listView = (ListView) this.popupContent.findViewById(ReminderViewIds.remaindersListView);
        this.adapter = new ReminderListAdapter(this.context);
    }

    public void hide() {
        this.popupWindow.dismiss();
    }

    public void show(View anchor, List<ScheduledItem> currentEvents, SparseArray<String> logoUrls) {
        // Logo URLs given to the constructor take precedence. The argument is used only when the
        // stored URLs are null or empty, and it is then kept for later calls.
        if (this.logoUrls == null || this.logoUrls.size() < 1) {
            this.logoUrls = logoUrls;
        }
        this.adapter.setReminders(currentEvents, this.logoUrls);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnScrollListener(this.adapter);
        this.listView.setOnItemClickListener(new ItemClickListener(this));
        // The y offset is anchor.getBottom(), which is measured in the anchor's parent. An anchor
        // that ends 96 pixels down therefore places the popup 96 pixels from the top, against the
        // right edge.
        this.popupWindow.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, 0, anchor.getBottom());
    }

    public void setListener(ReminderSelectListener listener) {
        this.listener = listener;
    }

    public void hideIfShowing() {
        if (this.popupWindow.isShowing()) {
            this.hide();
        }
    }
}
