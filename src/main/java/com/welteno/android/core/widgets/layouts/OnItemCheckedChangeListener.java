/*
 * Callback invoked by CheckablesGroup.setCheckedId with the group and its new checked id.
 */
package com.welteno.android.core.widgets.layouts;

public interface OnItemCheckedChangeListener {
    void onItemChecked(CheckablesGroup group, int checkedId);
}
