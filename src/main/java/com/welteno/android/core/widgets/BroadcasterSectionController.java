package com.welteno.android.core.widgets;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.activities.RegistrationStarterActivity;
import com.welteno.android.core.activities.WebViewActivity;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.Channel;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.util.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.StringTokenizer;
import java.util.concurrent.TimeoutException;

public class BroadcasterSectionController {

	private static final String TAG = "BroadcasterSectionController";

	/**
	 * May be null; setupWebView and loadContent check it first and then do nothing, so no
	 * listeners are attached and no page is loaded.
	 */
	final WebView webView;

	/**
	 * Page URL built by loadContent; PageLoadTask loads it directly into the WebView when the
	 * fetched HTML comes back empty.
	 */
	String url;

	/**
	 * Last fetched HTML, with cssPrefix put in front when non-empty; BroadcasterWebViewClient
	 * requests a reload after an error only while this is non-empty.
	 */
	String htmlContent;

	/**
	 * Stops loadContent from starting a second fetch; BroadcasterWebViewClient clears it when a
	 * page finishes or fails.
	 */
	boolean loading = false;

	/**
	 * Set by fetchPage on an I/O failure or by the client on a WebView error; onPageFinished shows
	 * the WebView only while it is false.
	 */
	boolean hasError;

	/**
	 * Set to true by BroadcasterWebViewClient after a page finishes without error and read through
	 * isPageLoaded.
	 */
	boolean pageLoaded;

	private ExtendedViewSwitcher viewSwitcher;
	private final View toggleView;
	private String sourceName;
	private final RecordingService repository;
	private final RegistrationStarterActivity activity;
	/**
	 * Markup from a string resource that is placed before the fetched HTML.
	 */
	final String cssPrefix;
	/**
	 * Reset to 1 by each load and incremented for each navigable link that is handled.
	 */
	private int navigationCount;

	public BroadcasterSectionController(final RegistrationStarterActivity activity, View toggleView, WebView webView,
										ExtendedViewSwitcher viewSwitcher, SourceName source) {
		this.activity = activity;
		this.repository = RecordingService.getInstance(this.activity);
		this.toggleView = toggleView;
		this.webView = webView;
		this.viewSwitcher = viewSwitcher;
		// Substituted for the #SOURCE# placeholder of the page URL template.
		this.sourceName = source.toString();
		this.url = "";
		this.htmlContent = "";
		this.navigationCount = 0;
		this.cssPrefix = activity.getString(StringRes.broadcaster_section_css);
		// Starts on the loading child; the WebView child is shown once a page finishes without
		// error.
		this.viewSwitcher.showChild(0, false);
		// Must run after toggleView and viewSwitcher are assigned, because setupWebView attaches
		// the toggle's click listener.
		setupWebView();
	}

