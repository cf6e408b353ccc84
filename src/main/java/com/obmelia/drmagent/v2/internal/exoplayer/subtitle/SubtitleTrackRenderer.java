/*
 * Renders a subtitle track: it reads samples from a SampleSource, parses them on a background
 * thread through AsyncSubtitleParser, and passes the subtitle covering the playback time to a
 * SubtitleListener. doPrepare picks the first track the parser can handle, and onEnabled starts
 * the parser thread; both must run before doSomeWork. In doSomeWork, a sample is read and parsed
 * only while no subtitle list is held. Once a list arrives, nextSubtitleIndex moves through it as
 * time advances, and the list is dropped after its last start time has passed, so the next sample
 * gets read. Delivery happens directly or through a handler on the listener's looper.
 */
package com.obmelia.drmagent.v2.internal.exoplayer.subtitle;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obmelia.android.exoplayer.ExoPlaybackException;
import com.obmelia.android.exoplayer.MediaFormatHolder;
import com.obmelia.android.exoplayer.SampleHolder;
import com.obmelia.android.exoplayer.SampleSource;
import com.obmelia.android.exoplayer.TrackRenderer;
import com.obmelia.android.exoplayer.util.Assertions;
import com.obmelia.drmagent.v2.internal.exoplayer.SubtitleParser;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

import java.io.IOException;
import java.util.List;

/**
 * Parses and decodes subtitle tracks.
 */
public final class SubtitleTrackRenderer extends TrackRenderer implements Handler.Callback {

	private final SampleSource sampleSource;
	private final Handler handler;
	private final SubtitleListener listener;

	private final MediaFormatHolder formatHolder;

	private final SubtitleParser parserFactory;

	private boolean inputEnded;
	private int trackIndex;

	private HandlerThread parserThread;
	private AsyncSubtitleParser parser;
	private List<Subtitle> subtitles = null;

	private long positionUs;
	private boolean outputPending;
	private int nextSubtitleIndex;

	/**
	 * @param source The upstream source from which the renderer obtains samples.
	 * @param parserFactory The parser used to parse subtitle samples.
	 * @param subtitleListener The listener to notify when subtitles change.
	 * @param subtitleListenerLooper The looper associated with the thread on which {@code
	 * subtitleListener} should be invoked, or null to invoke it directly.
	 */
	public SubtitleTrackRenderer(SampleSource source,
	        SubtitleParser parserFactory,
	        SubtitleListener subtitleListener,
	        Looper subtitleListenerLooper) {

		this.sampleSource = Assertions.checkNotNull(source);
		this.parserFactory = Assertions.checkNotNull(parserFactory);
		this.listener = Assertions.checkNotNull(subtitleListener);
		// A null handler means subtitles are delivered on the thread that calls doSomeWork.
		this.handler = subtitleListenerLooper == null ? null : new Handler(subtitleListenerLooper, this);

		this.formatHolder = new MediaFormatHolder();
	}

	/**
	 * Returns the index of the first subtitle whose interval contains timeUs, or -1 if none does.
	 * Intervals are in milliseconds, start inclusive and end exclusive. For example, 2000 to 4000
	 * ms covers timeUs 2000000 up to 3999999.
	 */
	private int findSubtitleIndex(long timeUs) {

		int i = 0;

		for (Subtitle subtitle : subtitles) {

			if (subtitle.getInterval().getStart() * 1000L <= timeUs && subtitle.getInterval().getEnd() * 1000L > timeUs) {
				return i;
			}

			i++;
		}

		return -1;
	}

	/**
	 * Returns the start of the upcoming subtitle in microseconds. Long.MAX_VALUE means there is no
	 * upcoming subtitle.
	 */
	private long getNextSubtitleTimeUs() {

		if (nextSubtitleIndex == -1 || subtitles == null) {
			return Long.MAX_VALUE;
		}

		if (nextSubtitleIndex >= subtitles.size()) {
			return Long.MAX_VALUE;
		}

		return subtitles.get(nextSubtitleIndex).getInterval().getStart() * 1000L;
	}

	/**
	 * Goes through the same handler-or-direct path as a real subtitle. deliverSubtitle drops null,
	 * so the listener itself is not called.
	 */
	private void clearSubtitle() {
		if (handler != null) {
			handler.obtainMessage(0, null).sendToTarget();
		} else {
			deliverSubtitle(null);
		}
	}

	/**
	 * Used on enable and seek. A held list is kept only if timeUs falls within its overall span.
	 * Otherwise it is dropped so a fresh sample will be read. parser.reset replaces the sample
	 * holder, which stops an in-flight parse from publishing its result.
	 */
	private void resetToPosition(long timeUs) {
		inputEnded = false;
		this.positionUs = timeUs;

		sampleSource.seekToUs(timeUs);

		if (subtitles != null && !subtitles.isEmpty()) {
			/*
			 * The subtitle is out of the time interval? We clear the list of subtitles.
			 */
			if (timeUs < subtitles.get(0).getInterval().getStart() * 1000L || subtitles.get(subtitles.size() - 1).getInterval().getEnd() * 1000L <= timeUs) {
				subtitles = null;
			}
		}

		parser.reset();
		clearSubtitle();
		updateNextIndex(timeUs);
		// Marks the kept list for output, so the subtitle at the new position is sent on the next
		// started doSomeWork.
		outputPending = subtitles != null;
	}

	private void deliverSubtitle(Subtitle subtitle) {
		if (subtitle != null) {
			listener.onSubtitle(subtitle);
		}
	}

