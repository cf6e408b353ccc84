// Stand-in for the media engine's ParserException (a closed engine).
package com.obmelia.android.exoplayer;

import java.io.IOException;

public class ParserException extends IOException {

  public ParserException(String message, Throwable cause) {
    super(message, cause);
  }
}
