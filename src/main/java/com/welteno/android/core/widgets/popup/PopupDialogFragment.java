/*
 * Shows a modal dialog with a title, an optional subtitle, a body with tappable links and a row or
 * column of buttons, and reports which button was pressed. newInstance packs all inputs into the
 * fragment arguments and onCreate reads them back, so they survive recreation; onCreateView then
 * builds the buttons and registers each with one ButtonClickListener. A button press dismisses the
 * dialog and calls every registered PopupCallback with that button's label, while cancelling the
 * dialog calls them with DIALOG_CANCELLED_ACTION.
 */
package com.welteno.android.core.widgets.popup;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.welteno.android.core.widgets.CustomFontButton;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.StyleIds;
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.HashSet;
import java.util.Set;

public class PopupDialogFragment extends DialogFragment {
	private CharSequence headText;
	private CharSequence subtitleText;
	private CharSequence bodyText;
	private String[] buttonLabels;
	private ButtonClickListener buttonListener; 
	/**
	 * A set, so adding the same callback twice still notifies it only once.
	 */
	private final Set<PopupCallback> listeners = new HashSet<PopupCallback>();
	private boolean buttonsLayout = true;

	public static PopupDialogFragment newInstance(PopupType type, CharSequence head, String subtitle, String body, String[] buttons, boolean buttonsLayout) {
		PopupDialogFragment dialog = new PopupDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putCharSequence("head", head);
		arguments.putCharSequence("subtitle", subtitle);
		arguments.putCharSequence("body", body);
		arguments.putBoolean("buttonsLayout", buttonsLayout);
		arguments.putStringArray("buttons", buttons);
		// Any type other than ERROR or INFO, including null, is stored as confirm.
		if (type == PopupType.ERROR)
			arguments.putString("type", "err");
		else if (type == PopupType.INFO)
			arguments.putString("type", "info");
		else
			arguments.putString("type", "confirm");
		dialog.setArguments(arguments);
		return dialog;
	}

	void notifyListeners(String button) {
		// Iterates over a copy so a callback may add or remove listeners, itself included, without
		// breaking the loop.
		for (PopupCallback listener: new HashSet<PopupCallback>(listeners)) {
			listener.onAction(button);
		}
	}

	public void addListener(PopupCallback listener) {
		listeners.add(listener);
	}

	
	public void removeListener(PopupCallback listener) {
		listeners.remove(listener);
	}
	
	public void dismissPopup() {
		dismiss();
	}
	
	/**
	 * Runs when the dialog is cancelled rather than closed through a button, including by the
	 * outside touch enabled in onCreateView.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		notifyListeners("DIALOG_CANCELLED_ACTION");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, StyleIds.AppTheme_Dialog);
		// Arguments are only set by newInstance, so an instance created any other way fails here.
		headText = getArguments().getCharSequence("head");
		subtitleText = getArguments().getCharSequence("subtitle");
		bodyText = getArguments().getCharSequence("body");
		buttonLabels = getArguments().getStringArray("buttons");
		buttonsLayout = getArguments().getBoolean("buttonsLayout");
		// Created empty here and filled with button views in onCreateView.
		buttonListener = new ButtonClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A transparent window background leaves only the inflated layout's own drawing visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(true);
		View rootView = inflater.inflate(LayoutIds.popup_fragment, container, false);

		LinearLayout buttonsToAddTo = (LinearLayout) rootView.findViewById(ViewIdResources.popupButtons);

		LinearLayout horizontalLayout = new LinearLayout(buttonsToAddTo.getContext());
		horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
		horizontalLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		// With buttonsLayout all buttons share one row, otherwise each button gets its own row
		for (String buttonText: buttonLabels) {
			CustomFontButton button = new CustomFontButton(buttonsToAddTo.getContext());
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			button.setLayoutParams(params);
			button.setText(buttonText);
			buttonListener.putButtonLabel(button, buttonText);
			button.setOnClickListener(buttonListener);
			horizontalLayout.addView(button);

			// Example: with labels Yes and No and buttonsLayout false, Yes fills the first row,
			// that row is added, then a fresh row receives No. The fresh row built after the last
			// button is never added.
			if (!buttonsLayout) {
				buttonsToAddTo.addView(horizontalLayout);
				horizontalLayout = new LinearLayout(buttonsToAddTo.getContext());
				// Rows after the first are vertical, but each still holds a single button.
				horizontalLayout.setOrientation(LinearLayout.VERTICAL);
				horizontalLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
			}
		}
		// With buttonsLayout true and no labels, an empty row is still added.
		if (buttonsLayout) {
			buttonsToAddTo.addView(horizontalLayout);
		}
		
		TextView popupHead = (TextView) rootView.findViewById(ViewIdResources.popupHead);
		popupHead.setText(headText);
		
		TextView popupSubtitle = (TextView) rootView.findViewById(ViewIdResources.popupSubtitle);
		// A null subtitle removes its view from the root, which must then be a LinearLayout that
		// contains it directly.
		if (subtitleText != null)
			popupSubtitle.setText(subtitleText);
		else 
			((LinearLayout) rootView).removeView(popupSubtitle);
		
		TextView popupBody = (TextView) rootView.findViewById(ViewIdResources.popupBody);
		// Lets links inside the body text respond to taps.
		popupBody.setMovementMethod(LinkMovementMethod.getInstance());
		popupBody.setText(bodyText);
		return rootView;
	}
}
