/*
 * An activity that shows one full-screen WebView with JavaScript enabled. It routes page
 * navigation through UrlOverrideClient and loads the URL passed in the PARAM_URL extra.
 */
package com.welteno.android.core.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.ViewIdResources;

/**
 * Activity class containing a {@link WebView}.
 */
public class WebViewActivity extends Activity {
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.webview_activity);
		webView = (WebView) findViewById(ViewIdResources.fullscreenWebView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// The client is set before loading, so even the first page's navigation goes through
		// UrlOverrideClient.
		webView.setWebViewClient(new UrlOverrideClient(this));

		// Without a PARAM_URL extra nothing is loaded and the view stays blank.
		if (getIntent() != null) {
			if (getIntent().hasExtra("PARAM_URL")) {
				webView.loadUrl(getIntent().getStringExtra("PARAM_URL"));
			}
		}
	}
}
