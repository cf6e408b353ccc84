/*
 * Handles a tap on a category: a new choice is classified and reported, then marked as selected,
 * and the popup closes in every case.
 */
package com.welteno.android.core.widgets.popup.filter;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	final CategoryPopup categoryPopup;

	CategoryItemClickListener(CategoryPopup categoryPopup) {
		this.categoryPopup = categoryPopup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		String category = categoryPopup.adapter.getCategory(position);
		if (!category.equals(categoryPopup.adapter.getSelectedCategory())) {
			if (categoryPopup.categoryListener!=null) {
				// The grouping name is tested first, so if it equals the favorite name the type is
				// GROUPING.
				CategoryType type = CategoryType.NORMAL;
				if (category.equals(categoryPopup.groupingName)) {
					type = CategoryType.GROUPING;
				} else if (category.equals(categoryPopup.favoriteName)) {
					type = CategoryType.FAVORITE;
				}
				// Called before the adapter's selection changes, so during this callback
				// getSelectedCategory still returns the previous category.
				categoryPopup.categoryListener.onCategorySelected(category, type);
			}
			categoryPopup.adapter.setSelectedCategory(category);
			categoryPopup.adapter.notifyDataSetChanged();
		}
		categoryPopup.dismiss();
	}
}
