/*
 * Lays out a slide-in player panel. Child 1 is pinned to the top and every other child to the
 * bottom edge, and animateIn and animateOut translate child 0 vertically by its own height. In
 * onLayout, the shown flag decides whether bottom children sit inside the bottom edge or just
 * below it. In onMeasure, collapsed makes the children's heights stack instead of overlap.
 * isPanelShown reads the running animation's interpolator before falling back to shown, so callers
 * get the target state mid-slide. Drawing order is reversed, so child 0 is drawn on top.
 */
package com.welteno.android.core.epg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

public class SimplePlayerContainer extends ViewGroup implements AnimatedPanel {
  /**
   * Duration of animations in milliseconds
   */
  private long animationDuration;

  /**
   * Indicates when it is in a collapsed state.
   */
  boolean collapsed;

  /**
   * Indicated when it is entirely shown.
   */
  boolean shown;

  /**
   * List of all views in the layout that have a MATCH_PARENT layout params
   */
  private final ArrayList<View> matchParentChildren = new ArrayList<View>(1);

  public SimplePlayerContainer(Context context) {
    super(context);
    initialize(null, 0);
  }

  public SimplePlayerContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(attrs, 0);
  }

  public SimplePlayerContainer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize(attrs, defStyle);
  }

  /**
   * Sets the 300 ms default and enables getChildDrawingOrder. Clipping is turned off so child 0
   * can draw outside this view while it is translated or laid out below the bottom edge.
   */
  private void initialize(AttributeSet attrs, int defStyle) {
    animationDuration = 300L;

    setChildrenDrawingOrderEnabled(true);

    setClipChildren(false);
    setClipToPadding(false);
  }

  @Override
  public void animateIn(boolean animated, final Animation.AnimationListener callback) {
    // Without animation both flags are set and the listener receives null animations.
    // requestLayout only schedules a pass, so onAnimationEnd runs before child 0 is laid out in
    // its new place.
    if (!animated) {
      collapsed = true;
      shown = true;

      if (callback != null) {
        callback.onAnimationStart(null);
      }

      requestLayout();

      if (callback != null) {
        callback.onAnimationEnd(null);
      }
    } else {
      // shown is set and layout requested first, so child 0's final position is inside the bottom
      // edge; the translation starts one child height lower and slides up to it. The
      // DecelerateInterpolator is what isPanelShown reads as sliding in.
      shown = true;

      requestLayout();
      TranslateAnimation animation = new TranslateAnimation(
          Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
          Animation.RELATIVE_TO_SELF, 1,
          Animation.RELATIVE_TO_SELF, 0);
      animation.setDuration(getAnimationDuration());
      animation.setInterpolator(new DecelerateInterpolator());
      animation.setAnimationListener(new ContainerAnimationEndListener(this, callback));
      getChildAt(0).startAnimation(animation);
    }
  }

  @Override
  public boolean isPanelShown() {
    // While an animation is attached its interpolator decides, otherwise shown does. animateOut
    // leaves shown true while sliding, so only the interpolator reports false then; any other
    // interpolator falls back to shown.
    boolean result = shown;

    // A running animation tells the target state: accelerating slides out, decelerating slides in
    Animation animation = getChildAt(0).getAnimation();
    if (animation != null) {
      Interpolator interpolator = animation.getInterpolator();
      if (interpolator instanceof AccelerateInterpolator) {
        result = false;
      } else if (interpolator instanceof DecelerateInterpolator) {
        result = true;
      }
    }
    return result;
  }

  @Override
  public void animateOut(boolean animated, final Animation.AnimationListener callback) {
    if (!animated) {
      collapsed = false;
      shown = false;
      if (callback != null) {
        callback.onAnimationStart(null);
      }

      requestLayout();

      if (callback != null) {
        callback.onAnimationEnd(null);
      }
    } else {
      // Only collapsed changes here. shown stays true, so layout keeps child 0 in place while it
      // translates down by its own height; the AccelerateInterpolator marks this as a slide-out
      // for isPanelShown.
      collapsed = false;

      requestLayout();
      TranslateAnimation animation = new TranslateAnimation(
          Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
          Animation.RELATIVE_TO_SELF, 0,
          Animation.RELATIVE_TO_SELF, 1);
      animation.setDuration(getAnimationDuration());
      animation.setInterpolator(new AccelerateInterpolator());
      animation.setAnimationListener(new ContainerAnimationResetListener(this, callback));
      getChildAt(0).startAnimation(animation);
    }
  }

  @Override
  protected boolean checkLayoutParams(LayoutParams p) {
    // Only margin params are accepted, because onLayout and onMeasure cast every child's params to
    // MarginLayoutParams.
    return p instanceof MarginLayoutParams;
  }

  @Override
  protected LayoutParams generateDefaultLayoutParams() {
    return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new MarginLayoutParams(getContext(), attrs);
  }

  @Override
  protected LayoutParams generateLayoutParams(LayoutParams lp) {
    return new MarginLayoutParams(lp);
  }

  public long getAnimationDuration() {
    return animationDuration;
  }

  @Override
  protected int getChildDrawingOrder(int childCount, int i) {
    // Reverses drawing order so child 0, the sliding panel, is drawn last and on top; with two
    // children, pass 0 draws child 1 and pass 1 draws child 0.
    return (childCount - 1) - i;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final int count = getChildCount();

    final int parentLeft = getPaddingLeft();
    final int parentWidth = (r - l) - getPaddingRight() - parentLeft;

    final int parentTop = getPaddingTop();
    final int parentHeight = (b - t) - getPaddingBottom() - parentTop;

    for (int i = count - 1; i > -1; i--) {
      final View child = getChildAt(i);

      if (child.getVisibility() != GONE) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();

        // Sizes are clamped to the content area minus the right or bottom margin: with parentWidth
        // 800, rightMargin 20 and a measured width of 900, the child gets 780.
        if (width > (parentWidth - lp.rightMargin)) {
          width = parentWidth - lp.rightMargin;
        }

        if (height > (parentHeight - lp.bottomMargin)) {
          height = parentHeight - lp.bottomMargin;
        }

        final int left = parentLeft + lp.leftMargin;
        int top;
        // Every child other than index 1 is bottom-anchored: with parentTop 0, parentHeight 1000,
        // height 300 and no bottom margin, top is 700 when shown and 1000 when hidden, which
        // places the child just below the bottom edge.
        if (i == 1) {
          top = parentTop + lp.topMargin;
        } else {
          top = parentTop + parentHeight - (shown ? height : 0) - lp.bottomMargin;
        }
        child.layout(left, top, left + width, top + height);
      }
    }
  }

  @SuppressLint("NewApi")
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int count = getChildCount();

    // Match-parent children need a second measure only when this view's own size is not exact.
    final boolean measureMatchParentChildren =
        MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
            || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;

    matchParentChildren.clear();

    int maxWidth = 0;
    int maxHeight = 0;
    int childState = 0;
    for (int i = 0; i < count; i++) {
      final View child = getChildAt(i);
      // When collapsed, the height used so far is passed as heightUsed and added to maxHeight, so
      // children stack: heights 200 and 300 give 500, while otherwise the tallest, 300, wins.
      measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec,
          (collapsed ? maxHeight : 0));
      final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

      maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
      maxHeight =
          Math.max(maxHeight,
              (collapsed ? maxHeight : 0) + child.getMeasuredHeight()
                  + lp.topMargin + lp.bottomMargin);
      // Measured-state calls are made only above GINGERBREAD_MR1, where those APIs exist.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
        childState = combineMeasuredStates(childState, child.getMeasuredState());
      }
      if (measureMatchParentChildren) {
        if (lp.width == LayoutParams.MATCH_PARENT
            || lp.height == LayoutParams.MATCH_PARENT) {
          matchParentChildren.add(child);
        }
      }
    }

    maxWidth += getPaddingLeft() + getPaddingRight();
    maxHeight += getPaddingTop() + getPaddingBottom();

    maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
    maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
      // The child state is shifted by 16 bits, the framework's height-state shift, before
      // resolving the height.
      setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
          resolveSizeAndState(maxHeight, heightMeasureSpec, childState << 16));
    } else {
      setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
          resolveSize(maxHeight, heightMeasureSpec));
    }

    count = matchParentChildren.size();
    // Remeasures only when two or more match-parent children were found. Each gets an exact size
    // equal to this view's measured size minus padding and margins: width 1080 with no padding and
    // 16 px side margins gives 1048.
    if (count > 1) {
      for (int i = 0; i < count; i++) {
        final View child = matchParentChildren.get(i);
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        final int childWidthMeasureSpec;
        if (lp.width == LayoutParams.MATCH_PARENT) {
          final int width =
              getMeasuredWidth() - (getPaddingLeft() + getPaddingRight()) - lp.leftMargin
                  - lp.rightMargin;
          childWidthMeasureSpec =
              MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else {
          childWidthMeasureSpec =
              getChildMeasureSpec(widthMeasureSpec, (getPaddingLeft() + getPaddingRight())
                  + lp.leftMargin + lp.rightMargin, lp.width);
        }

        final int childHeightMeasureSpec;
        if (lp.height == LayoutParams.MATCH_PARENT) {
          final int height =
              getMeasuredHeight() - (getPaddingTop() + getPaddingBottom()) - lp.topMargin
                  - lp.bottomMargin;
          childHeightMeasureSpec =
              MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
          childHeightMeasureSpec =
              getChildMeasureSpec(heightMeasureSpec, (getPaddingTop() + getPaddingBottom())
                  + lp.topMargin + lp.bottomMargin, lp.height);
        }

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
      }
    }
  }

  /**
   * The duration is read when each animation starts, so a change affects only later slides.
   */
  public void setAnimationDuration(long duration) {
    this.animationDuration = duration;
  }

  @Override
  public boolean shouldDelayChildPressedState() {
    // This view does not scroll, so children show their pressed state without delay.
    return false;
  }
}
