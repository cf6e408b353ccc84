/*
 * Dialog showing one Identifiable asset with headers, optional buttons and a description, plus
 * previous and next arrows when a list of assets is supplied. Arguments written by
 * putAssetArguments and putArrowsMode are read in onCreateView, which calls setAsset to bind the
 * headers and start a TimeUpdateTask. showPreviousAsset and showNextAsset move assetPosition
 * through the list and refresh the arrow states through updateArrowButtons. onSaveInstanceState
 * writes the same keys back. Subclasses supply the header, button and title views and bind them.
 */
package com.welteno.android.core.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.StyleIds;
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.ArrayList;

public abstract class MediaAssetFragment<T extends Identifiable> extends DialogFragment {

	private static final String PARAM_MEDIA_ASSET = "PARAM_MEDIA_ASSET";
	private static final String PARAM_MEDIA_ASSETS = "PARAM_MEDIA_ASSETS";
	private static final String PARAM_MEDIA_ASSET_POSITION = "PARAM_MEDIA_ASSET_POSITION";
	private static final String PARAM_ARROWS_MODE = "PARAM_ARROWS_MODE";

	private ViewGroup buttonsLayout;
	private ViewSwitcher arrowsSwitcher;
	private ViewGroup leftHeader;
	private ViewGroup rightHeader;

	/**
	 * Non-null only between onCreateView and onDestroyView; isViewCreated tests it before any view
	 * is touched.
	 */
	ViewGroup rootView;
	/**
	 * Index of the ViewSwitcher child to display, wrapped into range in onCreateView.
	 */
	private int arrowsMode;
	private ArrayList<T> assets;
	private int assetPosition;
	private T asset;
	public TextView descriptionView;

	Handler handler;

	public abstract View createLeftHeader(ViewGroup parent);
	public abstract View createRightHeader(ViewGroup parent);
	public abstract View createButtons();
	public abstract CharSequence getTitle(T asset);
	
	/**
	 * The position is stored only together with a non-null list; without a list, the dialog shows
	 * a single asset and hides the arrows.
	 */
	protected static <T extends Identifiable> void putAssetArguments(Bundle args, T asset, ArrayList<T> assets, int position) {
		args.putSerializable(PARAM_MEDIA_ASSET, asset);
		if (assets != null) {
			args.putSerializable(PARAM_MEDIA_ASSETS, assets);
			args.putInt(PARAM_MEDIA_ASSET_POSITION, position);
		}
	}
	
	protected static void putArrowsMode(Bundle args, int arrowsMode) {
		args.putInt(PARAM_ARROWS_MODE, arrowsMode);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A dialog recreated from saved state is dismissed at once.
		if (savedInstanceState != null) {
			dismiss();
		}

        // Style 0 is DialogFragment.STYLE_NORMAL, themed with the app dialog theme.
        setStyle(0, StyleIds.AppTheme_Dialog);
	}

