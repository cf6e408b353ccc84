/*
 * Movie asset read from an AmcObject, whose constructor builds playback sources in one of two
 * layouts depending on the platform check. Below ICS it reads three HTTP profile URI lists as
 * INTERNET_RTSP sources with ADB_ATM_AES DRM. It keeps each profile's set and merges all three
 * into sourcesByType, while trailers are skipped. On ICS and later it reads the movie and trailer
 * lists as INTERNET sources with MS_DRM_ENVELOPE DRM into sourcesByType and teaserSourcesByType.
 * sourceKeys requests the properties the matching branch reads, and the metadata getters read
 * single fields through MediaObject.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.DrmType;
import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.StreamType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.util.StringUtils;
import com.welteno.ilite.amc.AmcObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 *  Movie asset with playback and trailer sources.
 *
 */
class MovieAsset extends VodAsset implements Program {
    private static final long serialVersionUID = 2457516198471011466L;

    /**
     * Field list printed by toString. It equals extendedFields without licensingWindowStart, and
     * both begin with the inherited #id, #type and name.
     */
    static final String[] baseFields = StringUtils.concat(VodAsset.defaultFields, new String[] {
            "actors",
            "description",
            "director",
            "duration",
            "genre",
            "countryOfOrigin",
            "packageId",
            "parentalRating",
            "poster",
            "releaseYear",
            "rentalDuration",
    });

    /**
     * Adds licensingWindowStart, the field PackageContainer.loadNewestFirst sorts on. It heads
     * sourceKeys, so loaded movies carry that field.
     */
    static final String[] extendedFields = StringUtils.concat(VodAsset.defaultFields, new String[] {
            "actors",
            "description",
            "director",
            "duration",
            "genre",
            "countryOfOrigin",
            "packageId",
            "parentalRating",
            "poster",
            "releaseYear",
            "rentalDuration",
            "licensingWindowStart"
    });

    final static String[] vodSourceKeys = new String[] {
            "movie",
            "movie@vodSetup",
            "movie@encryption",
            "trailer",
            "trailer@vodSetup",
            "trailer@encryption",
    };

    final static String[] httpProfileKeys = new String[] {
            "movieHTTPProfile1",
            "movieHTTPProfile1@vodSetup",
            "movieHTTPProfile1@encryption",
            "movieHTTPProfile2",
            "movieHTTPProfile2@vodSetup",
            "movieHTTPProfile2@encryption",
            "movieHTTPProfile3",
            "movieHTTPProfile3@vodSetup",
            "movieHTTPProfile3@encryption"
    };

    /**
     * Fields requested when PackageContainer loads movies. The platform check runs once at class
     * load and picks the same branch the constructor takes, so the fetched object carries the
     * source properties the constructor reads.
     */
    static final String[] sourceKeys = StringUtils.concat(MovieAsset.extendedFields,
            RuntimeConfigurationProvider.isBelowIcs() ? httpProfileKeys : vodSourceKeys);

    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Sources per type from the primary properties. The map is unmodifiable, and it is empty
     * rather than null when nothing could be built.
     */
    private Map<SourceType, Set<MediaSource>> sourcesByType;
    private Map<SourceType, Set<MediaSource>> teaserSourcesByType;

    /**
     * Per-profile RTSP sets. They are assigned only in the below-ICS branch and are empty when a
     * profile yields nothing; otherwise they stay null.
     */
    private Set<MediaSource> profile1Sources;
    private Set<MediaSource> profile2Sources;
    private Set<MediaSource> profile3Sources;

