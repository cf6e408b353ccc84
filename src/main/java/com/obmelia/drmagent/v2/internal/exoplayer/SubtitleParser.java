package com.obmelia.drmagent.v2.internal.exoplayer;

import com.obmelia.drmagent.v2.subtitles.Subtitle;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Parser used internally to extract subtitles from a text stream.
 */
public interface SubtitleParser {

    /**
     * Tells whether this parser handles the given MIME type.
     */
    boolean canParse(String mimeType);

    List<Subtitle> parseSubtitles(InputStream stream, long startTime) throws IOException;

}
