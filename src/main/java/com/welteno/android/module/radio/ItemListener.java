/*
 * Callback pair for a channel's details being added or removed.
 */
package com.welteno.android.module.radio;

import com.welteno.android.core.data.ChannelDetails;

public interface ItemListener {

  void onItemAdded(ChannelDetails details);

  void onItemRemoved(ChannelDetails details);
}
