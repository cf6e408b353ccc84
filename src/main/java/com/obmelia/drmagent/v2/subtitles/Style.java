/*
 * Style holds one set of TTML style attributes, each field left null when it is unset. apply
 * resolves inheritance by filling only still-null fields from another Style, and the copy
 * constructor starts a child style from its parent this way. equals and hashCode compare the
 * stored field values, so two styles that resolve to the same attributes count as equal whatever
 * their ids were built from. Fields are public and mutable, so a Style used as a map key must not
 * change afterwards.
 */
package com.obmelia.drmagent.v2.subtitles;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.util.List;

/**
 * Every field is public and may be null, meaning "not set here; inherit or use the renderer's
 * default".
 */
public class Style {

    public String mBackgroundColor;
    public String mColor;
    /**
     * These attribute fields have no null check in apply, so a child never takes their values from
     * another Style.
     */
    public Style.Direction mDirection;
    public Style.Display mDisplay;
    public Style.DisplayAlign mDisplayAlign;
    public String mExtent;
    public String mFontFamily;
    public String mFontSize;
    public Style.FontStyle mFontStyle;
    public Style.FontWeight mFontWeight;
    public String mId;
    public Integer mLineHeight;
    public Float mOpacity;
    public String mOrigin;
    public String mPadding;
    public Style.ShowBackground mShowBackground;
    public Style.TextAlign mTextAlign;
    /**
     * apply copies this list by reference, so a child and its parent then share one list instance.
     */
    public List<Style.TextDecoration> mTextDecoration;
    public String mTextOutline;
    public Style.Visibility mVisibility;
    public Style.WrapOption mWrapOption;
    public Style.WritingMode mWritingMode;
    public Integer mZIndex;

    /**
     * Leaves all fields null.
     */
    public Style() {
    }

    /**
     * Rejects a null parent through DRMUtilities.requireNonNull before any copying, then takes
     * every inheritable value from it; the new style's own fields are all null beforehand, so
     * apply copies them all.
     */
    public Style(Style parentStyle) {
        DRMUtilities.requireNonNull("parentStyle", parentStyle);
        apply(parentStyle);
    }

    /**
     * Merges rhs in as a fallback: a field already set here wins, and only null fields take rhs's
     * value. For example, a style with mColor "red" applied over one with mColor "blue" and
     * mFontSize "12px" keeps "red" and gains "12px". It covers 18 fields; mId, mDirection,
     * mDisplay, mLineHeight and mWritingMode are never touched. Repeated calls layer fallbacks in
     * the order they are made, so apply the nearest ancestor first.
     */
    public void apply(Style rhs) {
        if (mBackgroundColor == null) mBackgroundColor = rhs.mBackgroundColor;
        if (mColor == null) mColor = rhs.mColor;
        if (mFontFamily == null) mFontFamily = rhs.mFontFamily;
        if (mFontStyle == null) mFontStyle = rhs.mFontStyle;
        if (mFontSize == null) mFontSize = rhs.mFontSize;
        if (mFontWeight == null) mFontWeight = rhs.mFontWeight;
        if (mZIndex == null) mZIndex = rhs.mZIndex;
        if (mTextAlign == null) mTextAlign = rhs.mTextAlign;
        if (mDisplayAlign == null) mDisplayAlign = rhs.mDisplayAlign;
        if (mShowBackground == null) mShowBackground = rhs.mShowBackground;
        if (mOrigin == null) mOrigin = rhs.mOrigin;
        if (mExtent == null) mExtent = rhs.mExtent;
        if (mTextDecoration == null) mTextDecoration = rhs.mTextDecoration;
        if (mTextOutline == null) mTextOutline = rhs.mTextOutline;
        if (mVisibility == null) mVisibility = rhs.mVisibility;
        if (mOpacity == null) mOpacity = rhs.mOpacity;
        if (mWrapOption == null) mWrapOption = rhs.mWrapOption;
        // rhs must be non-null, since each line reads a field from it.
        if (mPadding == null) mPadding = rhs.mPadding;

    }