	/**
	 * Sets nextSubtitleIndex to the first subtitle starting strictly after timeUs, or -1 if there
	 * is none. For example, starts of 1000 and 5000 ms at timeUs 2000000 give index 1.
	 */
	private void updateNextIndex(long timeUs) {

		int i = 0;

		if (subtitles != null) {
			for (Subtitle subtitle : subtitles) {
				if (subtitle.getInterval().getStart() * 1000L > timeUs) {
					nextSubtitleIndex = i;
					return;
				}
				i++;
			}
		}

		nextSubtitleIndex = -1;
	}

	@Override
	protected int doPrepare() throws ExoPlaybackException {

		try {

			// If prepare returns false, STATE_UNPREPARED is returned so preparation is tried
			// again. A prepared source with no parsable track returns STATE_IGNORE.
			if (sampleSource.prepare()) {

				for (int i = 0; i < sampleSource.getTrackCount(); i++) {

					if (parserFactory.canParse(sampleSource.getTrackInfo(i).mimeType)) {
						trackIndex = i;
						return TrackRenderer.STATE_PREPARED;
					}
				}

				return TrackRenderer.STATE_IGNORE;
			}
		} catch (IOException e) {
			throw new ExoPlaybackException(e);
		}

		return TrackRenderer.STATE_UNPREPARED;
	}

	@Override
	protected void doSomeWork(long timeUs, long elapsedRealtimeUs) throws ExoPlaybackException {

		positionUs = timeUs;

		try {
			sampleSource.continueBuffering(timeUs);
		} catch (IOException e) {
			throw new ExoPlaybackException(e);
		}

		// Nothing happens while a parse is in flight, because the holder belongs to the parser
		// thread until it finishes.
		if (!parser.isPending()) {

			List<Subtitle> result = null;

			if (subtitles == null) {
				try {
					result = parser.takeResult();
				} catch (IOException e) {
					throw new ExoPlaybackException(e);
				}
			}

			// An empty parse result is not stored, so another sample is read instead.
			if (subtitles == null && result != null && !result.isEmpty()) {

				subtitles = result;
				updateNextIndex(timeUs);
				outputPending = true;

			} else if (subtitles != null) {

				long nextSubtitleTimeUs = getNextSubtitleTimeUs();

				// Skips past every subtitle that has already started. For example, starts of 1000
				// and 3000 ms at timeUs 3500000 advance the index twice.
				while (nextSubtitleTimeUs <= timeUs) {

					nextSubtitleIndex++;
					nextSubtitleTimeUs = getNextSubtitleTimeUs();
					outputPending = true;

				}
			}

			if (!inputEnded && subtitles == null) {

				try {

					SampleHolder sampleHolder = parser.getHolder();

					int readResult = sampleSource.readData(trackIndex, timeUs, formatHolder, sampleHolder, false);

					// Other read results, such as a format change or nothing read yet, leave the
					// state as it is until the next call.
					if (readResult == SampleSource.SAMPLE_READ) {
						parser.startParsing();
					} else if (readResult == SampleSource.END_OF_STREAM) {
						inputEnded = true;
					}

				} catch (IOException e) {
					throw new ExoPlaybackException(e);
				}
			}

			// Output waits until the renderer is started, because outputPending stays set until
			// then.
			if (outputPending && getState() == TrackRenderer.STATE_STARTED) {

				outputPending = false;

				if (subtitles == null) {
					clearSubtitle();
				} else {

					int newSubtitleIndex = findSubtitleIndex(timeUs);

					if (newSubtitleIndex != -1) {

						Subtitle subtitle = subtitles.get(newSubtitleIndex);

						if (handler != null) {
							handler.obtainMessage(0, subtitle).sendToTarget();
						} else {
							deliverSubtitle(subtitle);
						}
					}
				}
			}

			// Once no subtitle is upcoming, the list is dropped so the next call reads a new
			// sample.
			if (getNextSubtitleTimeUs() == Long.MAX_VALUE) {
				subtitles = null;
			}
		}
	}

	@Override
	protected long getBufferedPositionUs() {
		// Reports the track as fully buffered, so subtitles never hold up buffering.
		return TrackRenderer.END_OF_TRACK_US;
	}

	@Override
	protected long getCurrentPositionUs() {
		return positionUs;
	}

	@Override
	protected long getDurationUs() {
		return sampleSource.getTrackInfo(trackIndex).durationUs;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			deliverSubtitle((Subtitle) msg.obj);
			return true;
		default:
			return false;
		}
	}

	@Override
	protected boolean isEnded() {
		// The track ends only after the source is exhausted and the last list has been used up.
		return inputEnded && subtitles == null;
	}

	@Override
	protected boolean isReady() {
		// Always ready, so subtitles never stall playback.
		return true;
	}

	@Override
	protected void onDisabled() {
		subtitles = null;

		// Stops the parser thread's looper. Enabling again creates a new thread and parser.
		parserThread.quit();
		parserThread = null;
		parser = null;

		clearSubtitle();
		sampleSource.disable(trackIndex);
	}

	@Override
	protected void onEnabled(long timeUs, boolean joining) {

		sampleSource.enable(trackIndex, timeUs);

		// The thread is started before getLooper is called, and the parser exists before
		// resetToPosition calls parser.reset.
		parserThread = new HandlerThread("textParser");
		parserThread.start();

		parser = new AsyncSubtitleParser(parserThread.getLooper(), parserFactory);

		resetToPosition(timeUs);
	}

	@Override
	protected void onReleased() {
		sampleSource.release();
	}

	@Override
	protected void seekTo(long timeUs) {
		sampleSource.seekToUs(timeUs);
		resetToPosition(timeUs);
	}

}
