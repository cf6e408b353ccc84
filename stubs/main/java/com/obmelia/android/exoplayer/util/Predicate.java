// Stand-in for the media engine's util.Predicate (a closed engine).
package com.obmelia.android.exoplayer.util;

public interface Predicate<T> {

  boolean evaluate(T input);
}
