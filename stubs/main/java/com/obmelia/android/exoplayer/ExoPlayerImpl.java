// Stand-in for the media engine's player implementation (a closed engine). Plain: it prepares,
// enables and drives the renderers on its own thread against a wall clock, and ends playback when
// every enabled renderer has ended; it decodes nothing.
package com.obmelia.android.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

final class ExoPlayerImpl implements ExoPlayer, Handler.Callback {

  private static final int MSG_PREPARE = 1;
  private static final int MSG_WORK = 2;
  private static final int MSG_SEEK = 3;
  private static final int MSG_STOP = 4;
  private static final int MSG_RELEASE = 5;
  private static final int MSG_ENABLE = 6;
  private static final int MSG_PLAY = 7;
  private static final int MSG_CUSTOM = 8;
  private static final int WORK_INTERVAL_MS = 10;

  private final Handler eventHandler;
  private final HandlerThread thread;
  private final Handler internalHandler;
  private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
  private final boolean[] rendererEnabled;

  private TrackRenderer[] renderers;
  private volatile int state = STATE_IDLE;
  private volatile int deliveredState = STATE_IDLE;
  private volatile boolean playWhenReady;
  private volatile long positionUs;
  private volatile long durationUs = TrackRenderer.UNKNOWN_TIME_US;
  private volatile long bufferedUs;
  private long lastWorkRealtimeUs;

  ExoPlayerImpl(int rendererCount, int minBufferMs, int minRebufferMs) {
    Looper looper = Looper.myLooper();
    eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    rendererEnabled = new boolean[rendererCount];
    java.util.Arrays.fill(rendererEnabled, true);
    thread = new HandlerThread("ExoPlayerImplInternal:Handler");
    thread.setDaemon(true);
    thread.start();
    internalHandler = new Handler(thread.getLooper(), this);
  }

  @Override public void addListener(Listener listener) {
    listeners.add(listener);
  }

  @Override public void prepare(TrackRenderer... renderers) {
    internalHandler.obtainMessage(MSG_PREPARE, renderers).sendToTarget();
  }

  @Override public void setRendererEnabled(int index, boolean enabled) {
    internalHandler.obtainMessage(MSG_ENABLE, index, enabled ? 1 : 0).sendToTarget();
  }

