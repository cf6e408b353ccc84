// Stand-in for the media engine's chunk.Chunk (a closed engine). Plain: a load reads the whole
// chunk through its data source.
package com.obmelia.android.exoplayer.chunk;

import com.obmelia.android.exoplayer.upstream.DataSource;
import com.obmelia.android.exoplayer.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class Chunk {

  public final Format format;
  public final int trigger;
  protected final DataSource dataSource;
  protected final DataSpec dataSpec;
  private byte[] data;

  protected Chunk(DataSource dataSource, DataSpec dataSpec, Format format, int trigger) {
    this.dataSource = dataSource;
    this.dataSpec = dataSpec;
    this.format = format;
    this.trigger = trigger;
  }

  /** Reads the chunk; the data source is closed afterwards, also on failure. */
  public final void load() throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      dataSource.open(dataSpec);
      byte[] buffer = new byte[16384];
      int read;
      while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
        out.write(buffer, 0, read);
      }
    } finally {
      dataSource.close();
    }
    data = out.toByteArray();
    onLoaded(data);
  }

  protected void onLoaded(byte[] data) {
  }

  public final byte[] getData() {
    return data;
  }

  public final String getUri() {
    return dataSpec.uri.toString();
  }
}
