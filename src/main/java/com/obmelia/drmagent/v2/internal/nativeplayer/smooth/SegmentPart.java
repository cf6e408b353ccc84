/*
 * Pairs a fragment's download URL with its manifest chunk entry.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import java.net.URL;

public final class SegmentPart
{
	URL url;
	ChunkEntry chunkEntry;
}
