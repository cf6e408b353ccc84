package com.obmelia.drmagent.v2;

import android.content.Context;

import com.obmelia.drmagent.v2.download.DownloadManager.DownloadEventListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Instances of this class represent Content that is managed by the DRM Agent.
 */
public interface DRMContent {
	/**
	 * Defines the default audio quality level
	 */
	public static final AudioQualityLevel DEFAULT_AUDIO_QUALITY_LEVEL = new AudioQualityLevel(0);

	/**
	 * Defines the default audio track
	 */
	public static final AudioTrack DEFAULT_AUDIO_TRACK = new AudioTrack("default", "default", Collections.emptyList(),
			Collections.emptyMap());

	/**
	 * Defines the single video quality level
	 */
	public static final VideoQualityLevel SINGLE_VIDEO_QUALITY_LEVEL = new VideoQualityLevel(VideoProfile.UNKNOWN,
			VideoProfileLevel.UNKNOWN, 0, 0, 0, Collections.emptyMap());

	/**
	 * Defines the audio only video quality level
	 */
	public static final VideoQualityLevel AUDIO_ONLY_VIDEO_QUALITY_LEVEL = new VideoQualityLevel(
			VideoProfile.AUDIO_ONLY, VideoProfileLevel.NONE, 0, 0, 0, Collections.emptyMap());

	/**
	 * Defines the single audio track
	 */
	public static final AudioTrack SINGLE_AUDIO_TRACK = new AudioTrack("single", "single", Collections.emptyList(),
			Collections.emptyMap());

	/**
	 * Defines the subtitle track that stands for no subtitles
	 */
	public static final SubtitleTrack NO_SUBTITLE_TRACK = new SubtitleTrack("none", "none", SubtitleTrackType.SUBTITLE,
			Collections.emptyMap());

	/**
	 * Add a list of Subtitles to the content.
	 */
	void addSubtitles(List<Subtitle> list);

	/**
	 * Adds raw subtitle data of a specific type.
	 *
	 * @param fourCC
	 *            the type of subtitles for the provided content
	 */
	void addRawSubtitles(FourCC fourCC, String language, byte[] bufferReceived, long clearDuration);

	/**
	 * Applies a video quality level selector name and value.
	 */
	void applyVideoQualityLevelSelector(String selectorName, String selectorValue);

	/**
	 * This method removes any cached data.
	 */
	boolean clearCachedData();

	/**
	 * Embeds the licenses.
	 */
	void embedLicenses();

	/**
	 * Enable the closed captions.
	 */
	void enableCloseCaptions();

	/**
	 * Enables a download and play session.
	 *
	 * @return the download and play session id
	 */
	UUID enableDownloadAndPlay(DownloadAndPlayRequest downloadAndPlayRequest);

	/**
	 * Returns the selected audio quality level.
	 */
	AudioQualityLevel getAudioQualityLevel();

	/**
	 * Retrieve the Audio Track of this Content.
	 */
	AudioTrack getAudioTrack();

	/**
	 * Retrieve the available Audio Tracks for this Content.
	 */
	List<AudioTrack> getAudioTracks();

	/**
	 * Returns the Rights that are currently cached. This does not trigger the
	 * retrieval of rights as {@link #getDRMRights()} does.
	 */
	DRMRights getCachedDRMRights();

	/**
	 * Returns the Content Type of this content
	 */
	String getContentType();

	/**
	 * Returns the information about the cache usage status for the content.
	 */
	DRMCacheInfo getDRMCacheInfo();

	/**
	 * Returns the DRM Content format of this DRM Content.
	 */
	DRMContentFormat getDRMContentFormat();

	/**
	 * Retrieve the associated DRM Content Listener to receive events from this DRM
	 * Content.
	 */
	DRMContentListener getDRMContentListener();

	/**
	 * Get the DRM Content Session Store for this DRM Content.
	 */
	Map<String, Object> getDRMContentSessionStore();

	/**
	 * Returns the current DRM Content state of this DRM Content.
	 */
	DRMContentState getDRMContentState();

	/**
	 * Returns the rights for this DRM Content.
	 */
	DRMRights getDRMRights();

	/**
	 * Returns the DRM Scheme of this DRM Content.
	 */
	DRMScheme getDRMScheme();

	UUID getDownloadAndPlayIdentifier();

