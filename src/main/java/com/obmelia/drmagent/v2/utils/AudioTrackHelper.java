package com.obmelia.drmagent.v2.utils;

import com.obmelia.drmagent.v2.DRMContent;

/**
 * Static helper to help analyze new vs old audio tracks.
 *
 */
public class AudioTrackHelper {

	/**
	 * Helper method to analyze audio track changes in between an old list of audio tracks
	 * and a new list of audio tracks.
	 *
	 * @param first The first audio track
	 * @param second The second audio track
	 * @return true if the audio tracks are the same, false otherwise (also if any of them is null)
	 */
	public static boolean isSame( DRMContent.AudioTrack first, DRMContent.AudioTrack second ) {

		// By default
		boolean result = false;

		// Both tracks must be non-null to be compared
		if ((first == null && second != null) || (first != null && second == null) || (first == null && second == null)) {

			// Any null argument gives false, including two nulls.
			result = false;
		}
		// At this point they are both not null
		else {

			// Same instance
			if( first == second ) {

				// The same instance counts as equal without checking name, language or group ID.
				result = true;
			}
			// At this point they are both not null and not equal
			else {

				// By default
				result = false;

				// Check the name (should be unique in a list of audio tracks)
				if( first.mName != null && first.mName.equals(second.mName)) {

					// A null name on the first track never matches, even if the second name is
					// also null.
					result = true;
				}

				// Check the language too
				if( result ) {

					result = false;

					// The language must match as well, and a null language on the first track
					// fails the comparison.
					if( first.mLanguage != null && first.mLanguage.equals(second.mLanguage))  {

						result = true;
					}
				}

				// For HLS, perform additional checks
				if( result ) {

					// The metadata values are cast to String. A non-String GROUP-ID value throws
					// ClassCastException.
					String firstGroupId = first.getMetaData().get("GROUP-ID");
					String secondGroupId = second.getMetaData().get("GROUP-ID");

					// If either has a group ID, both must have the same one
					if( firstGroupId != null || secondGroupId != null ) {

						// If only one track has a group ID, the tracks differ. If neither has one,
						// the earlier result stands.
						result = false;

						// Check further
						if( firstGroupId != null && secondGroupId != null ) {

							if( firstGroupId.equals(secondGroupId) ) {

								result = true;
							}
						}
					}
				}
			}
		}
		
		return result;
	}	
}
