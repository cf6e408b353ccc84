package com.welteno.android.core.d.media;

import com.welteno.android.core.data.Identifiable;
import com.welteno.ilite.amc.AmcObject;

/**
 * Base class for media objects backed by an AmcObject.
 *
 */
class MediaObject implements Identifiable {
    private static final long serialVersionUID = 3520393021928058789L;

    static final String[] defaultFields = new String[] {
        "#id",
        "#type",
        "name"
    };

    /**
     * Backing object
     */
    private AmcObject data;

    /**
     * Construct item explicitly from AMC data.
     * @param obj Backing object data.
     */
    MediaObject(AmcObject obj) {
        // The backing object is not checked; every getter dereferences it, so a null obj fails on
        // first access.
        data = obj;
    }

    /**
     * Get Integer data from backing object.
     * @param field Field name.
     * @param dflt Default value if unavailable.
     * @return Field value.
     */
    protected int getInt(String field, int dflt) {
        return data.getInt(field, dflt);
    }

    /**
     * Get Long data from backing object.
     * @param field Field name.
     * @param dflt Default value if unavailable.
     * @return Field value.
     */
    protected long getLong(String field, long dflt) {
        return data.getLong(field, dflt);
    }

    /**
     * Get Id, read from the name field.
     * @return Id for object.
     */
    public String getId() {
        // The id is read from "name", not "#id"; the backing object's own id is returned by
        // getContainerId.
        return getString("name");
    }

    /**
     * Get String data from backing object.
     * @param field Field name.
     * @return Field value.
     */
    protected String getString(String field) {
        return data.getString(field);
    }

    /**
     * Describe object by printing given fields.
     * @param fields Fields to print.
     * @return String representation.
     */
    public String describe(String[] fields) {
        StringBuilder b = new StringBuilder();
        b.append("{ ");
        appendFields(b, fields);
        b.append(" }");
        return b.toString();
    }

    /**
     * Append a line with a list of fields to a stringbuilder
     * @param sb
     * @param fields
     */
    protected void appendFields(StringBuilder sb, String[] fields) {
        boolean comma = false;
        for (String a : fields) {
            if (comma) {
                sb.append(", ");
            } else {
                comma = true;
            }
            // Each field prints as name and value, comma separated, e.g. "{ #id: <value>, #type:
            // <value>, name: <value> }" from describe.
            sb.append(a).append(": ").append(getString(a));
        }
    }


    protected boolean getBoolean(String field, boolean dflt) {
        return data.getBoolean(field, dflt);
    }

    protected String[] getStringArray(String field) {
        return data.getValues(field);
    }

    /**
     * Simple toString implementation lists a bunch of fields.
     */
    public String toString() {
        return describe(MediaObject.defaultFields);
    }

    protected String getContainerId() {
        // The loaders use this id as the parent container to query.
        return data.getId();
    }

}
