/*
 * Background task that resolves a channel's stream URL off the main thread and then, on the main
 * thread, builds a new media player for it. doInBackground hands off to loadStream, which stores
 * the channel and asks StreamResolver for stream info. onPostExecute hands off to onStreamLoaded,
 * which records that info on the service, starts title polling and prepares the player
 * asynchronously with the service as prepared listener. Failures become error reports: 1000 when
 * no stream was found and 1001 when player setup throws.
 */
package com.welteno.android.module.radio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.StreamInfo;
import com.welteno.android.core.util.StreamResolver;
import com.welteno.android.core.player.PlayerUtils;

import java.net.URL;

class StreamLoadTask extends AsyncTask<ChannelDetails, Void, StreamInfo> {

  private final RadioService service;
  /**
   * Written in loadStream on the background thread and read in onStreamLoaded for log messages;
   * AsyncTask runs the two in that order.
   */
  private ChannelDetails item;

  StreamLoadTask(RadioService service) {
    this.service = service;
  }

  // Resolves the channel's stream, run in the task thread
  protected StreamInfo loadStream(ChannelDetails... channels) {
    // Only the first channel is used; an empty argument array throws
    // ArrayIndexOutOfBoundsException on the background thread.
    item = channels[0];
    return StreamResolver.resolve(item.getStreamUrl());
  }

  // Once the stream is resolved, prepares a new player for it
  protected void onStreamLoaded(StreamInfo streamInfo) {
    // Stored even when null, so a later player error is then reported with the player's own codes
    // rather than 1002.
    service.trackingHelper = streamInfo;
    try {
      if (streamInfo == null) {
        service.reportError(1000, 1000);
        AppLog.d("RadioService", "no stream on playlist" + item.getId() + ": " + item.getStreamUrl());
        return;
      } else {
        service.streamTitleFetcher.setStreamUrl(new URL(streamInfo.url));
        service.streamTitleFetcher.startPolling();
        AppLog.d("RadioService", "Playing " + item.getId() + ": " + streamInfo);
        // The previous static player is released first, so only the new one is left assigned.
        if (RadioService.player != null) {
          PlayerUtils.releaseSystemPlayer(RadioService.player);
          RadioService.player = null;
        }
        RadioService.player = new MediaPlayer();
        RadioService.player.setOnErrorListener(service.errorListener);
        RadioService.player.setOnPreparedListener(service);
        RadioService.player.setOnBufferingUpdateListener(new BufferingListener(this));
        RadioService.player.reset();
        RadioService.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        RadioService.player.setDataSource(streamInfo.url);
        // prepareAsync returns at once; the service's onPrepared callback runs when the stream is
        // ready.
        RadioService.player.prepareAsync();
      }
    } catch (Exception e) {
      AppLog.e("RadioService", e.getMessage() + " onPostExecute");
      service.reportError(1001, 1001);
    }

    super.onPostExecute(streamInfo);
  }

  @Override
  protected StreamInfo doInBackground(ChannelDetails... params) {
    return loadStream(params);
  }

  @Override
  protected void onPostExecute(StreamInfo streamInfo) {
    onStreamLoaded(streamInfo);
  }
}
