package com.obmelia.drmagent.v2.internal.playlist;

/**
 * The values of the EXT-X-PLAYLIST-TYPE tag, as HlsMediaDescriptor.playlistType holds them.
 */
public final class PlaylistType {
    public static final int VOD = 0;
    public static final int EVENT = 1;

    private PlaylistType() {
    }
}
