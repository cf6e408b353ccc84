/*
 * Tests BroadcasterSectionController, which fetches a broadcaster page sized to its view switcher
 * when a toggle is clicked and shows it in a WebView. setUp starts a JDK HttpServer on
 * localhost:8089 at /broadcaster that logs each query and replies with page, or with a bodiless
 * 404 when page is empty; it then builds a layout of a button and a 200x100 ExtendedViewSwitcher
 * holding a placeholder view and the WebView, and attaches the controller. load clicks the toggle
 * and polls until the WebView has loaded either data or a URL. The tests cover the request query,
 * the styled page, the direct-URL fallback and the link schemes handled by
 * BroadcasterWebViewClient.
 */
package com.welteno.android.core.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welteno.android.core.activities.RegistrationStarterActivity;
import com.welteno.android.core.activities.WebViewActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BroadcasterSectionControllerTest {
	/** The broadcaster's page server that broadcaster_section_url names, on this machine. */
	private HttpServer server;
	/**
	 * Query strings of every request the server received, in order.
	 */
	private final List<String> requests = new ArrayList<String>();
	/**
	 * Body for the next response; an empty string makes the handler answer 404.
	 */
	private String page = "<a href=\"\">empty</a>";
	private RegistrationStarterActivity activity;
	private WebView webView;
	private Button toggle;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
		server.createContext("/broadcaster", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				requests.add(exchange.getRequestURI().getQuery());
				byte[] body = page.getBytes("UTF-8");
				// A length of -1 sends the 404 with no body, so writing the empty array afterwards
				// adds nothing.
				exchange.sendResponseHeaders(page.isEmpty() ? 404 : 200, page.isEmpty() ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		activity = Robolectric.buildActivity(RegistrationStarterActivity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		toggle = new Button(activity);
		ExtendedViewSwitcher switcher = new ExtendedViewSwitcher(activity);
		switcher.addView(new View(activity));
		webView = new WebView(activity);
		switcher.addView(webView);
		root.addView(toggle);
		// The fixed 200x100 layout params give the switcher the size that appears as width and
		// height in the request.
		root.addView(switcher, new LinearLayout.LayoutParams(200, 100));
		activity.setContentView(root);
		// Idling first runs pending layout work, so the switcher has its size when the controller
		// is created.
		shadowOf(Looper.getMainLooper()).idle();
		// The instance is not stored; the test reaches it only through the toggle's click and the
		// WebView's client.
		new BroadcasterSectionController(activity, toggle, webView, switcher, SourceName.RADIO);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void load() throws InterruptedException {
		toggle.performClick();
		// Waits until the WebView has received either inline data or a URL, up to 250 rounds of 20
		// ms with the main looper idled each time.
		for (int i = 0; i < 250 && shadowOf(webView).getLastLoadDataWithBaseURL() == null && shadowOf(webView).getLastLoadedUrl() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void thePageIsFetchedForTheSectionSizeAndShownWithTheStyle() throws Exception {
		load();
		// Exactly one request was made, carrying the switcher's 200x100 size and the RADIO source
		// as query parameters.
		assertEquals("[width=200&height=100&source=RADIO]", requests.toString());
		ShadowWebView.LoadDataWithBaseURL shown = shadowOf(webView).getLastLoadDataWithBaseURL();
		assertEquals(activity.getString(StringRes.broadcaster_section_css)
				+ "<a href=\"EMPTY_A_HREF_WORKAROUND_PROTOCOL://\">empty</a>", shown.data);
	}

	@Test
	public void withoutAPageTheSectionLoadsItsAddressDirectly() throws Exception {
		// An empty page makes the server answer 404, and the controller then loads the request URL
		// itself.
		page = "";
		load();
		assertEquals("http://localhost:8089/broadcaster?width=200&height=100&source=RADIO", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void linksOpenTheBrowserTheInnerViewOrTheVodAsset() throws Exception {
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.browser";
		browser.activityInfo.name = "org.browser.Main";
		// Registering a browser activity for this http URL lets the ext- link resolve to an
		// outside app.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/")), browser);
		BroadcasterWebViewClient client = (BroadcasterWebViewClient) shadowOf(webView).getWebViewClient();

		// The ext- prefix is stripped and the plain URL opened outside; true tells the WebView not
		// to load it itself.
		assertTrue(client.shouldOverrideUrlLoading(webView, "ext-http://example.org/"));
		assertEquals("http://example.org/", shadowOf(activity).getNextStartedActivity().getDataString());
		// An inner- link opens WebViewActivity with the stripped URL in PARAM_URL.
		client.shouldOverrideUrlLoading(webView, "inner-http://example.org/news");
		Intent inner = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), inner.getComponent().getClassName());
		assertEquals("http://example.org/news", inner.getStringExtra("PARAM_URL"));
		// A vod link naming an asset starts the asset action; with only provider and lang it
		// starts the container action.
		client.shouldOverrideUrlLoading(webView, "vod://provider=7&asset=P100");
		assertEquals("com.welteno.android.core.constants.GOTO_VOD_ASSET", shadowOf(activity).getNextStartedActivity().getAction());
		client.shouldOverrideUrlLoading(webView, "vod://provider=7&lang=pl");
		assertEquals("com.welteno.android.core.constants.GOTO_VOD_CONTAINER", shadowOf(activity).getNextStartedActivity().getAction());
	}
}
