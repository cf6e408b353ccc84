/*
 * Turns a refreshed manifest download into a SmoothStreamingManifest. The stream is first passed
 * to the content's stream provider through reparseLive, and the manifest is then rebuilt from that
 * provider with the currently selected video quality levels. Any failure is rethrown as a
 * ParserException that keeps the original cause.
 */
package com.obmelia.drmagent.v2.internal.exoplayer.subtitle;

import com.obmelia.android.exoplayer.ParserException;
import com.obmelia.android.exoplayer.smoothstreaming.SmoothStreamingManifest;
import com.obmelia.android.exoplayer.upstream.NetworkLoadable;

import java.io.InputStream;

/**
 * Manifest parser
 * 
 */
final class SmoothManifestParser implements NetworkLoadable.Parser {
    final private SmoothRendererBuilder builder;

    SmoothManifestParser(final SmoothRendererBuilder smoothRendererBuilder) {
        this.builder = smoothRendererBuilder;
    }

    private SmoothStreamingManifest parseManifest(final InputStream res) throws ParserException {
        try {
            builder.content.getStreamProvider().reparseLive(res);

            return SmoothManifestBuilder.buildManifest(true, builder.content.getStreamProvider(),
                    builder.content.getSelectedVideoQualityLevels());
        } catch (Exception e) {
            e.printStackTrace();
            throw new ParserException(e.getMessage(), e);
        }
    }

    @Override
    public Object parse(final String connectionUrl, final InputStream inputStream) throws ParserException {
        // The connection URL is not used; only the stream is parsed.
        return parseManifest(inputStream);
    }
}
