package com.obmelia.drmagent.v2.internal;

/**
 * A list of player types known to the SDK.
 */
public enum PlayerType {
    /** Using the core android player */
    ANDROID_NATIVE,
    /** Using the NXP LifeVibes player */
    NXP_LIFEVIBES,
    /** Using the NexPlayer player */
    NEXPLAYER,
	/** Using the ExoPlayer player */
	EXOPLAYER;

    /**
     * Returns true if it's not ExoPlayer
     *
     * @param type player type
     * @return boolean
     */
    public static boolean isNotExoPlayer(PlayerType type) {
        // A null type throws NullPointerException from the switch.
        switch (type) {
            case ANDROID_NATIVE:
            case NEXPLAYER:
            case NXP_LIFEVIBES:
                return true;
            // Any constant not listed returns false, so a new player type must be added above to
            // count as not ExoPlayer.
            default:
                return false;
        }
    }


    /**
     * Returns true for the ExoPlayer, NXP LifeVibes and native Android player types
     *
     * @param type player type
     * @return boolean
     */
    public static boolean isSupportedPlayer(PlayerType type) {
		switch (type) {
			case ANDROID_NATIVE:
			case NXP_LIFEVIBES:
			case EXOPLAYER:
				return true;
			// NEXPLAYER falls through to here, so it is not supported.
			default:
				return false;
		}
	}
}
