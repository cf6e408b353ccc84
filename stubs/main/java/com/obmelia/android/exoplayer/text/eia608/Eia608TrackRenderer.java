// Stand-in for the media engine's text.eia608.Eia608TrackRenderer (a closed engine). Plain: it
// takes the caption track of its source and passes each caption sample on as text (no EIA-608
// decoding); null clears the caption.
package com.obmelia.android.exoplayer.text.eia608;

import android.os.Handler;
import android.os.Looper;

import com.obmelia.android.exoplayer.ExoPlaybackException;
import com.obmelia.android.exoplayer.MediaFormatHolder;
import com.obmelia.android.exoplayer.SampleHolder;
import com.obmelia.android.exoplayer.SampleSource;
import com.obmelia.android.exoplayer.TrackRenderer;
import com.obmelia.android.exoplayer.text.TextRenderer;

import java.io.IOException;
import java.nio.charset.Charset;

public final class Eia608TrackRenderer extends TrackRenderer {

  private static final String MIME_TYPE = "application/eia-608";

  private final SampleSource source;
  private final TextRenderer textRenderer;
  private final Handler textHandler;
  private final MediaFormatHolder formatHolder = new MediaFormatHolder();
  private final SampleHolder sampleHolder = new SampleHolder(1);
  private int trackIndex;
  private boolean inputEnded;
  private long positionUs;

  public Eia608TrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper) {
    this.source = source;
    this.textRenderer = textRenderer;
    this.textHandler = textRendererLooper == null ? null : new Handler(textRendererLooper);
  }

  @Override protected int doPrepare() throws ExoPlaybackException {
    try {
      if (!source.prepare()) {
        return STATE_UNPREPARED;
      }
    } catch (IOException e) {
      throw new ExoPlaybackException(e);
    }
    for (int i = 0; i < source.getTrackCount(); i++) {
      if (MIME_TYPE.equals(source.getTrackInfo(i).mimeType)) {
        trackIndex = i;
        return STATE_PREPARED;
      }
    }
    return STATE_IGNORE;
  }

  @Override protected void onEnabled(long timeUs, boolean joining) {
    source.enable(trackIndex, timeUs);
    positionUs = timeUs;
    inputEnded = false;
  }

  @Override protected void onDisabled() {
    source.disable(trackIndex);
    deliver(null);
  }

  @Override protected void doSomeWork(long timeUs, long elapsedRealtimeUs) throws ExoPlaybackException {
    positionUs = timeUs;
    try {
      source.continueBuffering(timeUs);
      int result = source.readData(trackIndex, timeUs, formatHolder, sampleHolder, false);
      if (result == SampleSource.SAMPLE_READ && getState() == STATE_STARTED && sampleHolder.size > 0) {
        deliver(new String(sampleHolder.data.array(), 0, sampleHolder.size, Charset.forName("ISO-8859-1")));
      } else if (result == SampleSource.END_OF_STREAM) {
        inputEnded = true;
      }
    } catch (IOException e) {
      throw new ExoPlaybackException(e);
    }
  }

  private void deliver(final String text) {
    if (textHandler == null) {
      textRenderer.onText(text);
      return;
    }
    textHandler.post(new Runnable() {
      @Override public void run() {
        textRenderer.onText(text);
      }
    });
  }

  @Override protected void seekTo(long timeUs) {
    source.seekToUs(timeUs);
    positionUs = timeUs;
    inputEnded = false;
    deliver(null);
  }

  @Override protected boolean isEnded() { return inputEnded; }
  @Override protected boolean isReady() { return true; }
  @Override protected long getDurationUs() { return source.getTrackInfo(trackIndex).durationUs; }
  @Override protected long getCurrentPositionUs() { return positionUs; }
  @Override protected long getBufferedPositionUs() { return END_OF_TRACK_US; }
  @Override protected void onReleased() { source.release(); }
}
