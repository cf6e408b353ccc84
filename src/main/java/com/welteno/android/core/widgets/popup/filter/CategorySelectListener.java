/*
 * Receives a new pick and whether it is grouping, favorite or normal.
 */
package com.welteno.android.core.widgets.popup.filter;

public interface CategorySelectListener {
	void onCategorySelected(String categoryName, CategoryType type);
}
