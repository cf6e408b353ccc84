package com.obmelia.drmagent.v2.internal.keyextensions;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.media.MediaSegment;
import com.obmelia.drmagent.v2.internal.media.playlist.AttributeUtils;
import com.obmelia.drmagent.v2.internal.playlist.BasePlaylistCallback;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;
import com.obmelia.drmagent.v2.internal.playlist.Attribute;
import com.obmelia.drmagent.v2.utils.Base64;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parser callback which searches key extensions information.
 * 
 * @see com.obmelia.drmagent.v2.internal.playlist.BasePlaylistCallback
 * 
 */
public final class KeyExtensionsParserCallback extends BasePlaylistCallback {

    /** Default key GUID. */
    private final String defaultKeyId = "00000000-0000-0000-0000-000000000000";

    /** List of key extensions found in parsed playlists. */
    private List<KeyExtensionInformation> extensions;
    /** Tracks protected headers which are later referenced by KeyExtensions. */
    private Map<String, String> protectedHeaders;
    /** Active extension used in current playlist. */
    private KeyExtensionInformation currentExtension;
    /** URLs of parsed playlists. */
    private List<String> urls;

    /** Segment number offset. */
    private int offset;
    /** Number of media segments which are in cleartext. */
    private int clearTextSegments;
    /** Number of current segment to be parsed. */
    private int segmentIndex;

    /**
     * Version of Krypton specification to which this implementation conforms.
     */
    private final String kryptonVersion = "1.0";

    /** Whether Krypton is enabled. */
    private boolean kryptonEnabled;

    /**
     * Constructs new instance.
     */
    public KeyExtensionsParserCallback() {
        this.extensions = new ArrayList<KeyExtensionInformation>();
        this.protectedHeaders = new HashMap<String, String>();
        this.currentExtension = null;
        this.urls = new ArrayList<String>();
        this.clearTextSegments = 0;
        this.segmentIndex = 0;
        this.offset = 0;
        this.kryptonEnabled = false;
    }

    /**
     * Gets or creates extension for given key and initialization vector.
     * 
     * @param kid Key GUID.
     * @param iv Initialization vector.
     * @return Key extension information.
     */
    private KeyExtensionInformation getOrCreateExtension(String kid, String iv) {
        // Extensions are identified by key id followed directly by the IV string; key "abc" with
        // IV "0x01" gives id "abc0x01".
        KeyExtensionInformation extension = null;

        String id = kid + (iv != null ? iv : "");

        if (DRMUtilities.isDebugEnabled()) {
            for (int i = 0; i < extensions.size(); i++) {
                extensions.get(i).segmentEntries.entrySet().toArray();
            }
        }
        if ((extension = findExtension(kid, iv)) == null) {
            extension = new KeyExtensionInformation();
            extension.extensionId = id;
            extension.keyId = kid;
        }

        // Appended on every call, found or new, so the list can hold the same instance more than
        // once.
        extensions.add(extension);

        return extension;
    }

    /**
     * Gets key extension based on given key and initialization vector.
     * 
     * @param kid Key GUID.
     * @param iv Initialization vector.
     * @return Found extension, if no extension is found then returns null.
     */
    private KeyExtensionInformation findExtension(String kid, String iv) {
        // Must build the id exactly as getOrCreateExtension does, or lookups never match.
        String key = kid + (iv != null ? iv : "");

        for (KeyExtensionInformation ext: extensions) {
            if (ext.extensionId.equals(key)) {
                return ext;
            }
        }

        return null;
    }

    /**
     * Gets segment key.
     * 
     * @param rec Media segment.
     * @return Segment key.
     */
    private static String segmentKey(MediaSegment rec) {
        // Byte-range segments of one file are kept apart by the range start, e.g. "seg.ts@1000".
        return rec.hasByteRange() ? (
            rec.getSegmentUrl().toString() + "@" + rec.getByteRangeStart()
        ) : rec.getSegmentUrl().toString();
    }

