/*
 * Describes, per source type (STB and INTERNET), which video codecs a profile offers and which
 * service names it excludes, plus whether the m3u8 workaround is on. XML binding fills two
 * AvailableCodecs objects. The per-source-type maps are derived from them on the first getter call
 * and cached in fields; the programmatic constructor fills the codec map directly instead. equals
 * and hashCode consider only the workaround flag and the codec map, not the excluded names.
 */
package com.welteno.android.core.configuration.profiles;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.VideoCodec;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class Features {

    /**
     * Shared fallback instance handed out by Profile; its maps are built on first use and then
     * cached inside this single object.
     */
    public static final Features EMPTY_FEATURES = new Features();
    @Element(name = "stb", required = false)
    private AvailableCodecs mSTBFeatures;
    @Element(name = "internet", required = false)
    private AvailableCodecs mInternetFeatures;
    @Attribute(name = "m3u8-workaround-enabled", required = false)
    private Boolean mM3U8WorkaroundEnabled;
    /**
     * excluded service names by source type
     * */
    private Map<SourceType, Set<String>> mExcludedNames;
    /**
     * container for extracted from XML data codecs types
     * */
    private Map<SourceType, Set<VideoCodec>> mFeaturedCodecTypes;

    /**
     * DO NOT DELETE, even thought it looks like unused
     * used by data binding
     * */
    public Features() {}

    /**
     * Inputs are copied into unmodifiable sets, so later changes by the caller don't reach this
     * object. A null or empty set leaves that source type out of the map and its AvailableCodecs
     * null. mExcludedNames stays null and is later derived as empty, because an AvailableCodecs
     * built from a set has no excludes.
     */
    public Features(Set<VideoCodec> hardwareCodecTypes, Set<VideoCodec> internetCodecTypes, boolean m3U8) {
        mFeaturedCodecTypes = new HashMap<>();
        if(hardwareCodecTypes != null && !hardwareCodecTypes.isEmpty()) {
            hardwareCodecTypes = Collections.unmodifiableSet(new HashSet<>(hardwareCodecTypes));
            mFeaturedCodecTypes.put(SourceType.STB, hardwareCodecTypes);
            mSTBFeatures = new AvailableCodecs(hardwareCodecTypes);
        }
        if(internetCodecTypes != null && !internetCodecTypes.isEmpty()) {
            internetCodecTypes = Collections.unmodifiableSet(new HashSet<>(internetCodecTypes));
            mFeaturedCodecTypes.put(SourceType.INTERNET, internetCodecTypes);
            mInternetFeatures = new AvailableCodecs(internetCodecTypes);
        }
        mM3U8WorkaroundEnabled = m3U8;
    }

    /**
     * Collects the names from one source type's exclude_channel entries into a set, so duplicates
     * collapse; the source type gets a key only when its list was non-empty.
     */
    private static final void appendExcludedNames(Map<SourceType, Set<String>> excludesContainer,
                                                  AvailableCodecs features, SourceType sourceType) {
        if(features != null) {
            List<ExcludedServiceAsset> modelsExcludes = features.getExcludes();
            if(modelsExcludes != null && !modelsExcludes.isEmpty()) {
                Set<String> names = new HashSet<>();
                for(ExcludedServiceAsset asset : modelsExcludes) {
                    names.add(asset.getName());
                }
                if(names != null && !names.isEmpty()) {
                    excludesContainer.put(sourceType, names);
                }
            }
        }
    }

    /**
     * An AvailableCodecs whose raw string is missing, blank or holds an unknown name yields an
     * empty set. So "avc|h265" leaves that source type with no key at all rather than mapping it
     * to AVC.
     */
    private static final void appendFeaturedCodecTypes(Map<SourceType, Set<VideoCodec>> codecTypesContainer,
                                                       AvailableCodecs features, SourceType sourceType) {
        if(features != null) {
            Set<VideoCodec> codecTypes = features.getAvailableCodecTypes();
            if(codecTypes != null && !codecTypes.isEmpty()) {
                codecTypesContainer.put(sourceType, codecTypes);
            }
        }
    }

    private static final Map<SourceType, Set<String>> generateExcludedNames(AvailableCodecs stbFeatures,
                                                              AvailableCodecs internetFeatures) {
        Map<SourceType, Set<String>> excludesContainer = new HashMap<>();
        appendExcludedNames(excludesContainer, stbFeatures, SourceType.STB);
        appendExcludedNames(excludesContainer, internetFeatures, SourceType.INTERNET);
        // Both generators return an unmodifiable map, or the shared empty map when nothing was
        // found, and never null.
        return !excludesContainer.isEmpty() ? Collections.unmodifiableMap(excludesContainer) : Collections.emptyMap();
    }

    private static final Map<SourceType, Set<VideoCodec>> generateFeaturedCodecTypes(AvailableCodecs stbFeatures,
                                                                        AvailableCodecs internetFeatures) {
        Map<SourceType, Set<VideoCodec>> codecTypesContainer = new HashMap<>();
        appendFeaturedCodecTypes(codecTypesContainer, stbFeatures, SourceType.STB);
        appendFeaturedCodecTypes(codecTypesContainer, internetFeatures, SourceType.INTERNET);
        return !codecTypesContainer.isEmpty() ? Collections.unmodifiableMap(codecTypesContainer) : Collections.emptyMap();
    }

    public boolean isM3U8WorkaroundEnabled() {
        // A missing attribute (null) reads as false.
        return mM3U8WorkaroundEnabled != null ? mM3U8WorkaroundEnabled : false;
    }

    public Map<SourceType, Set<VideoCodec>> getFeaturedCodecTypes() {
        // Built once from the bound AvailableCodecs and cached; on the constructor path this field
        // is already set, so it is not rebuilt.
        if(mFeaturedCodecTypes == null) {
            mFeaturedCodecTypes = generateFeaturedCodecTypes(mSTBFeatures, mInternetFeatures);
        }
        return mFeaturedCodecTypes;
    }

    public Map<SourceType, Set<String>> getExcludes() {
        if(mExcludedNames == null) {
            mExcludedNames = generateExcludedNames(mSTBFeatures, mInternetFeatures);
        }
        return mExcludedNames;
    }

    @Override
    public boolean equals(Object other) {
        boolean equals = false;
        if(other instanceof Features) {
            Features features = (Features)other;
            // Flags are compared through the getter, so an absent attribute equals an explicit
            // false.
            equals = isM3U8WorkaroundEnabled() == features.isM3U8WorkaroundEnabled();
            if(equals) {
                // The getters force the lazy build on both objects before comparing; map equality
                // then compares the codec sets of each source type.
                Map<SourceType, Set<VideoCodec>> mapCodecTypes = getFeaturedCodecTypes();
                Map<SourceType, Set<VideoCodec>> othersCodecTypes = features.getFeaturedCodecTypes();
                if(mapCodecTypes == othersCodecTypes) {
                    equals = true;
                } else if(mapCodecTypes != null && othersCodecTypes != null) {
                    equals = mapCodecTypes.equals(othersCodecTypes);
                } else {
                    equals = false;
                }
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        int hashCode = isM3U8WorkaroundEnabled() ? 33 : 0;
        Set<SourceType> sourceTypes = null;
        Map<SourceType, Set<VideoCodec>> featuredCodecTypes = getFeaturedCodecTypes();
        if(featuredCodecTypes != null) {
            sourceTypes = featuredCodecTypes.keySet();
        }
        if(sourceTypes != null && !sourceTypes.isEmpty()) {
            for (SourceType sourceType : sourceTypes) {
                // Each key adds 33 times its hash, so the result is 33 for a true flag plus 33
                // times the sum of key hashes, whatever the iteration order. Codec sets are left
                // out, and equal objects still get equal hashes because equal maps have equal key
                // sets.
                hashCode = sourceType.hashCode() * 33 + hashCode;
            }
        }
        return hashCode;
    }

    @Override
    public String toString() {
        // Prints the raw codec strings rather than the derived sets, and the flag as stored, so an
        // absent attribute shows as null.
        return new StringBuilder()
                .append("{ stb featured codecs: \"")
                .append(mSTBFeatures != null ? mSTBFeatures.toString() : "none")
                .append("\", internet featured codecs: \"")
                .append(mInternetFeatures != null ? mInternetFeatures.toString() : "none")
                .append("\", m3u8 workaround: ")
                .append(mM3U8WorkaroundEnabled)
                .append(" }")
                .toString();
    }
}
