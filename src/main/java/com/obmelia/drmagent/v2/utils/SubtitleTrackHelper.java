package com.obmelia.drmagent.v2.utils;

import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrackType;

/**
 * Static helper to help analyze new vs old subtitle tracks.
 *
 */
public class SubtitleTrackHelper {

    /**
     * Check if the subtitle track is a closed caption subtitle.
     *
     * @param subtitleTrack the subtitle track to check
     * @return true if the subtitle is a closed cpation, false otherwise.
     */
    public static boolean isClosedCaption(SubtitleTrack subtitleTrack) {
        // A null track throws NullPointerException.
        return subtitleTrack.mType == SubtitleTrackType.CLOSED_CAPTIONS;
    }

    /**
     * Helper method to analyze subtitle track changes in between an old list of tracks
     * and a new list of tracks.
     *
     * @param first The first subtitle track
     * @param second The second subtitle track
     * @return true if the subtitle tracks are the same, false otherwise
     */
    public static boolean isSame( SubtitleTrack first, SubtitleTrack second ) {

        // Same instance
        if( first == second ) {

            // Two nulls count as the same track.
            return true;
        }
        // Not equal
        else {

            // Only names are compared, not language. A null first track with a non-null second
            // throws; a null name on the first track never matches.
            return first.mName != null && first.mName.equals(second.mName);
        }
    }
}
