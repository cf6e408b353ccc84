/*
 * Starts the iLite engine through ILiteStarter and loads images through BitmapDrawableProvider and
 * ILiteImageLoader. The callback methods store either the loaded drawable or the failure in
 * outcome. The first test reads outcome after the load has finished and the main looper has run.
 */
package com.welteno.ilite.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.welteno.android.core.util.bitmap.BitmapDrawableCallback;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ILiteStarterTest implements BitmapDrawableCallback {

	private Object outcome;

	@Override
	public void onBitmapLoaded(Future<BitmapDrawable> task, URI imageUri, BitmapDrawable drawable) {
		outcome = drawable;
	}

	@Override
	public void onBitmapFailed(Future<BitmapDrawable> task, URI imageUri, Throwable error) {
		outcome = error;
	}

	@Test
	public void startedEngineServesImgsImages() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Starting twice is expected to leave the engine started, without failing on the second
		// call.
		ILiteStarter.start(app);
		ILiteStarter.start(app);
		assertTrue(ILiteStarter.isStarted());

		// get() blocks until the load task finishes; the callback is then delivered on the main
		// looper, which is idled before the drawable's 16-pixel width is checked.
		BitmapDrawableProvider.getInstance(app).load(URI.create("imgs://providers/7_logo.png"), 3, this).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(16, ((BitmapDrawable) outcome).getBitmap().getWidth());
	}

	@Test(expected = IOException.class)
	public void anImageTheStoreLacksFails() throws Exception {
		// A resource missing from the store makes load throw IOException.
		new ILiteImageLoader().load(URI.create("adbs:/missing.png"));
	}
}
