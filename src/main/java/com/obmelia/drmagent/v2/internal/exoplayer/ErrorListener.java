/*
 * Callback contract for the kinds of failure a player reports: general, DRM, consumption, crypto,
 * decoder initialization, I/O, audio track initialization and audio write errors.
 * ExoplayerDelegate forwards each event to the matching method.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import android.media.MediaCodec;

import com.obmelia.android.exoplayer.MediaCodecTrackRenderer;
import com.obmelia.android.exoplayer.audio.AudioTrack;

import java.io.IOException;

public interface ErrorListener {

    void onError(Exception ex);

    void onDrmError(Exception ex);

    void onConsumptionError(IOException e);

    void onCryptoError(MediaCodec.CryptoException e);

    void onDecoderError(MediaCodecTrackRenderer.DecoderInitializationException e);

    void onIoError(IOException e);

    void onAudioInitError(AudioTrack.InitializationException error);

    void onAudioWriteError(AudioTrack.WriteException error);

}
