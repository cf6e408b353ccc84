// Stand-in for the media engine's text.TextRenderer (a closed engine).
package com.obmelia.android.exoplayer.text;

public interface TextRenderer {

  void onText(String text);
}