	/**
	 * Reads the whole response of pageUrl as text and returns it; on any IOException it returns an
	 * empty string with hasError set. Called from PageLoadTask's background thread.
	 */
	String fetchPage(String pageUrl) {
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		// Cleared first so a failure from an earlier fetch does not carry over to this one.
		hasError = false;
		try {
			URL url = new URL(pageUrl);
			reader = new BufferedReader(new InputStreamReader(url.openStream()));
			String readLine = null;
			// Empty before the first line so lines are joined with no leading or trailing newline;
			// lines a and b give a, newline, b.
			String separator = "";
			while ((readLine = reader.readLine()) != null) {
				builder.append(separator).append(readLine);
				separator = "\n";
			}
		} catch (IOException e) {
			// Discards any partly read content so the caller sees an empty result.
			builder = new StringBuilder();
			builder.append("");
			hasError = true;
			AppLog.e(TAG, e.getLocalizedMessage());

		} finally {
			// reader stays null when opening the stream failed, so only a reader that was created
			// gets closed.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					AppLog.e(TAG, e.getLocalizedMessage());
				}
			}
		}

		return builder.toString();
	}

	private boolean isNavigableUrl(String urlStr) {
		boolean result = false;
		Uri uri = Uri.parse(urlStr);
		String protocol = uri.getScheme();
		if (protocol != null) {
			result = !protocol.contains("itms") && !protocol.contains("EMPTY_A_HREF_WORKAROUND_PROTOCOL");
		}
		return result;
	}

	private void handleExtUrl(String urlStr) {

		String link = urlStr.substring("ext-".length());

		AppLog.i(TAG, "handleExtUrl(): " + link);

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		PackageManager packageManager = activity.getPackageManager();
		ResolveInfo resolveInfo = packageManager.resolveActivity(i, 0);

		if (resolveInfo != null) {
			activity.startActivity(i);
		} else {
			AppLog.w(TAG, "handleExtUrl(): no Activity to handle URL: " + link);
		}
	}

	/**
	 * Enables JavaScript and zoom, hides the scrollbars and wires all listeners; none of this runs
	 * when webView is null.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		if (webView != null) {
			WebSettings settings = webView.getSettings();
			settings.setLightTouchEnabled(false);
			settings.setSupportZoom(true);
			settings.setJavaScriptEnabled(true);
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			// The touch listener consumes move events, so dragging does not scroll the page.
			webView.setOnTouchListener(new BroadcasterTouchListener(this));

			// Page events and link interception go through BroadcasterWebViewClient, which calls
			// back into handleUrlLoading and the show and hide methods.
			webView.setWebViewClient(new BroadcasterWebViewClient(this));

			toggleView.setOnClickListener(new BroadcasterClickListener(this));
		}
	}

	private void handleInnerUrl(String urlStr) {
		String link = urlStr.substring("inner-".length());

		AppLog.i(TAG, "handleInnerUrl(): " + link);

		Intent i = new Intent(activity, WebViewActivity.class);
		i.putExtra("PARAM_URL", link);
		activity.startActivity(i);
	}

	private void handleVodUrl(String urlStr) {
		AppLog.i(TAG, "handleVodUrl(): " + urlStr);

		String params = urlStr.substring("vod://".length());
		StringTokenizer st = new StringTokenizer(params, "&");
		String token = "";
		while (st.hasMoreTokens()) {
			String next = st.nextToken();
			if (next.startsWith("asset=") || next.startsWith("provider=")) {
				token = next;
			}
			if (token.startsWith("asset=")) {
				break;
			}
		}
		if (token.startsWith("asset=")) {
			String promoId = token.substring("asset=".length());
			handleVodPromoId(promoId);
		} else if (token.startsWith("provider=")) {
			String packageId = token.substring("provider=".length());
			handleVodPackageId(packageId);
		} else {
			AppLog.e(TAG, "handleVodUrl(): Unsupported VOD URL!");
		}
	}

	/**
	 * Looks up the program by id and, if found, starts the GOTO_VOD_ASSET action with it as
	 * PARAM_VOD_ASSET; a missing asset, an unsupported lookup or a timeout is only logged.
	 */
	private void handleVodPromoId(String promoId) {
		try {
			Program vodAsset = repository.getProgram(promoId);
			if (vodAsset != null) {
				AppLog.i(TAG, "handleVodPromoId(): Opening VOD asset: " + vodAsset.getId() + "...");

				Intent i = new Intent(IntentActions.getActionName(activity, IntentAction.GOTO_VOD_ASSET));
				i.putExtra("PARAM_VOD_ASSET", vodAsset);
				activity.startActivity(i);
			} else {
				AppLog.e(TAG, "handleVodPromoId(): VOD asset for promoId=" + promoId + " not found!");
			}
		} catch (UnsupportedOperationException e) {
			AppLog.e(TAG, "handleVodPromoId(): Unsupported operation: " + e);
		} catch (TimeoutException ex) {
			AppLog.e(TAG, "handleVodPromoId(): Timeout occured while trying to get vod with id = " + promoId);
		}
	}

	/**
	 * Same flow as handleVodPromoId, but resolves a Channel and starts GOTO_VOD_CONTAINER with
	 * PARAM_VOD_CONTAINER.
	 */
	private void handleVodPackageId(String packageId) {
		try {
			Channel container = repository.getChannel(packageId);
			if (container != null) {
				AppLog.i(TAG, "handleVodPackageId(): Opening VOD container: " + container.getId() + "...");

				Intent i = new Intent(IntentActions.getActionName(activity, IntentAction.GOTO_VOD_CONTAINER));
				i.putExtra("PARAM_VOD_CONTAINER", container);
				activity.startActivity(i);
			} else {
				AppLog.e(TAG, "handleVodPackageId(): VOD container for packageId=" + packageId + " not found!");
			}
		} catch (UnsupportedOperationException e) {
			AppLog.e(TAG, "handleVodPackageId(): Unsupported operation: " + e);
		} catch (TimeoutException ex) {
			AppLog.e(TAG, "handleVodPackageId(): Timeout occured while trying to get vod package with id = " + packageId);
		}
	}

	private void handleOttUrl(String urlStr) {
		AppLog.i(TAG, "handleOttUrl(): " + urlStr);

		RuntimeConfiguration rc = RuntimeConfigurationProvider.get(activity.getApplicationContext());

		if (urlStr.startsWith("ott://service=")) {
			String name = urlStr.substring("ott://service=".length());
			// A literal + is escaped to %2B before decoding, because URLDecoder would otherwise
			// turn it into a space; A+B stays A+B, while A%20B becomes A B.
			name = name.replace("+", "%2B");
			try {
				name = URLDecoder.decode(name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				AppLog.w(TAG, "handleOttUrl(): UTF-8 charset error!");
			}

			try {
				RecordingItem serviceAsset = repository.getRecordingById(name);
				if (serviceAsset != null) {
					// A null internet source is treated like a missing recording and logs the same
					// not-found message.
					if (RecordingUtils.resolveItemSource(rc, serviceAsset, SourceType.INTERNET) != null) {
						AppLog.i(TAG, "handleOttUrl(): Opening OTT service: " + serviceAsset.getName());

						Intent i = new Intent(IntentActions.getActionName(activity, IntentAction.PLAY_SERVICE_ASSET));
						i.putExtra("PARAM_PREVIEW_SERVICE_ASSET", serviceAsset);
						i.putExtra("PARAM_PREVIEW_SOURCE_TYPE", SourceType.INTERNET);
						activity.startActivityAfterRegistration(i);
					} else {
						AppLog.e(TAG, "handleOttUrl(): OTT service for serviceName=" + name + " not found!");
					}
				} else {
					AppLog.e(TAG, "handleOttUrl(): OTT service for serviceName=" + name + " not found!");
				}
			} catch (UnsupportedOperationException e) {
				AppLog.e(TAG, "handleOttUrl(): Unsupported operation: " + e);
			} catch (TimeoutException ex) {
				AppLog.e(TAG, "handleOttUrl(): Timeout occured while trying to get ott service with name = \"" + name
						+ "\"");
			}
		} else {
			AppLog.e(TAG, "handleOttUrl(): Unsupported OTT URL!");
		}
	}

	/**
	 * Fetches the broadcaster page sized to the view switcher. It does nothing when webView is
	 * null, when the switcher has no size yet or when a load is already running. With showContents
	 * true, it switches to the loading child first.
	 */
	public void loadContent(boolean showContents) {
		if (webView != null) {
			// For each dimension, the smaller of the laid-out and measured sizes is used when the
			// measured one is nonzero; width 800 with measured width 780 gives 780, while measured
			// 0 keeps 800.
			int loaderWidth = viewSwitcher.getWidth();
			int loaderHeight = viewSwitcher.getHeight();
			int actualLoaderWidth = viewSwitcher.getMeasuredWidth();
			int actualLoaderHeight = viewSwitcher.getMeasuredHeight();

			if (actualLoaderHeight > 0 && actualLoaderHeight < loaderHeight) {
				loaderHeight = actualLoaderHeight;
			}

			if (actualLoaderWidth > 0 && actualLoaderWidth < loaderWidth) {
				loaderWidth = actualLoaderWidth;
			}

			// Before layout both sizes are 0, so the call does nothing and has to be repeated once
			// the switcher is laid out.
			if (loaderWidth != 0 && loaderHeight != 0) {
				if (!loading) {
					// Set before the task starts so repeated clicks do not start parallel fetches;
					// BroadcasterWebViewClient clears it when the page finishes or fails.
					loading = true;
					navigationCount = 1;
					final String localUrl = activity.getResources().getString(StringRes.broadcaster_section_url);
					// Fills the #WIDTH#, #HEIGHT# and #SOURCE# placeholders of the URL resource; a
					// 780 by 400 switcher puts 780 and 400 in place of the first two.
					url = localUrl.replace("#WIDTH#", String.valueOf(loaderWidth))
							.replace("#HEIGHT#", String.valueOf(loaderHeight)).replace("#SOURCE#", sourceName);
					hasError = false;
					if (showContents) {
						hideWebView();
					}
					// PageLoadTask loads either the fetched HTML, with cssPrefix in front, or, if
					// the fetch came back empty, this URL itself into the WebView.
					PageLoadTask task = new PageLoadTask(this);
					task.execute(new String[]{url});
				}
			}
		}
	}

	public boolean isPageLoaded() {
		return pageLoaded;
	}

	/**
	 * Handles every link the WebView would follow. It always returns true, so the WebView never
	 * navigates by itself: non-navigable links are dropped, and in-place loads go through
	 * view.loadUrl below.
	 */
	boolean handleUrlLoading(WebView view, String urlStr) {
		if (isNavigableUrl(urlStr)) {
			navigationCount++;
			if (urlStr.startsWith("ext-")) {
				handleExtUrl(urlStr);
			} else if (urlStr.startsWith("inner-")) {
				handleInnerUrl(urlStr);
			} else if (urlStr.startsWith("vod://")) {
				handleVodUrl(urlStr);
			} else if (urlStr.startsWith("ott://")) {
				handleOttUrl(urlStr);
			} else {
				// Any other scheme, such as http, is loaded in the same WebView after switching to
				// the loading child; hasError is cleared so onPageFinished will show the result.
				AppLog.i(TAG, "handleWebViewUrlLoading(): URL in WebView: " + urlStr);
				hasError = false;
				hideWebView();
				view.loadUrl(urlStr);
			}
		}
		return true;
	}

	void showWebView() {
		AppLog.d(TAG, "showWebView");
		viewSwitcher.showChild(1, true);
	}

	void hideWebView() {
		AppLog.d(TAG, "hideWebView");
		viewSwitcher.showChild(0, true);
	}
}