    MovieAsset(AmcObject amc) {
        super(amc);

        if (RuntimeConfigurationProvider.isBelowIcs()) {
            // Merged playback set. A LinkedHashSet keeps insertion order and skips elements equal
            // to ones already added, so profile 3 sources lead, then profile 2, then profile 1.
            final Set<MediaSource> sources = new LinkedHashSet<MediaSource>();
            // VOD sources - profiles
            Map<SourceType, Set<MediaSource>> sourceMapProfile1 = buildSources(amc, StreamType.FIXED_LENGTH_STREAM, SourceType.INTERNET_RTSP,
                    DrmType.ADB_ATM_AES, VideoCodec.AVC, null, "movieHTTPProfile1", null,
                    "movieHTTPProfile1@vodSetup", "movieHTTPProfile1@encryption", null, null);

            Map<SourceType, Set<MediaSource>> sourceMapProfile2 = buildSources(amc, StreamType.FIXED_LENGTH_STREAM, SourceType.INTERNET_RTSP,
                    DrmType.ADB_ATM_AES, VideoCodec.AVC, null, "movieHTTPProfile2", null,
                    "movieHTTPProfile2@vodSetup", "movieHTTPProfile2@encryption", null, null);

            Map<SourceType, Set<MediaSource>> sourceMapProfile3 = buildSources(amc, StreamType.FIXED_LENGTH_STREAM, SourceType.INTERNET_RTSP,
                    DrmType.ADB_ATM_AES, VideoCodec.AVC, null, "movieHTTPProfile3", null,
                    "movieHTTPProfile3@vodSetup", "movieHTTPProfile3@encryption", null, null);

            // No source type key is passed, so every built source falls back to INTERNET_RTSP and
            // each profile's sources sit under that single key. With no codec key they all share
            // AVC, so the stable codec sort keeps the URI order.
            Set<MediaSource> currentSources = sourceMapProfile3.get(SourceType.INTERNET_RTSP);
            if (currentSources != null && !currentSources.isEmpty()) {
                profile3Sources = currentSources;
                sources.addAll(currentSources);
            } else {
                profile3Sources = Collections.emptySet();
            }

            currentSources = sourceMapProfile2.get(SourceType.INTERNET_RTSP);
            if (currentSources != null && !currentSources.isEmpty()) {
                sources.addAll(currentSources);
                profile2Sources = currentSources;
            } else {
                profile2Sources = Collections.emptySet();
            }

            currentSources = sourceMapProfile1.get(SourceType.INTERNET_RTSP);
            if (currentSources != null && !currentSources.isEmpty()) {
                sources.addAll(currentSources);
                profile1Sources = currentSources;
            } else {
                profile1Sources = Collections.emptySet();
            }

            // An empty merge gives an empty map, so getSourcesByType then returns null for every
            // type.
            if (!sources.isEmpty()) {
                Map<SourceType, Set<MediaSource>> map = new HashMap<SourceType, Set<MediaSource>>();
                map.put(SourceType.INTERNET_RTSP, Collections.unmodifiableSet(sources));
                this.sourcesByType = Collections.unmodifiableMap(map);
            } else {
                this.sourcesByType = Collections.emptyMap();
            }
            teaserSourcesByType = Collections.emptyMap();
        } else {
            // Each URI gets its @vodSetup value as its description and its @encryption value as
            // its DRM type when that index holds a non-blank entry. Otherwise the defaults given
            // here apply.
            sourcesByType = buildSources(amc, StreamType.FIXED_LENGTH_STREAM, SourceType.INTERNET,
                    DrmType.MS_DRM_ENVELOPE, VideoCodec.AVC, null, "movie", null,
                    "movie@vodSetup", "movie@encryption", null, null);

            teaserSourcesByType = buildSources(amc, StreamType.FIXED_LENGTH_STREAM, SourceType.INTERNET,
                    DrmType.MS_DRM_ENVELOPE, VideoCodec.AVC, null, "trailer", null,
                    "trailer@vodSetup", "trailer@encryption", null, null);
        }
    }

    public Set<MediaSource> getSourcesByType(SourceType type) {
        return getSourcesFor(sourcesByType, type);
    }

    public String getActors() {
        return getString("actors");
    }

    /**
     * Looks up the trailer map and returns null when the type has no trailer sources, which is
     * always the case below ICS.
     */
    public Set<MediaSource> getAlternativesByType(SourceType type) {
        return getSourcesFor(teaserSourcesByType, type);
    }

    public String getDescription() {
        return getString("description");
    }

    public String getDirector() {
        return getString("director");
    }

    /**
     * Returns the AMC object id rather than the name-based value that getId returns.
     */
    public String getFollowableIdentifier() {
        return getContainerId();
    }

    public boolean isAdult() {
        // True only for a packageId above 1000; a missing packageId reads as 0 and counts as not
        // adult.
        return getInt("packageId", 0) > 1000;
    }

    /**
     * Positive ratings are raised by three, so 2 becomes 5. Zero, negatives and a missing field
     * (read as 0) are returned unchanged.
     */
    public int getParentalRating() {
        int prio = getInt("parentalRating", 0);
        return prio > 0 ? prio + 3 : prio;
    }

    public String getFollowableType() {
        return "followMeVod";
    }

    /**
     * A missing duration yields -1, and the stored value is returned without scaling.
     */
    public long getDurationMillis() {
        return getLong("duration", -1);
    }

    public String getGenre() {
        return getString("genre");
    }

    public String getCountryOfOrigin() {
        return getString("countryOfOrigin");
    }

    public String getImageUrl() {
        return getString("poster");
    }

    public int getReleaseYear() {
        return getInt("releaseYear", 0);
    }

    /**
     * The profile getters map profile 3 to getSources, profile 2 to getAlternatives and profile 1
     * to getTags.
     */
    public Set<MediaSource> getSources() {
        return profile3Sources;
    }

    public Set<MediaSource> getAlternatives() {
        return profile2Sources;
    }

    public Set<MediaSource> getTags() {
        return profile1Sources;
    }

    /**
     * Prints baseFields, so licensingWindowStart is left out, followed by the sources of the
     * branch the constructor took. appendSources prints nothing for a null set.
     */
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{ ");
        appendFields(b, MovieAsset.baseFields);
        if (RuntimeConfigurationProvider.isBelowIcs()) {
            b.append(", INTERNET_RTSP_PLAYBACK_SOURCES: [ ");
            appendSources(b, sourcesByType.get(SourceType.INTERNET_RTSP));
        } else {
            // VOD sources - locator
            b.append(", INTERNET_PLAYBACK_SOURCES: [ ");
            appendSources(b, sourcesByType.get(SourceType.INTERNET));
            b.append(" ], INTERNET_TEASER_SOURCES: [ ");
            appendSources(b, teaserSourcesByType.get(SourceType.INTERNET));
        }
        b.append(" ] }");
        return b.toString();
    }
}
