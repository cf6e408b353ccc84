package com.welteno.android.core.util;

/**
 * Logging facade with convenience methods for the usual log levels. All methods discard their input and produce no
 * output.
 */
public final class AppLog {

    /** Switch for spammy output. */
    public static final boolean SPAM = false;

    /**
     * Disables default constructor.
     */
    private AppLog() {
        // default constructor is not required as it is used statically
    }

    /**
     * Spammy logging output, discarded.
     * 
     * @param tag
     *            the log tag
     * @param message
     *            the log message
     */
    public static final void spam(final String tag, final String message) {
    }

    /**
     * "Tagless long" log spam, discarded.
     * 
     * @param tag
     *            the log tag
     * @param message
     *            the log message
     */
    public static final void tl(final String tag, final String message) {
    }

    /**
     * Debug level message, discarded.
     * 
     * @param tag
     *            the log tag
     * @param message
     *            the log message
     */
    public static final void d(final String tag, final String message) {
    }

    /**
     * Debug level message along with an optional throwable, discarded.
     * 
     * @param tag
     *            the log tag
     * @param message
     *            the log message
     * @param throwable
     *            the throwable, null safe
     */
    public static final void d(final String tag, final String message, final Throwable throwable) {
    }

    /**
     * Error level message, discarded.
     * 
     * @param tag
     *            the log tag
     * @param message
     *            the log message
     */
    public static final void e(final String tag, final String message) {
    }

    /**
     * Error level message along with an optional throwable, discarded.
     * 
     * @param tag
     *            the log tag
     * @param message
     *            the log message
     * @param throwable
     *            the throwable, null safe
     */
    public static final void e(final String tag, final String message, final Throwable throwable) {
    }

    /**
     * Info level message, discarded.
     * 
     * @param tag
     *            the log tag
     * @param message
     *            the log message
     */
    public static final void i(final String tag, final String message) {
    }

    /**
     * "What a terrible failure" level message, discarded.
     * 
     * @param tag
     *            the log tag
     * @param message
     *            the log message
     */
    public static final void wtf(final String tag, final String message) {
    }

    /**
     * "What a terrible failure" level message with optional throwable, discarded.
     * 
     * @param tag
     *            the log tag
     * @param message
     *            the log message
     * @param throwable the throwable, null safe
     */
    public static void wtf(final String tag, final String message, final Throwable throwable) {
    }

    /**
     * Verbose level message, discarded.
     * 
     * @param tag
     *            the log tag
     * @param message
     *            the log message
     */
    public static final void v(final String tag, final String message) {
    }

    /**
     * Verbose level message along with an optional throwable, discarded.
     * 
     * @param tag
     *            the log tag
     * @param message
     *            the log message
     * @param throwable
     *            the throwable, null safe
     */
    public static final void v(final String tag, final String message, final Throwable throwable) {
    }

    /**
     * Warning level message, discarded.
     * 
     * @param tag
     *            the log tag
     * @param message
     *            the log message
     */
    public static final void w(final String tag, final String message) {
    }

    /**
     * Warning level message along with an optional throwable, discarded.
     * 
     * @param tag
     *            the log tag
     * @param message
     *            the log message
     * @param throwable
     *            the throwable, null safe
     */
    public static void w(final String tag, final String message, final Throwable throwable) {
    }

    /**
     * Maps a string into a safe string.<br>
     * <b>null = "null"</b>
     * 
     * @param value
     *            the input string
     * @return a safe version of the input string, never <b>null</b>
     */
    private static String makeSafe(final String value) {
        // A null input yields the four-letter string "null", so string building on the result
        // never meets a null. Any other value, including an empty string, comes back unchanged.
        return (value == null) ? "null" : value;
    }

}
