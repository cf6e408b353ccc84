package com.welteno.android.core.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Provides the missing Java String methods as well as helper methods which are not available from the core JDK.
 */
@SuppressWarnings("javadoc")
public class StringUtils {

    /**
     * Pairs of encoded and decoded strings: each even index is searched for and the next odd index
     * replaces it, so the array must keep an even length. Order matters because each pair works on
     * the output of the earlier ones. For example, "&amp;lt;" turns into "&lt;" and then into "<".
     * Two-part escapes such as "\\n\\r" come before the single "\\n" and "\\r", so the pair
     * collapses to one line break.
     */
    public static final String[] REPLACEMENTS = new String[] {
            "&hellip;", "...", "<wbr>", "", "</wbr>", "", "<br>", "", "<strong>", "",
            "&amp;", "&", "&lt;", "<", "&gt;", ">", "&quot;", "\"", "&nbsp;", " ",
            "\\n\\r", "\n", "\\r\\n", "\n", "\\r\n\\n", "\n\n", "\\n", "\n", "\\r", "\n", "\\\"", "\""
    };

    /**
     * Replaces HTML-encoded characters such as &amp; or &lt; as well as escaped line breaks and quotes with their
     * decoded counterparts.
     * 
     * @param text
     *            the text to process
     * @return the decoded text
     */
    public static final String unescapeHtml(String text) {
        // A null text throws NullPointerException at the first contains call.
        for (int i = 0; i < REPLACEMENTS.length; i += 2) {
            if (text.contains(REPLACEMENTS[i])) {
                text = text.replace(REPLACEMENTS[i], REPLACEMENTS[i + 1]);
            }
        }

        return text;
    }

    /**
     * Joins an array of strings together with a specified separator.
     * 
     * @param strings
     *            the String[] to join
     * @param separator
     *            the String to delimit parts by, can be <b>null</b>
     * @return the string
     */
    public static final String join(final String[] strings, final String separator) {
        // A null array yields null, while an empty array yields an empty string.
        if (strings == null) {
            return null;
        }

        final StringBuilder sb = new StringBuilder();
        if (strings.length > 0) {
            // The first element goes in without a separator, so {"a","b","c"} with "," gives
            // "a,b,c". A null element is appended as "null".
            sb.append(strings[0]);

            // A null separator joins directly, so {"a","b"} gives "ab".
            final String workingSeparator = (separator == null) ? "" : separator;

            for (int i = 1; i < strings.length; i += 1) {
                sb.append(workingSeparator).append(strings[i]);
            }
        }

        return sb.toString();
    }

    /**
     * Splits a string into chunks based on the given delimiter.
     * 
     * @param text
     *            the input string
     * @param delimiter
     *            the delimiter to split with, null not allowed
     * @return an array of chunks, never <b>null</b>
     */
    public static final String[] split(final String text, final String delimiter) {
        final ArrayList<String> chunks = new ArrayList<String>();

        // Every character of the delimiter is a separator and empty tokens are dropped. So "a,,b"
        // with "," gives {"a","b"}, and an empty text gives an empty array.
        final StringTokenizer tokenizer = new StringTokenizer(text, delimiter);

        while (tokenizer.hasMoreTokens()) {
            chunks.add(tokenizer.nextToken());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits a string into chunks based on the given delimiter.
     * 
     * @param text
     *            the input string
     * @param delimiter
     *            the delimiter to split with, null not allowed
     * @param limitSplits
     *            the maximum number of chunks to return
     * @return an array of chunks, never <b>null</b>
     */
    public static final String[] split(final String text, final String delimiter, final int limitSplits) {
        final ArrayList<String> chunks = new ArrayList<String>();

        final StringTokenizer tokenizer = new StringTokenizer(text, delimiter);

        int splits = limitSplits;

        // The post-decrement tests the old value, so at most limitSplits tokens are taken, and
        // zero or negative limits give an empty array. Text after the last taken token is dropped:
        // "a,b,c" with limit 2 gives {"a","b"}.
        while (splits-- > 0 && tokenizer.hasMoreTokens()) {
            chunks.add(tokenizer.nextToken());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Concatenates two arrays of strings into a final single array.
     * 
     * @param arrayA
     *            first part of the output
     * @param arrayB
     *            second part of the output
     * @return the new array, if either the first or the second array is null, returns null
     */
    public static final String[] concat(final String[] arrayA, final String[] arrayB) {
        // Both arrays must be non-null. If either is null the result is null, not the other array.
        // {"a"} and {"b","c"} give {"a","b","c"}.
        if (arrayA != null && arrayB != null) {
            final String[] result = new String[arrayA.length + arrayB.length];

            System.arraycopy(arrayA, 0, result, 0, arrayA.length);
            System.arraycopy(arrayB, 0, result, arrayA.length, arrayB.length);

            return result;
        }

        return null;
    }

}
