/*
 * Holds one encoding variant of a stream as read from the manifest. parseAttributes copies the
 * element's XML attributes into fields, applies defaults for the NAL unit length field and FourCC,
 * and decodes CodecPrivateData from hex into bytes. A nested CustomAttributes child supplies a
 * name-to-value map. Instances order by bitrate through compareTo, while equals and hashCode use
 * every parsed field, so two levels can sort as equal yet not be equal. StreamIndex collects these
 * objects in the order they appear.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * XML information for each audio/video quality level. For audio track this translates into an audio profile.
 */
public final class QualityLevel extends Element implements Comparable
{
    /**
     * Numeric attributes, each null when its attribute is absent, except nalUnitLengthField, which
     * parseAttributes defaults.
     */
    private Integer index;
    Integer bitrate;
    private Integer maxWidth;
    private Integer maxHeight;
    private Integer samplingRate;
    private Integer channels;
    private Integer bitsPerSample;
    private Integer packetSize;
    private Integer nalUnitLengthField;
    private String fourCC;
    /**
     * Bytes decoded from the hex text of the CodecPrivateData attribute.
     */
    private byte[] codecPrivateData;
    private String audioTag;
    /**
     * Map taken over from a CustomAttributes child; null until one is added, which
     * getCustomAttributes turns into an empty map.
     */
    Map<String, String> customAttributes;

    public QualityLevel()
    {
    }

    /**
     * Fills only bitrate and leaves every other field null, giving an object that compareTo can
     * order against parsed levels.
     */
    public QualityLevel(Integer bitrate)
    {
        this.bitrate = bitrate;
    }

    public final Integer getBitrate() {
        return bitrate;
    }

    /**
     * FourCC code for this track.
     *
     * @return FourCC.
     */
    public final String getFourCC() {
        return fourCC;
    }

    /**
     * Returns the map of custom attributes for this quality level
     *
     * @return Map of attributes, never null
     */
    public final Map<String, String> getCustomAttributes() {
        // When present, the map held by this level is returned directly, so changes to it show up
        // in this object.
        return customAttributes == null?Collections.<String, String>emptyMap():customAttributes;
    }

    @Override
    public final void addChild(Element child) {
        // The cast relies on acceptsChild admitting only CustomAttributes.
        CustomAttributes attrs = (CustomAttributes) child;
        if (customAttributes == null) {
            customAttributes = new HashMap<String, String>();
        }
        // The child's own map replaces any earlier one, so with several CustomAttributes children
        // the last wins. If the child had no Attribute children its map is null, and
        // getCustomAttributes then returns an empty map.
        customAttributes = attrs.attributes;
    }

    @Override
    public final void parseAttributes(XmlPullParser parser)
    {
        index = SmoothStreamingManifestParser.parseIntAttribute(parser, "Index");
        bitrate = SmoothStreamingManifestParser.parseIntAttribute(parser, "Bitrate");

        maxWidth = SmoothStreamingManifestParser.parseIntAttribute(parser, "MaxWidth");
        maxHeight = SmoothStreamingManifestParser.parseIntAttribute(parser, "MaxHeight");

        samplingRate = SmoothStreamingManifestParser.parseIntAttribute(parser, "SamplingRate");
        channels = SmoothStreamingManifestParser.parseIntAttribute(parser, "Channels");
        bitsPerSample = SmoothStreamingManifestParser.parseIntAttribute(parser, "BitsPerSample");
        packetSize = SmoothStreamingManifestParser.parseIntAttribute(parser, "PacketSize");
        nalUnitLengthField = SmoothStreamingManifestParser.parseIntAttribute(parser, "NALUnitLengthField");
        // A missing NALUnitLengthField becomes 4; a present value is kept as given.
        if (nalUnitLengthField == null) nalUnitLengthField = 4;

        fourCC = SmoothStreamingManifestParser.getAttribute(parser, "FourCC");
        // An empty string counts as missing, so FourCC="" and no FourCC attribute both yield
        // "AACL", with a debug line logged each time.
        if(fourCC == null || fourCC.length() <= 0)
        {
            DRMUtilities.logDebug("SmoothStreamingManifest", "FourCC attribute is empty, setting to default value: AACL");
            
            fourCC = "AACL";
        }
        
        audioTag = SmoothStreamingManifestParser.getAttribute(parser, "AudioTag");
        codecPrivateData = SmoothStreamingManifestParser.parseHexAttribute(parser, "CodecPrivateData");
    }

    @Override
    public final boolean acceptsChild(Element child)
    {
        return child instanceof CustomAttributes;
    }

    public final byte[] getCodecPrivateData() {
        return codecPrivateData;
    }

    public final Integer getBitsPerSample() {
        return bitsPerSample;
    }

    public final Integer getChannels() {
        return channels;
    }

