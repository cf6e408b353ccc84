package com.obmelia.drmagent.v2.internal.nativeplayer;

/**
* Settings for ExoPlayer based media players.
*/
public interface ExoPlayerSettings {
}
