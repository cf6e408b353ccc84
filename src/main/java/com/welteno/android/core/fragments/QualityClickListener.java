/*
 * Forwards clicks on the quality chooser to the fragment's EventActionListener, doing nothing when
 * there is none.
 */
package com.welteno.android.core.fragments;

import android.view.View;

import com.welteno.android.core.util.AppLog;

class QualityClickListener implements View.OnClickListener    {
	
	final MediaAssetPlayerFragment fragment;
	
	QualityClickListener(final MediaAssetPlayerFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(final View v) {
		final EventActionListener listener = fragment.playbackQualityListener;
		if (listener != null) {
			// Any Throwable from the listener is logged, not passed back into click handling.
			try {
				listener.onItemAction(fragment, v);
			} catch (Throwable t) {
				AppLog.e(MediaAssetPlayerFragment.class.getSimpleName(), "Exception thrown while informing listener!", t);
			}
		}
	}

}
