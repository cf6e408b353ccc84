/*
 * Contract the list fragment's host implements to play a chosen channel; DevregException may
 * propagate from decoder registration.
 */
package com.welteno.android.module.radio;

import com.welteno.android.core.data.ChannelDetails;
import com.welteno.ilite.starter.devreg.DevregException;

public interface RadioListFragmentActivity {

	public void playAsset(ChannelDetails channelDetails) throws DevregException;

}
