// Stand-in for the media engine's upstream.HttpDataSource (a closed engine).
package com.obmelia.android.exoplayer.upstream;

import java.io.IOException;

public interface HttpDataSource extends DataSource {

  class HttpDataSourceException extends IOException {

    public final DataSpec dataSpec;

    public HttpDataSourceException(String message, DataSpec dataSpec) {
      super(message);
      this.dataSpec = dataSpec;
    }

    public HttpDataSourceException(IOException cause, DataSpec dataSpec) {
      super(cause);
      this.dataSpec = dataSpec;
    }
  }

  @Override void close() throws HttpDataSourceException;
}
