/*
 * Holds a cached response: its metadata plus a body held as an open stream, a byte array or a
 * ByteBuffer. On load, readBody checks the stored body length against the bytes left in the stream
 * and keeps that stream for getData. getData copies the body into an array once and then serves
 * that array. On save, writeBody writes the body from the array or else from the buffer, while
 * writeContent streams the body straight from a caller's stream. writeMetadata and readBody must
 * use the same field order.
 */
package com.obmelia.drmagent.v2.internal.cache;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.threading.Checks;
import com.obmelia.drmagent.v2.internal.threading.StreamBufferUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class CachedMediaContent extends CacheItem {

    public long from;
    public String type;
    public int responseCode;
    public long totalBytes;
    public long to;
    public String responseHeaders;
    /**
     * writeBody writes this value rather than data.length, so callers must keep it equal to the
     * size of the data or buffer they set; otherwise a later load fails the length check.
     */
    private int bodySize;

    /**
     * Open stream over the stored body, set only when a positive body length was loaded.
     */
    private InputStream inputStream;
    private byte[] data;
    private ByteBuffer byteBuffer;

    protected CachedMediaContent(int version) {
        super(CacheItemType.CACHED_MEDIA_CONTENT, version);
        this.allowOverwrite = false;
    }

    public CachedMediaContent() {
        this(8);
    }

    private void writeMetadata(DataOutputStream stream) throws IOException {
        stream.writeInt(responseCode);
        // writeUTF rejects null, so type must be set before any write; headers, by contrast, are
        // optional and guarded by a flag.
        stream.writeUTF(type);
        stream.writeLong(totalBytes);
        stream.writeLong(from);
        stream.writeLong(to);
        final boolean writeHeaders = responseHeaders != null;
        stream.writeBoolean(writeHeaders);
        if (writeHeaders) {
            stream.writeUTF(responseHeaders);
        }
    }

    public final InputStream getInputStream() {
        // Once data is set, by getData or setData, the stream is no longer handed out. An item
        // whose loaded body was empty returns null here.
        if (data != null) {
            throw new DRMAgentException("Input stream has already been retrieved", DRMError.INVALID_STATE);
        }
        return inputStream;
    }

    public final void setBodySize(int size) {
        this.bodySize = size;
    }

    @Override
    protected final void readBody(DataInputStream stream) {

        try {
            // read metadata
            final int version = getVersion();
            // Before version 5 the name was stored in the body, not the header.
            if (version < 5) {
                this.cacheName = stream.readUTF();
                // two more strings of older versions, not used
                stream.readUTF();
                stream.readUTF();
            }
            this.responseCode = stream.readInt();

            this.type = stream.readUTF();
            this.totalBytes = stream.readLong();
            this.from = stream.readLong();
            this.to = stream.readLong();
            // Headers are flagged from version 2 onward, stored unconditionally in version 1 and
            // absent in version 0.
            if (version >= 2) {
                final boolean hasHeaders = stream.readBoolean();
                if (hasHeaders) {
                    this.responseHeaders = stream.readUTF();
                }
            } else if (version == 1) {
                this.responseHeaders = stream.readUTF();
            }

            this.bodySize = stream.readInt();
            new StringBuilder("Cached data: ").append(this.bodySize);
            if (this.bodySize <= 0) {
                Object[] objArr = new Object[1];
                objArr[0] = this.bodySize;
            } else {
                // The check treats available() as the count of body bytes left, so any surplus or
                // shortfall marks the entry as inconsistent. A body length of 0 or less leaves
                // inputStream null, so load closes the stream.
                final int currSize = stream.available();
                if (currSize != this.bodySize) {
                    throw new DRMAgentException("Mismatch in data: " + currSize + " != " + this.bodySize, DRMError.CACHE_CONSISTENCY_ERROR);
                }
                // The stream is kept rather than read now, so shouldCloseStream returns false and
                // this item owns closing the stream.
                this.inputStream = new BufferedInputStream(stream);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected final void writeBody(DataOutputStream stream) throws IOException {
        writeMetadata(stream);
        stream.writeInt(bodySize);
        // The array takes precedence over the buffer. With neither set, only the size is written,
        // and that loads cleanly only if bodySize is 0 or less.
        if (data != null) {
            stream.write(data);
        } else if (byteBuffer != null) {
            try {
                StreamBufferUtils.writeBuffer(byteBuffer, bodySize, stream);
            } catch (InterruptedException e) {
                throw new IOException("Interrupted while storing data");
            }
        }
    }

    /**
     * Writes a complete entry in the same layout as writeWithHeader, but takes the body from the
     * given stream, leaving bodySize, data and byteBuffer untouched.
     */
    public final void writeContent(DataOutputStream stream, InputStream inputStream, int size) throws IOException {
        this.writeHeader(stream);
        writeMetadata(stream);
        stream.writeInt(size);
        final int cachedSize = 50 * 1024;
        long copied = StreamBufferUtils.copyStream(new BufferedInputStream(inputStream), stream, 0, cachedSize);
        // The length check runs after the copy, so on a mismatch the bytes are already in the
        // output.
        if (copied != size) {
            throw new IOException("Written data length does not match expected length (" + copied + " != " + size + ")");
        }
    }

    public final void setByteBuffer(ByteBuffer byteBuffer) {
        this.byteBuffer = byteBuffer;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final byte[] getData() {
        if (this.data == null) {
            // For example, with bodySize 1000 the read must return exactly 1000 bytes. Fewer bytes
            // raise a DRMAgentException, which the catch below wraps again after closing the
            // stream and removing the entry.
            byte[] tmpData = new byte[this.bodySize];
            boolean validate = this.inputStream != null;
            Checks.checkCondition(validate);
            try {
                final long actual = StreamBufferUtils.readFullyToArray(this.inputStream, this.bodySize, tmpData);
                if (actual != this.bodySize) {
                    throw new DRMAgentException("Mismatch in expected vs actual data size for CachedMediaSegment, invalidating entry", DRMError.IO_ERROR);
                }
                // Storing the array before closing means later calls skip the read, and
                // getInputStream then reports an invalid state.
                this.data = tmpData;
                this.inputStream.close();
                this.inputStream = null;
            } catch (Exception e) {
                // An interrupt, thrown undeclared by readFullyToArray, propagates without closing
                // the stream or removing the entry.
                if (e instanceof InterruptedException) {
                    throw sneakyThrow(e);
                }
                try {
                    this.inputStream.close();
                    this.inputStream = null;
                } catch (IOException ex) {
                    DRMUtilities.logError("CachedMediaContent", "Error while closing input stream: " + ex.getMessage(), ex);
                }
                // A failed read also removes this entry from CacheManager by its name before the
                // error is raised.
                CacheManager.removeItem(this.cacheName);
                throw new DRMAgentException("Error occurred while loading cached data: " + e.getMessage(), DRMError.IO_ERROR, e);
            }
        }
        return this.data;
    }

    @Override
    protected final boolean shouldCloseStream() {
        return this.inputStream == null;
    }

    public final int getBodySize() {
        return this.bodySize;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CachedMediaContent)) {
            return false;
        }
        if (super.equals(o)) {
            CachedMediaContent that = (CachedMediaContent) o;
            // Bodies are compared only through the loaded arrays, so two entries whose bodies are
            // still unread both have null data and compare equal on metadata alone; bodySize is
            // not compared.
            if (this.from != that.from || this.responseCode != that.responseCode || this.to != that.to || this.totalBytes != that.totalBytes || !Arrays.equals(this.data, that.data)) {
                return false;
            }
            if (this.responseHeaders != null) {
                if (!this.responseHeaders.equals(that.responseHeaders)) {
                    return false;
                }
            } else if (that.responseHeaders != null) {
                return false;
            }
            return this.type != null ? this.type.equals(that.type) : that.type == null;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int hashCode = (31 * super.hashCode()) + (this.type != null ? this.type.hashCode() : 0);
        hashCode = 31 * hashCode + this.responseCode;
        hashCode = 31 * hashCode + (int) (this.from ^ (this.from >>> 32));
        hashCode = 31 * hashCode + (int) (this.to ^ (this.to >>> 32));
        hashCode = 31 * hashCode + (int) (this.totalBytes ^ (this.totalBytes >>> 32));
        hashCode = 31 * hashCode + (this.responseHeaders != null ? this.responseHeaders.hashCode() : 0);
        return 31 * hashCode + (this.data != null ? Arrays.hashCode(this.data) : 0);
    }

    @Override
    public final String toString() {
        return (("CachedMediaContent{mFrom=" + this.from + ", mType='" + this.type + '\'' + ", mResponseCode=" + this.responseCode + ", mTo=" + this.to + ", mTotalBytes=" + this.totalBytes + ", mResponseHeaders='" + this.responseHeaders + '\'' + ", mResponseBodySize=" + this.bodySize + "} ") + super.toString());
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
