package com.welteno.android.core.widgets.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.welteno.android.core.widgets.StyleableIds;

/** Frame-style layout that keeps an aspect ratio between its width and height. */
@SuppressWarnings("JavadocReference") public class AspectKeepingFrameLayout extends ViewGroup {

    /**
     * Width divided by height, used when no ratio is given. For example, a 1600 wide content area
     * gives round(1600 / 1.7777778) = 900 high.
     */
    private static final float DEFAULT_ASPECT = 1.7777778F;

    /**
     * Values of the leading-dimension XML attribute. init() maps any other value to
     * AspectMode.NONE.
     */
    private static final int ASPECT_NONE = 0;
    private static final int ASPECT_WIDTH = 1;
    private static final int ASPECT_HEIGHT = 2;

    private AspectMode aspectMode;
    private float aspectRatio;

    /** Buffer for used for measuring children. */
    private final int[] measuredChildSize = new int[2];
    /**
     * When true, GONE children are also measured. onLayout still never places them.
     */
    boolean measureAllChildren = false;


    /**
     * Creates a new AspectKeepingFrameLayout.
     *
     * @param context The Context for this View.
     */
    public AspectKeepingFrameLayout(Context context) {
        // This constructor reads no attributes. measureAllChildren stays false and the mode is
        // NONE.
        super(context);
        aspectRatio = DEFAULT_ASPECT;
        aspectMode = AspectMode.NONE;
    }

