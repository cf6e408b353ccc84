/*
 * Shows a list of categories in a PopupWindow, either centered or near an anchor, and keeps the
 * selected category in a CategoryAdapter. An optional grouping entry is placed first and an
 * optional favorite entry can be inserted or removed later; the add, insert and remove methods
 * edit the adapter's list and refresh it. Item taps go through CategoryItemClickListener, which
 * reports the choice to categoryListener and closes the window, and each show and dismiss is
 * reported to visibilityListener. Outside touches close the window while auto-dismiss is enabled.
 */
package com.welteno.android.core.widgets.popup.filter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.ArrayList;
import java.util.List;

public class CategoryPopup {
	PopupWindow popupWindow;
	private ViewGroup contentView;
	private ListView listView;
	private TextView captionView;
	CategorySelectListener categoryListener;
	private CategoryPopupListener visibilityListener;
	private Context context;
	String groupingName;
	String favoriteName;
	CategoryAdapter adapter;
    private boolean autoDismissOnTouchOutsideEnabled;
	
	/**
	 * Convenience constructor with auto-dismiss on outside touch turned on.
	 */
	public CategoryPopup(Context context, CharSequence caption, List<String> categories, String groupingName, String	favoriteName, int	captionTextAppearance, boolean matchParentWidth) {
		this(context, caption, categories, groupingName, favoriteName, true, captionTextAppearance, matchParentWidth);
	}
	
	public CategoryPopup(Context context, CharSequence caption, List<String> categories, String groupingName, String favoriteName, boolean autoDismissOnTouchOutsideEnabled, int captionTextAppearance, boolean matchParentWidth) {
		this.context = context;
		this.groupingName = groupingName;
		this.favoriteName = favoriteName;
        this.autoDismissOnTouchOutsideEnabled = autoDismissOnTouchOutsideEnabled;
        // Copied so the grouping entry and later edits never change the caller's list.
        List<String> tmpCategories = new ArrayList<String>(categories); 
		// Example: categories [A, B] with grouping All give [All, A, B], and All starts selected.
		if (this.groupingName!=null) {
			tmpCategories.add(0, this.groupingName);
		}
		setupList(caption, tmpCategories, captionTextAppearance);
		// matchParentWidth sets both the width and the height of the window.
		popupWindow = new PopupWindow(contentView, matchParentWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, matchParentWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(this.context.getResources()));
		popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
		popupWindow.setOnDismissListener(new CategoryDismissListener(this));
		popupWindow.setTouchInterceptor(new CategoryTouchListener(this));
	}
	
	protected CategoryPopupListener getVisibilityListener() {
		return visibilityListener;
	}

	public void	insertCategory(int index, String category) {
		// Duplicates are skipped, so a second call with the same name changes nothing.
		if (!adapter.categories.contains(category)) {
			adapter.categories.add(index, category);
			adapter.notifyDataSetChanged();
		}
	}

	private void setupList(CharSequence caption, List<String> categories, int captionTextAppearance) {
		contentView = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.categories_popup, null);	
		captionView = (TextView) contentView.findViewById(ViewIdResources.categoryPopupCaption);
		if (captionView!=null) {
			captionView.setText(caption);
		}
		listView = ((ListView) contentView.findViewById(ViewIdResources.categoriesListView));
		// Without a grouping name the first category starts selected, so the list must then be
		// non-empty.
		adapter = new CategoryAdapter(context, categories, groupingName==null ? categories.get(0) : groupingName, captionTextAppearance);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CategoryItemClickListener(this));
		listView.setSelection(0);
	}

	public void	show(View show) {
		if (popupWindow!=null) {
			popupWindow.showAtLocation(show, Gravity.CENTER, 0, 0);
			// The listener is told only after the window has been shown.
			CategoryPopupListener l = getVisibilityListener();
			if (l!=null) {
				l.onShow(this);
			}
		}
	}

	public void	setCategoryListener(CategorySelectListener	categoryListener) {
		this.categoryListener = categoryListener;
	}

	public void	setVisibilityListener(CategoryPopupListener listener) {
		this.visibilityListener = listener;
	}
	
	public void	setSelectedCategory(String category) {
		adapter.setSelectedCategory(category);
	}

	public void	showBelow(View	view) {
		// Gravity.TOP makes the y offset run down from the top; view.getBottom() is the anchor's
		// bottom edge in its parent's coordinates.
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL | Gravity.CLIP_VERTICAL | Gravity.CLIP_HORIZONTAL, 0,view.getBottom());
		CategoryPopupListener l = getVisibilityListener();
		if (l!=null) {
			l.onShow(this);
		}
	}

	public void	addCategory(String	category) {
		if (!adapter.categories.contains(category)) {
			adapter.categories.add(category);
			adapter.notifyDataSetChanged();
		}
	}

    public boolean isAutoDismissOnTouchOutsideEnabled() {
        return this.autoDismissOnTouchOutsideEnabled;
    }

	public void	removeCategory(String category) {
        // Removes only the first matching entry; an absent name leaves the list unchanged but
        // still refreshes it.
        adapter.categories.remove(category);
		adapter.notifyDataSetChanged();
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
	
	public void dismissIfShowing() {
		if (isShowing()) {
			dismiss();
		}
	}
	
	public void selectGroupingCategory() {
		// Changes the selected name without refreshing the rows.
		adapter.setSelectedCategory(groupingName);
	}
	
	public String getSelectedCategory() {
		return adapter.getSelectedCategory();
	}

	public void insertFavoriteCategory() {
		// Example: with [All, A, B] and grouping All at index 0, favorite Fav goes to index 0,
		// giving [Fav, All, A, B]; with no grouping in the list it also goes first, and a
		// duplicate is skipped by insertCategory.
		int groupingIndex = adapter.indexOfCategory(groupingName);
		if (groupingIndex!=-1) {
			insertCategory(groupingIndex, this.favoriteName);
		} else {
			insertCategory(0, this.favoriteName);
		}
	}

	public void removeFavoriteCategory() {
		// The favorite entry stays while it is the selected category; TextUtils.equals also treats
		// two nulls as equal.
		if (!TextUtils.equals(adapter.getSelectedCategory(), this.favoriteName)) {
			removeCategory(this.favoriteName);
		}
	}
}
