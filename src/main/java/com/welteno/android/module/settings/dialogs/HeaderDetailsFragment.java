/*
 * Shows a header and a details text passed in as fragment arguments under two fixed keys.
 * AboutClickListener and LegalClickListener fill these keys before adding the fragment.
 */
package com.welteno.android.module.settings.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.module.settings.Layouts;
import com.welteno.android.module.settings.SettingsViewIds;

public final class HeaderDetailsFragment extends Fragment {

	public static final String TAG = HeaderDetailsFragment.class.getSimpleName();
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		AppLog.d(TAG, "onCreateView");
		final View fragView = inflater.inflate(Layouts.dialog_header_and_details, null, false);
		final Bundle args = getArguments();
		// Without arguments, the layout is returned as inflated and its TextViews are left
		// untouched.
		if (args != null) {
			final CharSequence header = args.getCharSequence("com.welteno.android.module.settings.view.dialogs:header");
			final CharSequence details = args.getCharSequence("com.welteno.android.module.settings.view.dialogs:details");
			final TextView headerView = (TextView)fragView.findViewById(SettingsViewIds.headerTextView);
			if (headerView != null) {
				// A missing argument shows as empty text.
				headerView.setText(header != null ? header : "");
				headerView.invalidate();
			}
			final TextView detailsView = (TextView)fragView.findViewById(SettingsViewIds.detailsTextView);
			if (detailsView != null) {
				detailsView.setText(details != null ? details : "");
				// LinkMovementMethod lets the user tap links inside the details text and scroll
				// it.
				detailsView.setMovementMethod(LinkMovementMethod.getInstance());
				detailsView.invalidate();
			}
		}
		return fragView;
	}

}
