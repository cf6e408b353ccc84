package com.welteno.android.core.widgets.layouts;

/**
 * Chosen by the leading-dimension XML attribute. It applies only when both dimensions are bounded
 * or both are UNSPECIFIED.
 */
public enum AspectMode {
    /** Keep the larger of the width/height and adjust the other based on aspect. */
    NONE,
    /** Width will always fully fill it's allotted space, and height adjust based on aspect. */
    WIDTH,
    /** Height will always fully fill it's allotted space, and width adjust based on aspect. */
    HEIGHT;
}