	/**
	 * Get the listener registered for download events
	 */
	DownloadEventListener getDownloadEventListener();

	/**
	 * Retrieve the Metadata for this content item.
	 *
	 * @param drmMetaData
	 *            the DRM Metadata
	 */
	String getMetaData(DRMMetaData drmMetaData);

	/**
	 * Get the original URI of this DRM Content.
	 */
	URI getOriginalContentURI();

	/**
	 * Returns the selected video quality levels.
	 */
	List<VideoQualityLevel> getSelectedVideoQualityLevels();

	/**
	 * Returns the current Session ID.
	 */
	UUID getSessionID();

	/**
	 * Retrieve a subtitle by index ID.
	 */
	Subtitle getSubtitle(int index);

	/**
	 * Retrieve the subtitle/Closed Captions Track of this Content.
	 */
	SubtitleTrack getSubtitleTrack();

	List<SubtitleTrack> getSubtitleTracks();

	/**
	 * Retrieves the list of available video quality levels for this Content
	 */
	List<VideoQualityLevel> getVideoQualityLevels();

	/**
	 * Tells whether this DRM Content instance has cached data
	 */
	boolean hasCachedData();

	/**
	 * Checks if there are multiple video quality levels available for this Content.
	 */
	boolean hasMultipleVideoQualityLevels();

	/**
	 * Tells if this is a download and play session
	 */
	boolean isDownloadAndPlay();

	/**
	 * Indicates that this content has no header.
	 */
	boolean isHeaderless();

	/**
	 * Indicate if this is live content
	 */
	boolean isLive();

	/**
	 * Tells if this DRM Content uses multiple encryption keys to protect the
	 * content
	 */
	boolean isMultiKey();

	/**
	 * Tells whether this instance of the DRM Content is protected
	 */
	boolean isProtected();

	/**
	 * Opens the DRM Content.
	 */
	URI open();

	/**
	 * Opens the DRM Content using the given license acquisition handler.
	 */
	URI open(DRMLicenseAcquisitionHandler licenseAcquisitionHandler);

	/**
	 * Checks the cache integrity.
	 */
	boolean performCacheIntegrityCheck(boolean performIntegrityCheck);

	/**
	 * Release all the resources used by this DRMContent
	 */
	void release();

	/**
	 * Retrieves the challenge for the specified DRM Scheme.
	 *
	 * @param drmScheme
	 *            the DRM Scheme we are interested in
	 */
	String retrieveChallenge(DRMScheme drmScheme);

	/**
	 * Retrieves the challenge for the specified DRM Scheme, also taking the
	 * initiator challenge into account.
	 *
	 * @param drmScheme
	 *            the DRM Scheme we are interested in
	 */
	String retrieveChallenge(DRMScheme drmScheme, String initiatorChallenge);

	/**
	 * Retrieves a MediaPlayer for this content.
	 */
	MediaPlayer retrieveMediaPlayer(Context context);

	/**
	 * Retrieves a MediaPlayer for this content using the given license
	 * acquisition handler.
	 */
	MediaPlayer retrieveMediaPlayer(Context context, DRMLicenseAcquisitionHandler licenseAcquisitionHandler);

	/**
	 * Set Audio Track.
	 *
	 * @param at
	 *            the AudioTrack to set
	 */
	void setAudioTrack(AudioTrack at);

	/**
	 * Set Audio Track and audio quality level.
	 *
	 * @param at
	 *            the AudioTrack to set
	 */
	void setAudioTrack(AudioTrack at, AudioQualityLevel aql);

	/**
	 * Sets custom data for this content.
	 *
	 * @param customDataString
	 *            the data to be send as is
	 */
	void setCustomData(String customDataString);

	/**
	 * Sets the Content Listener that receives DRM callbacks for this
	 * DRM Content.
	 *
	 * @param drmContentListener
	 *            The listener to set for the DRM Content's callbacks
	 */
	void setDRMContentListener(DRMContentListener drmContentListener);

	/**
	 * Register the listener for download events
	 */
	void setDownloadEventListener(DownloadEventListener listener);

	/**
	 * Set the HDMI Control Method handler
	 *
	 * @param hdmiControl
	 *            the HDMI Control Method
	 */
	void setHDMIControl(HDMIControl hdmiControl);

	/**
	 * Set a Session ID for this Content.
	 */
	void setSessionID(UUID sessionID);

