/*
 * Mutable bookkeeping for the segment SegmentSource is assembling: the chosen tracks, the ordered
 * chunk list, and the counts and offsets passed to the native muxer.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.dash;

import java.util.List;

final class SegmentState {
    SegmentIndex videoTrack;
    SegmentIndex audioTrack;
    long trackOffset;
    double startTime;
    ChunkLoader loader;
    List<Chunk> chunks;
    int startChunk;
    int videoChunkCount;
    int totalChunks;
    int audioChunkCount;
    long audioOffset;
}
