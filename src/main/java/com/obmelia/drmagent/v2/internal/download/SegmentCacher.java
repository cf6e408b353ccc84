/*
 * Declares the callback that stores one part of a segment given its target and the fragment
 * details, which may fail with IOException or InterruptedException.
 */
package com.obmelia.drmagent.v2.internal.download;

import com.obmelia.drmagent.v2.internal.cache.CachedPartTarget;
import com.obmelia.drmagent.v2.qos.QOSInfo;

import java.io.IOException;

public interface SegmentCacher
{
    /**
     *  Callback method against the caching engine
     */
    void cacheSegment(CachedPartTarget target,
                      QOSInfo.MediaFragment info) throws IOException, InterruptedException;
}