	/**
	 * Sets a separate subtitle file.
	 */
	void setSubtitleFile(String subtitleFile);

	/**
	 * Set Subtitle Track.
	 *
	 * @param st
	 *            the SubtitleTrack to set
	 */
	void setSubtitleTrack(SubtitleTrack st);

	/**
	 * Sets the list of eligible video quality levels.
	 */
	void setVideoQualityLevels(List<VideoQualityLevel> videoQualityLevels);

	/**
	 * Start the consumption for this DRM Content
	 */
	void startConsumption();

	/**
	 * Stop consumption of this DRM Content.
	 */
	void stopConsumption();

	/**
	 * Stops the playback of this DRM Content.
	 **/
	void stopPlayback();
    void deleteRights();

	/**
	 * This class is used to describe an Audio Quality Level.
	 */
	public static class AudioQualityLevel implements Serializable {
		/**
		 * mBitRate is public and mutable, and both equals and hashCode read it. Changing it while
		 * the level sits in a hashed set or map leaves the entry unreachable.
		 */
		public int mBitRate;

		public AudioCodec mAudioCodec = AudioCodec.UNKNOWN;

		public AudioQualityLevel(int bitRate) {
			mBitRate = bitRate;
		}

		/**
		 * Equality looks only at mBitRate, so two levels that differ only in mAudioCodec are
		 * equal. For example, DEFAULT_AUDIO_QUALITY_LEVEL equals any other level with a bit rate
		 * of 0.
		 */
		@Override
		public boolean equals(Object o) {
			boolean result = true;
			if (this != o) {
				if (!(o instanceof AudioQualityLevel)) {
					result = false;
				} else {

					AudioQualityLevel that = (AudioQualityLevel) o;

					if (mBitRate != that.mBitRate) {
						result = false;
					}
				}
			}
			return result;
		}

		/**
		 * Returns the bit rate itself, so it stays consistent with equals, which also reads only
		 * mBitRate.
		 */
		@Override
		public int hashCode() {
			return mBitRate;
		}

		@Override
		public String toString() {
			// Appends Object.toString, which prints the class name, "@" and the hex of hashCode.
			// Here that is the bit rate, so 128000 prints as "...AudioQualityLevel@1f400".
			return "AudioQualityLevel{" + "mBitRate=" + mBitRate + '}' + " " + super.toString();
		}
	}

	/**
	 * This class describes an audio track
	 */
	public static class AudioTrack implements Serializable {
		public String mLanguage;
		public String mName;
		public AudioCodec mAudioCodec = AudioCodec.UNKNOWN;
		public List<AudioQualityLevel> mAudioQualityLevels;
		public Map<String,String> mMetaData;

		/**
		 * Leaves every field null except mAudioCodec. The getters below stand in empty collections
		 * for the null lists and maps.
		 */
		public AudioTrack() {
		}

		/**
		 * The list and map are stored as given, not copied. Later changes made through the
		 * caller's references show up in this track and in its equals and hashCode results.
		 */
		public AudioTrack(String language,String name, List<AudioQualityLevel> audioQualityLevels,
						  Map<String,String> metaData) {
			mLanguage = language;
			mAudioQualityLevels = audioQualityLevels;
			mName = name;
			mMetaData = metaData;
		}

		/**
		 * Compares all five fields and treats null as equal only to null. List equality depends on
		 * order, so the same quality levels in a different order make the tracks unequal.
		 */
		@Override
		public boolean equals(Object o) {
			boolean result = true;
			if (this != o) {
				if (!(o instanceof AudioTrack)) {
					result = false;
				} else {
					AudioTrack that = (AudioTrack) o;
					if (mAudioCodec != that.mAudioCodec) {
						result = false;
					} else if (mAudioQualityLevels != null ?
							!mAudioQualityLevels.equals(that.mAudioQualityLevels) : that.mAudioQualityLevels != null) {
						result = false;
					} else if (mMetaData != null ?
							!mMetaData.equals(that.mMetaData) : that.mMetaData != null) {
						result = false;
					} else if (mLanguage != null ?
							!mLanguage.equals(that.mLanguage) : that.mLanguage != null) {
						result = false;
					} else if (mName != null ?
							!mName.equals(that.mName) : that.mName != null) {
						result = false;
					}
				}
			}
			return result;
		}

