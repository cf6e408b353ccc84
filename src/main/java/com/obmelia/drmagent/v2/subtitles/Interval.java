/*
 * Interval models a span of time with both bounds inclusive, used as the timing of subtitles and
 * text fragments. It offers inclusive containment tests for a point or another interval, strict
 * before/after tests against a single time, and ordering by end time. Bounds stay mutable through
 * set, so an instance that is changed while held in a hash-based collection no longer hashes where
 * it was stored.
 */
package com.obmelia.drmagent.v2.subtitles;

/**
 * Time interval, both bounds inclusive.
 */
public class Interval implements Comparable<Interval> {

    /**
     * Sentinel for "no timing": both bounds are Long.MIN_VALUE, so contains(long) is true only for
     * Long.MIN_VALUE itself.
     */
    public static final Interval NO_INTERVAL = new Interval(Long.MIN_VALUE, Long.MIN_VALUE);
    private long end;
    private long start;

    public Interval(long start, long end) {
        set(start, end);
    }

    /**
     * Strict test on the end bound only: with end 5000, after(5000) is false and after(4999) is
     * true.
     */
    public boolean after(long other) {
        return end > other;
    }

    /**
     * Strict test on the start bound only, the mirror of after.
     */
    public boolean before(long other) {
        return start < other;
    }

    @Override
    public int compareTo(Interval o) {
        // Orders by end time, descending: an interval ending at 900 sorts before one ending at
        // 500, since 500 - 900 is negative when the latter is the receiver.
        return (int) (o.end - end);
    }

    /**
     * Check if interval contains time, includes the start/end
     *
     * @param time time to check
     * @return true if contained
     */
    public boolean contains(long time) {
        return start <= time && time <= end;
    }


    public boolean contains(Interval interval) {
        return start <= interval.start && interval.end <= end;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Interval)) return false;

        Interval interval = (Interval) o;

        return end == interval.end && start == interval.start;
    }

    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }

    @Override
    public int hashCode() {
        // Folds each 64-bit bound into 32 bits the same way Long.hashCode does, then combines them
        // with the usual 31 multiplier.
        int result = (int) (start ^ (start >>> 32));
        result = 31 * result + (int) (end ^ (end >>> 32));
        return result;
    }

    /**
     * Set interval values.
     *
     * @param start start (inclusive)
     * @param end   end (inclusive)
     */
    public void set(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return "Interval{" +
                "end=" + end +
                ", start=" + start +
                "} " + super.toString();
    }
}
