/*
 * Turns one TTML document and its images into Subtitle objects in a single pull-parser pass. build
 * keeps running state: the frame and tick rates from tt, the styles gathered by id, the subtitle
 * being filled, a stack of open spans, and a flag that br sets for the next fragment. Times are
 * converted by time and styles by style, and add attaches text to the innermost open span. A parse
 * error is logged, and the subtitles finished before it are returned.
 */
package com.obmelia.drmagent.v2.internal.media;

import android.util.Xml;

import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.subtitles.Interval;
import com.obmelia.drmagent.v2.subtitles.Style;
import com.obmelia.drmagent.v2.subtitles.Subtitle;
import com.obmelia.drmagent.v2.subtitles.TextFragment;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds subtitles from TTML/DFXP documents, as FragmentExtractor splits them: the first fragment
 * is the XML text, the others PNG images that divs name in smpte:backgroundImage. Each p, and each
 * div with an image, becomes one Subtitle; times are in milliseconds, moved by the offset.
 */
public final class SubtitleBuilder {

    private static final String TAG = "SubtitleBuilder";

    /**
     * The groups are hours, minutes, seconds, a separator, then a fraction or a frame count;
     * "00:01:02.5" gives 62,500 ms.
     */
    private static final Pattern CLOCK_TIME = Pattern.compile("(\\d+):(\\d+):(\\d+)(?:([.:])(\\d+))?");

    /**
     * A decimal count followed by a unit: hours, minutes, seconds, milliseconds, frames or ticks.
     */
    private static final Pattern OFFSET_TIME = Pattern.compile("([\\d.]+)(h|ms|m|s|f|t)");

    private SubtitleBuilder() {
    }

