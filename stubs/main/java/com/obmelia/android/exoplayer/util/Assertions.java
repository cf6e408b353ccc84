// Stand-in for the media engine's util.Assertions (a closed engine).
package com.obmelia.android.exoplayer.util;

public final class Assertions {

  private Assertions() {
  }

  public static void checkState(boolean expression) {
    if (!expression) {
      throw new IllegalStateException();
    }
  }

  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }
}
