/*
 * Builds an LVMediaPlayer set up for DRM playback and wraps it in a NativeMediaPlayerWrapper, and
 * adapts its callbacks to the agent's own listener interfaces. create pulls SSL certificate data
 * and VideoShield status from native code to configure the player before wrapping it. Each
 * listener setter gets the LVMediaPlayer back through retrieveMediaPlayer and casts it, so the
 * wrapper passed in must hold an LVMediaPlayer. Each setter then installs an adapter that hands
 * the agent-level player, not the Android one, to the caller's listener. A null listener clears
 * the callback on the LVMediaPlayer.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer;

import android.content.Context;
import android.media.TimedText;
import android.os.Build;
import android.os.Looper;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.NativeErrorCode;
import com.obmelia.drmagent.v2.internal.PlayerType;
import com.obmelia.drmagent.v2.internal.player.BaseMediaPlayer;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnBufferingUpdateListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnCompletionListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnErrorListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnInfoListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnPreparedListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnSeekCompleteListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnTimedTextListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnVideoSizeChangedListener;
import com.obmelia.drmagent.v2.subtitles.Interval;
import com.obmelia.drmagent.v2.subtitles.Subtitle;
import com.lifevibes.lvmediaplayer.LVMediaPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper providing LVMediaPlayer specific code.
 */
public class LVMediaPlayerHelper
{
	public static String TAG = "LVMediaPlayerHelper";

	
    /**
     * Throws DRMAgentException if the SSL data or the VideoShield status cannot be obtained, or if
     * the custom mode cannot be set; otherwise it returns the wrapped player typed as
     * NXP_LIFEVIBES.
     */
    public static BaseMediaPlayer create(Context androidContext, DRMContentImpl drmContentImpl)
    {
        LVMediaPlayer lvMediaPlayer = new LVMediaPlayer(androidContext);
        
        // need to set several SSL values
        // LVMediaPlayer takes the certificates as files
        // created in the file system
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
        {
	        // get SSL data from native library
	        MediaPlayerSslData mediaPlayerSslData = new MediaPlayerSslData();        
	        // The native call fills the byte-array fields of mediaPlayerSslData. Any native result
	        // other than SUCCESS is reported as IO_FILE_CREATION_FAILED, whatever the native
	        // cause.
	        if (DRMError.SUCCESS != NativeErrorCode.toDRMError(nativeSetMediaPlayerSslData(mediaPlayerSslData)))
	        {
	        	throw new DRMAgentException("Error getting media player SSL data", DRMError.IO_FILE_CREATION_FAILED);        	
	        }
	        
	        // Each getter writes one byte array to a file under the app data directory and returns
	        // its path, so all three files exist before the player is configured; a failed write
	        // throws here.
	        String serverCAPath = mediaPlayerSslData.getSslServerCAPath();
	        String playerCertPath = mediaPlayerSslData.getSslPlayerCertPath();
	        String playerCertKeyPath = mediaPlayerSslData.getSslPlayerKeyPath();
	
	        lvMediaPlayer.setSSLCACert(serverCAPath, 0);
	        lvMediaPlayer.setSSLClientCert(playerCertPath, 0, playerCertKeyPath, 0);
	
	        // once passed to the media player, the cert files are deleted
			DRMUtilities.deleteRecursively(new File(serverCAPath));
			DRMUtilities.deleteRecursively(new File(playerCertPath));
			DRMUtilities.deleteRecursively(new File(playerCertKeyPath));
        }
                
    	// see if VideoShield was enabled for this platform
    	DRMError error = NativeErrorCode.toDRMError(nativeIsVideoShieldEnabled());
    	// Only two results are accepted: SUCCESS leaves the player unchanged, and NOT_SUPPORTED
    	// leads to the custom mode below. Any other result is rethrown with that same DRMError.
    	if (error != DRMError.SUCCESS && error != DRMError.NOT_SUPPORTED)
    	{
    		// we hit an unexpected error
    		throw new DRMAgentException("Error getting VideoShield information", error);
    	}
    	
    	if (error == DRMError.NOT_SUPPORTED)
    	{
    		// VideoShield is not supported by the native code,
    		// configure the media player accordingly
    		try
    		{
    			// must configure the custom mode
    			Map<String, String> customMode = new HashMap<String, String>();
    			// The value comes from VsModeProvider; an exception from it or from setCustomMode
    			// is rethrown as INVALID_PARAMETER with the cause attached.
    			customMode.put("SetVsMode", VsModeProvider.getVsMode());
    			lvMediaPlayer.setCustomMode(customMode);
    		}
    		catch(Exception e)
    		{
    			// unexpected error
    			throw new DRMAgentException("Error setting media player custom mode", DRMError.INVALID_PARAMETER, e);
    		}
    	}
    	
        // The wrapper is given the main thread's looper whatever thread calls create.
        return new NativeMediaPlayerWrapper(drmContentImpl, 
        PlayerType.NXP_LIFEVIBES, 
        Looper.getMainLooper(), 
        lvMediaPlayer);    	
    }
        