    /**
     * Compares 22 fields: strings, boxed numbers and the decoration list with null-aware equals,
     * and enums by identity. mOpacity is the only field left out, matching hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Style)) return false;

        Style style = (Style) o;

        // Each "!(a != null ? !a.equals(b) : b != null)" term is true when both are null or both
        // are equal.
        return !(mBackgroundColor != null ? !mBackgroundColor.equals(style.mBackgroundColor) : style.mBackgroundColor != null)
                && !(mColor != null ? !mColor.equals(style.mColor) : style.mColor != null)
                && mDirection == style.mDirection
                && mDisplay == style.mDisplay
                && mDisplayAlign == style.mDisplayAlign
                && !(mExtent != null ? !mExtent.equals(style.mExtent) : style.mExtent != null)
                && !(mFontFamily != null ? !mFontFamily.equals(style.mFontFamily) : style.mFontFamily != null)
                && !(mFontSize != null ? !mFontSize.equals(style.mFontSize) : style.mFontSize != null)
                && mFontStyle == style.mFontStyle
                && mFontWeight == style.mFontWeight
                && !(mId != null ? !mId.equals(style.mId) : style.mId != null)
                && !(mLineHeight != null ? !mLineHeight.equals(style.mLineHeight) : style.mLineHeight != null)
                && !(mOrigin != null ? !mOrigin.equals(style.mOrigin) : style.mOrigin != null)
                && !(mPadding != null ? !mPadding.equals(style.mPadding) : style.mPadding != null)
                && mShowBackground == style.mShowBackground
                && mTextAlign == style.mTextAlign
                && !(mTextDecoration != null ? !mTextDecoration.equals(style.mTextDecoration) : style.mTextDecoration != null)
                && !(mTextOutline != null ? !mTextOutline.equals(style.mTextOutline) : style.mTextOutline != null)
                && mVisibility == style.mVisibility
                && mWrapOption == style.mWrapOption
                && mWritingMode == style.mWritingMode
                && !(mZIndex != null ? !mZIndex.equals(style.mZIndex) : style.mZIndex != null);

    }

    /**
     * Combines the same 22 fields that equals checks with the 31-multiplier scheme, a null field
     * adding 0, so equal styles always hash alike.
     */
    @Override
    public int hashCode() {
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (mFontFamily != null ? mFontFamily.hashCode() : 0);
        result = 31 * result + (mFontSize != null ? mFontSize.hashCode() : 0);
        result = 31 * result + (mFontStyle != null ? mFontStyle.hashCode() : 0);
        result = 31 * result + (mFontWeight != null ? mFontWeight.hashCode() : 0);
        result = 31 * result + (mLineHeight != null ? mLineHeight.hashCode() : 0);
        result = 31 * result + (mColor != null ? mColor.hashCode() : 0);
        result = 31 * result + (mBackgroundColor != null ? mBackgroundColor.hashCode() : 0);
        result = 31 * result + (mTextOutline != null ? mTextOutline.hashCode() : 0);
        result = 31 * result + (mTextAlign != null ? mTextAlign.hashCode() : 0);
        result = 31 * result + (mDirection != null ? mDirection.hashCode() : 0);
        result = 31 * result + (mTextDecoration != null ? mTextDecoration.hashCode() : 0);
        result = 31 * result + (mDisplay != null ? mDisplay.hashCode() : 0);
        result = 31 * result + (mDisplayAlign != null ? mDisplayAlign.hashCode() : 0);
        result = 31 * result + (mPadding != null ? mPadding.hashCode() : 0);
        result = 31 * result + (mWrapOption != null ? mWrapOption.hashCode() : 0);
        result = 31 * result + (mWritingMode != null ? mWritingMode.hashCode() : 0);
        result = 31 * result + (mShowBackground != null ? mShowBackground.hashCode() : 0);
        result = 31 * result + (mOrigin != null ? mOrigin.hashCode() : 0);
        result = 31 * result + (mExtent != null ? mExtent.hashCode() : 0);
        result = 31 * result + (mZIndex != null ? mZIndex.hashCode() : 0);
        result = 31 * result + (mVisibility != null ? mVisibility.hashCode() : 0);
        return result;
    }

    /**
     * Lists only some fields, not all of them, and appends Object's own toString, which carries
     * the identity hash.
     */
    @Override
    public String toString() {
        return "Style{" +
                "mBackgroundColor='" + mBackgroundColor + '\'' +
                ", mId='" + mId + '\'' +
                ", mFontFamily='" + mFontFamily + '\'' +
                ", mFontSize='" + mFontSize + '\'' +
                ", mFontStyle=" + mFontStyle +
                ", mFontWeight=" + mFontWeight +
                ", mLineHeight=" + mLineHeight +
                ", mColor='" + mColor + '\'' +
                ", mTextOutline='" + mTextOutline + '\'' +
                ", mTextAlign=" + mTextAlign +
                ", mDirection=" + mDirection +
                ", mTextDecoration=" + mTextDecoration +
                ", mDisplay=" + mDisplay +
                ", mDisplayAlign=" + mDisplayAlign +
                ", mPadding='" + mPadding + '\'' +
                ", mWrapOption=" + mWrapOption +
                ", mWritingMode=" + mWritingMode +
                ", mZIndex=" + mZIndex +
                "} " + super.toString();
    }

    /**
     * The TTML style values. Each constant is the attribute's value in upper case, "noWrap" as NOWRAP.
     */
    public enum Direction { LTR, RTL }

    /**
     * AUTO and NONE, as in the TTML display attribute.
     */
    public enum Display { AUTO, NONE }

    public enum DisplayAlign { BEFORE, CENTER, AFTER }

    public enum FontStyle { NORMAL, ITALIC, OBLIQUE }

    public enum FontWeight { NORMAL, BOLD }

    public enum ShowBackground { ALWAYS, WHENACTIVE }

    /**
     * START and END are kept distinct from LEFT and RIGHT because they depend on the text
     * direction.
     */
    public enum TextAlign { LEFT, CENTER, RIGHT, START, END }

    /**
     * Includes explicit NO* constants, so a child style can switch off a decoration that a parent
     * turned on.
     */
    public enum TextDecoration { NONE, UNDERLINE, NOUNDERLINE, LINETHROUGH, NOLINETHROUGH, OVERLINE, NOOVERLINE }

    public enum Visibility { VISIBLE, HIDDEN }

    public enum WrapOption { WRAP, NOWRAP }

    public enum WritingMode { LRTB, RLTB, TBRL, TBLR, LR, RL, TB }
}
