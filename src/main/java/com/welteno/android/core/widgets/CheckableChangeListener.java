/*
 * Callback receiving a GroupCheckable and the checked state it changed to.
 */
package com.welteno.android.core.widgets;

public interface CheckableChangeListener {
  public void onCheckedChanged(GroupCheckable checkable, boolean checked);
}
