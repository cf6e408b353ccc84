/*
 * Subtitle is one timed cue: an Interval, an optional Style, name and image, plus its text either
 * given directly or built from a list of TextFragments. getFullText joins the fragments into one
 * string and caches it; addTextFragment clears that cache so the next read rebuilds it. Equality
 * and hash both use the full text and the interval, and ordering is by the interval's end time.
 */
package com.obmelia.drmagent.v2.subtitles;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class Subtitle implements Comparable<Subtitle> {

    /**
     * Shared empty cue with no interval, no text and no fragments.
     */
    public static final Subtitle NO_SUBTITLE = new Subtitle();
    /**
     * Holds the joined fragment text, or the text given to the constructor; null means "rebuild on
     * next read".
     */
    private String _cachedText;
    private boolean _discardable;
    private Interval _interval;
    private String _name;
    private Style _style;
    private List<TextFragment> _textFragments = new ArrayList<>();
    private byte[] _image;

    public Subtitle(){

    }

    /**
     * The text goes straight into the cache, so getFullText returns it without any fragments.
     */
    public Subtitle(Interval interval, String text) {
        _cachedText = text;
        _interval = interval;
    }

    public void addTextFragment(TextFragment textFragment) {
        _textFragments.add(textFragment);
        // Clearing the cache means the next getFullText rebuilds from the fragments alone, so text
        // passed to the constructor is then dropped.
        _cachedText = null;
    }

    /**
     * Reverses Interval's descending order, so cues sort by end time ascending. Both cues need a
     * non-null interval.
     */
    @Override
    public int compareTo(Subtitle subtitle) {
        return subtitle._interval.compareTo(_interval);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Subtitle)) return false;

        Subtitle subtitle = (Subtitle) o;

        String text = getFullText();
        String otherText = subtitle.getFullText();
        // Cues are equal when their full texts and intervals are both equal or both null; style,
        // name and image are ignored.
        return !(text != null ? !text.equals(otherText) : otherText != null) && !(_interval != null ? !_interval.equals(subtitle._interval) : subtitle._interval != null);

    }

    /**
     * Returns the cached text if present; otherwise concatenates each fragment's full text,
     * inserting one space before any fragment flagged as a new line. Fragments "Hello" and "world"
     * (new line) give "Hello world". A first fragment flagged new line gives a leading space. With
     * no fragments and no cached text the result is null.
     */
    public String getFullText() {
        if (_cachedText == null && _textFragments != null && !_textFragments.isEmpty()) {
            StringBuilder buffer = new StringBuilder();
            ListIterator<TextFragment> it = _textFragments.listIterator();
            while (it.hasNext()) {
                TextFragment tf = it.next();
                String txt = tf.getFullText();
                if (tf.isNewLine()) {
                    buffer.append(' ');
                }
                buffer.append(txt);
            }
            _cachedText = buffer.toString();
        }
        return _cachedText;
    }

    public byte[] getImage() {
        return _image;
    }

    public Interval getInterval() {
        return _interval;
    }

    public String getName() {
        return _name;
    }

    public Style getStyle() {
        return _style;
    }

    /**
     * Returns the live list; adding to it directly does not clear the cached text the way
     * addTextFragment does.
     */
    public List<TextFragment> getTextFragments() {
        return _textFragments;
    }

    @Override
    public int hashCode() {
        String text = getFullText();
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (_interval != null ? _interval.hashCode() : 0);
        return result;
    }

    public boolean isDiscardable() {
        return _discardable;
    }

    public void setDiscardable(boolean discardable) {
        _discardable = discardable;
    }

    public void setImage(byte[] image) {
        _image = image;
    }

    public void setInterval(Interval interval) {
        _interval = interval;
    }

    public void setName(String name) {
        this._name = name;
    }

    public void setStyle(Style style) {
        _style = style;
    }

    @Override
    public String toString() {
        // Formats as "start - end: text".
        return _interval.getStart() + " - " + _interval.getEnd() + ": " + getFullText();
    }
}
