package com.welteno.android.core.widgets;

import android.widget.Checkable;

import com.welteno.android.core.widgets.layouts.CheckedChangeForwarder;

/**
 * Allows to work with various custom controls, adding semantics of group checking system in addition to base Checkable interface.
 */
public interface GroupCheckable extends Checkable {

  boolean isChecked();

  void setChecked(boolean isChecked);

  /**
   * This is the group-specific hook. isChecked and setChecked only repeat the Checkable contract.
   */
  void setOnCheckedChangeGroupListener(CheckedChangeForwarder listener);
}
