// Stand-in for the media engine's MediaCodecTrackRenderer (a closed engine). Plain: it takes the
// first track of its kind from the source, reads formats and samples in step with the clock and
// consumes them without decoding.
package com.obmelia.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;

import com.obmelia.android.exoplayer.drm.DrmSessionManager;

import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

  /** Hands the engine's codec calls to the caller (used for protected samples). */
  public interface MediaCodecFacade {
    ByteBuffer[] getInputBuffers();
    void mediaCodecCreated(MediaCodec codec);
    void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags);
    void queueSecureInputBuffer(int index, int offset, MediaCodec.CryptoInfo info, long presentationTimeUs,
        int flags);
  }

  public interface EventListener {
    void onDecoderInitializationError(DecoderInitializationException e);
    void onCryptoError(MediaCodec.CryptoException e);
  }

  public static class DecoderInitializationException extends Exception {
    public DecoderInitializationException(String message, Throwable cause) {
      super(message, cause);
    }
  }

  private static final int MAX_READS_PER_WORK = 16;

  protected final Handler eventHandler;
  protected final DrmSessionManager drmSessionManager;
  private final SampleSource source;
  private final MediaFormatHolder formatHolder = new MediaFormatHolder();
  private final SampleHolder sampleHolder = new SampleHolder(1);
  private MediaCodecFacade facade;
  private MediaFormat format;
  private int trackIndex;
  private boolean inputEnded;
  private long currentPositionUs;
  private long pendingSampleTimeUs = UNKNOWN_TIME_US;

  protected MediaCodecTrackRenderer(SampleSource source, DrmSessionManager drmSessionManager,
      Handler eventHandler) {
    this.source = source;
    this.drmSessionManager = drmSessionManager;
    this.eventHandler = eventHandler;
  }

  public void setMediaCodecFacade(MediaCodecFacade facade) {
    this.facade = facade;
  }

  protected abstract boolean handlesMimeType(String mimeType);

  /** Called on the engine's thread when a new format is read. */
  protected void onOutputFormatChanged(MediaFormat format) {
  }

  /** Called on the engine's thread for each sample consumed while started. */
  protected void onSampleConsumed(long sampleTimeUs) {
  }

  protected final MediaFormat getFormat() {
    return format;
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
      if (handlesMimeType(source.getTrackInfo(i).mimeType)) {
        trackIndex = i;
        return STATE_PREPARED;
      }
    }
    return STATE_IGNORE;
  }

  @Override protected void onEnabled(long timeUs, boolean joining) throws ExoPlaybackException {
    source.enable(trackIndex, timeUs);
    currentPositionUs = timeUs;
    inputEnded = false;
  }

  @Override protected void onDisabled() throws ExoPlaybackException {
    format = null;
    source.disable(trackIndex);
    if (drmSessionManager != null) {
      drmSessionManager.close();
    }
  }

  @Override protected void onReleased() {
    source.release();
  }

  @Override protected void seekTo(long timeUs) throws ExoPlaybackException {
    source.seekToUs(timeUs);
    currentPositionUs = timeUs;
    inputEnded = false;
    pendingSampleTimeUs = UNKNOWN_TIME_US;
  }

  @Override protected void doSomeWork(long timeUs, long elapsedRealtimeUs) throws ExoPlaybackException {
    currentPositionUs = timeUs;
    try {
      source.continueBuffering(timeUs);
      if (pendingSampleTimeUs != UNKNOWN_TIME_US) {
        if (pendingSampleTimeUs > timeUs || getState() != STATE_STARTED) {
          return;
        }
        onSampleConsumed(pendingSampleTimeUs);
        pendingSampleTimeUs = UNKNOWN_TIME_US;
      }
      for (int i = 0; i < MAX_READS_PER_WORK && !inputEnded; i++) {
        if (format != null && getState() != STATE_STARTED) {
          return;
        }
        int result = source.readData(trackIndex, timeUs, formatHolder, sampleHolder, false);
        if (result == SampleSource.FORMAT_READ) {
          format = formatHolder.format;
          if (drmSessionManager != null) {
            drmSessionManager.open(null, format.mimeType);
            if (drmSessionManager.getState() == 0) {
              throw new ExoPlaybackException(drmSessionManager.getError());
            }
          }
          onOutputFormatChanged(format);
        } else if (result == SampleSource.SAMPLE_READ) {
          if (sampleHolder.timeUs > timeUs) {
            pendingSampleTimeUs = sampleHolder.timeUs;
            return;
          }
          onSampleConsumed(sampleHolder.timeUs);
        } else if (result == SampleSource.END_OF_STREAM) {
          inputEnded = true;
        } else if (result == SampleSource.NOTHING_READ) {
          return;
        }
      }
    } catch (IOException e) {
      throw new ExoPlaybackException(e);
    }
  }

  /** Ended once all input is consumed and the clock has reached the track's end. */
  @Override protected boolean isEnded() {
    long durationUs = getDurationUs();
    return inputEnded && (durationUs == UNKNOWN_TIME_US || currentPositionUs >= durationUs);
  }

  @Override protected boolean isReady() {
    return format != null || inputEnded;
  }

  @Override protected long getDurationUs() {
    return source.getTrackInfo(trackIndex).durationUs;
  }

  @Override protected long getCurrentPositionUs() {
    return currentPositionUs;
  }

  @Override protected long getBufferedPositionUs() {
    return source.getBufferedPositionUs();
  }
}
