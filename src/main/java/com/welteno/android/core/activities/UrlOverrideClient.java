/*
 * Loads every requested link inside the same WebView and reports it as handled, so the default
 * navigation is not used.
 */
package com.welteno.android.core.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideClient extends WebViewClient {
	/**
	 * Activity that invoked showing.
	 */
	final WebViewActivity activity;

	UrlOverrideClient(WebViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
