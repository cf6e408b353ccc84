package com.obmelia.drmagent.v2.internal.download.smooth;

import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.ChunkEntry;

import java.util.ListIterator;

/**
 * A simple cursor on a chunk list so the search for the next chunk to be used for
 * building the fragment requests goes on where it stopped.
 * 
 * @internal
 */
final class ChunkCursor {

    ChunkCursor()
    {
    }

    /**
     * Forward-only position in one track's chunk list; null until openHandle assigns it on first
     * use.
     */
    ListIterator<ChunkEntry> chunks;
}
