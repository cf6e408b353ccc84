/*
 * Shows the terms of use from a bundled asset page in a transparent web view. Back presses are
 * swallowed, so leaving goes through the close button's listener.
 */
package com.welteno.android.module.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.widgets.TransparentWebView;

public class TermsOfUseActivity extends Activity{
	private boolean blocked;
	
	@Override
	public void onBackPressed() {
		// intentionally do nothing
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		blocked = ActivityWindowUtils.toggleOrientation(this);
		// A blocked window skips building the layout.
		if (blocked) {
			return;
		}
		setContentView(Layouts.terms_of_use);
		TransparentWebView webView = (TransparentWebView)findViewById(SettingsViewIds.termsOfUseWebView);
		webView.setFadingEdgeLength(50);
		// The asset file name comes from a string resource, so each locale can load its own page.
		webView.loadUrl("file:///android_asset/terms_of_use/"+getString(Strings.terms_of_use_filename));
		View closeButton = findViewById(SettingsViewIds.closeButton);
		closeButton.setOnClickListener(new TermsOfUseCloseListener(this));
		
	}

}
