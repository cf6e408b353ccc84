/*
 * Builds the native-player helper for HLS content and exposes the content's quality levels, audio
 * and subtitle tracks and seek support, all read from one root HlsMediaDescriptor. create builds
 * the ProxyClass and the helper, sets content and only then calls initialize. When the proxy is
 * enabled and present, onPrepare either creates the root descriptor or clears its cached state,
 * then hands it to loadRootPlaylist. The load methods and supportsSeeking read that descriptor
 * afterwards. prepareProxy installs an HlsRequestHandler, so media segment requests come back to
 * this helper, and buildPlaylistUrl parses one variant's playlist through a writer callback.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.hls;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContent.AudioTrack;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMContent.VideoProfile;
import com.obmelia.drmagent.v2.DRMContent.VideoProfileLevel;
import com.obmelia.drmagent.v2.DRMContent.VideoQualityLevel;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMHeaderInfo;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.nativeplayer.NativePlayer;
import com.obmelia.drmagent.v2.internal.nativeplayer.MappedEntry;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.ProxyClass;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;
import com.obmelia.drmagent.v2.internal.playlist.PlaylistCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * HLS helper for the native player. Quality levels, audio and subtitle tracks and seek support
 * come from the root HlsMediaDescriptor, and proxy requests go through HlsRequestHandler.
 */
public final class HlsNativePlayerHelper extends NativePlayer
{
	/**
	 * Log tag used by every log call in this class; it is public and not final, so any code can
	 * reassign it.
	 */
	public static String TAG = "HLSNativePlayerHelper";
	/**
	 * Root descriptor, possibly null when passed to create; only onPrepare fills it in, so
	 * supportsSeeking, loadAudioTracks and loadSubtitleTracks dereference it without a null check
	 * and depend on that having happened.
	 */
	private HlsMediaDescriptor playlist;
	
	private HlsNativePlayerHelper(final URL contentUrl, final List<DRMHeaderInfo> headerInfoList, final UUID uuid, ProxyClass proxy, boolean useMultipleUrlRequests, HlsMediaDescriptor playlist)
	{
		super(contentUrl, headerInfoList, uuid, proxy, useMultipleUrlRequests);		
		this.playlist = playlist;
	}
		
	/**
	 * content is assigned before initialize() runs, so whatever initialize reaches (including
	 * onInitialize) already sees it.
	 */
	public static HlsNativePlayerHelper create(final DRMContentImpl content, final List<DRMHeaderInfo> headerInfoList, final URL remoteContentUrl, final UUID uuid, int allocatedHeap, int decryptionBuffers, boolean useMultipleUrlRequests, HlsMediaDescriptor playlist)
	{
		final ProxyClass proxy = new ProxyClass(content.getAgent(), remoteContentUrl, uuid, allocatedHeap, decryptionBuffers, content.isDownloadAndPlay());
		DRMUtilities.configuration.getDeviceProperties();
		HlsNativePlayerHelper helper = new HlsNativePlayerHelper(remoteContentUrl, headerInfoList, uuid, proxy, useMultipleUrlRequests, playlist);
		// Inject content
		helper.content = content;
		
		helper.initialize();
		
		return helper;
	}
	
	@Override
	protected final PlaylistCallback createPlaylistSource() 
	{
		return null;
	}
	
	@Override
	public final String buildPlaylistUrl(MappedEntry entry, PlaylistCallback writer) throws MalformedURLException
	{
		// The second constructor argument is the negation of entry.cacheable, and the parent is a
		// fresh descriptor for the root content URL, so the variant resolves against the root.
		// entry.bandwidth becomes the bitrate and entry.actualBandwidth the bandwidth.
		final HlsMediaDescriptor pl = new HlsMediaDescriptor(new URL(entry.url), !entry.cacheable);
		pl.setParent(new HlsMediaDescriptor(this.contentUrl, ""));
		pl.setBitrate(entry.bandwidth);
		pl.setBandwidth(entry.actualBandwidth);
		pl.isVariant = true;
		// Parsed output goes only through writer; this method's own return value is always null.
		pl.parse(writer);
		
		// Writing the redirect target into entry.url makes the change stick in the shared mapped
		// entry.
		if (pl.getRedirectUrl()!=null)
		{
			String newUrl = pl.getRedirectUrl().toString();
			DRMUtilities.logDebug(TAG, "Playlist was redirected, will update the mapped entry to: "+newUrl);
			entry.url = newUrl;
		}
	    
	    return null;
	}

