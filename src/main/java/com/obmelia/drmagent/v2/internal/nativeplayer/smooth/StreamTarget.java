package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

/**
 * The stream target is a bit of information stored in the smooth streaming request to identify which chunks will be needed to generate a playlist.
 */
public final class StreamTarget {
    /**
     * Routing data for one playlist segment request. The fields use −1 until they are set.
     */
    String path;

    public int streamIndex = -1;
    public long startTime = -1;
    public int firstChunk = -1;
    public int chunkCount = -1;
    public int liveWindow = -1;

    /**
     * Builds the path on first call and caches it. A path set by parseTarget is returned
     * unchanged.
     */
    public final String getPath() {
        if (path == null) {
            path = SmoothStreamingHelper.buildTsPath(streamIndex, startTime, firstChunk, chunkCount, liveWindow);
        }

        return path;
    }
}
