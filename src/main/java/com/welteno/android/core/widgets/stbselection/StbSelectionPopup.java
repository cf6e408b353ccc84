/*
 * Wraps a focusable PopupWindow that holds a caption and a ListView of devices, built once in the
 * constructor. The popup owns the list and the selected and current devices that StbAdapter reads;
 * the setters replace these and ask the adapter to redraw. A row tap goes through
 * PopupItemClickListener, which updates selected and reports it to the callback set with
 * setCallback. The window is shown either centered over the root view or as a drop-down below it.
 */
package com.welteno.android.core.widgets.stbselection;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.ArrayList;

public class StbSelectionPopup {
    public static final String TAG = StbSelectionPopup.class.getSimpleName();
    PopupWindow popup;
    UpnpDevice selected;
    UpnpDevice current;
    ArrayList<UpnpDevice> stbs;
    StbAdapter adapter;
    SelectionCallback callback;
    private ViewGroup container;

    public StbSelectionPopup(Context context, View root, ArrayList<UpnpDevice> stbs, UpnpDevice selected, UpnpDevice current,
                             int captionId, boolean centered) {
        AppLog.d(TAG, "StbSelectionPopup constructor");
        this.context = context;
        this.stbs = stbs;
        this.selected = selected;
        this.current = current;
        buildContent(captionId);
        // Centered mode fills the parent in both directions; drop-down mode sizes the window to
        // its content.
        int width = centered ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = centered ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        popup = new PopupWindow(container, width, height);
        // A non-null background lets the outside-touch and focusable settings dismiss the window
        // when the user touches outside it.
        popup.setBackgroundDrawable(new BitmapDrawable(this.context.getResources()));
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
    }

    private void buildContent(int captionId) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent, because the PopupWindow becomes its container.
        container = (ViewGroup) layoutInflater.inflate(LayoutIds.stb_selection_popup, null);
        TextView stbSelectionCaption = (TextView) container.findViewById(ViewIdResources.stbSelectionCaption);
        stbSelectionCaption.setText(context.getResources().getString(captionId));
        ListView listView = (ListView) container.findViewById(ViewIdResources.stbSelectionListView);
        // The empty view replaces the list while the adapter reports no rows.
        listView.setEmptyView(container.findViewById(ViewIdResources.empty_list_item));
        adapter = new StbAdapter(this, context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PopupItemClickListener(this));
    }

    /**
     * Set in the constructor before buildContent runs, which needs it for inflation and the
     * caption string.
     */
    private Context context;

    public void dismiss() {
        // Dismisses only a window that is showing, so calling it twice is harmless.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void showDropDown(View root) {
        if (popup != null) {
            popup.showAsDropDown(root);
        }
    }

    public void setCurrent(UpnpDevice current) {
        this.current = current;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    public void setItems(ArrayList<UpnpDevice> devices, UpnpDevice selected) {
        // The adapter reads stbs by reference, so this exact list is shown from the next redraw
        // on.
        this.selected = selected;
        stbs = devices;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void showCentered(View root) {
        if (popup != null) {
            popup.showAtLocation(root, Gravity.CENTER, 0, 0);
        }
    }
}
