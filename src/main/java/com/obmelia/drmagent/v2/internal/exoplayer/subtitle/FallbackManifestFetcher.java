/*
 * Serves the manifest loaded by the wrapped ManifestFetcher once one exists, and the manifest
 * given at construction before that, so getManifest never returns null while the fallback is
 * non-null.
 */
package com.obmelia.drmagent.v2.internal.exoplayer.subtitle;

import com.obmelia.android.exoplayer.upstream.HttpDataSource;
import com.obmelia.android.exoplayer.upstream.NetworkLoadable;
import com.obmelia.android.exoplayer.util.ManifestFetcher;

/**
 * Manifest fetcher that falls back to a given manifest when none has been loaded
 * 
 */

public final class FallbackManifestFetcher<T> extends ManifestFetcher<T> {

    final private Object fallbackManifest;

    public FallbackManifestFetcher(final String url, final T fallbackManifest, final HttpDataSource dataSource,
            final NetworkLoadable.Parser<T> parser) {
        super(url, dataSource, parser);
        this.fallbackManifest = fallbackManifest;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final T getManifest() {
        T ret = super.getManifest();
        if (ret == null) {
            // The cast is unchecked because the field is typed Object, but the constructor only
            // ever stores a T.
            ret = (T) fallbackManifest;
        }
        return ret;
    }

}