	@Override
	protected final List<VideoQualityLevel> loadVideoQualityLevels() 
	{
		List<VideoQualityLevel> videoQualityLevels = null;
		if (this.playlist!=null)
		{
		  // A root that is itself a variant yields a one-element list holding the single-level
		  // constant, not one level per variant.
		  if (playlist.isVariant)
		  {
			  DRMUtilities.logWarning(TAG, "Root playlist is a variant, not expected, will return a single video quality level constant");
			  videoQualityLevels = Arrays.asList(DRMContent.SINGLE_VIDEO_QUALITY_LEVEL);
		  }
		  else
		  {
			videoQualityLevels = new ArrayList<VideoQualityLevel>();
			// We should have playlist details already, let's iterate
			for (final HlsMediaDescriptor variant : playlist.getVariants())
			{
				DRMUtilities.logDebug(TAG, "Adding video quality level for bitrate: " + variant.getBitrate());
				
				// Each level starts with unknown profile and level, the variant's bitrate and zero
				// for the two numeric fields; fillVideoQualityLevel then completes it from the
				// variant.
				final VideoQualityLevel vql = new VideoQualityLevel(VideoProfile.UNKNOWN, VideoProfileLevel.UNKNOWN, variant.getBitrate(), 0, 0, variant.getVariantAttributes());
				
				variant.fillVideoQualityLevel(vql);
				
				videoQualityLevels.add(vql);
			}

			if (DRMUtilities.isDetailEnabled())
			{
				DRMUtilities.logDebug(TAG, "Found %d video quality levels: %s", videoQualityLevels.size(), videoQualityLevels);
			}
		  }		
		}
		else
		{
			DRMUtilities.logWarning(TAG, "No playlist available, not expected");
			// Build empty array
			videoQualityLevels = Collections.emptyList();
		}
	
		return videoQualityLevels;
	}
	
	@Override
	protected final void onInitialize()
	{
		DRMUtilities.logDebug(TAG, "Initializing with remote URL: "+contentUrl);
		DRMUtilities.logDebug(TAG, "UUID: "+uuid);
	}
	
	@Override
	public final boolean supportsSeeking() 
	{
		try
		{
			// A variant root answers from its own isLive. For a master root only variants.get(0)
			// is loaded: with three variants, the first one's live flag decides. An empty variant
			// list gives false. Any exception, including a NullPointerException from a null
			// playlist, is rethrown as a DRMAgentException with MEDIA_DESCRIPTOR_PARSE_ERROR.
			if (this.playlist.isVariant)
			{
				return playlist.isLive();
			}
			else
			{
				final List<HlsMediaDescriptor> variants = this.playlist.getVariants();
			
				if (!variants.isEmpty())
				{
					DRMUtilities.logDebug(TAG, "Found variant playlist, evaluating whether live or not");
				
					// load first variant, it will have segments we need to process
					HlsMediaDescriptor variant = variants.get(0);
					variant.load();
				
					final boolean live = variant.isLive();
					DRMUtilities.logDebug(TAG, "Variant playlist is %s", (live ? "live" : "not live"));
					return live;
				}
				else
				{
					DRMUtilities.logWarning(TAG, "No variants found in playlist, will default to false (not live)");
					return false;
				}
			}
		}
		catch (Exception e)
		{
			DRMUtilities.logError(TAG, "Error occurred while parsing variant to verify live'ness: " + e.getMessage(), e);
			throw new DRMAgentException("Error occurred while parsing variant to verify live'ness: "+e.getMessage(), DRMError.MEDIA_DESCRIPTOR_PARSE_ERROR, e);
		}
	}

	@Override
	protected final List<AudioTrack> loadAudioTracks() 
	{
		// An empty track list is replaced by a one-element list holding the single-audio-track
		// constant.
		return !playlist.getAudioTracks().isEmpty() ? playlist.getAudioTracks() : Arrays.asList(DRMContent.SINGLE_AUDIO_TRACK);
	}
	
	@Override
	protected final List<SubtitleTrack> loadSubtitleTracks() 
	{
		// Returned as-is; it may be empty, with no fallback, unlike audio.
		return playlist.getSubtitleTracks();
	}
	
	@Override
	public final boolean isPlaylistBased()
	{
		return true;
	}

	@Override
	protected final void onPrepare()
	{
		// Without an enabled proxy this does nothing and the root descriptor stays as it was. A
		// reused descriptor has clearState called before it is loaded again.
		if (this.proxyEnabled && this.proxy!=null)
		{
		  if (this.playlist==null)
		  {
			  this.playlist = new HlsMediaDescriptor(contentUrl, true);
		  }
		  else
		  {
			  // Just make sure the cached data is gone
			  this.playlist.clearState();
		  }
	      this.loadRootPlaylist(this.playlist);
		}
	}

	@Override
	protected final void prepareProxy()
	{
		// The same helper is passed twice: as the HLS owner, which the handler reads for
		// contentUrl, content and the audio-filter flag, and as the NativePlayer owner for the
		// base handler.
		HlsRequestHandler provider = new HlsRequestHandler(this, this);
		
		this.proxy.setContentProvider(provider);
	}
	
	@Override
	public final String toString()
	{
		// Adds no fields of its own: the output is the class name, empty braces, then the base
		// toString.
		StringBuilder builder = new StringBuilder();
		builder.append("HLSNativePlayerHelper{");
		builder.append("} ");
		builder.append(super.toString());
		return builder.toString();
	}

}
