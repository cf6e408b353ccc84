// Stand-in for the media engine's upstream.DataSpec (a closed engine).
package com.obmelia.android.exoplayer.upstream;

import android.net.Uri;

public final class DataSpec {

  public final Uri uri;
  public final long absoluteStreamPosition;
  public final long length;
  public final String key;
  public final long position;
  public final boolean uriIsFullStream;

  public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key) {
    this(uri, absoluteStreamPosition, length, key, absoluteStreamPosition, true);
  }

  public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key, long position,
      boolean uriIsFullStream) {
    this.uri = uri;
    this.absoluteStreamPosition = absoluteStreamPosition;
    this.length = length;
    this.key = key;
    this.position = position;
    this.uriIsFullStream = uriIsFullStream;
  }
}
