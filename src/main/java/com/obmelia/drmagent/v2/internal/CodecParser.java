/*
 * Turns codec attribute strings into a CodecInfo, and resolution strings into a Resolution.
 * parseCodecs splits a comma-separated list and sorts each entry by its prefix. For avc1 entries
 * it decodes profile and level through profileFromIdc and levelFromIdc, which the SPS helpers also
 * use on bytes at fixed offsets. A final pass logs which audio/video mix was found and clears the
 * video details for audio-only lists. The chosen values are then copied into a fresh CodecInfo.
 */
package com.obmelia.drmagent.v2.internal;

import com.obmelia.drmagent.v2.DRMContent.AudioCodec;
import com.obmelia.drmagent.v2.DRMContent.VideoCodec;
import com.obmelia.drmagent.v2.DRMContent.VideoProfile;
import com.obmelia.drmagent.v2.DRMContent.VideoProfileLevel;

/**
 * Parses codec, profile and profile level information from codec attribute strings.
 */
public final class CodecParser {

  /**
   * Compared by exact string equality after trimming, so a different case or an extra suffix makes
   * an audio entry UNKNOWN.
   */
  public static String mp3Codec = "mp4a.40.34";
  public static String aacLcCodec = "mp4a.40.2";
  public static String heAacCodec = "mp4a.40.5";
  /**
   * Tag passed to every logging call in parseCodecs.
   */
  public static String logTag = "VideoQualityLevelHelper";

  /**
   * One shared instance that parseResolution returns for null input, with width and height left at
   * 0.
   */
  public static Resolution emptyResolution = new Resolution();

  /**
   * Only the four listed values are recognized, for example 0x4D (77) gives H264_MAIN_PROFILE; any
   * other value gives UNKNOWN.
   */
  private static VideoProfile profileFromIdc(int profileIdc) {
    VideoProfile profile;
    switch (profileIdc) {
      case 0x42:
        profile = VideoProfile.H264_BASE_PROFILE;
        break;
      case 0x4D:
        profile = VideoProfile.H264_MAIN_PROFILE;
        break;
      case 0x58:
        profile = VideoProfile.H264_EXTENDED_PROFILE;
        break;
      case 0x64:
        profile = VideoProfile.H264_HIGH_PROFILE;
        break;
      default:
        profile = VideoProfile.UNKNOWN;
    }
    return profile;
  }

  /**
   * Reads the profile from byte index 5. Null or arrays shorter than 6 bytes give UNKNOWN, and the
   * byte is sign-extended, so values above 0x7F fall to the default case.
   */
  public static VideoProfile profileFromSps(byte[] sps) {
    if (sps != null) {
      if (sps.length >= 6) {
        return profileFromIdc(sps[5]);
      }
    }
    return VideoProfile.UNKNOWN;
  }

  /**
   * Level numbers are the decimal level times ten, for example 31 gives THREE_DOT_ONE; unlisted
   * values such as 0 or 52 give UNKNOWN.
   */
  private static VideoProfileLevel levelFromIdc(int levelIdc) {
    VideoProfileLevel level;
    switch (levelIdc) {
      case 10:
        level = VideoProfileLevel.ONE;
        break;
      case 11:
        level = VideoProfileLevel.ONE_DOT_ONE;
        break;
      case 12:
        level = VideoProfileLevel.ONE_DOT_TWO;
        break;
      case 13:
        level = VideoProfileLevel.ONE_DOT_THREE;
        break;
      case 20:
        level = VideoProfileLevel.TWO;
        break;
      case 21:
        level = VideoProfileLevel.TWO_DOT_ONE;
        break;
      case 22:
        level = VideoProfileLevel.TWO_DOT_TWO;
        break;
      case 30:
        level = VideoProfileLevel.THREE;
        break;
      case 31:
        level = VideoProfileLevel.THREE_DOT_ONE;
        break;
      case 32:
        level = VideoProfileLevel.THREE_DOT_TWO;
        break;
      case 40:
        level = VideoProfileLevel.FOUR;
        break;
      case 41:
        level = VideoProfileLevel.FOUR_DOT_ONE;
        break;
      case 42:
        level = VideoProfileLevel.FOUR_DOT_TWO;
        break;
      case 50:
        level = VideoProfileLevel.FIVE;
        break;
      case 51:
        level = VideoProfileLevel.FIVE_DOT_ONE;
        break;
      default:
        level = VideoProfileLevel.UNKNOWN;
    }
    return level;
  }

  /**
   * Same pattern as profileFromSps but reads index 7, so it needs at least 8 bytes.
   */
  public static VideoProfileLevel levelFromSps(byte[] sps) {
    if (sps != null) {
      if (sps.length >= 8) {
        return levelFromIdc(sps[7]);
      }
    }
    return VideoProfileLevel.UNKNOWN;
  }

