/*
 * Shows a list of qualities in a PopupWindow pinned to the bottom-right of the screen, which
 * closes by itself a short while after each show. It reuses CategoryAdapter for the list and
 * selection, with QualityItemClickListener reporting picks to qualitiesListener,
 * QualityDismissListener reporting each close to visibilityListener, and QualityTouchListener
 * closing the window on outside touches while the auto-dismiss flag is set. showAtBottom starts
 * the timer that AutoDismissRunnable ends, and dismiss cancels it.
 */
package com.welteno.android.core.widgets.popup.filter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welteno.android.core.widgets.DimenIds;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.ArrayList;
import java.util.List;

public class QualityPopup extends View {
    PopupWindow popupWindow;
    private ViewGroup contentView;
    private ListView listView;
    private TextView captionView;
    QualitySelectListener qualitiesListener;
    private QualityVisibilityListener visibilityListener;
    private Context context;
    CategoryAdapter adapter;
    private boolean autoDismissOnTouchOutsideEnabled;
    /**
     * One instance reused for every show, so removeCallbacks can match and cancel the pending run.
     */
    private Runnable autoDismissRunnable; 
    /**
     * In milliseconds; set to 2000, so the popup closes two seconds after the latest showAtBottom.
     */
    private long autoDismissDelay;
    
    public QualityPopup(Context context, CharSequence caption, List<String> qualities,
            int categoryCaptionTextAppearance, boolean matchParentWidth) {
        // Auto-dismiss on outside touch is on for this constructor.
        this(context, caption, qualities, true, categoryCaptionTextAppearance, matchParentWidth);
    }
    
    public QualityPopup(Context context, CharSequence caption, List<String> qualities, boolean autoDismissOnTouchOutsideEnabled,
            int categoryCaptionTextAppearance, boolean matchParentWidth) {
        super(context);
        this.context = context;
        this.autoDismissOnTouchOutsideEnabled = autoDismissOnTouchOutsideEnabled;
        // Copied so the adapter never edits the caller's list.
        List<String> qualityList = new ArrayList<String>(qualities); 
        setupList(caption, qualityList, categoryCaptionTextAppearance);
        popupWindow = new PopupWindow(contentView, matchParentWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, matchParentWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(this.context.getResources()));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new QualityDismissListener(this));
        popupWindow.setTouchInterceptor(new QualityTouchListener(this));
        autoDismissRunnable = new AutoDismissRunnable(this);
        autoDismissDelay = 2000;
    }
    
    private void setupList(CharSequence caption, List<String> categories, int popupCategoryTextAppearance) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.quality_popup, null); 
        captionView = (TextView) contentView.findViewById(ViewIdResources.categoryPopupCaption);
        if (captionView!=null) {
            captionView.setText(caption);
        }
        listView = (ListView) contentView.findViewById(ViewIdResources.qualityListView);
        // The first quality starts selected, so the list must not be empty.
        adapter = new CategoryAdapter(context, categories, categories.get(0), popupCategoryTextAppearance);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new QualityItemClickListener(this));
        listView.setSelection(0);
    }
    
    public void dismiss() {
        popupWindow.dismiss();
        // Removing the pending run here leaves no timer behind when the popup is closed early.
        contentView.removeCallbacks(autoDismissRunnable);
    }
    
    public void showAtBottom(View anchor) {
        int[] rootLocation = new int[2];
        int[] anchorLocation = new int[2];
        View parent = anchor.getRootView();
        anchor.getLocationOnScreen(anchorLocation);
        parent.getLocationOnScreen(rootLocation);
        
        // Content is measured at the root view's exact size before the window is shown.
        int widthSpec = MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), MeasureSpec.EXACTLY);
        
        contentView.measure(widthSpec,heightSpec);
        // With Gravity.BOTTOM the y offset lifts the popup from the bottom edge; getDimension
        // gives pixels as a float that is truncated here, so a banner height of 56.7 px lifts it
        // by 56 px.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 0, (int) context.getResources().getDimension(DimenIds.playerBannerHeight));
        
        // The popup hides itself after a delay unless shown again. The timer runs on the shown
        // content, since this view is never attached and could not run it.
        contentView.removeCallbacks(autoDismissRunnable);
        contentView.postDelayed(autoDismissRunnable, autoDismissDelay);
    }
    
    public void dismissIfShowing() {
        if (isShowing()) {
            // Closes through hidePopup, which leaves any pending auto-dismiss posted.
            hidePopup();
        }
    }
    
    public boolean isAutoDismissOnTouchOutsideEnabled() {
        return this.autoDismissOnTouchOutsideEnabled;
    }
    
    public boolean isShowing() {
        return popupWindow.isShowing();
    }
    
    public void hidePopup() {
        // Unlike dismiss, the auto-dismiss run stays posted and still runs later.
        popupWindow.dismiss();
    }
    
    protected QualityVisibilityListener getOnQualitiesPopupVisibilityChangeListener() {
        return visibilityListener;
    }
    
    public String getSelectedQualities() {
        return adapter.getSelectedCategory();
    }
    
    public void setAutoDismissOnTouchOutsideEnabled(boolean autoDismissOnTouchOutside) {
        // Read on every outside touch by QualityTouchListener, so a change applies to an open
        // window at once.
        this.autoDismissOnTouchOutsideEnabled = autoDismissOnTouchOutside;
    }
    
    public void setOnCategoryPopupVisibilityChangeListener(QualityVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void setOnQualitiesClickListener(QualitySelectListener listener) {
    	this.qualitiesListener = listener;
    }
    
    public void setSelectedQualities(String selectedQuality) {
        // Only sets the adapter's field; the rows are not refreshed here.
        adapter.setSelectedCategory(selectedQuality);
    }
}
