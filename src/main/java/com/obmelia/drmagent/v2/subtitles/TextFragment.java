/*
 * TextFragment is a node in a tree of subtitle text, holding its own text and child fragments with
 * the style and layout flags set on it. getFullText flattens the tree depth-first into one string
 * and caches it on first use. That cache is never cleared, so the whole tree should be built, and
 * its text set, before the first getFullText call on any node; later setText or addTextFragment
 * calls do not show up.
 */
package com.obmelia.drmagent.v2.subtitles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextFragment {

    private boolean _break;
    private String _cachedText;
    private Interval _interval;
    private boolean _newLine;
    private boolean _preserveSpace;
    private boolean _span;
    private Style _style;
    /**
     * Created lazily by addTextFragment; stays null for leaf fragments.
     */
    private List<TextFragment> _textFragments;
    private String _text;

    public TextFragment() {
    }

    public TextFragment(String optText) {
        _text = optText;
    }

    public void addTextFragment(TextFragment textFragment) {
        if (_textFragments == null) {
            _textFragments = new ArrayList<>();
        }
        _textFragments.add(textFragment);
    }

    /**
     * Builds own text followed by each child's full text in insertion order, with no separator:
     * text "Hi " plus children "there" and "!" gives "Hi there!". A fragment with no text and no
     * children yields "", not null. The newLine flag is not read here; Subtitle adds the space for
     * it.
     */
    public String getFullText() {
        if (_cachedText == null) {
            StringBuilder buffer = new StringBuilder();
            if (_text != null) {
                buffer.append(_text);
            }
            if (_textFragments != null && !_textFragments.isEmpty()) {
                for (TextFragment tf : _textFragments) {
                    buffer.append(tf.getFullText());
                }
            }
            _cachedText = buffer.toString();
        }
        return _cachedText;
    }

    public Style getStyle() {
        return _style;
    }

    public String getText() {
        return _text;
    }

    public List<TextFragment> getTextFragments() {
        // Gives an immutable empty list for a leaf, so callers need no null check; for a node with
        // children the live list is returned.
        return _textFragments == null ? Collections.emptyList() : _textFragments;
    }

    public boolean isNewLine() {
        return _newLine;
    }

    public boolean isPreserveSpace() {
        return _preserveSpace;
    }

    public void setBreak(boolean flag) {
        this._break = flag;
    }

    /**
     * Read by Subtitle.getFullText, which puts a space before this fragment's text when it is set.
     */
    public void setNewLine(boolean flag) {
        _newLine = flag;
    }

    public void setPreserveSpace(boolean flag) {
        _preserveSpace = flag;
    }

    public void setSpan(boolean flag) {
        _span = flag;
    }

    public void setStyle(Style style) {
        _style = style;
    }

    public void setText(String text) {
        _text = text;
    }
}
