package com.welteno.android.core.d.media;

import com.welteno.android.core.DrmType;
import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.StreamType;
import com.welteno.android.core.TunerType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.media.window.StreamDescriptor;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.amc.AmcObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for a VOD asset
 *
 */
abstract class VodAsset extends MediaObject implements SourceProvider {
    private static final long serialVersionUID = 5716124176034837230L;

    VodAsset(AmcObject amc) {
        super(amc);
    }

    final static Map<SourceType, Set<MediaSource>> buildSources(AmcObject amc, StreamType streamType,
            SourceType sourceType, DrmType drmType, VideoCodec codec, String description, String property,
            String sourceTypeKey, String descriptionKey, String drmTypeKey, String codecKey, String tunerKey) {
        final Map<SourceType, Set<MediaSource>> result;
        if (amc != null) {
            final String[] uris = amc.getValues(property);
            if (uris != null && uris.length > 0) {
                final Map<SourceType, List<MediaSource>> sourceMap = new HashMap<SourceType, List<MediaSource>>();

                final int count = uris.length;

                String[] sourceTypes = null;
                if (sourceTypeKey != null) {
                    sourceTypes = amc.getValues(sourceTypeKey);
                }
                String[] codecs = null;
                if (codecKey != null) {
                    codecs = amc.getValues(codecKey);
                }
                String[] drmTypes = null;
                if (drmTypeKey != null) {
                    drmTypes = amc.getValues(drmTypeKey);
                }
                String[] descriptions = null;
                if (descriptionKey != null) {
                    descriptions = amc.getValues(descriptionKey);
                }
                String[] tuners = null;
                if (tunerKey != null) {
                    tuners = amc.getValues(tunerKey);
                }

                // Missing or blank entries in a parallel array fall back to the defaults, e.g.
                // with two URIs and one codec value the second URI gets the default codec.
                for (int i = 0; i < count; i++) {
                    // A failure for one URI, a malformed URI included, is logged and skips only
                    // that URI; the rest are still built.
                    try  {
                        final URI uri = new URI(uris[i]);

                        // in case of multiple description, we should map each element of multiple properties
                        // accordingly, if there is no corresponding element then put default one
                        final SourceType autoDetectedSourceType = hasValueAt(sourceTypes, i)
                                ? SourceType.fromValue(sourceTypes[i]) : sourceType;
                        final VideoCodec autoDetectedCodec = hasValueAt(codecs, i)
                                ? VideoCodec.fromValue(codecs[i]) : codec;
                        final DrmType encryptionScheme = hasValueAt(drmTypes, i)
                                ? DrmType.fromValue(drmTypes[i]) : drmType;
                        final String sourceDescription = hasValueAt(descriptions, i)
                                ? descriptions[i] : description;
                        final TunerType tuner = hasValueAt(tuners, i) ? TunerType.fromValue(tuners[i]) :
                                null;

                        // A URI without a source type, from either the array or the default, is
                        // dropped silently.
                        if (autoDetectedSourceType != null) {
                            final StreamDescriptor source = new StreamDescriptor(
                                    autoDetectedSourceType,
                                    uri, sourceDescription, streamType,
                                    autoDetectedCodec, encryptionScheme, tuner);

                            List<MediaSource> pbs = sourceMap.get(autoDetectedSourceType);
                            if (pbs == null) {
                                pbs = new ArrayList<MediaSource>();
                                sourceMap.put(autoDetectedSourceType, pbs);
                            }
                            pbs.add(source);
                        }

                    } catch (Throwable t) {
                        // log exception during creation of PlaybackSource instance
                        AppLog.e("AmcMediaAsset", "Could not create PlaybackSource!", t);
                    }
                }

                // now sort the sources and make Maps/Sets unmodifiable..
                Set<Map.Entry<SourceType, List<MediaSource>>> entries = sourceMap.entrySet();
                final int num = entries.size();
                if (num > 0) {
                    // create default Comparator
                    final Comparator<MediaSource> comparator = new PlaybackSourceComparator();
                    final Map<SourceType, Set<MediaSource>> sorted = new HashMap<SourceType, Set<MediaSource>>(num);

                    // Each list is sorted by codec and then copied into a LinkedHashSet, which
                    // keeps that order and drops later entries equal to earlier ones.
                    for (Map.Entry<SourceType, List<MediaSource>> next : entries) {
                        List<MediaSource> v = next.getValue();
                        // first sort the source list
                        Collections.sort(v, comparator);
                        // insert the list - sorted
                        // we use a LinkedHashSet to preserve the sorted order
                        Set<MediaSource> lhs = Collections.unmodifiableSet(new LinkedHashSet<MediaSource>(v));
                        // mark as unmodifiable
                        sorted.put(next.getKey(), lhs);
                    }
                    // now mark the map as unmodifiable...
                    result = Collections.unmodifiableMap(sorted);

                } else {
                    // Reached when every URI was dropped or failed.
                    result = Collections.emptyMap();
                }

            } else {
                result = Collections.emptyMap();
            }
        } else {
            result = Collections.emptyMap();
        }
        return result;
    }

    /**
     * Explicit getter for the given SourceType
     *
     * @param sourceType the SourceType to request the <code>Set</code> of
     * associated sources
     * @return The <code>Set</code> of PlaybackSources or <code>null</code>.
     */
    final static Set<MediaSource> getSourcesFor(Map<SourceType, Set<MediaSource>> sourceMap, SourceType sourceType) {
        // Null when the map is null or has no entry for the type; callers must handle null.
        return (sourceMap != null ? sourceMap.get(sourceType) : null);
    }

    /**
     * Shared implementation to print/get a string literal
     * for all the sources for a given type
     *
     * @param sb StringBuilder
     * @param src The <code>Set</code> containing the MediaSource instances
     */
    final static void appendSources(StringBuilder sb, Set<MediaSource> src) {
        if (src != null) {
            boolean comma = false;
            for (MediaSource source : src) {
                if (comma) {
                    sb.append(", ");
                } else {
                    comma = true;
                }
                sb.append(source.toString());
            }
        }
    }

    /**
     * Checks whether the array holds a non-blank value at the index;
     * the value is trimmed in place.
     */
    final static boolean hasValueAt(String[] fields, int index) {
        if (fields == null) {
            return false;
        }
        // An index past the end counts as no value, so parallel arrays shorter than the URI array
        // are allowed.
        if (index >= fields.length || fields[index] == null) {
            return false;
        }
         // Trims the array element in place, so later reads of the same array see the trimmed
         // text.
         return !(fields[index] = fields[index].trim()).isEmpty();
    }
}
