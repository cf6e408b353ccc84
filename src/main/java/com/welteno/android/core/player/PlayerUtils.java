/*
 * Static helpers for the player layer: creating an Android MediaPlayer for a URI, tagging a URI
 * with a session id, choosing a variant from an m3u8 playlist by video quality, and releasing a
 * MediaPlayer on a separate thread with a time limit. Variant selection fetches the playlist by
 * URL, parses its BANDWIDTH entries into BandwidthUri objects sorted ascending, and then picks the
 * last, middle or first entry for HIGH, MEDIUM or LOW. Most failures are logged and turned into
 * null results; the assertion on a null URI in createPlayer is the exception.
 */
package com.welteno.android.core.player;

import android.media.MediaPlayer;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.video.VideoQuality;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.Assert;

public final class PlayerUtils {

	private static final Set<String> unsupportedDevices = new HashSet<String>();

	static {

		unsupportedDevices.add("GT-P7500");
		unsupportedDevices.add("GT-P7300");
	}

	/**
	 * Synchronized on the class, so only one player is created at a time. If setDataSource throws
	 * one of the caught exceptions, the player is still returned, but without a data source.
	 */
	public synchronized static MediaPlayer createPlayer(String uri) {

		// A null URI fails here with an AssertionFailedError before any player is created.
		Assert.assertNotNull("Playback URI cannot be null!", uri);

		AppLog.d(PlayerUtils.class.getSimpleName(),
				"> createSystemPlayerSynchronously(String); URI: " + uri);

		MediaPlayer mediaPlayer = null;

		try {

			mediaPlayer = new MediaPlayer();

			mediaPlayer.setDataSource(uri);

		} catch (IllegalArgumentException e) {

			AppLog.e(PlayerUtils.class.getSimpleName(),
					"    - createSystemPlayerSynchronously(String); Create player failed!",
					e);

		} catch (SecurityException e) {

			AppLog.e(PlayerUtils.class.getSimpleName(),
					"    - createSystemPlayerSynchronously(String); Create player failed!",
					e);

		} catch (IllegalStateException e) {

			AppLog.e(PlayerUtils.class.getSimpleName(),
					"    - createSystemPlayerSynchronously(String); Create player failed!",
					e);

		} catch (IOException e) {

			AppLog.e(PlayerUtils.class.getSimpleName(),
					"    - createSystemPlayerSynchronously(String); Create player failed!",
					e);

		}

		AppLog.d(PlayerUtils.class.getSimpleName(),
				"> createSystemPlayerSynchronously(String);");

		return mediaPlayer;
	}

	private static String selectQualityUri(InputStream inputStream,
			VideoQuality videoQuality) throws IOException {
		BandwidthUri choosedUri = null;
		String playbackUri = null;

		List<BandwidthUri> bandwidthList = parseBandwidthList(inputStream);
		// A null or empty list leaves choosedUri null, so the method returns null.
		if (bandwidthList != null && bandwidthList.size() > 0) {
			switch (videoQuality) {
			case HIGH:
				// The list is sorted ascending, so the last entry has the highest bandwidth.
				choosedUri = bandwidthList.get(bandwidthList.size() - 1);
				break;

			case MEDIUM:
				// Picks the upper middle: size 5 gives index 2, and size 4 gives index 2 as well.
				choosedUri = bandwidthList.get(bandwidthList.size() >> 1);
				break;

			case LOW:
				choosedUri = bandwidthList.get(0);
				break;

			default:
				break;
			}
			AppLog.i("PlayerUtils",
					"Selected video quality:" + choosedUri.toString());
		}
		if (choosedUri != null) {
			playbackUri = choosedUri.playbackUri;
		}

		return playbackUri;
	}

