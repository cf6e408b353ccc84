/*
 * Counters summed across a validation run; dirty records any change in segment completeness.
 */
package com.obmelia.drmagent.v2.internal.cache;

public final class ValidationStats {
    public int partsUpdated;
    public boolean dirty;
    public int targetsRemoved;

    public final boolean hasInconsistencies() {
        return partsUpdated > 0 || targetsRemoved > 0;
    }
}
