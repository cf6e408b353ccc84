// Stand-in for the media engine's upstream.NetworkLoadable (a closed engine): only its parser type is used.
package com.obmelia.android.exoplayer.upstream;

import com.obmelia.android.exoplayer.ParserException;

import java.io.IOException;
import java.io.InputStream;

public final class NetworkLoadable {

  private NetworkLoadable() {
  }

  public interface Parser<T> {
    T parse(String connectionUrl, InputStream inputStream) throws ParserException, IOException;
  }
}