    @Override
    public final int compareTo(Object o)
    {
        // The raw Comparable takes Object, so anything other than a QualityLevel fails here with
        // ClassCastException.
        final QualityLevel that = (QualityLevel) o;

        // Ascending by bitrate: 500000 against 1000000 gives -500000, so the lower bitrate sorts
        // first. Both bitrates are unboxed, so neither may be null.
        return this.bitrate - that.bitrate;
    }

    public final Integer getIndex() {
        return index;
    }

    public final Integer getMaxHeight() {
        return maxHeight;
    }

    @Override
    public final boolean equals(Object o)
    {
        // Fields are compared one by one, null-safely, and the codec bytes by content, so two
        // levels parsed from identical XML are equal.
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof QualityLevel))
        {
            return false;
        }

        final QualityLevel that = (QualityLevel) o;

        if (audioTag != null ? !audioTag.equals(that.audioTag) : that.audioTag != null)
        {
            return false;
        }
        if (bitrate != null ? !bitrate.equals(that.bitrate) : that.bitrate != null)
        {
            return false;
        }
        if (bitsPerSample != null ? !bitsPerSample.equals(that.bitsPerSample) : that.bitsPerSample != null)
        {
            return false;
        }
        if (channels != null ? !channels.equals(that.channels) : that.channels != null)
        {
            return false;
        }
        if (!Arrays.equals(codecPrivateData, that.codecPrivateData))
        {
            return false;
        }
        // A level with no custom attributes (null) differs from one holding an empty map, because
        // null is checked before the maps are compared.
        if (customAttributes != null ? !customAttributes.equals(that.customAttributes) : that.customAttributes != null)
        {
            return false;
        }
        if (fourCC != null ? !fourCC.equals(that.fourCC) : that.fourCC != null)
        {
            return false;
        }
        if (index != null ? !index.equals(that.index) : that.index != null)
        {
            return false;
        }
        if (maxHeight != null ? !maxHeight.equals(that.maxHeight) : that.maxHeight != null)
        {
            return false;
        }
        if (maxWidth != null ? !maxWidth.equals(that.maxWidth) : that.maxWidth != null)
        {
            return false;
        }
        if (nalUnitLengthField != null ? !nalUnitLengthField.equals(that.nalUnitLengthField)
                : that.nalUnitLengthField != null)
        {
            return false;
        }
        if (packetSize != null ? !packetSize.equals(that.packetSize) : that.packetSize != null)
        {
            return false;
        }
        if (samplingRate != null ? !samplingRate.equals(that.samplingRate) : that.samplingRate != null)
        {
            return false;
        }

        return true;
    }

    public final Integer getMaxWidth() {
        return maxWidth;
    }

    public final Integer getNalUnitLengthField() {
        return nalUnitLengthField;
    }

    public final Integer getPacketSize() {
        return packetSize;
    }

    @Override
    public final int hashCode()
    {
        // Uses the same fields as equals, with the byte array hashed by content, so equal levels
        // hash alike. Each step computes result = 31 * result + fieldHash, using 0 for null.
        int result = index != null ? index.hashCode() : 0;
        result = 31 * result + (bitrate != null ? bitrate.hashCode() : 0);
        result = 31 * result + (maxWidth != null ? maxWidth.hashCode() : 0);
        result = 31 * result + (maxHeight != null ? maxHeight.hashCode() : 0);
        result = 31 * result + (samplingRate != null ? samplingRate.hashCode() : 0);
        result = 31 * result + (channels != null ? channels.hashCode() : 0);
        result = 31 * result + (bitsPerSample != null ? bitsPerSample.hashCode() : 0);
        result = 31 * result + (packetSize != null ? packetSize.hashCode() : 0);
        result = 31 * result + (nalUnitLengthField != null ? nalUnitLengthField.hashCode() : 0);
        result = 31 * result + (fourCC != null ? fourCC.hashCode() : 0);
        result = 31 * result + (audioTag != null ? audioTag.hashCode() : 0);
        result = 31 * result + (codecPrivateData != null ? Arrays.hashCode(codecPrivateData) : 0);
        result = 31 * result + (customAttributes != null ? customAttributes.hashCode() : 0);
        return result;
    }

    public final Integer getSamplingRate() {
        return samplingRate;
    }

    @Override
    public final String toString()
    {
        // Lists the parsed fields, printing the codec bytes element by element, and then appends
        // the inherited toString.
        return "QualityLevel{" + "audioTag='" + audioTag + '\'' + ", index=" + index + ", bitrate=" + bitrate
                + ", maxWidth=" + maxWidth + ", maxHeight=" + maxHeight + ", samplingRate=" + samplingRate
                + ", channels=" + channels + ", bitsPerSample=" + bitsPerSample + ", packetSize=" + packetSize
                + ", nalUnitLengthField=" + nalUnitLengthField + ", fourCC='" + fourCC + '\'' + ", codecPrivateData="
                + Arrays.toString(codecPrivateData) + ", customAttributes=" + customAttributes + "} " + super.toString();
    }
}
