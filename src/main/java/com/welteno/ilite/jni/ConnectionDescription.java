/*
 * Builds a read-only description of a connection from a map whose keys are property names and
 * whose values are string arrays, keeping only the first element of each array. Id and name
 * default to an empty string. Both URIs and the type are parsed, and any parse failure is logged
 * and leaves a fallback, so construction itself never fails on bad values. toString reuses the
 * same property keys as labels to print every field in one line.
 */
package com.welteno.ilite.jni;

import com.welteno.android.core.util.AppLog;

import java.net.URI;
import java.util.Map;

/**
 * Container class for connection description.
 */
public class ConnectionDescription {
    /**
     * Recording operation types supported by SDK.
     */
    public enum Type {
        PLAY, RECORD, SCAN, UNKNOWN
    }

    private static final String TAG = "ConnectionDescription";

    /**
     * These keys serve both as lookup keys into the properties map and as labels in toString, so
     * renaming one changes both.
     */
    private static final String PROPERTY_ID = "contentId";

    private static final String PROPERTY_NAME = "contentName";

    private static final String PROPERTY_LOGICAL_URI = "contentURI";

    private static final String PROPERTY_PHYSICAL_URI = "physicalURI";

    private static final String PROPERTY_PEER = "peer";

    private static final String PROPERTY_TYPE = "type";

    private String mId;

    private String mName;

    private URI mLogicalContent;

    private URI mPhysicalContent;

    private String mPeer;

    private Type mType;

    /**
     * Constructs connection description container based on connection properties map
     * @param properties Map of connection properties
     */
    public ConnectionDescription(final Map<String, String[]> properties) {
        // When the map itself is null, no branch runs and every field stays null, including mType,
        // which is otherwise never null.
        if (properties != null) {
            String[] values;
            String value;

            // Get ID
            values = properties.get(PROPERTY_ID);
            // Only the first element counts: {"contentId": ["a","b"]} gives "a", while a missing
            // key or an empty array gives "".
            value = (values != null && values.length > 0) ? values[0] : null;
            mId = (value != null) ? value : "";

            // Get Name
            values = properties.get(PROPERTY_NAME);
            value = (values != null && values.length > 0) ? values[0] : null;
            mName = (value != null) ? value : "";

            // Get logical URI of the content
            values = properties.get(PROPERTY_LOGICAL_URI);
            // Unlike id and name, an absent or empty URI string is not defaulted, so
            // mLogicalContent stays null.
            String logicalContentStr = (values != null && values.length > 0) ? values[0] : null;

            // Parse and set as URI
            if (logicalContentStr != null && !logicalContentStr.isEmpty()) {
                try {
                    mLogicalContent = new URI(logicalContentStr);
                } catch (Throwable t) {
                    AppLog.e(TAG, "Could not parse logical uri: \"" + logicalContentStr + "\"!", t);
                }
            }

            // Get physical URI of the content
            values = properties.get(PROPERTY_PHYSICAL_URI);
            String physicalContentStr = (values != null && values.length > 0) ? values[0] : null;

            // Parse and set as URI
            if (physicalContentStr != null && !physicalContentStr.isEmpty()) {
                try {
                    mPhysicalContent = new URI(physicalContentStr);
                } catch (Throwable t) {
                    AppLog.e(TAG, "Could not parse physical uri: \"" + physicalContentStr + "\"!",
                            t);
                }
            }

            // Get peer ID
            values = properties.get(PROPERTY_PEER);
            // Peer is taken as-is, so a missing key or an empty array leaves it null rather than
            // "".
            mPeer = (values != null && values.length > 0) ? values[0] : null;

            // Get Type
            values = properties.get(PROPERTY_TYPE);
            value = (values != null && values.length > 0) ? values[0] : null;
            Type type = null;
            if (value != null && !value.isEmpty()) {
                try {
                    // Enum lookup is an exact, case-sensitive match on the constant name: "RECORD"
                    // gives RECORD, while "record" throws, is logged, and falls through to
                    // UNKNOWN.
                    type = Type.valueOf(value);
                } catch (Throwable t) {
                    AppLog.e(TAG, "Could not parse type: \"" + value + "\"!", t);
                }
            }
            mType = (type != null) ? type : Type.UNKNOWN;
        }
    }

    /**
     * Appends the label, then either the quoted value via its toString or a bare null, and returns
     * the same builder so calls can be chained.
     */
    private StringBuilder appendToStringBuilder(StringBuilder builder, String property, Object value) {
        builder.append(property).append(":");

        if (value != null) {
            builder.append("\"").append(value).append("\"");
        } else {
            builder.append("null");
        }

        return builder;
    }

    /**
     * @return Content/Recording ID
     */
    public String getId() {
        return mId;
    }

    /**
     * @return Logical URI of the content/connection
     */
    public URI getLogicalContent() {
        return mLogicalContent;
    }

    /**
     * @return Content/Recording name
     */
    public String getName() {
        return mName;
    }

    /**
     * @return Peer ID
     */
    public String getPeer() {
        return mPeer;
    }

    /**
     * @return Physical URI of the content
     */
    public URI getPhysicalContent() {
        return mPhysicalContent;
    }

    /**
     * @return Type of recording operation that will be performed on given connection
     */
    public Type getType() {
        return mType;
    }

    @Override
    public String toString() {
        // The output order is id, name, peer, logical URI, physical URI, type, e.g. {
        // contentId:"7", contentName:"", peer:null, contentURI:null, physicalURI:null, type:"PLAY"
        // }.
        StringBuilder builder = new StringBuilder();
        builder.append("{ ");
        appendToStringBuilder(builder, PROPERTY_ID, mId).append(", ");
        appendToStringBuilder(builder, PROPERTY_NAME, mName).append(", ");
        appendToStringBuilder(builder, PROPERTY_PEER, mPeer).append(", ");
        appendToStringBuilder(builder, PROPERTY_LOGICAL_URI, mLogicalContent).append(", ");
        appendToStringBuilder(builder, PROPERTY_PHYSICAL_URI, mPhysicalContent).append(", ");
        appendToStringBuilder(builder, PROPERTY_TYPE, mType);
        builder.append(" }");

        return builder.toString();
    }
}
