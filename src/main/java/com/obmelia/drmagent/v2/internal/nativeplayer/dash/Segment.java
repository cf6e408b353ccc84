package com.obmelia.drmagent.v2.internal.nativeplayer.dash;

public final class Segment extends Chunk {

    /**
     * Segment start offset
     */
    public long offset;

    /**
     * Segment length
     */
    public long length;

    /**
     * Segment start offset (in seconds)
     */
    public double offsetInSeconds;

    /**
     * Segment length (in seconds)
     */
    public double lengthInSeconds;

    /**
     * @param url
     *            url the segment is fetched from
     * @param offset
     *            segment start (in timescale units)
     * @param length
     *            segment length (in timescale units)
     * @param timescale
     *            units per second
     */
    public Segment(final RangedUrl url, final long offset, final long length,
                   final long timescale) {
        super(url);
        this.offset = offset;
        this.length = length;
        // These values are computed once here and don't follow later changes to offset or length.
        // Division is in double, so offset 90000 with timescale 90000 gives 1.0 s.
        this.offsetInSeconds = offset / (double) timescale;
        this.lengthInSeconds = length / (double) timescale;
    }
}