	public static String selectVideoUri(String uri, VideoQuality videoQuality) {

		InputStream inputStream = null;

		String choosedUri = null;
		try {
			// If getContent returns something other than an InputStream, the ClassCastException is
			// caught by the general catch below, and null is returned.
			inputStream = (InputStream) new URL(uri).getContent();
			if (inputStream != null) {
				choosedUri = selectQualityUri(inputStream, videoQuality);
			}
		} catch (MalformedURLException e) {
			AppLog.e("PlayerUtils", "parseM3U8 MalformedURLException", e);
		} catch (IOException e) {
			AppLog.e("PlayerUtils", "parseM3U8 MalformedURLException", e);
		} catch (Exception e) {
			AppLog.e("PlayerUtils", "parseM3U8 Exception", e);
		} finally {
			// The stream is closed on every path, and errors raised while closing are ignored.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}

			}
		}

		return choosedUri;
	}

	public static String appendSessionId(String uri, String sessionId) {
		String playbackUri = uri;
		if (sessionId != null) {
			// The id is always appended with '&', so "a?x=1" becomes "a?x=1&session_id=ID"; a null
			// id leaves the URI unchanged.
			playbackUri += ("&session_id=" + sessionId);
		}
		AppLog.i("PlayerUtils", "Processed uri with sessionUUID" + playbackUri);
		return playbackUri;
	}

	/**
	 * Parses the bandwidth variants of an m3u8 playlist, sorted by bandwidth.
	 */
	public static List<BandwidthUri> parseBandwidthList(InputStream inputStream)
			throws IOException {
		// Returns null for a null stream, otherwise a list that may be empty.
		List<BandwidthUri> bandwidthList = null;

		if (inputStream != null) {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			String line = null;
			String m3u8Content = "";

			while ((line = bufferedReader.readLine()) != null) {
				// Lines are joined without separators, so the playlist becomes one string in which
				// each '#' marks where a tag line starts.
				m3u8Content += line;
			}

			AppLog.i("PlayerUtils", "m3u8:" + m3u8Content);
			// Group 1 takes the digits after BANDWIDTH= and group 2 lazily takes everything up to
			// the next '#'; joined text "BANDWIDTH=800000low.m3u8#EXT" yields 800000 and
			// "low.m3u8".
			Pattern pattern = Pattern.compile("BANDWIDTH=(\\d+)(.+?)#");
			Matcher matcher = pattern.matcher(m3u8Content);

			bandwidthList = new ArrayList<BandwidthUri>();

			while (matcher.find()) {
				String bandwidth = matcher.group(1);
				String playbackUri = matcher.group(2);
				BandwidthUri bandwidthUri = new BandwidthUri(
						Integer.parseInt(bandwidth), playbackUri);
				bandwidthList.add(bandwidthUri);
			}
			// Sorts ascending by BandwidthUri.compareTo, which is what selectQualityUri's index
			// choices depend on.
			Collections.sort(bandwidthList);
		}

		return bandwidthList;
	}

	public static void releaseSystemPlayer(MediaPlayer releasePlayer) {

		AppLog.d(PlayerUtils.class.getSimpleName(),
				"> releaseSystemPlayerSynchronously(MediaPlayer); Media player: "
						+ releasePlayer);

		if (releasePlayer != null) {

			// Each call builds a fresh single-thread executor whose thread comes from
			// ReleaseThreadFactory.
			final ExecutorService executor = Executors
					.newSingleThreadExecutor(new ReleaseThreadFactory());

			final Future<Boolean> result = executor
					.submit(new ReleasePlayerCallable(releasePlayer));

			try {

				// Waits up to 10 seconds for the release; a timeout, interruption or failure is
				// logged, not thrown.
				result.get(10 * 1000, TimeUnit.MILLISECONDS);

			} catch (Exception e) {

				AppLog.wtf(
						PlayerUtils.class.getSimpleName(),
						"    - releaseSystemPlayerSynchronously(MediaPlayer); could not release player!",
						e);
			}

			if (!result.isDone()) {
				// A release still running after the wait is cancelled with an interrupt, so the
				// caller is not blocked any longer.
				result.cancel(true);
			}

			try {
				// Shuts the executor down so its thread does not linger; any error in shutdownNow
				// is ignored.
				executor.shutdownNow();
			} catch (Throwable t) {

			}
		}

		AppLog.d(PlayerUtils.class.getSimpleName(),
				"< releaseSystemPlayerSynchronously(MediaPlayer);");
	}
}
