/*
 * Turns an HLS TYPE attribute string into a constant, mapping the hyphenated CLOSED-CAPTIONS by
 * hand and any other unknown text to UNRECOGNISED.
 */
package com.obmelia.drmagent.v2.internal.playlist;

public enum MediaType {
    
    AUDIO, VIDEO, SUBTITLES, CLOSED_CAPTIONS, UNRECOGNISED;
    
    public static MediaType fromString(String type) {
        if ("CLOSED-CAPTIONS".equals(type)) {
            return CLOSED_CAPTIONS;
        }
        
        try {
            return MediaType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return UNRECOGNISED;
        }
    }
}