  @Override public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady != playWhenReady) {
      this.playWhenReady = playWhenReady;
      notifyState();
      internalHandler.obtainMessage(MSG_PLAY, playWhenReady ? 1 : 0, 0).sendToTarget();
    }
  }

  @Override public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  /** The state of the last event delivered to the listeners. */
  @Override public int getPlaybackState() {
    return deliveredState;
  }

  @Override public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
    internalHandler.obtainMessage(MSG_CUSTOM, messageType, 0, new Object[] {target, message, null})
        .sendToTarget();
  }

  @Override public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
    CountDownLatch done = new CountDownLatch(1);
    internalHandler.obtainMessage(MSG_CUSTOM, messageType, 0, new Object[] {target, message, done})
        .sendToTarget();
    try {
      done.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  @Override public void seekTo(long positionMs) {
    positionUs = positionMs * 1000;
    internalHandler.obtainMessage(MSG_SEEK, Long.valueOf(positionMs * 1000)).sendToTarget();
  }

  @Override public void stop() {
    internalHandler.sendEmptyMessage(MSG_STOP);
  }

  /** Blocks until the engine has stopped and released its renderers, as the engine's own does. */
  @Override public void release() {
    CountDownLatch released = new CountDownLatch(1);
    internalHandler.obtainMessage(MSG_RELEASE, released).sendToTarget();
    try {
      released.await(5, java.util.concurrent.TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  @Override public long getCurrentPosition() {
    return positionUs / 1000;
  }

  @Override public long getDuration() {
    return durationUs == TrackRenderer.UNKNOWN_TIME_US ? UNKNOWN_TIME : durationUs / 1000;
  }

  @Override public int getBufferedPercentage() {
    if (durationUs <= 0) {
      return 0;
    }
    long buffered = bufferedUs == TrackRenderer.END_OF_TRACK_US ? durationUs : bufferedUs;
    return (int) Math.min(100, buffered * 100 / durationUs);
  }

  @Override public boolean handleMessage(Message msg) {
    try {
      switch (msg.what) {
        case MSG_PREPARE:
          doPrepare((TrackRenderer[]) msg.obj);
          return true;
        case MSG_WORK:
          doWork();
          return true;
        case MSG_SEEK:
          doSeek((Long) msg.obj);
          return true;
        case MSG_STOP:
          doStop();
          return true;
        case MSG_RELEASE:
          doStop();
          if (renderers != null) {
            for (TrackRenderer renderer : renderers) {
              renderer.release();
            }
          }
          renderers = null;
          thread.quit();
          ((CountDownLatch) msg.obj).countDown();
          return true;
        case MSG_ENABLE:
          doEnable(msg.arg1, msg.arg2 == 1);
          return true;
        case MSG_PLAY:
          doPlay();
          eventHandler.post(new Runnable() {
            @Override public void run() {
              for (Listener listener : listeners) {
                listener.onPlayWhenReadyCommitted();
              }
            }
          });
          return true;
        case MSG_CUSTOM:
          Object[] args = (Object[]) msg.obj;
          try {
            ((ExoPlayerComponent) args[0]).handleMessage(msg.arg1, args[1]);
          } finally {
            if (args[2] != null) {
              ((CountDownLatch) args[2]).countDown();
            }
          }
          return true;
        default:
          return false;
      }
    } catch (final Exception e) {
      final ExoPlaybackException error = e instanceof ExoPlaybackException
          ? (ExoPlaybackException) e : new ExoPlaybackException(e);
      internalHandler.removeMessages(MSG_WORK);
      try {
        doStop();
      } catch (ExoPlaybackException ignored) {
        // The first error is the one reported.
      }
      eventHandler.post(new Runnable() {
        @Override public void run() {
          for (Listener listener : listeners) {
            listener.onPlayerError(error);
          }
        }
      });
      return true;
    }
  }

  private void doPrepare(TrackRenderer[] renderers) throws ExoPlaybackException {
    this.renderers = renderers;
    setState(STATE_PREPARING);
    long duration = 0;
    for (TrackRenderer renderer : renderers) {
      while (renderer.getState() == TrackRenderer.STATE_UNPREPARED) {
        if (renderer.prepare() == TrackRenderer.STATE_UNPREPARED) {
          SystemClock.sleep(WORK_INTERVAL_MS);
        }
      }
      if (renderer.getState() == TrackRenderer.STATE_PREPARED) {
        long rendererDuration = renderer.getDurationUs();
        if (rendererDuration == TrackRenderer.UNKNOWN_TIME_US || duration == TrackRenderer.UNKNOWN_TIME_US) {
          duration = TrackRenderer.UNKNOWN_TIME_US;
        } else {
          duration = Math.max(duration, rendererDuration);
        }
      }
    }
    durationUs = duration;
    for (int i = 0; i < renderers.length; i++) {
      if (rendererEnabled[i] && renderers[i].getState() == TrackRenderer.STATE_PREPARED) {
        renderers[i].enable(positionUs, false);
      }
    }
    setState(STATE_BUFFERING);
    lastWorkRealtimeUs = SystemClock.elapsedRealtime() * 1000;
    internalHandler.sendEmptyMessage(MSG_WORK);
  }

  private void doWork() throws ExoPlaybackException {
    long nowUs = SystemClock.elapsedRealtime() * 1000;
    if (state == STATE_READY && playWhenReady) {
      long next = positionUs + nowUs - lastWorkRealtimeUs;
      positionUs = durationUs > 0 ? Math.min(next, durationUs) : next;
    }
    lastWorkRealtimeUs = nowUs;
    boolean allReady = true;
    boolean allEnded = true;
    long buffered = TrackRenderer.END_OF_TRACK_US;
    for (TrackRenderer renderer : renderers) {
      if (renderer.getState() < TrackRenderer.STATE_ENABLED) {
        continue;
      }
      renderer.doSomeWork(positionUs, nowUs);
      allReady &= renderer.isReady();
      allEnded &= renderer.isEnded();
      long rendererBuffered = renderer.getBufferedPositionUs();
      if (rendererBuffered != TrackRenderer.END_OF_TRACK_US) {
        buffered = buffered == TrackRenderer.END_OF_TRACK_US ? rendererBuffered : Math.min(buffered, rendererBuffered);
      }
    }
    bufferedUs = buffered;
    if (allEnded || (durationUs > 0 && positionUs >= durationUs)) {
      setStarted(false);
      setState(STATE_ENDED);
      return;
    }
    if (allReady && state != STATE_READY) {
      setState(STATE_READY);
    } else if (!allReady && state == STATE_READY) {
      setState(STATE_BUFFERING);
    }
    setStarted(state == STATE_READY && playWhenReady);
    internalHandler.sendEmptyMessageDelayed(MSG_WORK, WORK_INTERVAL_MS);
  }

  private void doSeek(long seekPositionUs) throws ExoPlaybackException {
    positionUs = seekPositionUs;
    if (renderers == null || state == STATE_IDLE) {
      return;
    }
    for (TrackRenderer renderer : renderers) {
      if (renderer.getState() >= TrackRenderer.STATE_ENABLED) {
        renderer.seekTo(seekPositionUs);
      }
    }
    if (state == STATE_READY || state == STATE_ENDED) {
      setState(STATE_BUFFERING);
    }
    setStarted(false);
    internalHandler.removeMessages(MSG_WORK);
    internalHandler.sendEmptyMessage(MSG_WORK);
  }

  private void doEnable(int index, boolean enabled) throws ExoPlaybackException {
    rendererEnabled[index] = enabled;
    if (renderers == null || state == STATE_IDLE || state == STATE_PREPARING) {
      return;
    }
    TrackRenderer renderer = renderers[index];
    if (enabled && renderer.getState() == TrackRenderer.STATE_PREPARED) {
      renderer.enable(positionUs, false);
    } else if (!enabled && renderer.getState() >= TrackRenderer.STATE_ENABLED) {
      if (renderer.getState() == TrackRenderer.STATE_STARTED) {
        renderer.stop();
      }
      renderer.disable();
    }
  }

  private void doPlay() throws ExoPlaybackException {
    if (state == STATE_ENDED && playWhenReady) {
      return;
    }
    if (state == STATE_READY) {
      setStarted(playWhenReady);
    }
  }

  private void doStop() throws ExoPlaybackException {
    internalHandler.removeMessages(MSG_WORK);
    if (renderers != null) {
      for (TrackRenderer renderer : renderers) {
        if (renderer.getState() == TrackRenderer.STATE_STARTED) {
          renderer.stop();
        }
        if (renderer.getState() == TrackRenderer.STATE_ENABLED) {
          renderer.disable();
        }
      }
    }
    setState(STATE_IDLE);
  }

  private void setStarted(boolean started) throws ExoPlaybackException {
    for (TrackRenderer renderer : renderers) {
      if (started && renderer.getState() == TrackRenderer.STATE_ENABLED) {
        renderer.start();
      } else if (!started && renderer.getState() == TrackRenderer.STATE_STARTED) {
        renderer.stop();
      }
    }
  }

  private void setState(int newState) {
    if (state != newState) {
      state = newState;
      notifyState();
    }
  }

  private void notifyState() {
    final boolean playing = playWhenReady;
    final int current = state;
    eventHandler.post(new Runnable() {
      @Override public void run() {
        deliveredState = current;
        for (Listener listener : listeners) {
          listener.onPlayerStateChanged(playing, current);
        }
      }
    });
  }
}
