/*
 * Receives a quality that differs from the current selection.
 */
package com.welteno.android.core.widgets.popup.filter;

public interface QualitySelectListener {
	void onQualitySelected(String selectedQuality);
}
