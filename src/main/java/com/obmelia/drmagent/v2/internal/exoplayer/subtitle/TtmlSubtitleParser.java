/*
 * Reads a subtitle payload fully into memory, splits it into fragments with FragmentExtractor, and
 * turns them into Subtitle objects through SubtitleBuilder, shifted by timeshift / 1000. Errors
 * are logged and yield an empty list instead of propagating.
 */
package com.obmelia.drmagent.v2.internal.exoplayer.subtitle;

import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.exoplayer.SubtitleParser;
import com.obmelia.drmagent.v2.internal.media.FragmentExtractor;
import com.obmelia.drmagent.v2.internal.media.SubtitleBuilder;
import com.obmelia.drmagent.v2.internal.media.SubtitleManager;
import com.obmelia.drmagent.v2.internal.threading.StreamBufferUtils;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * TTML subtitle parser
 * 
 */

public final class TtmlSubtitleParser implements SubtitleParser {

    @Override
    public final List<Subtitle> parseSubtitles(final InputStream inputStream, final long timeshift) {
        List<Subtitle> ret;
        try {
            // available() only sizes the initial buffer, which grows as further bytes are copied.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(inputStream.available());
            StreamBufferUtils.copyStream(inputStream, baos, 0, 16535);

            ret = SubtitleBuilder.build("", FragmentExtractor.extractFragments(baos.toByteArray()),
                    timeshift / 1000, true);
            if (DRMUtilities.isDebugEnabled()) {
                SubtitleManager.logSubtitles(ret);
            }
        } catch (Exception e) {
            DRMUtilities.logError("ExoPlayerTTMLParser", "Error occurred while parsing TTML subtitles: " + e.getMessage(), e);
            // Returning an empty list instead of throwing lets the caller continue with no cues
            // for this input.
            ret = Collections.emptyList();
        }
        return ret;
    }

    @Override
    public boolean canParse(final String mimeType) {
        // Only these two exact, case-sensitive MIME strings are accepted.
        return "application/ttml+xml".equals(mimeType) || mimeType.equals("application/ttaf+xml");
    }

}
