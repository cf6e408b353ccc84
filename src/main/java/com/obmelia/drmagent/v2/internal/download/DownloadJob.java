/*
 * Holds one video segment with the audio items gathered as leading and the subtitle items as
 * trailing, so a single JobRunner fetches all of their parts together.
 */
package com.obmelia.drmagent.v2.internal.download;

import com.obmelia.drmagent.v2.internal.cache.CachedSegment;

import java.util.List;

public final class DownloadJob
{
    final List<CachedSegment> leadingSegments;
    final List<CachedSegment> trailingSegments;
    final CachedSegment segment;

    // Creates an instance
    public DownloadJob(CachedSegment segment,
                       List<CachedSegment> leading,
                       List<CachedSegment> trailing)
    {
        this.leadingSegments = leading;
        this.trailingSegments = trailing;
        this.segment = segment;
    }
}
