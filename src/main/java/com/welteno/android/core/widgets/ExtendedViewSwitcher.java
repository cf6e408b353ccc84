package com.welteno.android.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewSwitcher;

/**
 * Simple {@link android.widget.ViewSwitcher} implementation that uses separated in- and out- animations for switching to
 * next and to previous child (view).<br>
 * Which animations are used depends on whether the index of the shown child is
 * greater or lower than the index of the currently displayed child.
 *
 */
public class ExtendedViewSwitcher extends ViewSwitcher {

	/** In-animations, when showing next and previous child respectively */
	protected Animation inNextAnimation, inPrevAnimation;

	/** Out-animations, when showing next and previous child respectively */
	protected Animation outNextAnimation, outPrevAnimation;

	/**
	 * Default constructor.
	 *
	 * @param context
	 * Reference to context in which view is used.
	 */
	public ExtendedViewSwitcher(final Context context) {
		super(context);

		// With every animation null, showChild and the other switches change children without
		// animating.
		outNextAnimation = inNextAnimation = outPrevAnimation = inPrevAnimation = null;
	}

	public ExtendedViewSwitcher(final Context context, final AttributeSet attrs) {
		// The extendedAnimatorStyle theme attribute provides default animations when the layout
		// sets none.
		this(context, attrs, R.attr.extendedAnimatorStyle);
	}

	public ExtendedViewSwitcher(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs);

		// In the layout editor, or without attributes, all four animations stay null.
		if (!isInEditMode() && attrs != null) {
			final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExtendedViewAnimator, defStyle,
					R.attr.extendedAnimatorStyle);

			// A resource id of 0 means the attribute is absent, so that slot keeps no animation.
			final int inNextId = a.getResourceId(R.styleable.ExtendedViewAnimator_inAnimationForNext, 0);
			final int outNextId = a.getResourceId(R.styleable.ExtendedViewAnimator_outAnimationForNext, 0);
			final int inPrevId = a.getResourceId(R.styleable.ExtendedViewAnimator_inAnimationForPrev, 0);
			final int outPrevId = a.getResourceId(R.styleable.ExtendedViewAnimator_outAnimationForPrev, 0);

			if (inNextId != 0) {
				inNextAnimation = AnimationUtils.loadAnimation(context, inNextId);
			}

			if (outNextId != 0) {
				outNextAnimation = AnimationUtils.loadAnimation(context, outNextId);
			}

			if (inPrevId != 0) {
				inPrevAnimation = AnimationUtils.loadAnimation(context, inPrevId);
			}

			if (outPrevId != 0) {
				outPrevAnimation = AnimationUtils.loadAnimation(context, outPrevId);
			}

			a.recycle();
		}
	}

	/**
	 * Shows view at specified index (if valid), optionally with animations.
	 *
	 * @param index
	 * Index of child/view that will be shown.
	 * @param animated
	 * Whether showing child will be animated.
	 */
	public void showChild(final int index, final boolean animated) {
		Animation in = null, out = null;
		
		int current = getDisplayedChild();

		if (animated) {
			// Only a higher index counts as "next". An equal or lower index uses the
			// previous-animations.
			if (current < index) {
				in = inNextAnimation;
				out = outNextAnimation;
			}
			else {
				in = inPrevAnimation;
				out = outPrevAnimation;
			}
		}

		showWithAnimations(index, in, out);
	}

	/**
	 * Shows next child, using the in- and out-animations
	 * set for showing next child.
	 *
	 * @param animated
	 * Whether transition will be animated.
	 */
	public void showNextAnimated(final boolean animated) {
		// There is no bounds check here. ViewAnimator wraps an index past the last child to 0 and
		// an index below 0 to the last child, so next from the last child shows the first with
		// next-animations.
		showWithAnimations(getDisplayedChild() + 1, animated ? inNextAnimation : null,
				animated ? outNextAnimation : null);
	}

	/**
	 * Shows previous child, using the in- and out-animations
	 * set for showing previous child.
	 *
	 * @param animated
	 * Whether transition will be animated.
	 */
	public void showPreviousAnimated(final boolean animated) {
		showWithAnimations(getDisplayedChild() - 1, animated ? inPrevAnimation : null,
				animated ? outPrevAnimation : null);
	}

	/**
	 * Animation is used by default based on showing next or previous view.
	 */
	@Override
	public void setDisplayedChild(final int displayedChild) {
		// A plain setDisplayedChild always animates. Call showChild(index, false) to switch
		// without animation.
		showChild(displayedChild, true);
	}

	/**
	 * Sets in-animation for showing whichever child.
	 */
	@Override
	public void setInAnimation(final Animation animation) {
		// This only stores the animation. The superclass animation is set per switch in
		// showWithAnimations.
		inPrevAnimation = inNextAnimation = animation;
	}

	/**
	 * Sets in-animation used, when showing next child.
	 *
	 * @param animation
	 * Animation to set as in-animation, when showing next child (view).
	 */
	public void setInNextAnimation(final Animation animation) {
		inNextAnimation = animation;
	}

	/**
	 * Sets in-animation used, when showing previous child.
	 *
	 * @param animation
	 * Animation to set as in-animation, when showing previous child (view).
	 */
	public void setInPrevAnimation(final Animation animation) {
		inPrevAnimation = animation;
	}

	/**
	 * Sets out-animation for showing whichever child.
	 */
	@Override
	public void setOutAnimation(final Animation animation) {
		outPrevAnimation = outNextAnimation = animation;
	}

	/**
	 * Sets out-animation used, when showing next child.
	 *
	 * @param animation
	 * Animation to set as out-animation, when showing next child (view).
	 */
	public void setOutNextAnimation(final Animation animation) {
		outNextAnimation = animation;
	}

	/**
	 * Sets out-animation used, when showing previous child.
	 *
	 * @param animation
	 * Animation to set as out-animation, when showing previous child (view).
	 */
	public void setOutPrevAnimation(final Animation animation) {
		outPrevAnimation = animation;
	}


	@Override
	public void showNext() {
		showNextAnimated(true);
	}


	@Override
	public void showPrevious() {
		showPreviousAnimated(true);
	}


	/**
	 * Sets new animations and shows child (view).
	 *
	 * @param index
	 * Index of child to be shown.
	 * @param inAnimation
	 * Animation for showing new child.
	 * @param outAnimation
	 * Animation for hiding current child.
	 */
	private void showWithAnimations(final int index, final Animation inAnimation, final Animation outAnimation) {
		// The super setters are required here, because the overrides only store fields. Passing
		// null clears an animation left from an earlier switch.
		super.setOutAnimation(outAnimation);
		super.setInAnimation(inAnimation);

		// This calls super, because this class's setDisplayedChild would call showChild and
		// recurse.
		super.setDisplayedChild(index);
	}
}