    /**
     * Returns a native error code, which create maps with NativeErrorCode.toDRMError.
     */
    private static native int nativeIsVideoShieldEnabled(); 
    
    /**
     * Fills the fields of the given object in place and returns a native error code.
     */
    private static native int nativeSetMediaPlayerSslData(MediaPlayerSslData mediaPlayerSslData);     
    
	/**
	 * The caller's listener receives delegatingMediaPlayer, not the wrapper, as the player whose
	 * seek completed.
	 */
	public static void setSeekCompleteListener(final MediaPlayer wrapper, final DelegatingMediaPlayer delegatingMediaPlayer, final OnSeekCompleteListener listener)
	{
        LVMediaPlayer lvMediaPlayer = (LVMediaPlayer)wrapper.retrieveMediaPlayer();
        lvMediaPlayer.setOnSeekCompleteListener(listener == null ? null : new LVMediaPlayer.OnSeekCompleteListener()
        {
			@Override
			public void onSeekComplete(android.media.MediaPlayer player)
			{
				// The delegating player is signalled before the listener runs, so the listener
				// sees the seek already recorded.
				delegatingMediaPlayer.signalSeekOccurred();
				listener.onSeekComplete(delegatingMediaPlayer);
			}        	
        });    		
	}	

	public static void setErrorListener(final MediaPlayer wrapper, final MediaPlayer player, final DRMContentImpl drmContentImpl, final OnErrorListener listener)
	{
        LVMediaPlayer lvMediaPlayer = (LVMediaPlayer)wrapper.retrieveMediaPlayer();
        lvMediaPlayer.setOnErrorListener(listener == null ? null : new LVMediaPlayer.OnErrorListener()
        {
			// Stopping DRM playback comes before the caller's listener runs, and the listener's
			// boolean result is returned unchanged to LVMediaPlayer.
			@Override
			public boolean onError(android.media.MediaPlayer wrapper, int what, int extra)
			{
				// stop playback of the DRM content
				drmContentImpl.stopPlayback();
				return listener.onError(player, what, extra);
			}        	
        });    		
	}
	
	public static void setBufferingUpdateListener(final MediaPlayer wrapper, final MediaPlayer player, final OnBufferingUpdateListener listener)
	{
        LVMediaPlayer lvMediaPlayer = (LVMediaPlayer)wrapper.retrieveMediaPlayer();
        lvMediaPlayer.setOnBufferingUpdateListener(listener == null ? null : new LVMediaPlayer.OnBufferingUpdateListener()
        {

			@Override
			public void onBufferingUpdate(android.media.MediaPlayer wrapper, int percent)
			{
				// Forwards the buffering percentage unchanged, replacing the Android player with
				// the agent-level player.
				listener.onBufferingUpdate(player, percent);
			}        	
        });    		
	}
	
