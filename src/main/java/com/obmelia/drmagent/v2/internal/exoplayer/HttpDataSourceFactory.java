package com.obmelia.drmagent.v2.internal.exoplayer;

import com.obmelia.android.exoplayer.upstream.HttpDataSource;

/**
 * Abstraction of a class that produces data sources that read over HTTP.
 * Implemented to create HLS and Smooth Streaming data sources.
 */
public interface HttpDataSourceFactory {
    /**
     * Creates a HTTP data source.
     *
     * @return the data source.
     */
    HttpDataSource createDataSource();
}
