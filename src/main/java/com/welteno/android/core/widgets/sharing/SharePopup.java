/*
 * Builds a popup listing the five share services and routes a picked service to installed apps.
 * The item click listener reads link, message and marketingPrefix from the package-private fields,
 * configures a ShareTarget and calls shareVia. shareVia launches the single matching app, opens a
 * ResolveInfoPopup chooser for several, or shows an info dialog for none. show or showAbove
 * records the anchor that chooser uses, so one of them must run before a selection.
 */
package com.welteno.android.core.widgets.sharing;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.ViewIdResources;
import com.welteno.android.core.widgets.popup.PopupManager;

import java.util.List;

public class SharePopup {
    FragmentActivity activity;
    /**
     * Read by the item click listener; marketingPrefix holds the constructor's
     * marketingInformation argument.
     */
    String link, message, marketingPrefix;
    PopupWindow popupWindow;
    /**
     * Null until show or showAbove runs.
     */
    private View anchorView;
    private ViewGroup popupContent;
    private ListView listView;
    private ShareListAdapter adapter;
    /**
     * Also passed to the chooser so it uses the same sizing.
     */
    private boolean fullWidth;

    public SharePopup(FragmentActivity activity, String link, String message, String marketingInformation, boolean fullWidth) {

        this.activity = activity;
        this.link = link;
        this.message = message;
        this.marketingPrefix = marketingInformation;

        popupContent = (ViewGroup) LayoutInflater.from(this.activity).inflate(LayoutIds.share_popup, null);
        listView = (ListView) popupContent.findViewById(ViewIdResources.shareListView);
        adapter = new ShareListAdapter(this.activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SharePopupItemClickListener(this));

        this.fullWidth = fullWidth;
        int height;
        int width;
        if (this.fullWidth) {
            width = WindowManager.LayoutParams.MATCH_PARENT;
            height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            width = WindowManager.LayoutParams.WRAP_CONTENT;
            height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        popupWindow = new PopupWindow(popupContent, width, height);
        // Bogus background is necessary in order to make it disappear when
        // pressing back button
        popupWindow.setBackgroundDrawable(new BitmapDrawable(this.activity.getResources()));
        // Outside touches plus the interceptor let SharePopupTouchListener close the popup when
        // the user taps elsewhere.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new SharePopupTouchListener(this));

    }

    void shareVia(ShareTarget target) {
        List<ResolveInfo> resolveInfos = target.queryTargets(activity);
        // A null or empty list counts as no installed app.
        if (resolveInfos != null && resolveInfos.size() > 0) {
            if (resolveInfos.size() == 1) {
                ResolveInfo selectedResolveInfo = resolveInfos.get(0);
                activity.startActivity(target.createShareIntent(selectedResolveInfo));
            } else {
                // With several handlers, the user picks one from a chooser anchored at the saved
                // view.
                new ResolveInfoPopup(activity, resolveInfos, fullWidth, target).show(anchorView);
            }
        } else {
            PopupManager.showInfo(activity, activity.getString(target.getNotFoundTitleId()), activity.getString(target.getNotFoundMessageId()));
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void show(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        anchorView = anchor;
    }

    /**
     * Show this popup above the anchor
     * 
     * @param anchor
     *            Anchor
     */
    public void showAbove(View anchor) {
        anchorView = anchor;
        // location first holds the root's screen position and later the popup's measured size.
        // sizes holds the anchor's position and then the final offset.
        int[] location = new int[2];
        int[] sizes = new int[2];

        View root = anchor.getRootView();
        anchor.getLocationOnScreen(sizes);
        root.getLocationOnScreen(location);

        // Converts to coordinates relative to the root view, which the popup is positioned
        // against.
        sizes[0] -= location[0];
        sizes[1] -= location[1];

        // Determine size required by the popup
        int measureSpecWidth = View.MeasureSpec.makeMeasureSpec(root.getMeasuredWidth(), View.MeasureSpec.AT_MOST);
        int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(root.getMeasuredHeight(), View.MeasureSpec.AT_MOST);
        // AT_MOST caps the popup at the root's size while letting it be smaller.
        popupContent.measure(measureSpecWidth, measureSpecHeight);

        location[0] = popupContent.getMeasuredWidth();
        location[1] = popupContent.getMeasuredHeight();

        // move the popup over the anchor
        sizes[0] -= location[0] / 2 - anchor.getMeasuredWidth() / 2;
        // Example: take an anchor at (300, 850) relative to the root, sized 100x40, and a popup of
        // 200x150. x = 300 - (100 - 50) = 250 centres the popup on the anchor. y = 850 - (150 +
        // 20) = 680, so the popup's bottom sits 20 px above the anchor's top.
        sizes[1] -= location[1] + anchor.getMeasuredHeight() / 2;

        popupWindow.showAtLocation(root, Gravity.TOP | Gravity.LEFT, sizes[0], sizes[1]);
    }

}