	public static void setCompletionListener(final MediaPlayer wrapper, final MediaPlayer player, final OnCompletionListener listener)
	{
        LVMediaPlayer lvMediaPlayer = (LVMediaPlayer)wrapper.retrieveMediaPlayer();
        lvMediaPlayer.setOnCompletionListener(listener == null ? null : new LVMediaPlayer.OnCompletionListener() 
		{
			@Override
			public void onCompletion(android.media.MediaPlayer wrapper) 
			{
				// Only the player argument is swapped; the completion event carries no other data.
				listener.onCompletion(player);				
			}        			
        });    		
	}
	
	public static void setInfoListener(final MediaPlayer wrapper, final MediaPlayer player, final OnInfoListener listener)
	{
        LVMediaPlayer lvMediaPlayer = (LVMediaPlayer)wrapper.retrieveMediaPlayer();
        lvMediaPlayer.setOnInfoListener(listener == null ? null : new LVMediaPlayer.OnInfoListener()
        {
			@Override
			public boolean onInfo(android.media.MediaPlayer wrapper, int what, int extra)
			{
				// what and extra pass through unchanged, and the listener's result is returned to
				// LVMediaPlayer.
				return listener.onInfo(player, what, extra);
			}        	
        });    		
	}
	
	public static void setPreparedListener(final MediaPlayer wrapper, final MediaPlayer player, final OnPreparedListener listener)
	{
        LVMediaPlayer lvMediaPlayer = (LVMediaPlayer)wrapper.retrieveMediaPlayer();
        lvMediaPlayer.setOnPreparedListener(listener == null ? null : new LVMediaPlayer.OnPreparedListener() 
		{
			@Override
			public void onPrepared(android.media.MediaPlayer wrapper) 
			{
				// The agent-level player is reported as prepared in place of the Android one.
				listener.onPrepared(player);
			}        	
        });    		
	}
	
	public static void setVideoSizeChangedListener(final MediaPlayer wrapper, final MediaPlayer player, final OnVideoSizeChangedListener listener)
	{
        LVMediaPlayer lvMediaPlayer = (LVMediaPlayer)wrapper.retrieveMediaPlayer();
        lvMediaPlayer.setOnVideoSizeChangedListener(listener == null ? null : new LVMediaPlayer.OnVideoSizeChangedListener()
        {
			@Override
			public void onVideoSizeChanged(android.media.MediaPlayer wrapper, int width, int height)
			{
				// Width and height are passed through unchanged.
				listener.onVideoSizeChanged(player, width, height);
			}        	
        });    		
	}	
	
	public static void setTimedTextListener(final MediaPlayer wrapper, final MediaPlayer player, final OnTimedTextListener listener)
	{
		// Below API 16 nothing is registered on the wrapper or on LVMediaPlayer, so the listener
		// is never called.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			// set listener on the wrapper
			wrapper.setOnTimedTextListener(listener);
			
			// have the LVMediaPlayer call our callback to dispatch subtitles to our listener
			LVMediaPlayer lvMediaPlayer = (LVMediaPlayer)wrapper.retrieveMediaPlayer();
	        // Unlike the other setters, this one uses the Android OnTimedTextListener type, and
	        // the listener is also stored on the wrapper above.
	        lvMediaPlayer.setOnTimedTextListener(listener == null ? null : new android.media.MediaPlayer.OnTimedTextListener()
	        {
				@Override
				public void onTimedText(android.media.MediaPlayer wrapper, TimedText text)
				{
					// Each TimedText becomes a Subtitle with no interval; for example, a null
					// TimedText yields Subtitle(NO_INTERVAL, null), and otherwise the subtitle
					// carries text.getText().
					listener.onSubtitle(player, new Subtitle(Interval.NO_INTERVAL, text == null ? null : text.getText()));
				}
	        });
		}    		        
	}	
}