		/**
		 * Never returns null. A null field yields an immutable empty list; otherwise the live
		 * field list is returned, and writes to it change this track.
		 */
		public List<AudioQualityLevel> getAudioQualityLevels() {
			return mAudioQualityLevels == null ? Collections.<AudioQualityLevel>emptyList() : mAudioQualityLevels;
		}

		/**
		 * Never returns null. A null field yields an immutable empty map; otherwise the stored map
		 * itself is returned.
		 */
		public Map<String, String> getMetaData() {
			return mMetaData== null? Collections.<String, String>emptyMap() : mMetaData;
		}

		/**
		 * Hashes the same five fields that equals compares, so equal tracks always have equal
		 * hashes.
		 */
		@Override
		public int hashCode() {
			int result = mLanguage != null ? mLanguage.hashCode() : 0;
			result = 31 * result + (mName != null ? mName.hashCode() : 0);
			result = 31 * result + (mAudioCodec != null ? mAudioCodec.hashCode() : 0);
			result = 31 * result + (mAudioQualityLevels != null ? mAudioQualityLevels.hashCode() : 0);
			result = 31 * result + (mMetaData != null ? mMetaData.hashCode() : 0);
			return result;
		}

		@Override
		public String toString() {
			return "AudioTrack{" +
					"mAudioCodec=" + mAudioCodec +
					", mLanguage='" + mLanguage + '\'' +
					", mName='" + mName + '\'' +
					", mAudioQualityLevels=" + mAudioQualityLevels +
					", mMetaData=" + mMetaData +
					'}' + " " + super.toString();
		}
	}

	/**
	 * This class describes a subtitle track
	 */
	public static class SubtitleTrack implements Serializable {
		public String mLanguage;
		public String mName;
		public SubtitleTrackType mType;
		public FourCC mFourCC = FourCC.UNKNOWN;
		public Map<String, String> mMetaData;

		public SubtitleTrack() {
		}

		/**
		 * mFourCC is always UNKNOWN after this constructor; callers needing another FourCC must
		 * assign the field afterwards.
		 */
		public SubtitleTrack(String language,String name, SubtitleTrackType type, Map<String, String> metaData) {
			mLanguage = language;
			mName = name;
			mType = type;
			mFourCC = FourCC.UNKNOWN;
			mMetaData = metaData;
		}

		/**
		 * All five fields take part, including mFourCC and mType. Tracks with the same language
		 * and name but a different type are unequal.
		 */
		@Override
		public boolean equals(Object o) {
			boolean result = true;
			if (this != o) {
				if (!(o instanceof SubtitleTrack)) {
					result = false;
				} else {
					SubtitleTrack that = (SubtitleTrack) o;
					if (mLanguage != null ? !mLanguage.equals(that.mLanguage) : that.mLanguage != null) {
						result = false;
					} else if (mName != null ? !mName.equals(that.mName) : that.mName != null) {
						result = false;
					} else if (mType != that.mType) {
						result = false;
					} else if (mFourCC != that.mFourCC) {
						result = false;
					} else if (mMetaData != null ? !mMetaData.equals(that.mMetaData) : that.mMetaData != null) {
						result = false;
					}
				}
			}
			return result;
		}

		/**
		 * Never returns null. A null field yields an immutable empty map.
		 */
		public Map<String, String> getMetaData() {
			return mMetaData == null ? Collections.<String, String>emptyMap() : mMetaData;
		}

		/**
		 * Uses the same fields as equals, which keeps the equals/hashCode contract.
		 */
		@Override
		public int hashCode() {
			int result = mLanguage != null ? mLanguage.hashCode() : 0;
			result = 31 * result + (mName != null ? mName.hashCode() : 0);
			result = 31 * result + (mType != null ? mType.hashCode() : 0);
			result = 31 * result + (mFourCC != null ? mFourCC.hashCode() : 0);
			result = 31 * result + (mMetaData != null ? mMetaData.hashCode() : 0);
			return result;
		}

		@Override
		public String toString() {
			return "SubtitleTrack{" +
					"mLanguage='" + mLanguage + '\'' +
					", mName='" + mName + '\'' +
					", mType='" + mType + '\'' +
					", mFourCC='" + mFourCC + '\'' +
					", mMetaData=" + mMetaData +
					'}';
		}
	}