    /**
     * Extracts tag value.
     * 
     * @param line Raw line.
     * @return Tag value.
     */
    private static String getTagValue(String line) {
        // Text after the first colon; "#EXT-X-KRYPTON-CLEAR-TEXT:3" gives "3", and a line with no
        // colon is returned whole.
        return line.substring(line.indexOf(":") + 1);
    }

    /**
     * Extracts key GUID.
     * 
     * @param attributes Attributes used to extract key ID.
     * @return Key GUID or null if no key GUID found.
     */
    private static String extractKeyId(Map<String, Attribute> attributes) {
        try {
            // Try to find KID from KID attribute.
            if (attributes.containsKey("KID")) {
                return attributes.get("KID").value;

            // If no KID fund then try to find in URI.
            } else {
                Attribute uri = attributes.get("URI");
                if (uri != null) {
                    URI u = new URI(uri.value);
                    // For "?a=1&KID=abc" this returns "abc". A URI without a query makes getQuery
                    // return null, and the exception is caught below.
                    String[] parts = u.getQuery().split("&");
                    for (String part: parts) {
                        if (part.startsWith("KID")) {
                            return part.substring(part.indexOf("=") + 1);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, such as bad URI syntax or a missing query, ends in a null key id.
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Prepares key attributes. Removes the IV attribute when {@code useDefaultIV} is set,
     * otherwise removes URI and sets default DRM type (AES-128-CTR).
     * 
     * @param keyAttrs Key attributes to be prepared.
     * @param useDefaultIV Whether to use default IV.
     */
    private static void prepareKeyAttributes(
        Map<String, Attribute> keyAttrs, boolean useDefaultIV
    ) {
        if (useDefaultIV) {
            AttributeUtils.removeAttribute(keyAttrs, "IV");
        } else {
            // Remove post-processed attribute (e.g. URI).
            AttributeUtils.removeAttribute(keyAttrs, "URI");

            AttributeUtils.setDefaultAttribute(
                "DRM-TYPE", "AES-128-CTR", keyAttrs, "AES-128-CTR"
            );
        }
    }

    /**
     * Prepares header attributes. Removes DRM and KID attributes and sets default DRM type
     * (PLAYREADY) or removes SYSTEM and PAYLOAD attributes.
     * 
     * @param headerAttrs Header attributes to be prepared.
     * @param isKrypton Whether this header is defined by KRYPTON-INIT tag
     */
    private static void prepareHeaderAttributes(
        Map<String, Attribute> headerAttrs, boolean isKrypton
    ) {
        if (isKrypton) {
            AttributeUtils.removeAttribute(headerAttrs, "SYSTEM");
            AttributeUtils.removeAttribute(headerAttrs, "PAYLOAD");
        } else {
            AttributeUtils.setDefaultAttribute(
                "DRM-TYPE",
                "PLAYREADY",
                headerAttrs,
                "PLAYREADY"
            );

            // Remove post-processed attribute
            AttributeUtils.removeAttribute(headerAttrs, "DRM");
            AttributeUtils.removeAttribute(headerAttrs, "KID");
        }
    }

    /**
     * Parses initialization vector.
     * 
     * @param iv Initialization vector to be parsed.
     * @return Parsed initialization bytes from given initialization vector string.
     */
    private static byte[] parseIv(String iv) {
        // A null IV gives 16 zero bytes. Otherwise the first two characters, the "0x" prefix, are
        // dropped before hex decoding.
        return (iv == null) ? new byte[16] : DRMUtilities.hexToBytes(iv.substring(2));
    }

    /**
     * Gets extensions found in playlists.
     * 
     * @return The result.
     */
    public final List<KeyExtensionInformation> getExtensions() {
        return extensions;
    }

    @Override
    public final void onStart() {
        // The offset is reset at playlist start, playlist end and every key tag, so it counts
        // starts since the last of those.
        this.offset++;
    }

    @Override
    public final void onPlaylistEnd(HlsMediaDescriptor playlist) {
        this.offset = 0;

        super.onPlaylistEnd(playlist);
    }

    @Override
    public final void onMediaSegment(MediaSegment rec) {
        // While a clear-text count remains, segments are not recorded for any key, only counted
        // down.
        if (clearTextSegments == 0) {
            if (currentExtension != null) {
                if (!currentExtension.usesDefaultIv) {
                    // With an explicit IV, the number is the position since the last key tag plus
                    // the offset; the third segment after a key tag with offset 0 gets 2.
                    int segmentNumber = segmentIndex + offset;
                    currentExtension.addSegment(segmentKey(rec), segmentNumber);
                } else {
                    // With the default IV, the playlist's own segment number is used, shifted back
                    // by the offset.
                    int segmentNumber = rec.getSegmentNumber() - offset;
                    currentExtension.addSegment(segmentKey(rec), segmentNumber);
                }
            }
        } else {
            clearTextSegments--;
        }

        // Clear-text segments also advance the index, so numbering after them keeps counting from
        // the key tag.
        segmentIndex++;

        super.onMediaSegment(rec);
    }

    @Override
    public final void onRawLine(String line) {
        try {
            if (
                line.startsWith("#EXT-X-CISCO-PROT-HEADER")
                || line.startsWith("#EXT-CISCO-PROT-HEADER")
            ) {
                // Parse protected header attributes.
                Map<String, Attribute> headerAttrs = HlsMediaDescriptor.parseAttributes(line);

                // Extract key ID and its attribute, before preparing removes it.
                Attribute kidAttribute = headerAttrs.get("KID");
                prepareHeaderAttributes(headerAttrs, false);

                if (kidAttribute != null) {
                    // Only the first header per key id is kept. The raw line is stored and parsed
                    // later, when a key tag refers to it.
                    if (protectedHeaders.containsKey(kidAttribute.value)) {
                        DRMUtilities.logWarning(
                            "KeyExtensionsParserCallback",
                            "Found another protected header with key id: " + kidAttribute,
                            new Object[0]
                        );
                    } else {
                        protectedHeaders.put(kidAttribute.value, line);
                    }
                } else {
                    DRMUtilities.logWarning(
                        "KeyExtensionsParserCallback",
                        "No KID attribute found in attributes: " + headerAttrs,
                        new Object[0]
                    );
                }
            } else if (
                line.startsWith("#EXT-X-CISCO-KEY")
                || line.startsWith("#EXT-CISCO-X-KEY")
            ) {
                // Parse key attributes.
                Map<String, Attribute> keyAttrs = HlsMediaDescriptor.parseAttributes(line);

                // Restart segment numbering when key tag is located.
                this.segmentIndex = 0;
                this.offset = 0;

                // If true then key without IV, otherwise key with IV is scanned.
                boolean isKeyWithoutIV;

                // Extract key, before preparing removes the URI it may be read from
                String keyId = extractKeyId(keyAttrs);

                prepareKeyAttributes(keyAttrs, false);

                if (keyId != null) {
                    String iv = AttributeUtils.getAttribute(
                        keyAttrs, "IV", null
                    );

                    if (iv == null) {
                        // Set default IV if needed.
                        isKeyWithoutIV = true;
                        // 32 zero hex digits, so the extension id includes it and parseIv yields
                        // 16 zero bytes.
                        iv = "0x00000000000000000000000000000000";
                    } else {
                        isKeyWithoutIV = false;
                    }

                    KeyExtensionInformation keyExtension = getOrCreateExtension(keyId, iv);
                    keyExtension.usesDefaultIv = isKeyWithoutIV;

                    if (keyExtension == null) {
                        DRMUtilities.logError(
                            "KeyExtensionsParserCallback",
                            "Suddenly no key extension created for: " + keyId
                        );
                    } else {
                        // The header, method and URL are set only once per extension; a later key
                        // tag for the same id keeps the first values.
                        if (keyExtension.drmHeader == null) {
                            new StringBuilder("No header available for ")
                                    .append(keyId).append("/").append(iv)
                                    .append(", will be adding one");

                            // The protected header must come before the key tag. Otherwise this
                            // returns early and the previous current extension keeps collecting
                            // segments.
                            String protectedHeaderLine = protectedHeaders.get(keyId);
                            if (protectedHeaderLine != null) {
                                // Parse protected header attributes and extract DRM
                                // header.
                                Map<String, Attribute> headerAttrs = (
                                    HlsMediaDescriptor.parseAttributes(protectedHeaderLine)
                                );
                                keyExtension.drmHeader = Base64.decode(
                                    AttributeUtils.getAttribute(
                                        headerAttrs, "DRM"
                                    )
                                );

                                keyExtension.encryptionMethod = (
                                    AttributeUtils.getAttribute(
                                        keyAttrs,
                                        "METHOD",
                                        "AES-128-CTR"
                                    )
                                );
                                // URL of the most recently started playlist; onPlaylistStart must
                                // have run before any key tag.
                                keyExtension.url = urls.get(urls.size() - 1);
                            } else {
                                DRMUtilities.logError(
                                    "KeyExtensionsParserCallback",
                                    "No corresponding DRM header found for: " + keyId
                                );
                                return;
                            }
                        }

                        // Set on every key tag, even for an existing extension.
                        keyExtension.baseIv = parseIv(iv);
                        this.currentExtension = keyExtension;

                        if (DRMUtilities.isDebugEnabled()) {
                            keyExtension.segmentEntries.entrySet().toArray();
                        }
                    }
                } else {
                    DRMUtilities.logWarning(
                        "KeyExtensionsParserCallback",
                        "No KID attribute found in attributes: " + keyAttrs,
                        new Object[0]
                    );
                }
            } else if (line.startsWith("#EXT-X-KRYPTON-VERSION")) {
                // Only the exact string "1.0" enables Krypton; any other value throws, and the
                // catch below wraps it again.
                if (getTagValue(line).equals(this.kryptonVersion)) {
                    kryptonEnabled = true;
                } else {
                    throw new DRMAgentException(
                        "Not supported version of KRYPTON found ("
                            + line + "); expected version is=" + this.kryptonVersion + ".",
                        DRMError.UNEXPECTED_CONTENT_ERROR
                    );
                }
            } else if (line.startsWith("#EXT-X-KRYPTON-INIT")) {
                Map<String, Attribute> headerAttrs = HlsMediaDescriptor.parseAttributes(line);
                prepareHeaderAttributes(headerAttrs, true);

                // Extract key ID and its attribute.
                Attribute idAttribute = headerAttrs.get("ID");
                if (idAttribute != null) {
                    if (protectedHeaders.containsKey(idAttribute.value)) {
                        DRMUtilities.logWarning(
                            "KeyExtensionsParserCallback",
                            "Found another protected header with key id: " + idAttribute,
                            new Object[0]
                        );
                    } else {
                        protectedHeaders.put(idAttribute.value, line);
                    }
                } else {
                    DRMUtilities.logWarning(
                        "KeyExtensionsParserCallback",
                        "No ID attribute found for init tag in attributes: "
                            + headerAttrs + " will use default.",
                        new Object[0]
                    );
                    // An init tag without ID is stored under the default key id, which key tags
                    // without ID also use, so the two pair up. Only the first one is kept.
                    if (!protectedHeaders.containsKey(defaultKeyId)) {
                        protectedHeaders.put(defaultKeyId, line);
                    }

                }
            } else if (line.startsWith("#EXT-X-KRYPTON-KEY")) {
                // Parse key attributes.
                Map<String, Attribute> keyAttrs = HlsMediaDescriptor.parseAttributes(line);

                // Restart segment numbering when key tag is located.
                this.segmentIndex = 0;
                this.offset = 0;

                // If true then key without IV, otherwise key with IV is scanned.
                boolean isKeyWithoutIV = true;

                // Read the IV before preparing removes it.
                String iv = AttributeUtils.getAttribute(keyAttrs, "IV");

                prepareKeyAttributes(keyAttrs, isKeyWithoutIV);

                if (iv == null) {
                    DRMUtilities.logWarning(
                        "KeyExtensionsParserCallback",
                        "No IV attribute found in attributes: " + keyAttrs,
                        new Object[0]
                    );
                    DRMUtilities.logError(
                        "KeyExtensionsParserCallback",
                        "Error while parsing entry - no IV found for: "
                            + keyAttrs + " for entry: " + line);
                    // A Krypton key tag without an IV stops parsing of this playlist line with an
                    // exception.
                    throw new DRMAgentException(
                        "Error while parsing entry: " + line, DRMError.MEDIA_DESCRIPTOR_PARSE_ERROR
                    );
                }

                // Falls back to the same default id used for init tags without an ID.
                String keyId = AttributeUtils.getAttribute(
                    keyAttrs, "ID", defaultKeyId
                );

                KeyExtensionInformation keyExtension = getOrCreateExtension(keyId, iv);

                if (keyExtension == null) {
                    DRMUtilities.logError(
                        "KeyExtensionsParserCallback",
                        "Suddenly no key extension created for: " + iv
                    );
                } else {
                    if (keyExtension.drmHeader == null) {
                        String protectedHeaderLine = protectedHeaders.get(keyId);
                        if (protectedHeaderLine != null) {
                            // Parse protected header attributes and extract DRM
                            // header.
                            Map<String, Attribute> headerAttrs = (
                                HlsMediaDescriptor.parseAttributes(protectedHeaderLine)
                            );
                            keyExtension.drmHeader = Base64.decode(
                                AttributeUtils.getAttribute(
                                    headerAttrs, "PAYLOAD")
                            );

                            // Krypton keys always use AES-128-CTR; no METHOD attribute is read.
                            keyExtension.encryptionMethod = (
                                "AES-128-CTR"
                            );
                            keyExtension.url = urls.get(urls.size() - 1);
                        } else {
                            DRMUtilities.logError(
                                "KeyExtensionsParserCallback",
                                "No corresponding DRM header found for: " + keyId
                            );
                            return;
                        }
                    }

                    keyExtension.baseIv = parseIv(iv);
                    // Reflects only version tags seen before this key tag; a later version tag
                    // does not change extensions already set.
                    keyExtension.useKrypton = this.kryptonEnabled;

                    this.currentExtension = keyExtension;

                }
            } else if (line.startsWith("#EXT-X-KRYPTON-CLEAR-TEXT")) {
                // A non-integer value throws NumberFormatException, which the catch below wraps.
                int clearTextSegmentsTag = Integer.parseInt(getTagValue(line));
                DRMUtilities.logWarning(
                    "KeyExtensionsParserCallback",
                    "EXT-X-KRYPTON-CLEAR-TEXT found, setting clearTextSegments="
                        + clearTextSegmentsTag,
                    new Object[0]
                );
                // Replaces any count still pending instead of adding to it.
                clearTextSegments = clearTextSegmentsTag;
            } else {
                super.onRawLine(line);
            }
        } catch (Exception ex) {
            // Every failure, including a DRMAgentException thrown above, is logged and rethrown as
            // a new DRMAgentException.
            DRMUtilities.logError("KeyExtensionsParserCallback", "Error while parsing entry: " + line, ex);
            throw new DRMAgentException("Error while parsing entry: " + line, ex);
        }
    }

    @Override
    public final void onPlaylistStart(URL playlistUrl, int sizeHint) {
        this.offset = 0;
        // Recorded before the key tags of this playlist, so they take this URL.
        this.urls.add(playlistUrl.toString());
        super.onPlaylistStart(playlistUrl, sizeHint);
    }

    /**
     * Has any extensions been found.
     * 
     * @return True in case if there is any extension found, otherwise returns false.
     */
    public final boolean hasExtensions() {
        return !extensions.isEmpty();
    }
}
