/*
 * Holds the state gathered for one key extension: its identifiers, the playlist URL, the DRM
 * header bytes, the encryption method, the base IV and a map of media segments keyed by URI.
 * Callers set the public fields directly and fill the segment map through addSegment. equals and
 * hashCode both use the same ten fields and compare byte arrays by content, so two instances built
 * from equal data match.
 */
package com.obmelia.drmagent.v2.internal.keyextensions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Key extension information.
 */
public final class KeyExtensionInformation {
    /** Extension id. */
    public String extensionId;
    /** ULR of playlist where this key has been defined. */
    public String url;
    /** DRM header. */
    public byte[] drmHeader;
    /** Encryption method. */
    public String encryptionMethod;
    /** Key GUID. */
    public String keyId;
    /** Base initialization vector. */
    public byte[] baseIv;
    /** Media segment entries. */
    public Map<String, MediaSegmentEntry> segmentEntries = (
        new HashMap<String, MediaSegmentEntry>()
    );
    /** Whether default IV is used. */
    public boolean usesDefaultIv = false;
    /** Whether Krypton is used. */
    public boolean useKrypton = false;
    /** Whether licensed. */
    public boolean isLicensed = false;

    /** Media segment entry. */
    public static final class MediaSegmentEntry {
        /** Segment index. */
        public int index;
        /** Segment URI. */
        public String uri;

        @Override
        public String toString() {
            // The result ends with Object's toString, which is the class name and the identity
            // hash, after the index and URI.
            return (
                "MediaSegmentEntry{_index=" + index + ", _uri='" + uri + "'} " + super.toString()
            );
        }
    }

    /**
     * Adds segment with given URI and index.
     * 
     * @param uri Segment URI.
     * @param index Segment index.
     */
    public final void addSegment(String uri, int index) {
        // A new entry is made on each call, so callers never share entry objects between maps.
        MediaSegmentEntry segmentEntry = new MediaSegmentEntry();
        segmentEntry.index = index;
        segmentEntry.uri = uri;
        // The URI is the map key. Adding the same URI twice keeps only the last index; for
        // example, adding ("a", 3) and then ("a", 7) leaves a single entry with index 7.
        segmentEntries.put(uri, segmentEntry);
    }

    /**
     * Checks whether it's AES128/CTR, i.e. method is "AES-128-CTR".
     * 
     * @return True in case when encryption method is AES128/CTR, otherwise returns false.
     */
    public final boolean isAes128Ctr() {
        // The literal is the receiver, so a null encryptionMethod gives false instead of throwing.
        return "AES-128-CTR".equals(encryptionMethod);
    }

    @Override
    public final boolean equals(Object o) {
        // Starts at true, and the chain below switches it to false at the first field that
        // differs. Later fields are not checked once one differs.
        boolean ret = true;

        if (this == o) {
            ret = true;
        } else if (!(o instanceof KeyExtensionInformation)) {
            ret = false;
        } else {
            KeyExtensionInformation that = (KeyExtensionInformation) o;

            if (isLicensed != that.isLicensed) {
                ret = false;
            } else if (!Arrays.equals(baseIv, that.baseIv)) {
                ret = false;
            } else if (!Arrays.equals(drmHeader, that.drmHeader)) {
                ret = false;
            } else if (encryptionMethod != null ? (
                !encryptionMethod.equals(that.encryptionMethod)
            ) : (that.encryptionMethod != null)) {
                ret = false;
            } else if (extensionId != null ? (
                !extensionId.equals(that.extensionId)
            ) : (that.extensionId != null)) {
                ret = false;
            } else if (keyId != null ? !keyId.equals(that.keyId) : that.keyId != null) {
                ret = false;
            } else if (segmentEntries != null ? (
                !segmentEntries.equals(that.segmentEntries)
            ) : (that.segmentEntries != null)) {
                ret = false;
            } else if (url != null ? !url.equals(that.url) : that.url != null) {
                ret = false;
            } else if (usesDefaultIv != that.usesDefaultIv) {
                ret = false;
            } else if (useKrypton != that.useKrypton) {
                ret = false;
            }
        }

        return ret;
    }

    @Override
    public final int hashCode() {
        int result = extensionId != null ? extensionId.hashCode() : 0;
        // Each step multiplies by 31 and adds the next field's hash. Null fields add 0 and
        // booleans add 1 or 0, so an instance with every field null or false hashes to 0.
        result = 31 * result + (url != null ? url.hashCode() : 0);
        // Arrays.hashCode hashes the array's contents, which keeps this consistent with the
        // Arrays.equals checks in equals.
        result = 31 * result + (drmHeader != null ? Arrays.hashCode(drmHeader) : 0);
        result = 31 * result + (encryptionMethod != null ? encryptionMethod.hashCode() : 0);
        result = 31 * result + (keyId != null ? keyId.hashCode() : 0);
        result = 31 * result + (baseIv != null ? Arrays.hashCode(baseIv) : 0);
        result = 31 * result + (segmentEntries != null ? segmentEntries.hashCode() : 0);
        result = 31 * result + (isLicensed ? 1 : 0);
        result = 31 * result + (usesDefaultIv ? 1 : 0);
        result = 31 * result + (useKrypton ? 1 : 0);
        return result;
    }

    @Override
    public final String toString() {
        // The byte arrays are concatenated as raw array references, so the output shows their type
        // and identity hash, not their bytes.
        return ("KeyExtensionInformation{"
            + "mBaseIV=" + baseIv + ", mID='" + extensionId + "', mURL='" + url + "', "
            + "mDRMHeader=" + drmHeader + ", mEncMethod='" + encryptionMethod + "', "
            + "mKeyID='" + keyId + "', mURIs=" + segmentEntries
            + ", mIsLicensed=" + isLicensed + ", mUsesDefaultIV=" + usesDefaultIv
            + ", mUseKrypton=" + useKrypton
        +"}");
    }
}
