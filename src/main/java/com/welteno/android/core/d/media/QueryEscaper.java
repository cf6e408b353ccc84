package com.welteno.android.core.d.media;

/**
 * Escapes a value placed between double quotes in an AMC filter, e.g. name contains "<value>".
 */
final class QueryEscaper {

    private QueryEscaper() {}

    /**
     * Puts a backslash before each backslash and double quote, so the value cannot end the quoted
     * string early.
     */
    static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
