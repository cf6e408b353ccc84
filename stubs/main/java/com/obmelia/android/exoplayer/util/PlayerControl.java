// Stand-in for the media engine's util.PlayerControl (a closed engine): a media controller's view of the player.
package com.obmelia.android.exoplayer.util;

import com.obmelia.android.exoplayer.ExoPlayer;

public final class PlayerControl {

  private final ExoPlayer exoPlayer;

  public PlayerControl(ExoPlayer exoPlayer) {
    this.exoPlayer = exoPlayer;
  }
}
