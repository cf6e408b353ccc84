package com.welteno.ilite.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.graphics.Bitmap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ILiteImageLoaderTest {

	@Test
	public void imgsImagesComeFromTheSecureStore() throws Exception {
		Bitmap logo = new ILiteImageLoaderFactory().createDownloader().load(URI.create("imgs://providers/7_logo.png"));
		assertEquals(16, logo.getWidth());
		try {
			new ILiteImageLoader().load(URI.create("adbs:/missing.png"));
			fail();
		} catch (IOException expected) {
		}
	}
}
