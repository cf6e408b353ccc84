package com.welteno.android.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that doesn't forward requestLayout calls to parent, thus it's
 * parent may not change it's design/properties. This may have effects on
 * others, downstream.
 *
 */
public class FixedSizeImageView extends ImageView{

	/**
	 * requestLayout below does nothing, so setting a new image never triggers layout. The view
	 * keeps its bounds until some other change lays out the tree.
	 */
	public FixedSizeImageView(final Context context){
		super(context);
	}

	public FixedSizeImageView(final Context context, final AttributeSet attrs){
		super(context, attrs);
	}

	public FixedSizeImageView(final Context context, final AttributeSet attrs, final int defStyle){
		super(context, attrs, defStyle);
	}

	/**
	 * Empty implementation - doesn't forward call to parent.
	 */
	@Override
	public void requestLayout(){
	}
}
