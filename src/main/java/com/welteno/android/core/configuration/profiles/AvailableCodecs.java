package com.welteno.android.core.configuration.profiles;

import com.welteno.android.core.VideoCodec;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

/**
 * object created to represent available codec types for particular video source type
 * */
public class AvailableCodecs {
    /**
     * raw names for codec types acquired through XML data binding,
     * used in case when codec types set is not initialized
     * */
    @Attribute(name = "available-codecs")
    private String mRawCodecs;
    /**
     * set of codec types
     * */
    private Set<VideoCodec> mCodecTypes;
    @ElementList(entry = "exclude_channel", inline = true, required = false)
    private List<ExcludedServiceAsset> mExcludes;

    /**
     * DO NOT DELETE, even thought it looks like unused
     * used by data binding
     * */
    public AvailableCodecs() {}

    /**
     * Fills the raw string from the set so that toString matches the XML form, e.g. {AVC, MPEG}
     * gives "avc|mpeg2" in set iteration order. A null or empty set leaves both fields null, so
     * the getter yields an empty set.
     */
    public AvailableCodecs(Set<VideoCodec> codecTypes) {
        if(codecTypes != null && !codecTypes.isEmpty()) {
            mCodecTypes = codecTypes;
            StringBuilder builder = new StringBuilder();
            String delimiter = "";
            for(VideoCodec codecType : mCodecTypes) {
                builder.append(delimiter);
                if(codecType == VideoCodec.AVC) {
                    builder.append("avc");
                    delimiter = "|";
                } else if(codecType == VideoCodec.MPEG) {
                    builder.append("mpeg2");
                    delimiter = "|";
                }
            }
            mRawCodecs = builder.toString();
        }
    }

    /**
     * generates set of codec types from raw value read from XML data source
     *
     * @param raw raw codec types names values read from XML data source
     * @return set of codec types
     */
    private static final Set<VideoCodec> generateCodecTypes(String raw) {
        Set<VideoCodec> codecTypes = new HashSet<>();
        // Splits on a literal pipe; the brackets keep it from acting as regex alternation.
        // Trailing empty pieces are dropped, so "avc|" reads as just AVC.
        String[] rawCodecs = raw.split("[|]");
        for(String rawCodec : rawCodecs) {
            if(rawCodec != null) {
                String codecName = rawCodec.trim();
                if("avc".equalsIgnoreCase(codecName)) {
                    codecTypes.add(VideoCodec.AVC);
                } else if("mpeg2".equalsIgnoreCase(codecName)) {
                    codecTypes.add(VideoCodec.MPEG);
                } else {
                    // One unknown name, including an empty piece as in "avc||mpeg2", empties the
                    // whole set, so this source gets no codecs at all.
                    codecTypes.clear();
                    break;// invalid configuration
                }
            }
        }
        return Collections.unmodifiableSet(codecTypes);
    }

    /**
     * gets set of codec types, returns empty set in case of absence of raw values read from XML
     * data source
     *
     * @return set of codec types
     */
    public Set<VideoCodec> getAvailableCodecTypes() {
        if(mCodecTypes == null) {
            // Parsed only on first call and then cached; the stored raw value is trimmed in place.
            // Missing or blank input gives an empty set.
            if(mRawCodecs != null && !(mRawCodecs = mRawCodecs.trim()).isEmpty()) {
                mCodecTypes = generateCodecTypes(mRawCodecs);
            } else {
                mCodecTypes = Collections.emptySet();
            }
        }
        return mCodecTypes;
    }

    public List<ExcludedServiceAsset> getExcludes() {
        return mExcludes;
    }

    @Override
    public String toString() {
        // Prints "none" for a missing or blank value, and otherwise the trimmed raw text.
        return mRawCodecs != null && !(mRawCodecs = mRawCodecs.trim()).isEmpty() ? mRawCodecs : "none";
    }
}