    /**
     * Constructs a new AspectKeepingFrameLayout from a given XML definition.
     *
     * @param context The Context for this View.
     * @param attrs   XML attributes that describe the view.
     */
    public AspectKeepingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    /**
     * Constructs a new AspectKeepingFrameLayout from a given XML definition.
     *
     * @param context      The Context for this View.
     * @param attrs        XML attributes that describe the view.
     * @param defStyleAttr Default attributes to apply over the style and any themes.
     */
    public AspectKeepingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    /**
     * Ask every visible child to measure itself.
     *
     * @param widthMeasureSpec  Width restraints.
     * @param heightMeasureSpec Height restraints.
     * @param outSize           Max measured size for each child.
     */
    private void measureChildren(int widthMeasureSpec, int heightMeasureSpec, int[] outSize) {
        // MATCH_PARENT children are sized from this view's last measured size, not from the
        // incoming spec. That is why onMeasure measures the children again after
        // setMeasuredDimension.
        int childCount = getChildCount();
        boolean measureAll = getMeasureAllChildren();
        // outSize needs at least two slots. With null or a shorter array the sizes are not
        // tracked.
        boolean calculateDimensions = outSize != null && outSize.length > 1;

        if (calculateDimensions) {
            outSize[0] = 0;
            outSize[1] = 0;
        }

        // Step through the children; ignore GONE children (unless we want to count them).
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (measureAll || (child.getVisibility() != GONE)) {
                // Ask the child to measure itself.
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                int widthSpec;
                int heightSpec;

                if (params.width == LayoutParams.MATCH_PARENT) {
                    widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0,
                        getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - params.leftMargin -
                            params.rightMargin),
                        MeasureSpec.EXACTLY);
                } else {
                    // Other sizes use the parent spec, with padding plus margins counted as space
                    // already used.
                    widthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() +
                        params.leftMargin + params.rightMargin, params.width);
                }

                if (params.height == LayoutParams.MATCH_PARENT) {
                    heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0,
                        getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - params.topMargin -
                            params.bottomMargin),
                        MeasureSpec.EXACTLY);
                } else {
                    heightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() +
                        params.topMargin + params.bottomMargin, params.height);
                }

                child.measure(widthSpec, heightSpec);

                // Track the children's sizes.
                if (calculateDimensions) {
                    // Width and height maxima are tracked separately. For example, children of
                    // 100x40 and 60x80 give 100x80.
                    outSize[0] = Math.max(outSize[0], child.getMeasuredWidth());
                    outSize[1] = Math.max(outSize[1], child.getMeasuredHeight());
                }
            }
        }
    }

    /**
     * Initialize the aspect ratio layout and measurement mode.
     *
     * @param context      The Context for this View.
     * @param attrs        XML attributes that describe the view.
     * @param defStyleAttr Default attributes to apply over the style and any themes.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The TypedArray must be recycled once the values are read, as done at the end of this
        // method.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.AspectKeepingLayout, defStyleAttr, 0);

        // Initialize the children measurement mode.
        if (array.getBoolean(StyleableIds.AspectKeepingLayout_android_measureAllChildren, false)) {
            setMeasureAllChildren(true);
        }

        // Initialize aspect ratio layout.
        aspectRatio = array.getFloat(StyleableIds.AspectKeepingLayout_layoutAspectRatio, DEFAULT_ASPECT);

        // default sits with ASPECT_NONE, so any unknown value also selects NONE.
        switch (array.getInt(StyleableIds.AspectKeepingLayout_layoutAspectLeadingDimension, ASPECT_NONE)) {
            case ASPECT_HEIGHT:
                aspectMode = AspectMode.HEIGHT;
                break;
            case ASPECT_WIDTH:
                aspectMode = AspectMode.WIDTH;
                break;
            default:
            case ASPECT_NONE:
                aspectMode = AspectMode.NONE;
                break;
        }

        array.recycle();
    }

    protected AspectLayoutParams createDefaultLayoutParams() {
        // Children added without their own params fill this layout in both directions.
        return new AspectLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public AspectLayoutParams createLayoutParams(AttributeSet attrs) {
        return new AspectLayoutParams(getContext(), attrs);
    }

    /** {@inheritDoc} */
    @Override protected boolean checkLayoutParams(LayoutParams p) {
        // Params of any other type are converted through generateLayoutParams(LayoutParams).
        return p instanceof AspectLayoutParams;
    }

    /** {@inheritDoc} */
    @Override protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    /** {@inheritDoc} */
    @Override protected LayoutParams generateLayoutParams(LayoutParams layoutParams) {
        // Only width and height are taken over. Margins start at zero and gravity stays -1.
        return new AspectLayoutParams(layoutParams);
    }

    /**
     * @return The ratio of width to height that this layout keeps.
     */
    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Retrieves the current mode for measuring children.
     *
     * @return True if every child will be measured, False if children are measured in basic
     * order.
     * @see FrameLayout#getMeasureAllChildren() FrameLayout.getMeasureAllChildren
     */
    public boolean getMeasureAllChildren() {
        return measureAllChildren;
    }

    /**
     * Places each non-GONE child inside the padding by its gravity, at its measured size. Children
     * are never clipped or resized here.
     */
    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();

        int parentLeft = getPaddingLeft();
        int parentRight = right - left - getPaddingRight();
        int parentTop = getPaddingTop();
        int parentBottom = bottom - top - getPaddingBottom();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                AspectLayoutParams lp = (AspectLayoutParams) child.getLayoutParams();

                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                int childLeft;
                int childTop;

                int gravity = lp.gravity;

                // -1 means no gravity was set. Such a child goes to the top-left corner.
                if (gravity == -1) {
                    gravity = Gravity.LEFT | Gravity.TOP;
                }

                int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                // START and END mask down to LEFT and RIGHT here, so layout direction is not taken
                // into account.
                int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;

                switch (horizontalGravity) {
                    case Gravity.LEFT:
                    // Any other horizontal value, such as FILL_HORIZONTAL, is placed as LEFT.
                    default:
                        childLeft = parentLeft + lp.leftMargin;
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        // Example: inner left 10, inner right 310, child 100 wide, no margins
                        // gives childLeft = 10 + 200 / 2 = 110. A left margin shifts it right, a
                        // right margin shifts it left.
                        childLeft = parentLeft + (parentRight - parentLeft - width) / 2 + lp.leftMargin -
                            lp.rightMargin;
                        break;
                    case Gravity.RIGHT:
                        childLeft = parentRight - width - lp.rightMargin;
                        break;
                }

                switch (verticalGravity) {
                    case Gravity.TOP:
                    // Any other vertical value, such as FILL_VERTICAL, is placed as TOP.
                    default:
                        childTop = parentTop + lp.topMargin;
                        break;
                    case Gravity.CENTER_VERTICAL:
                        childTop = parentTop + (parentBottom - parentTop - height) / 2 + lp.topMargin - lp.bottomMargin;
                        break;
                    case Gravity.BOTTOM:
                        childTop = parentBottom - height - lp.bottomMargin;
                        break;
                }

                child.layout(childLeft, childTop, childLeft + width, childTop + height);
            }
        }
    }

    /**
     * The size always follows the aspect ratio on the content area, which is size minus padding.
     * In NONE mode the result can be larger than the spec allows.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        float aspect = getAspectRatio();

        int myWidth;
        int myHeight;
        int widthPadding = getPaddingLeft() + getPaddingRight();
        int heightPadding = getPaddingTop() + getPaddingBottom();
        int widthAvailable = 0;
        int heightAvailable = 0;

        // With exactly one dimension UNSPECIFIED, the other one decides both and aspectMode is not
        // consulted.
        if (modeWidth == MeasureSpec.UNSPECIFIED || modeHeight == MeasureSpec.UNSPECIFIED) {
            if (modeWidth != MeasureSpec.UNSPECIFIED) {
                myWidth = MeasureSpec.getSize(widthMeasureSpec);
                // Padding is removed before the ratio is applied and added back after. For
                // example, width 820 with 10 + 10 padding gives content 800 and height round(800 /
                // 1.7777778) = 450 plus the vertical padding.
                myWidth -= widthPadding;
                myHeight = Math.round(myWidth / aspect) + heightPadding;
                myWidth += widthPadding;
            } else if (modeHeight != MeasureSpec.UNSPECIFIED) {
                myHeight = MeasureSpec.getSize(heightMeasureSpec);
                myHeight -= heightPadding;
                myWidth = Math.round(myHeight * aspect) + widthPadding;
                myHeight += heightPadding;
            } else {
                // With both dimensions UNSPECIFIED, the largest child (plus padding and the
                // suggested minimum) gives the starting size.
                measureChildren(widthMeasureSpec, heightMeasureSpec, measuredChildSize);

                measuredChildSize[0] += widthPadding;
                measuredChildSize[1] += heightPadding;

                // Check against our minimum height and width
                measuredChildSize[0] = Math.max(measuredChildSize[0], getSuggestedMinimumWidth());
                measuredChildSize[1] = Math.max(measuredChildSize[1], getSuggestedMinimumHeight());

                // resolveSize returns the wanted size unchanged for an UNSPECIFIED spec.
                widthAvailable = resolveSize(measuredChildSize[0], widthMeasureSpec) - widthPadding;
                heightAvailable = resolveSize(measuredChildSize[1], heightMeasureSpec) - heightPadding;

                if (aspectMode == AspectMode.NONE) {
                    // NONE keeps whichever side is larger relative to the ratio and grows the
                    // other.
                    if (widthAvailable > (heightAvailable * aspect)) {
                        heightAvailable = Math.round(widthAvailable / aspect);
                    } else {
                        widthAvailable = Math.round(heightAvailable * aspect);
                    }
                } else if (aspectMode == AspectMode.WIDTH) {
                    heightAvailable = Math.round(widthAvailable / aspect);
                } else {
                    widthAvailable = Math.round(heightAvailable * aspect);
                }

                myHeight = heightAvailable + heightPadding;
                myWidth = widthAvailable + widthPadding;
            }
        } else {
            // With both dimensions bounded, the spec sizes are used as they are and children have
            // no say.
            widthAvailable = MeasureSpec.getSize(widthMeasureSpec) - widthPadding;
            heightAvailable = MeasureSpec.getSize(heightMeasureSpec) - heightPadding;

            if (aspectMode == AspectMode.NONE) {
                // Example: 1920x600 content: 1920 > 600 * 1.7777778, so height becomes round(1920
                // / 1.7777778) = 1080, beyond the 600 offered.
                if (widthAvailable > (heightAvailable * aspect)) {
                    heightAvailable = Math.round(widthAvailable / aspect);
                } else {
                    widthAvailable = Math.round(heightAvailable * aspect);
                }
            } else if (aspectMode == AspectMode.WIDTH) {
                heightAvailable = Math.round(widthAvailable / aspect);
            } else {
                widthAvailable = Math.round(heightAvailable * aspect);
            }

            myHeight = heightAvailable + heightPadding;
            myWidth = widthAvailable + widthPadding;
        }

        // The final size is set before the children are measured again, so MATCH_PARENT children
        // read it through getMeasuredWidth()/getMeasuredHeight().
        setMeasuredDimension(myWidth, myHeight);

        // These variables now hold AT_MOST specs, not sizes.
        myWidth = MeasureSpec.makeMeasureSpec(myWidth, MeasureSpec.AT_MOST);
        myHeight = MeasureSpec.makeMeasureSpec(myHeight, MeasureSpec.AT_MOST);

        measureChildren(myWidth, myHeight, null);
    }

    /**
     * Sets the ratio of width to height and requests a new layout.
     *
     * @param ratio The new aspect ratio.
     */
    public void setAspectRatio(float ratio) {
        // There is no range check. A ratio of 0 makes width / ratio infinite, and Math.round turns
        // that into Integer.MAX_VALUE.
        aspectRatio = ratio;

        requestLayout();
    }

    /**
     * Indicates whether to consider all children, or just those in a VISIBLE or INVISIBLE state,
     * when measuring. Defaults to false.
     *
     * @param measureAll True to consider children marked GONE, False otherwise.
     *                   Default value is false.
     * @see FrameLayout#setMeasureAllChildren(boolean) FrameLayout.setMeasureAllChildren
     */
    public void setMeasureAllChildren(boolean measureAll) {
        this.measureAllChildren = measureAll;
    }

    @Override public boolean shouldDelayChildPressedState() {
        // Returning false shows the press state at once instead of delaying it as scrolling
        // containers do.
        return false;
    }
}