    /**
     * @param track the name given to every subtitle
     * @param fragments the text fragment first, then the images
     * @param offset milliseconds added to every time
     * @param discardable whether the subtitles may be dropped once shown
     */
    public static List<Subtitle> build(String track, List<FragmentExtractor.Fragment> fragments, long offset, boolean discardable) {
        List<Subtitle> result = new ArrayList<Subtitle>();
        FragmentExtractor.Fragment text = fragments.get(0);
        // Copies only this fragment's window of its data array. get(0) runs outside the try, so an
        // empty list throws to the caller.
        byte[] xml = Arrays.copyOfRange(text.data, text.offset, text.offset + text.length);
        Map<String, byte[]> images = new HashMap<String, byte[]>();
        // Images are keyed by file name, and a repeated name keeps the last image.
        for (FragmentExtractor.Fragment image : fragments.subList(1, fragments.size())) {
            images.put(image.fileName, Arrays.copyOfRange(image.data, image.offset, image.offset + image.length));
        }
        Map<String, Style> styles = new HashMap<String, Style>();
        List<TextFragment> open = new ArrayList<TextFragment>();
        Subtitle current = null;
        boolean newLine = false;
        // These defaults apply when tt omits frameRate or tickRate. They only affect frame and
        // tick times.
        int frameRate = 30;
        int tickRate = 1;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, names arrive with their prefix, such as "tts:color", and
            // localName strips it.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new ByteArrayInputStream(xml), DRMUtilities.detectXmlEncoding(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = localName(parser.getName());
                if (event == XmlPullParser.START_TAG) {
                    if ("tt".equals(name)) {
                        // A non-integer value throws here, which ends the parse and keeps only the
                        // subtitles already built.
                        frameRate = Integer.parseInt(attribute(parser, "frameRate", "30"));
                        tickRate = Integer.parseInt(attribute(parser, "tickRate", "1"));
                    } else if ("style".equals(name) && current == null) {
                        styles.put(attribute(parser, "id", ""), style(parser, styles));
                    } else if ("p".equals(name) || ("div".equals(name) && attribute(parser, "backgroundImage", null) != null)) {
                        current = new Subtitle();
                        current.setName(track);
                        current.setDiscardable(discardable);
                        current.setStyle(style(parser, styles));
                        // Example: begin "00:00:01.5" with an offset of 1000 gives 2500 ms.
                        current.setInterval(new Interval(
                                offset + time(attribute(parser, "begin", "0s"), frameRate, tickRate),
                                offset + time(attribute(parser, "end", "0s"), frameRate, tickRate)));
                        String image = attribute(parser, "backgroundImage", null);
                        if (image != null) {
                            // "#img1" is looked up as "img1"; an unknown name sets a null image.
                            current.setImage(images.get(image.startsWith("#") ? image.substring(1) : image));
                            // Image subtitles are finished at once and current is cleared, so text
                            // inside such a div attaches to nothing.
                            result.add(current);
                            current = null;
                        }
                        // Clears any br seen before this element so it does not carry into the new
                        // subtitle.
                        newLine = false;
                    } else if ("span".equals(name) && current != null) {
                        // A span starts empty, and its text arrives as child fragments while it
                        // sits on the open stack.
                        TextFragment span = new TextFragment("");
                        span.setSpan(true);
                        span.setStyle(style(parser, styles));
                        // The span is attached to its parent first and pushed afterwards, so
                        // content nested inside it goes into the span.
                        add(current, open, span, newLine);
                        newLine = false;
                        open.add(span);
                    } else if ("br".equals(name) && current != null) {
                        // br only flags the next text or span; add consumes the flag.
                        newLine = true;
                    }
                } else if (event == XmlPullParser.TEXT && current != null && !parser.isWhitespace()) {
                    // Whitespace-only text is skipped and other text is trimmed, so "a
                    // <span>b</span>" yields "a" and "b" with no space between them.
                    TextFragment fragment = new TextFragment(parser.getText().trim());
                    add(current, open, fragment, newLine);
                    newLine = false;
                } else if (event == XmlPullParser.END_TAG) {
                    // Closing a p commits the subtitle and empties the span stack. A p that is
                    // never closed is dropped.
                    if ("p".equals(name) && current != null) {
                        result.add(current);
                        current = null;
                        open.clear();
                    } else if ("span".equals(name) && !open.isEmpty()) {
                        open.remove(open.size() - 1);
                    }
                }
            }
        } catch (Exception e) {
            // The subtitle being filled when the error happened is not added.
            DRMUtilities.logError(TAG, "Error while parsing TTML subtitles: " + e.getMessage(), e);
        }
        return result;
    }

    /**
     * The name the MP4 bridge builds its subtitle fragments under; the same as build.
     */
    public static List<Subtitle> buildSubtitles(String track, List<FragmentExtractor.Fragment> fragments, long offset, boolean discardable) {
        return build(track, fragments, offset, discardable);
    }

    /**
     * Text goes into the innermost open span if there is one, otherwise directly into the
     * subtitle.
     */
    private static void add(Subtitle subtitle, List<TextFragment> open, TextFragment fragment, boolean newLine) {
        fragment.setNewLine(newLine);
        if (open.isEmpty()) {
            subtitle.addTextFragment(fragment);
        } else {
            open.get(open.size() - 1).addTextFragment(fragment);
        }
    }

    private static String localName(String name) {
        // "tts:color" gives "color"; a name with no colon gives indexOf -1 + 1 = 0, so the whole
        // name is kept.
        return name == null ? null : name.substring(name.indexOf(':') + 1);
    }

    /**
     * The value of the attribute with the given local name, whatever its prefix.
     */
    private static String attribute(XmlPullParser parser, String name, String defaultValue) {
        // The prefix is ignored, so "xml:id" matches "id", and the first match wins.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(localName(parser.getAttributeName(i)))) {
                return parser.getAttributeValue(i);
            }
        }
        return defaultValue;
    }

    /**
     * A clock time (hh:mm:ss[.fraction|:frames]) or an offset time (12.5s, 500ms, 90t...) in
     * milliseconds.
     */
    static long time(String value, int frameRate, int tickRate) {
        Matcher clock = CLOCK_TIME.matcher(value.trim());
        if (clock.matches()) {
            // "01:02:03" gives (3600 + 120 + 3) * 1000 = 3,723,000 ms.
            long ms = (Long.parseLong(clock.group(1)) * 3600 + Long.parseLong(clock.group(2)) * 60
                    + Long.parseLong(clock.group(3))) * 1000;
            if (".".equals(clock.group(4))) {
                // The fraction is read as a decimal, so ".5" adds 500 and ".25" adds 250.
                ms += Math.round(Double.parseDouble("0." + clock.group(5)) * 1000);
            } else if (":".equals(clock.group(4))) {
                // A frame count at frameRate 30: ":15" adds 500 ms, and integer division truncates
                // any remainder.
                ms += Long.parseLong(clock.group(5)) * 1000 / frameRate;
            }
            return ms;
        }
        Matcher offset = OFFSET_TIME.matcher(value.trim());
        // A time in neither form throws, which ends the parse in build.
        if (!offset.matches()) {
            throw new IllegalArgumentException("Invalid TTML time: " + value);
        }
        double count = Double.parseDouble(offset.group(1));
        String unit = offset.group(2);
        // "2.5m" gives 150,000 ms. With the last case, ticks, "90t" gives 90,000 at tickRate 1 and
        // 9 at tickRate 10,000,000.
        double ms = "h".equals(unit) ? count * 3600000 : "m".equals(unit) ? count * 60000 : "s".equals(unit) ? count * 1000
                : "ms".equals(unit) ? count : "f".equals(unit) ? count * 1000 / frameRate : count * 1000 / tickRate;
        return Math.round(ms);
    }

    /**
     * The style of an element: its own tts attributes, then the styles it names.
     */
    private static Style style(XmlPullParser parser, Map<String, Style> styles) {
        // The element's own attributes are set first; the styles it references are applied after,
        // in listed order, through Style.apply.
        Style style = new Style();
        style.mId = attribute(parser, "id", null);
        style.mBackgroundColor = attribute(parser, "backgroundColor", null);
        style.mColor = attribute(parser, "color", null);
        style.mExtent = attribute(parser, "extent", null);
        style.mFontFamily = attribute(parser, "fontFamily", null);
        style.mFontSize = attribute(parser, "fontSize", null);
        style.mOrigin = attribute(parser, "origin", null);
        style.mPadding = attribute(parser, "padding", null);
        style.mTextOutline = attribute(parser, "textOutline", null);
        style.mDirection = value(Style.Direction.class, attribute(parser, "direction", null));
        style.mDisplay = value(Style.Display.class, attribute(parser, "display", null));
        style.mDisplayAlign = value(Style.DisplayAlign.class, attribute(parser, "displayAlign", null));
        style.mFontStyle = value(Style.FontStyle.class, attribute(parser, "fontStyle", null));
        style.mFontWeight = value(Style.FontWeight.class, attribute(parser, "fontWeight", null));
        style.mShowBackground = value(Style.ShowBackground.class, attribute(parser, "showBackground", null));
        style.mTextAlign = value(Style.TextAlign.class, attribute(parser, "textAlign", null));
        style.mVisibility = value(Style.Visibility.class, attribute(parser, "visibility", null));
        style.mWrapOption = value(Style.WrapOption.class, attribute(parser, "wrapOption", null));
        style.mWritingMode = value(Style.WritingMode.class, attribute(parser, "writingMode", null));
        String decoration = attribute(parser, "textDecoration", null);
        if (decoration != null) {
            style.mTextDecoration = new ArrayList<Style.TextDecoration>();
            // Each whitespace-separated word becomes one enum value, so "underline lineThrough"
            // gives UNDERLINE and LINETHROUGH.
            for (String part : decoration.trim().split("\\s+")) {
                style.mTextDecoration.add(value(Style.TextDecoration.class, part));
            }
        }
        String opacity = attribute(parser, "opacity", null);
        // Text that is not a number throws here and ends the parse.
        style.mOpacity = opacity == null ? null : Float.valueOf(opacity);
        String zIndex = attribute(parser, "zIndex", null);
        // "auto" is stored as null, the same as a missing zIndex.
        style.mZIndex = zIndex == null || "auto".equals(zIndex) ? null : Integer.valueOf(zIndex);
        String referenced = attribute(parser, "style", null);
        if (referenced != null) {
            // Only styles already in the map are found, so an id that is defined later in the
            // document, or never, is skipped.
            for (String id : referenced.trim().split("\\s+")) {
                Style parent = styles.get(id);
                if (parent != null) {
                    style.apply(parent);
                }
            }
        }
        return style;
    }

    private static <T extends Enum<T>> T value(Class<T> type, String value) {
        // "rtl" gives RTL. Locale.US keeps the upper-casing independent of the device locale, and
        // a name that matches no constant makes valueOf throw.
        return value == null ? null : Enum.valueOf(type, value.toUpperCase(Locale.US));
    }
}
