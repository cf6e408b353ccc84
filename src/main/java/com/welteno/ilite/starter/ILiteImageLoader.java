/*
 * Downloads an image through ConnsecReader and decodes the bytes into a Bitmap. Null or empty data
 * gives a null bitmap. Any Throwable during the fetch or decode is logged and rethrown as an
 * IOException whose message carries the URI and stack trace.
 */
package com.welteno.ilite.starter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.bitmap.BitmapDownloader;
import com.welteno.ilite.starter.connsec.ConnsecReader;

import java.io.IOException;
import java.net.URI;

final class ILiteImageLoader implements BitmapDownloader<Bitmap>{

  @Override
  public Bitmap load(URI uri) throws IOException {
    return loadBitmap(uri);
  }

  @Override
  public long lastModified(URI uri) {
    // Always 0, so no modification time is reported for any URI.
    return 0;
  }

  public Bitmap loadBitmap(URI uri) throws IOException {
    Bitmap bmp = null;
    IOException producedException = null;
    try{
      byte[] data = ConnsecReader.getData(uri.toString());
      if(data != null && data.length > 0) {
        Bitmap.Config kind = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        kind = Bitmap.Config.ARGB_8888;
        options.inPreferredConfig = kind;

        bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
      }
    }catch(Throwable ioe){
      String logoRetrievingFailed = "Could not download image for " + uri.toString();
      String stackTraceString = Log.getStackTraceString(ioe);
      producedException = new IOException(logoRetrievingFailed + "\n" + stackTraceString);
      AppLog.e("ILiteStarter", logoRetrievingFailed, ioe);
    }

    if(producedException != null) throw producedException;
    else return bmp;
  }

}
