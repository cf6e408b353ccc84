/*
 * Receives the complete channel list once all pages are loaded; implementations may throw
 * DevregException.
 */
package com.welteno.android.module.radio;

import com.welteno.android.core.data.ChannelDetails;
import com.welteno.ilite.starter.devreg.DevregException;

import java.util.ArrayList;

public interface RadioLoadCallback {

	public void onRadiosLoaded(ArrayList<ChannelDetails> data) throws DevregException;

}
