package com.obmelia.drmagent.v2.internal.exoplayer;

public enum PlayerState {
    /**
     * Not a real state: it makes transition return to the most recently saved state.
     */
    LAST_PUSHED_STATE,
    WILDCARD,              // Wildcard means that everything is possible.

    NONE,                  // Initial state
    PLAYING,
    PREPARING,
    PREPARED,
    INITIALIZED,
    IDLE,
    STOPPED,
    PAUSED,
    SEEKING,
    BUFFERING,
    COMPLETE,
    END,
    ERROR,
    RELEASING,
}
