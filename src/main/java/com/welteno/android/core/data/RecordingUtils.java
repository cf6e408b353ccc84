package com.welteno.android.core.data;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.configuration.PlaybackRuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;

import java.util.Date;
import java.util.Set;

/**
 * Stateless helpers for picking a playable source and testing time overlap.
 */
public class RecordingUtils {
    /**
     * Returns the shared EmptyResult, typed to the caller's element type.
     */
    public static <T extends Identifiable> AsyncResult<T> emptyResult() {
        return EmptyResult.getEmpty();
    }

    /**
     * Resolve the most appropriate source from a given Program.
     *
     * @param config The current runtime configuration.
     * @param p      The Program to extract a source from.
     * @param t      The source type to extract. If this parameter is {@code null}, internet sources are considered.
     * @return The best matching source or {@code null} if no source matches the parameters.
     */
    public static final MediaSource resolveSource(
            RuntimeConfiguration config, Program p, SourceType t) {
        MediaSource result = null;
        // config must be non-null even when p is null, because it is read first.
        final PlaybackRuntimeConfiguration pbConfig = config.getPlaybackConfiguration();
        if (p != null) {
            // A null type means internet sources: RTSP below ICS, INTERNET otherwise.
            if (t == null) {
                final Set<MediaSource> sources;
                if (RuntimeConfigurationProvider.isBelowIcs()) {
                    sources = p.getSourcesByType(SourceType.INTERNET_RTSP);
                    // A null or empty set yields null without consulting the playback
                    // configuration.
                    if (sources != null && !sources.isEmpty()) {
                        // Programs pass no schedule id to the selection.
                        result = pbConfig.findSupportedSource(sources, null);
                    }
                } else {
                    sources = p.getSourcesByType(SourceType.INTERNET);
                    if (sources != null && !sources.isEmpty()) {
                        result = pbConfig.findSupportedSource(sources, null);
                    }
                }
            } else {
                final Set<MediaSource> sources = p
                        .getSourcesByType(t);
                if (sources != null && !sources.isEmpty()) {
                    result = pbConfig.findSupportedSource(sources, null);
                }
            }
        }
        return result;
    }

    /**
     * Resolve the most appropriate source from a given Recording.
     *
     * @param config The current runtime configuration.
     * @param r      The Recording to extract a source from.
     * @param t      The source type to extract. If this parameter is {@code null}, STB sources are considered.
     * @return The best matching source or {@code null} if no source matches the parameters.
     */
    public static final MediaSource resolveRecordingSource(
            RuntimeConfiguration config, Recording r, SourceType t) {
        MediaSource result = null;
        final PlaybackRuntimeConfiguration pbConfig = config.getPlaybackConfiguration();
        if (r != null) {
            // The channel name is what is passed as the schedule id here.
            final String schedId = r.getChannelName();
            // A null type means STB sources only, with no internet fallback.
            if (t == null) {
                final Set<MediaSource> sources = r.getSourcesByType(SourceType.STB);
                if (sources != null && !sources.isEmpty()) {
                    result = pbConfig.findSupportedSource(sources, schedId);
                }
            } else {
                final Set<MediaSource> sources = r
                        .getSourcesByType(t);
                if (sources != null && !sources.isEmpty()) {
                    result = pbConfig.findSupportedSource(sources, schedId);
                }
            }
        }
        return result;
    }

    public static final MediaSource resolveItemSource(
            RuntimeConfiguration config, RecordingItem r, SourceType t) {
        MediaSource result = null;
        final PlaybackRuntimeConfiguration pbConfig = config.getPlaybackConfiguration();
        if (r != null) {
            // Items pass their own id as the schedule id.
            final String schedId = r.getId();
            if (t == null) {
                // STB sources take precedence over internet sources
                final Set<MediaSource> sources = r.getSourcesByType(SourceType.STB);
                if (sources != null && !sources.isEmpty()) {
                    result = pbConfig.findSupportedSource(sources, schedId);
                    // A supported STB source returns at once; otherwise result stays null and
                    // internet sources are tried next.
                    if (result != null) {
                        return result;
                    }
                }
                final Set<MediaSource> internalSources;
                if (RuntimeConfigurationProvider.isBelowIcs()) {
                    internalSources = r.getSourcesByType(SourceType.INTERNET_RTSP);
                } else {
                    internalSources = r.getSourcesByType(SourceType.INTERNET);
                }
                if (internalSources != null && !internalSources.isEmpty()) {
                    result = pbConfig.findSupportedSource(internalSources, schedId);
                }
            } else {
                final Set<MediaSource> sources = r.getSourcesByType(t);
                if (sources != null && !sources.isEmpty()) {
                    result = pbConfig.findSupportedSource(sources, schedId);
                }
            }
        }
        return result;
    }

    /**
     * Ranges overlap only when the later start is before the earlier end, so ranges that merely
     * touch do not count. [10,25] and [20,30]: 20 < 25, true. [10,20] and [20,30]: 20 < 20, false.
     * A null range gives false. A range that ends before it starts never overlaps anything.
     */
    public static boolean overlaps(TimeRange timer1, TimeRange timer2) {
        final long[] left = toTimeMillis(timer1);
        final long[] right = toTimeMillis(timer2);
        if (left != null && right != null) {
            final long a = left[0] > right[0] ? left[0] : right[0];
            final long b = left[1] < right[1] ? left[1] : right[1];
            return a < b;
        } else {
            return false;
        }
    }

    private static long[] toTimeMillis(TimeRange timer) {
        // Stays null for a null timer, which overlaps treats as no overlap.
        long[] result = null;
        if (timer != null) {
            final Date start = timer.getStartTime();
            final Date end = timer.getEndTime();
            // A missing start counts as 0 and a missing end as Long.MAX_VALUE, leaving the range
            // open on that side.
            result = new long[]{start != null ? start.getTime() : 0, end != null ? end.getTime() : Long.MAX_VALUE};
        }
        return result;
    }

    /**
     * Resolve the most appropriate alternative source from a given Program.
     *
     * @param config The current runtime configuration.
     * @param p      The Program to extract a source from.
     * @param t      The source type to extract. If this parameter is {@code null}, internet sources are considered.
     * @return The best matching source or {@code null} if no source matches the parameters.
     */
    public static final MediaSource resolveAlternativeSource(
            RuntimeConfiguration config, Program p, SourceType t) {
        // Same selection as resolveSource, but over the program's alternatives.
        MediaSource result = null;
        final PlaybackRuntimeConfiguration pbConfig = config.getPlaybackConfiguration();
        if (p != null) {
            // A null type means RTSP alternatives below ICS and INTERNET alternatives otherwise.
            if (t == null) {
                if (RuntimeConfigurationProvider.isBelowIcs()) {
                    final Set<MediaSource> sources = p.getAlternativesByType(SourceType.INTERNET_RTSP);
                    if (sources != null && !sources.isEmpty()) {
                        result = pbConfig.findSupportedSource(sources, null);
                    }
                } else {
                    final Set<MediaSource> sources = p.getAlternativesByType(SourceType.INTERNET);
                    if (sources != null && !sources.isEmpty()) {
                        result = pbConfig.findSupportedSource(sources, null);
                    }
                }
            } else {
                final Set<MediaSource> sources = p
                        .getAlternativesByType(t);
                if (sources != null && !sources.isEmpty()) {
                    result = pbConfig.findSupportedSource(sources, null);
                }
            }
        }
        return result;
    }

}
