package com.obmelia.drmagent.v2.internal.exoplayer.subtitle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obmelia.android.exoplayer.SampleHolder;
import com.obmelia.android.exoplayer.util.Assertions;
import com.obmelia.drmagent.v2.internal.exoplayer.SubtitleParser;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.util.List;

/**
 * Defers parsing of subtitle samples to the thread of the given looper.
 */
public final class AsyncSubtitleParser implements Handler.Callback {

	private final Handler handler;
	private final SubtitleParser parserFactory;
	private SampleHolder holder;
	private boolean pending;
	private List<Subtitle> result;
	private IOException error;

	/**
	 * The handler is bound to the given looper, so handleMessage, and therefore parsing, runs on
	 * that looper's thread.
	 */
	public AsyncSubtitleParser(Looper looper, SubtitleParser parserFactory) {
		this.handler = new Handler(looper, this);
		this.parserFactory = parserFactory;
		reset();
	}

	/**
	 * Gets the sample holder.
	 * 
	 * @return The holder for samples to parse.
	 */
	public synchronized SampleHolder getHolder() {
		return holder;
	}

	/**
	 * Takes the latest parsing result, if available.
	 * 
	 * @return The subtitles, or null if no result is available.
	 * @throws IOException If an error occurred parsing the sample.
	 */
	public synchronized List<Subtitle> takeResult() throws IOException {

		// Each result or error is handed out once. Both are cleared in finally, so a second call
		// returns null.
		try {
			if (error != null) {
				throw error;
			}

			return result;
		} finally {
			error = null;
			result = null;
		}
	}

	/**
	 * Resets the parser so that it's ready to parse new samples.
	 */
	public synchronized void reset() {
		// A fresh holder replaces the old one. A parse still running on the old holder is then not
		// published, because handleMessage checks holder identity.
		holder = new SampleHolder(1);
		pending = false;
		result = null;
		error = null;
	}

	/**
	 * Whether there is an ongoing asynchronous parsing of a sample.
	 * 
	 * @return Whether there is an ongoing asynchronous parsing of a sample.
	 */
	public synchronized boolean isPending() {
		return pending;
	}

	/**
	 * Starts asynchronous parsing of the sample.
	 */
	public synchronized void startParsing() {

		// Only one parse may be in flight at a time. Starting another while pending fails the
		// state check.
		Assertions.checkState(!pending);

		pending = true;
		result = null;
		error = null;

		// The message carries the holder it was started with, so handleMessage can tell whether a
		// reset happened meanwhile.
		handler.obtainMessage(0, holder).sendToTarget();
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Parsing runs outside the lock, so calls such as isPending from other threads are not
		// blocked during a parse.
		SampleHolder holder = (SampleHolder) msg.obj;
		List<Subtitle> subtitles = null;
		IOException error = null;

		try {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(holder.data.array(), 0, holder.size);

			subtitles = parserFactory.parseSubtitles(inputStream, this.holder.timeUs);

		} catch (IOException e) {
			error = e;
		}

		synchronized (this) {
			// Only publish the result if the holder was not replaced by a reset meanwhile
			if (this.holder == holder) {
				((Buffer) this.holder.data).position(0);
				this.result = subtitles;
				this.error = error;
				pending = false;
			}
		}

		// Every message is treated as handled.
		return true;
	}

}
