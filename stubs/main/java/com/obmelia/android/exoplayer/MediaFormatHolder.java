// Stand-in for the media engine's MediaFormatHolder (a closed engine).
package com.obmelia.android.exoplayer;

public final class MediaFormatHolder {

  public MediaFormat format;
}
