// Stand-in for the media engine's util.ManifestFetcher (a closed engine). Plain: a refresh loads
// and parses the manifest on a thread of its own.
package com.obmelia.android.exoplayer.util;

import android.net.Uri;
import android.os.SystemClock;

import com.obmelia.android.exoplayer.upstream.DataSpec;
import com.obmelia.android.exoplayer.upstream.HttpDataSource;
import com.obmelia.android.exoplayer.upstream.NetworkLoadable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ManifestFetcher<T> {

  private final String manifestUrl;
  private final HttpDataSource dataSource;
  private final NetworkLoadable.Parser<T> parser;
  private volatile T manifest;
  private volatile long loadTimestamp;
  private volatile IOException error;
  private volatile boolean loading;

  public ManifestFetcher(String manifestUrl, HttpDataSource dataSource, NetworkLoadable.Parser<T> parser) {
    this.manifestUrl = manifestUrl;
    this.dataSource = dataSource;
    this.parser = parser;
  }

  public T getManifest() {
    return manifest;
  }

  public long getManifestLoadTimestamp() {
    return loadTimestamp;
  }

  public IOException getError() {
    return error;
  }

  public void enable() {
  }

  public void disable() {
  }

  public void requestRefresh() {
    if (loading) {
      return;
    }
    loading = true;
    new Thread(new Runnable() {
      @Override public void run() {
        try {
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          try {
            dataSource.open(new DataSpec(Uri.parse(manifestUrl), 0, -1, null));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
              out.write(buffer, 0, read);
            }
          } finally {
            dataSource.close();
          }
          manifest = parser.parse(manifestUrl, new ByteArrayInputStream(out.toByteArray()));
          error = null;
        } catch (IOException e) {
          error = e;
        } finally {
          loadTimestamp = SystemClock.elapsedRealtime();
          loading = false;
        }
      }
    }, "ManifestFetcher").start();
  }
}
