// Stand-in for the media engine's upstream.DefaultHttpDataSource (a closed engine): reads over
// HttpURLConnection and reports each transfer to its listener.
package com.obmelia.android.exoplayer.upstream;

import com.obmelia.android.exoplayer.util.Predicate;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpDataSource implements HttpDataSource {

  public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8000;
  public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8000;

  private final String userAgent;
  private final Predicate<String> contentTypePredicate;
  private final TransferListener listener;
  private final int connectTimeoutMillis;
  private final int readTimeoutMillis;
  private HttpURLConnection connection;
  private InputStream inputStream;
  private DataSpec dataSpec;
  private boolean opened;

  public DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate) {
    this(userAgent, contentTypePredicate, null);
  }

  public DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate,
      TransferListener listener) {
    this(userAgent, contentTypePredicate, listener, DEFAULT_CONNECT_TIMEOUT_MILLIS, DEFAULT_READ_TIMEOUT_MILLIS);
  }

  public DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate,
      TransferListener listener, int connectTimeoutMillis, int readTimeoutMillis) {
    this.userAgent = userAgent;
    this.contentTypePredicate = contentTypePredicate;
    this.listener = listener;
    this.connectTimeoutMillis = connectTimeoutMillis;
    this.readTimeoutMillis = readTimeoutMillis;
  }

  @Override public long open(DataSpec dataSpec) throws HttpDataSourceException {
    this.dataSpec = dataSpec;
    try {
      connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
      connection.setConnectTimeout(connectTimeoutMillis);
      connection.setReadTimeout(readTimeoutMillis);
      if (userAgent != null) {
        connection.setRequestProperty("User-Agent", userAgent);
      }
      if (dataSpec.position != 0 || dataSpec.length != -1) {
        String range = "bytes=" + dataSpec.position + "-";
        if (dataSpec.length != -1) {
          range += (dataSpec.position + dataSpec.length - 1);
        }
        connection.setRequestProperty("Range", range);
      }
      int code = connection.getResponseCode();
      if (code < 200 || code > 299) {
        closeConnection();
        throw new HttpDataSourceException("Response code: " + code, dataSpec);
      }
      String contentType = connection.getContentType();
      if (contentTypePredicate != null && !contentTypePredicate.evaluate(contentType)) {
        closeConnection();
        throw new HttpDataSourceException("Invalid content type: " + contentType, dataSpec);
      }
      inputStream = connection.getInputStream();
    } catch (IOException e) {
      closeConnection();
      throw e instanceof HttpDataSourceException ? (HttpDataSourceException) e
          : new HttpDataSourceException(e, dataSpec);
    }
    opened = true;
    if (listener != null) {
      listener.onTransferStart();
    }
    long length = connection.getContentLength();
    return length < 0 ? dataSpec.length : length;
  }

  @Override public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
    try {
      int read = inputStream.read(buffer, offset, readLength);
      if (read > 0 && listener != null) {
        listener.onBytesTransferred(read);
      }
      return read;
    } catch (IOException e) {
      throw new HttpDataSourceException(e, dataSpec);
    }
  }

  @Override public void close() throws HttpDataSourceException {
    try {
      if (inputStream != null) {
        inputStream.close();
      }
    } catch (IOException e) {
      throw new HttpDataSourceException(e, dataSpec);
    } finally {
      inputStream = null;
      closeConnection();
      if (opened) {
        opened = false;
        if (listener != null) {
          listener.onTransferEnd();
        }
      }
    }
  }

  private void closeConnection() {
    if (connection != null) {
      connection.disconnect();
      connection = null;
    }
  }
}
