/*
 * Exercises BitmapDrawableProvider loading images over HTTP and from imgs URIs, along with its
 * memory and disk caches. setUp clears the provider singleton and ILiteStarter's started flag
 * through reflection so each test gets a new provider, then serves a 40x20 red PNG from a JDK
 * HttpServer on a free local port. load waits on the returned Future, idles the main looper and
 * returns whatever the callback stored: a drawable on success or the error on failure. The tests
 * cover scaling, reuse after the server stops, recovery from a corrupt disk copy, isolation of
 * cached drawables and failure for missing files and unknown schemes.
 */
package com.welteno.android.core.util.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welteno.ilite.starter.ILiteStarter;

/**
 * Native graphics mode lets Bitmap compress, decode and getPixel work on real pixel data under
 * Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapDrawableProviderTest {

	private HttpServer server;
	private BitmapDrawableProvider provider;
	/**
	 * Last result of the callback, either a BitmapDrawable or a Throwable, overwritten by each
	 * load in a test.
	 */
	private Object outcome;

	private final BitmapDrawableCallback callback = new BitmapDrawableCallback() {
		@Override
		public void onBitmapLoaded(Future<BitmapDrawable> task, URI imageUri, BitmapDrawable drawable) {
			outcome = drawable;
		}

		@Override
		public void onBitmapFailed(Future<BitmapDrawable> task, URI imageUri, Throwable error) {
			outcome = error;
		}
	};

	@Before
	public void setUp() throws Exception {
		// Resetting the static instance and started fields makes getInstance build a new provider
		// and lets the imgs test start ILiteStarter again.
		Field instance = BitmapDrawableProvider.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Field started = ILiteStarter.class.getDeclaredField("started");
		started.setAccessible(true);
		started.set(null, false);
		provider = BitmapDrawableProvider.getInstance(RuntimeEnvironment.getApplication());

		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		// Port 0 lets the system pick a free port, which tests read back from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/logo.png", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private Object load(URI uri) throws Exception {
		// get() blocks until loading ends, and the idle after it runs anything posted to the main
		// looper before outcome is read.
		provider.load(uri, 3, callback).get();
		shadowOf(Looper.getMainLooper()).idle();
		return outcome;
	}

	@Test
	public void httpImageIsScaledThenServedFromMemoryAndDisk() throws Exception {
		// withDesiredSize asks for 10x5, a quarter of the served 40x20 in each dimension... the
		// same URI is then used with getFromMemory.
		URI uri = BitmapDrawableProvider.withDesiredSize(
				URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png"), 10, 5, true);

		BitmapDrawable drawable = (BitmapDrawable) load(uri);

		assertEquals(10, drawable.getBitmap().getWidth());
		assertEquals(5, drawable.getBitmap().getHeight());
		assertNotNull(provider.getFromMemory(uri));
		// With the server stopped and memory cleared, the second load can succeed only from the
		// disk copy, and its pixel is still red.
		server.stop(0);
		provider.clearMemory();

		assertNull(provider.getFromMemory(uri));
		assertEquals(Color.RED, ((BitmapDrawable) load(uri)).getBitmap().getPixel(2, 2));
	}

	@Test
	public void aCorruptDiskCopyIsDroppedAndTheImageDownloadedAgain() throws Exception {
		URI uri = URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png");
		load(uri);
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The disk copies are looked for in a "pics" folder under the external cache directory, or
		// the internal one when there is none.
		File pics = new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), "pics");
		for (File file : pics.listFiles()) {
			// Each cached file is overwritten with text so decoding it fails; the server is still
			// up, so the image can be downloaded again.
			Files.write(file.toPath(), "not an image".getBytes());
		}
		provider.clearMemory();

		assertEquals(Color.RED, ((BitmapDrawable) load(uri)).getBitmap().getPixel(2, 2));
	}

	@Test
	public void aDrawableFromMemoryKeepsItsChangesToItself() throws Exception {
		URI uri = URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png");
		load(uri);

		// Changing alpha on one drawable from memory must not affect the next one fetched for the
		// same URI, which still reports 255.
		provider.getFromMemory(uri).setAlpha(0);

		assertEquals(255, provider.getFromMemory(uri).getAlpha());
	}

	@Test
	public void imgsImagesComeFromTheSecureDataOfILite() throws Exception {
		// ILiteStarter is started before the imgs load, whose image does not come from the local
		// HTTP server.
		ILiteStarter.start(RuntimeEnvironment.getApplication());

		assertTrue(load(URI.create("imgs://providers/Movies_logo.png")) instanceof BitmapDrawable);
	}

	@Test
	public void missingImageAndUnknownSchemeFail() throws Exception {
		// A path with no server context gets a 404, and an ftp URI has an unknown scheme; both end
		// in the failure callback with an IOException.
		assertTrue(load(URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/none.png")) instanceof IOException);
		assertTrue(load(URI.create("ftp://127.0.0.1/logo.png")) instanceof IOException);
	}
}
