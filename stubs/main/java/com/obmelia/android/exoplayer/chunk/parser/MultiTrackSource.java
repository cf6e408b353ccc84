// Stand-in for the media engine's chunk.parser.MultiTrackSource (a closed engine): a source of
// several tracks; message 1 with an Integer selects one.
package com.obmelia.android.exoplayer.chunk.parser;

import com.obmelia.android.exoplayer.ExoPlayer;

public interface MultiTrackSource extends ExoPlayer.ExoPlayerComponent {

  int getTrackCount();
}
