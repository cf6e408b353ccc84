/*
 * A playback-specific subtype of DrmException that adds no members of its own.
 */
package com.welteno.android.core.player;

public class PlaybackException extends DrmException {

	private static final long serialVersionUID = -5890503964414340060L;

}