	/**
	 * The asset is stored even before the view exists; headers and description are bound only once
	 * the view is created.
	 */
	private void setAsset(T asset) {
		this.asset = asset;

		if (isViewCreated()) {
			bindHeaders(leftHeader, rightHeader, buttonsLayout, asset);
			// Cleared before a new TimeUpdateTask is started with this view for the new asset.
			descriptionView.setText("");
			TimeUpdateTask timeUpdateTask = new TimeUpdateTask(this, descriptionView, asset);
            ThreadUtils.execute(timeUpdateTask, new Void[0]);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(true);

		handler = new Handler(Looper.getMainLooper());
		rootView = (ViewGroup) inflater.inflate(LayoutIds.asset_extended_info, container, false);
		descriptionView = (TextView) rootView.findViewById(ViewIdResources.assetDescription);
		
		leftHeader = (ViewGroup) rootView.findViewById(ViewIdResources.assetLeftHeaderLayout);
		View leftHeaderView = createLeftHeader(leftHeader);
		leftHeader.addView(leftHeaderView);

		rightHeader = (ViewGroup) rootView.findViewById(ViewIdResources.assetRightHeaderLayout);
		View rightHeaderView = createRightHeader(rightHeader);
		rightHeader.addView(rightHeaderView);

		buttonsLayout = (ViewGroup) rootView.findViewById(ViewIdResources.assetButtonsLayout);
		View buttonsView = createButtons();
		
		// createButtons may return null, in which case the buttons container stays empty.
		if (buttonsView != null) {
			buttonsLayout.addView(buttonsView);
		}

		ScrollView scrollView = (ScrollView) rootView.findViewById(ViewIdResources.assetScrollView);
		scrollView.setVerticalFadingEdgeEnabled(true);
		
		arrowsSwitcher = (ViewSwitcher) rootView.findViewById(ViewIdResources.assetNextPrevButtonsStyleSwitcher);
		// Every switcher child gets listeners on its own previous and next buttons, so whichever
		// child is displayed responds.
		for (int i = 0; i < arrowsSwitcher.getChildCount(); i++) {
			View content = arrowsSwitcher.getChildAt(i);
			ImageButton button = (ImageButton)content.findViewById(ViewIdResources.assetPrevButton);
			button.setOnClickListener(new PlaybackClickListener(this));
			button = (ImageButton)content.findViewById(ViewIdResources.assetNextButton);
			button.setOnClickListener(new ForwardClickListener(this));
		}
		
		// Saved state, when present, takes precedence over the creation arguments.
		Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
		
		if (args != null) {
			if (args.containsKey(PARAM_MEDIA_ASSETS)) {
				assets = (ArrayList<T>) args.getSerializable(PARAM_MEDIA_ASSETS);
				assetPosition = args.getInt(PARAM_MEDIA_ASSET_POSITION);
			}
			
			if (args.containsKey(PARAM_ARROWS_MODE)) {
				arrowsMode = args.getInt(PARAM_ARROWS_MODE);
			}
			
			setAsset((T) args.getSerializable(PARAM_MEDIA_ASSET));
		}

		// Wraps the mode into the child count: with two children, mode 3 shows child 1.
		arrowsMode %= arrowsSwitcher.getChildCount();
		arrowsSwitcher.setDisplayedChild(arrowsMode);
		
		updateArrowButtons();
		
		return rootView;
	}

	/**
	 * With no list, hides the separator and the switcher. Otherwise, in every switcher child,
	 * previous is disabled at index 0 and next at the last index, so a one-item list disables
	 * both.
	 */
	protected void updateArrowButtons() {
		if (assets == null) {
			if (rootView != null) {
				View separatorView = rootView.findViewById(ViewIdResources.assetNextPrevButtonsSeparator);
				separatorView.setVisibility(View.INVISIBLE);
			}
				
			if (arrowsSwitcher != null) {
				arrowsSwitcher.setVisibility(View.GONE);
			}
			
			return;
		}
		
		if (arrowsSwitcher != null) {
			for (int i = 0; i < arrowsSwitcher.getChildCount(); i++) {
				View content = arrowsSwitcher.getChildAt(i);
				ImageButton button = (ImageButton)content.findViewById(ViewIdResources.assetPrevButton);
				
				if (assetPosition == 0) {
					button.setEnabled(false);
				}
				else {
					button.setEnabled(true);
				}
				
				button = (ImageButton)content.findViewById(ViewIdResources.assetNextButton);
				
				if (assetPosition == assets.size() - 1) {
					button.setEnabled(false);
				}
				else {
					button.setEnabled(true);
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Clearing rootView makes isViewCreated false, so setAsset and updateInfo stop touching
		// views after destruction.
		rootView = null;
		leftHeader = null;
		rightHeader = null;
		buttonsLayout = null;
		arrowsSwitcher = null;
	}

	public T getAsset() {
		return asset;
	}

	protected boolean isViewCreated() {
		return rootView != null;
	}

	/**
	 * Does nothing at the first index; otherwise steps back, rebinds the asset and refreshes the
	 * arrows.
	 */
	void showPreviousAsset() {
		if (assetPosition > 0) {
			assetPosition--;
			setAsset(assets.get(assetPosition));
			updateArrowButtons();
		}
	}
	
	/**
	 * Does nothing at the last index; otherwise steps forward like showPreviousAsset.
	 */
	void showNextAsset() {
		if (assetPosition < assets.size() - 1) {
			assetPosition++;
			setAsset(assets.get(assetPosition));
			updateArrowButtons();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Uses the same keys that onCreateView reads, so a saved state can stand in for the
		// arguments.
		putAssetArguments(outState, getAsset(), assets, assetPosition);
		putArrowsMode(outState, getArrowsMode());
		super.onSaveInstanceState(outState);
	}	

	public int getArrowsMode() {
		return arrowsMode;
	}
	
	/**
	 * Always rebinds the headers, and restarts the description task only when asked; does nothing
	 * without a view.
	 */
	public void updateInfo(boolean needTextUpdate) {
		if (isViewCreated()) {
			bindHeaders(leftHeader, rightHeader, buttonsLayout, asset);

			if (needTextUpdate) {
				TextView descriptionView = (TextView) rootView.findViewById(ViewIdResources.assetDescription);
				TimeUpdateTask timeUpdateTask = new TimeUpdateTask(this, descriptionView, asset);
                ThreadUtils.execute(timeUpdateTask, new Void[0]);
			}
		}
	}
	
	/**
	 * Receives the left header, the right header and the buttons container, in that order, with
	 * the current asset.
	 */
	public abstract void bindHeaders(View partialLayout, View titleView, View buttonsView, T asset);
}