	/**
	 * Enumeration for subtitle track types
	 */
	public enum SubtitleTrackType {
		/**
		 * used for unknown value
		 */
		UNKNOWN,
		/**
		 *  standard subtitles
		 */
		SUBTITLE,
		/**
		 * closed captions
		 */
		CLOSED_CAPTIONS;
	}

	/**
	 * This enumeration describe the video codec
	 */
	public enum VideoCodec {
	    /**
	     * Unknown video codec
	     */
	    UNKNOWN,
	    /**
	     * This is for h264 codec
	     */
	    H264,
	    /**
	     * This is for VC1 codec
	     */
	    VC1,
	    /**
	     * This is for h265 codec
	     */
	    H265,
	    /**
	     * No video codec
	     */
	    NONE

	}

	/**
	 * This class defines the video quality level of a media content.
	 */
	public static class VideoQualityLevel implements Serializable {
	    /**
	     * Starts as an empty map, but the field is public and may be set to null. The getters
	     * below guard against null.
	     */
	    public Map<String, Set<String>> mSelectors = new HashMap<String, Set<String>>();
	    public VideoProfile mVideoProfile = VideoProfile.UNKNOWN;
	    public VideoProfileLevel mVideoProfileLevel = VideoProfileLevel.UNKNOWN;
	    public VideoCodec mVideoCodec = VideoCodec.UNKNOWN;
	    public int mBitRate;
	    public int mWidth;
	    public int mHeight;

	    public Map<String, String> mMetaData;

	    public VideoQualityLevel() {
	    }

	    /**
	     * Leaves mVideoCodec at UNKNOWN; use the other constructor to set a codec.
	     */
	    public VideoQualityLevel(VideoProfile videoProfile,
	                             VideoProfileLevel videoProfileLevel, int bitRate, int width, int height,
	                             Map<String, String> metaData) {
	        mVideoProfile = videoProfile;
	        mVideoProfileLevel = videoProfileLevel;
	        mBitRate = bitRate;
	        mHeight = height;
	        mWidth = width;
	        mMetaData = metaData;
	    }
	    public VideoQualityLevel(VideoCodec videoCodec, VideoProfile videoProfile,
	                             VideoProfileLevel videoProfileLevel, int bitRate, int width, int height,
	                             Map<String, String> metaData) {
	        mVideoCodec = videoCodec;
	        mVideoProfile = videoProfile;
	        mVideoProfileLevel = videoProfileLevel;
	        mBitRate = bitRate;
	        mHeight = height;
	        mWidth = width;
	        mMetaData = metaData;
	    }

	    /**
	     * Needs mSelectors to be non-null, unlike the getters. The value set for a name is created
	     * on first use. Adding the same value twice is a no-op because it is a set.
	     */
	    public void addSelector(String selectorName, String selectedValue) {
	        Set<String> selectorValues = mSelectors.get(selectorName);
	        if (selectorValues == null) {
	            selectorValues = new HashSet<String>();
	            mSelectors.put(selectorName, selectorValues);
	        }
	        // This mutates a field used by equals and hashCode. A level already stored as a hash
	        // key or set element must be removed before selectors are added.
	        selectorValues.add(selectedValue);
	    }

	    /**
	     * Compares the selector map too, so two levels with the same codec, profile, bit rate and
	     * size but different selectors are unequal.
	     */
	    @Override
	    public boolean equals(Object o) {
	        boolean result = true;
	        if (this != o) {
	            if (!(o instanceof VideoQualityLevel)) {
	                result = false;
	            } else {
	                VideoQualityLevel that = (VideoQualityLevel) o;
	                if (mBitRate != that.mBitRate) {
	                    result = false;
	                } else if (mHeight != that.mHeight) {
	                    result = false;
	                } else if (mWidth != that.mWidth) {
	                    result = false;
	                } else if (mSelectors != null ? !mSelectors.equals(that.mSelectors) : that.mSelectors != null) {
	                    result = false;
	                } else if (mMetaData != null ? !mMetaData.equals(that.mMetaData) : that.mMetaData != null) {
	                    result = false;
	                } else if (mVideoCodec != that.mVideoCodec) {
	                    result = false;
	                } else if (mVideoProfile != that.mVideoProfile) {
	                    result = false;
	                } else if (mVideoProfileLevel != that.mVideoProfileLevel) {
	                    result = false;
	                }
	            }
	        }
	        return result;
	    }

