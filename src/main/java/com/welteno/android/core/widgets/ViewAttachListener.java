/*
 * Callback pair, each method receiving the View that was attached or detached.
 */
package com.welteno.android.core.widgets;

import android.view.View;

public interface ViewAttachListener {
  void onAttached(View view);

  void onDetached(View view);
}
