/*
 * Kind of picked category, decided against the popup's grouping and favorite names.
 */
package com.welteno.android.core.widgets.popup.filter;

public enum CategoryType {
	NORMAL, GROUPING, FAVORITE;
}