  /**
   * Entries are handled in order and each overwrites the variables it sets, so with several video
   * entries the last one wins. Null input skips parsing and returns all NONE.
   */
  public static CodecInfo parseCodecs(String codecString) {
    boolean isVideo = false;
    boolean isAudio = false;
    boolean includesVideoCodecDetails = false;

    // these we will later place in the final data model
    VideoProfile profile = VideoProfile.NONE;
    VideoProfileLevel level = VideoProfileLevel.NONE;
    AudioCodec audioCodec = AudioCodec.NONE;
    VideoCodec videoCodec = VideoCodec.NONE;

    // parse the codecs list and extract information
    if (codecString != null) {
      String[] entries = codecString.split(",");
      for (String entry : entries) {
        entry = entry.trim(); // fix whitespace, just in case
        // Any mp4a. entry marks the list as having audio, even when the exact string is not one of
        // the three known codecs.
        if (entry.startsWith("mp4a.")) {
          // audio codecs
          isAudio = true;
          if (mp3Codec.equals(entry)) {
            audioCodec = AudioCodec.MP3;
          } else if (aacLcCodec.equals(entry)) {
            audioCodec = AudioCodec.AAC_LC;
          } else if (heAacCodec.equals(entry)) {
            audioCodec = AudioCodec.HE_AAC;
          } else {
            audioCodec = AudioCodec.UNKNOWN;
          }
        } else if (entry.startsWith("mp4v.") || entry.startsWith("svc1.") || entry.startsWith("avc2.") || entry.startsWith("s263.") || entry.startsWith("mvc1.") || entry.startsWith("mvc2.")) {
          // These prefixes mark video but leave profile and level as they were: NONE unless an
          // earlier entry set them.
          isVideo = true;
          videoCodec = VideoCodec.UNKNOWN;
          // video codecs we recognize only partially
        } else if (entry.startsWith("hev1.")) {
          isVideo = true;
          videoCodec = VideoCodec.H265;
          // H.265 profile and level are not parsed from the string, so both become UNKNOWN.
          profile = VideoProfile.UNKNOWN;
          level = VideoProfileLevel.UNKNOWN;
        } else if (entry.startsWith("avc1.")) {
          isVideo = true;
          videoCodec = VideoCodec.H264;
          // Split on a literal dot; part counts other than 2 or 3 leave profile and level
          // unchanged.
          String[] details = entry.split("\\.");
          // hex form such as "avc1.4D401E": profile_idc, constraint flags, level_idc
          if (details.length == 2) {
            byte[] parts = DRMUtilities.hexToBytes(details[1]);
            if (parts.length >= 3) {
              // Byte 0 is profile_idc and byte 2 is level_idc, so 4D401E decoded as 0x4D, 0x40,
              // 0x1E gives main profile and level 30, THREE; the middle constraint byte is
              // ignored.
              int profileIdc = parts[0];
              int levelIdc = parts[2];
              profile = profileFromIdc(profileIdc);
              level = levelFromIdc(levelIdc);
              includesVideoCodecDetails = true;
            }
          } else if (details.length == 3) {
            // dotted form with decimal profile and level, such as "avc1.77.30"
            profile = profileFromIdc(Integer.valueOf(details[1]).intValue());
            // Integer.valueOf reads decimal parts, so "avc1.77.30" gives main profile, level
            // THREE, while a non-numeric part throws NumberFormatException out of parseCodecs.
            level = levelFromIdc(Integer.valueOf(details[2]).intValue());
            // The flag stays true even if a later hev1 entry resets profile and level to UNKNOWN.
            includesVideoCodecDetails = true;
          }
        }
      }
    }

    // deduce what we have in the end and cover some extra cases in which we do not get the full set of parameters
    if (isAudio && isVideo && includesVideoCodecDetails) {
      // ideal scenario: both audio and video codec information present and we could retrieve the level details from the described H.264 codec
      DRMUtilities.logDebug(logTag, "Detected valid video and audio codec information in attributes, good");
    } else if (isAudio && isVideo && !includesVideoCodecDetails) {
      // Reached when the video entries were only non-avc1 ones, or an avc1 entry had too few
      // decoded bytes or an unexpected part count.
      DRMUtilities.logDebug(logTag, "Detected video and audio codec information in attributes, but video codec details are sketchy");
    } else if (isAudio && !isVideo) {
      DRMUtilities.logWarning(logTag, "Detected audio-only stream (found audio codec information but no video codec)", new Object[0]);
      // clear level and profile since we have an audio only stream anyway
      profile = VideoProfile.NONE;
      level = VideoProfileLevel.NONE;
    } else if (isVideo && !isAudio) {
      // Profile and level are kept here, so a video-only hev1 list returns UNKNOWN for both.
      DRMUtilities.logWarning(logTag, "Detected video codec information but no codec information, a little peculiar", new Object[0]);
    } else {
      // Covers null input and lists with no recognized prefix, where every value is still NONE.
      DRMUtilities.logWarning(logTag, "Detected no specific codec information in attributes, this should be considered", new Object[0]);
    }

    // prepare final codec info object
    CodecInfo info = new CodecInfo();

    // DEBUG: show detailed report
    if (DRMUtilities.isDetailEnabled()) {
      DRMUtilities.logDebug(logTag, "Video Codec:            " + videoCodec);
      DRMUtilities.logDebug(logTag, "Video Profile:          " + profile);
      DRMUtilities.logDebug(logTag, "Video Profile Level:    " + level);
      DRMUtilities.logDebug(logTag, "Audio Codec:            " + audioCodec);
    }

    // These replace the NONE defaults set by the CodecInfo constructor.
    info.videoProfile = profile;
    info.videoProfileLevel = level;
    info.audioCodec = audioCodec;
    info.videoCodec = videoCodec;
    return info;
  }

  /**
   * Expects WIDTHxHEIGHT with a lowercase x: " 1280x720 " gives 1280 by 720 after trimming. Input
   * without an x throws ArrayIndexOutOfBoundsException, non-decimal parts throw
   * NumberFormatException, and parts after a second x are ignored.
   */
  public static Resolution parseResolution(String resolution) {
    if (resolution == null) {
      return emptyResolution;
    }

    resolution = resolution.trim();
    String[] sizeParts = resolution.split("x");
    Resolution res = new Resolution();
    res.width = Integer.valueOf(sizeParts[0]).intValue();
    res.height = Integer.valueOf(sizeParts[1]).intValue();
    return res;
  }

}
