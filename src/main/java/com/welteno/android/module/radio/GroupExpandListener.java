/*
 * Keeps a single group of the smartphone fragment's expandable list open by collapsing the
 * previously expanded group whenever a different one expands.
 */
package com.welteno.android.module.radio;

import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

  private final RadioSmartphoneFragment fragment;
  /**
   * Position of the last expanded group; -1 means no group has been expanded yet.
   */
  private int selectedGroup;

  GroupExpandListener(RadioSmartphoneFragment fragment) {
    this.fragment = fragment;
    selectedGroup = -1;
  }

  @Override
  public void onGroupExpand(int groupPosition) {
    if ((selectedGroup != -1) && (selectedGroup != groupPosition)) {
      fragment.expandableListView.collapseGroup(selectedGroup);
    }
    selectedGroup = groupPosition;

  }
}
