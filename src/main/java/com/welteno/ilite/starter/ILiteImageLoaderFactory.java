/*
 * Gives a new ILiteImageLoader for each createDownloader call. ILiteStarter registers this factory
 * with BitmapDrawableProvider under the key "imgs".
 */
package com.welteno.ilite.starter;

import android.graphics.Bitmap;

import com.welteno.android.core.util.bitmap.BitmapDownloader;
import com.welteno.android.core.util.bitmap.BitmapDownloaderFactory;

final class ILiteImageLoaderFactory implements BitmapDownloaderFactory<Bitmap>{

  @Override
  public BitmapDownloader<Bitmap> createDownloader() {
    return new ILiteImageLoader();
  }
}
