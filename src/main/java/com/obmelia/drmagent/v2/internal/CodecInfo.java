package com.obmelia.drmagent.v2.internal;

import com.obmelia.drmagent.v2.DRMContent.AudioCodec;
import com.obmelia.drmagent.v2.DRMContent.VideoCodec;
import com.obmelia.drmagent.v2.DRMContent.VideoProfile;
import com.obmelia.drmagent.v2.DRMContent.VideoProfileLevel;

/**
 * Holds codec information for a single track.
 */
public final class CodecInfo {
  /**
   * Video codec.
   * Default is NONE.
   */
  public VideoCodec videoCodec;
  
  /**
   * Audio codec.
   * Default is NONE.
   */
  public AudioCodec audioCodec;
  
  /**
   * Video profile.
   * Default is NONE.
   */
  public VideoProfile videoProfile;
  
  /**
   * Video profile level.
   * Default is NONE.
   */
  public VideoProfileLevel videoProfileLevel;

  /**
   * Every field starts at NONE, so parsing a null or empty codec string yields NONE throughout.
   */
  public CodecInfo() {
    this.videoCodec = VideoCodec.NONE;
    this.audioCodec = AudioCodec.NONE;
    this.videoProfile = VideoProfile.NONE;
    this.videoProfileLevel = VideoProfileLevel.NONE;
  }

}
