/*
 * Reads ICY metadata from a radio stream to find the current StreamTitle and passes it to a
 * TitleChangeListener. The constructor starts a private HandlerThread; startPolling posts a
 * PollingTask on it after 5 s, and readStreamTitles skips the metaInt audio bytes before each
 * metadata block until it finds a non-empty title. stop sets a volatile flag that the read loop
 * checks, drops queued tasks and sends an empty title.
 */
package com.welteno.android.module.radio;

import android.os.Handler;
import android.os.HandlerThread;

import com.welteno.android.core.util.AppLog;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StreamTitleFetcher {

	private URL streamUrl;

	Handler handler;

	private HandlerThread thread = new HandlerThread(TAG);

	private Map<String, String> streamInfo;

	volatile boolean stopped;

	private TitleChangeListener titleListener;

	/**
	 * Keeps ';'-separated entries shaped key='value' with a letters-only key:
	 * StreamTitle='Song';StreamUrl='' gives StreamTitle to Song and StreamUrl to an empty value.
	 */
	private Map<String, String> parseMetadata(String metaStr) {
		Map<String, String> map = new HashMap<String, String>();
		String[] metadata = metaStr.split(";");
		Pattern pattern = Pattern.compile("^([a-zA-Z]+)=\\'([^\\']*)\\'$");
		for (int i = 0; i < metadata.length; i++) {
			Matcher m = pattern.matcher(metadata[i]);
			if (m.find()) {
				map.put(m.group(1), m.group(2));
			}
		}
		return map;
	}

	final void readStreamTitles() {
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) streamUrl.openConnection();
			urlConnection.setRequestProperty("Icy-metadata", "1");
			urlConnection.setConnectTimeout(2000);
			urlConnection.setReadTimeout(2000);
			// A missing icy-metaint header throws here and is logged by the catch below.
			int metaInt = Integer.valueOf((
					urlConnection.getHeaderFields().get("icy-metaint")
					).get(0));
			if (metaInt < 0) {
				urlConnection.disconnect();
				return;
			}
			// The buffer is capped at 8192: a metaInt of 16000 is skipped as 8192 then 7808 bytes.
			byte[] rbuffer = new byte[Math.min(metaInt, 8192)];
			DataInputStream ins = new DataInputStream(
					(InputStream) urlConnection.getContent()
			);
			while (ins!=null && !stopped) {
				int remaining = metaInt;
				while (remaining > 0) {
					int chunk = Math.min(remaining, rbuffer.length);
					ins.readFully(rbuffer, 0, chunk);
					remaining -= chunk;
				}
				// Length byte: the block is value×16 bytes, so 3 gives 48; 0 means no metadata
				// this round, and -1 means end of stream.
				int extraData = ins.read();
				if (extraData > 0) {
					int bLen = extraData*16;
					byte[] sbuffer = new byte[bLen];
					ins.readFully(sbuffer, 0, bLen);
					this.streamInfo = parseMetadata(new String(sbuffer));
					// A block without StreamTitle ends reading; a blank title waits for the next
					// block.
					if (!this.streamInfo.containsKey("StreamTitle")) {
						urlConnection.disconnect();
						break;
					}
					if (!this.streamInfo.get("StreamTitle").trim().equals("")) {
						if (titleListener != null && !stopped) {
							titleListener.onTitleChanged(this.streamInfo.get("StreamTitle"));
						}
						urlConnection.disconnect();
						break;
					}
				} else if (extraData < 0) {
					urlConnection.disconnect();
					break;
				}
			}
		} catch (Throwable t) {
			AppLog.d(TAG, t.getMessage());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	public StreamTitleFetcher() {
		thread.start();
		stopped = false;
		this.handler = new Handler(thread.getLooper());
	}

	public void stop() {
		stopped = true;
		// The thread keeps running; a read in progress ends at its next loop check.
		handler.removeCallbacksAndMessages(null);
		if (titleListener != null) {
			titleListener.onTitleChanged("");
		}
	}

	public void setTitleListener(TitleChangeListener titleListener) {
		this.titleListener = titleListener;
	}

	public void setStreamUrl(URL streamUrl) {
		this.streamUrl = streamUrl;
	}

	public void startPolling() {
		stopped = false;
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new PollingTask(this), 5000);
	}

	private final static String TAG = StreamTitleFetcher.class.getName();

}
