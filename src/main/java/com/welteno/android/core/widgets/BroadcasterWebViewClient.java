/*
 * Passes WebView page events to BroadcasterSectionController by changing its shared fields
 * directly. A finished page is shown unless an error was flagged, a received error switches back
 * to the loading child, and link loads go to handleUrlLoading.
 */
package com.welteno.android.core.widgets;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welteno.android.core.util.AppLog;

class BroadcasterWebViewClient extends WebViewClient {

    private static final String TAG = "BroadcasterSectionController";

    final BroadcasterSectionController controller;

    BroadcasterWebViewClient(BroadcasterSectionController controller) {
        this.controller = controller;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        AppLog.d(TAG, "onPageFinished: " + url);
        // With an error flagged, a reload is requested only when fetched HTML is present;
        // otherwise the loading child stays visible.
        if (!controller.hasError) {
            controller.pageLoaded = true;
            controller.showWebView();
        } else {
            if (!controller.htmlContent.isEmpty()) {
                controller.loadContent(true);
            }
        }
        // Cleared after either branch so that the toggle click can start a new load.
        controller.loading = false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AppLog.d(TAG, "onPageStarted: " + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        AppLog.d(TAG, "onReceivedError: " + errorCode + " - " + failingUrl);
        controller.hasError = true;
        controller.loading = false;
        controller.hideWebView();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLog.d(TAG, "shouldOverrideUrlLoading: " + url);
        return controller.handleUrlLoading(view, url);
    }
}