	    public Map<String, String> getMetaData() {
	        return mMetaData == null ? Collections.<String, String>emptyMap() : mMetaData;
	    }

	    /**
	     * Returns a new list each call, so edits to it do not reach mSelectors. Its order follows
	     * HashSet iteration and is not defined. Unknown names give an immutable empty list.
	     */
	    public List<String> getSelectorValues(String selectorName) {
	        return mSelectors != null && mSelectors.containsKey(selectorName) ?
	                new ArrayList<String>(mSelectors.get(selectorName)) : Collections.<String>emptyList();
	    }

	    /**
	     * Returns a new list of selector names in HashMap key order, which is not defined. A null
	     * map gives an immutable empty list.
	     */
	    public List<String> getSelectors() {
	        return mSelectors == null ? Collections.<String>emptyList() :
	                new ArrayList<String>(mSelectors.keySet());
	    }

	    /**
	     * False both for a null map and for an empty one.
	     */
	    public boolean hasSelectors() {
	        return mSelectors != null && !mSelectors.isEmpty();
	    }

	    /**
	     * Combines the same eight fields that equals checks, so it changes whenever addSelector
	     * adds a new value.
	     */
	    @Override
	    public int hashCode() {
	        int result = mVideoProfile != null ? mVideoProfile.hashCode() : 0;
	        result = 31 * result + (mVideoProfileLevel != null ? mVideoProfileLevel.hashCode() : 0);
	        result = 31 * result + (mVideoCodec != null ? mVideoCodec.hashCode() : 0);
	        result = 31 * result + mBitRate;
	        result = 31 * result + mWidth;
	        result = 31 * result + mHeight;
	        result = 31 * result + (mSelectors != null ? mSelectors.hashCode() : 0);
	        result = 31 * result + (mMetaData != null ? mMetaData.hashCode() : 0);
	        return result;
	    }

	    /**
	     * Like AudioQualityLevel, this ends with Object.toString: the class name, "@" and the hex
	     * of the hash above.
	     */
	    @Override
	    public String toString() {
	        return "VideoQualityLevel{" +
	                "mSelectors=" + mSelectors +
	                ", mVideoProfile=" + mVideoProfile +
	                ", mVideoProfileLevel=" + mVideoProfileLevel +
	                ", mVideoCodec=" + mVideoCodec +
	                ", mBitRate=" + mBitRate +
	                ", mWidth=" + mWidth +
	                ", mHeight=" + mHeight +
	                ", mMetaData=" + mMetaData +
	                '}' + " " + super.toString();
	    }
	}

	/**
	 * This enumeration describes the audio codec
	 */
	public enum AudioCodec {
		UNKNOWN,
		NONE,
		AAC_LC,
		HE_AAC,
		MP3,
		WMA,
		MIXED
	}

	/**
	 * This enumeration describes the H.264 profile of a video
	 */
	public enum VideoProfile {
		UNKNOWN,
		NONE,
		AUDIO_ONLY,
		H264_BASE_PROFILE,
		H264_MAIN_PROFILE,
		H264_EXTENDED_PROFILE,
		H264_HIGH_PROFILE
	}

	/**
	 * This enumeration describes the H.264 level of a video
	 */
	public enum VideoProfileLevel {
		UNKNOWN,
		NONE,
		ONE,
		ONE_DOT_ONE,
		ONE_DOT_TWO,
		ONE_DOT_THREE,
		TWO,
		TWO_DOT_ONE,
		TWO_DOT_TWO,
		THREE,
		THREE_DOT_ONE,
		THREE_DOT_TWO,
		FOUR,
		FOUR_DOT_ONE,
		FOUR_DOT_TWO,
		FIVE,
		FIVE_DOT_ONE
	}

	/**
	 * This enumeration describes the format of subtitles
	 */
	public enum FourCC {
		UNKNOWN,
		TTML,
		DFXP,
		VTT,
		SRT,
		SUB
	}

	/**
	 * The tracks and quality level that a Download and Play session fetches.
	 */
	public static class DownloadAndPlayRequest {
		public VideoQualityLevel mVideoQualityLevel;
		public List<AudioTrack> mAudioTracks;
		public AudioQualityLevel mAudioQualityLevel;
		public List<SubtitleTrack> mSubtitleTracks;
	}
}
