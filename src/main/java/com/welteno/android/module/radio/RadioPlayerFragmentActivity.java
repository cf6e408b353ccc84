/*
 * Contract the player fragment's host implements: toggling playback, favorite and decoder mode,
 * and reporting their state.
 */
package com.welteno.android.module.radio;

import com.welteno.ilite.starter.devreg.DevregException;

public interface RadioPlayerFragmentActivity {

	public void togglePlayback() throws DevregException;

	public void toggleFavorite();

	public boolean isFavorite();

	public void toggleDecoderMode() throws DevregException;

	public boolean isPlaying();

	public boolean isDecoderEnabled();

	public boolean isStreaming();

}
