package com.obmelia.drmagent.v2.internal.threading;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.pool.ObjectPool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Utils for reading streams to buffers and the other way round.
 */
public final class StreamBufferUtils {
	/**
	 * Largest chunk size used while reading and copying.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 131072;

	/**
	 * Fully reads the data to the given buffer.
	 * @param stream
	 *            Stream to read data from.
	 * @param expectedBytes
	 *            Number of bytes to read.
	 * @param toBuffer
	 *            Buffer to keep the data in.
	 * @return Returns number of bytes actually read.
	 */
	@SuppressWarnings("nls")
	public static long readFullyToBuffer(final InputStream stream, final int expectedBytes, final ByteBuffer toBuffer) {
		try {
			// Capacity, not remaining space, is compared with expectedBytes. Data is put at the
			// buffer's current position.
			final int bufferSize = toBuffer.capacity();

			if (bufferSize < expectedBytes) {
				throw new DRMAgentException("Specified buffer with size " + bufferSize + " is too small to fit " + expectedBytes + " byte(s)", DRMError.INVALID_PARAMETER);
			}

			// Chunks are capped at 131072 bytes. For example, a 4096-byte buffer reads in
			// 4096-byte chunks, and a 1 MiB buffer reads in 131072-byte chunks.
			final int actualBufferSize = bufferSize < DEFAULT_BUFFER_SIZE ? bufferSize : DEFAULT_BUFFER_SIZE;
			// The pooled array is handed back in the finally below, even when a read throws or the
			// thread is interrupted.
			final byte[] ioBuffer = ObjectPool.getByteArrayPool().acquireWithParameter(actualBufferSize);
			int totalNumberOfBytesRead = 0;

			try {
				// The loop ends at end of stream or once the total equals expectedBytes. Each
				// later read asks for the smaller of the chunk size and the bytes still expected.
				for (int bytesRead = stream.read(ioBuffer, 0, expectedBytes < actualBufferSize ? expectedBytes : actualBufferSize); bytesRead != -1 && totalNumberOfBytesRead != expectedBytes; bytesRead = stream.read(ioBuffer, 0, expectedBytes
						- totalNumberOfBytesRead >= actualBufferSize ? actualBufferSize : expectedBytes - totalNumberOfBytesRead)) {
					totalNumberOfBytesRead += bytesRead;
					toBuffer.put(ioBuffer, 0, bytesRead);

					// Interruption is checked only after a chunk has been stored, so the buffer
					// may already hold partial data when this throws.
					if (Thread.currentThread().isInterrupted()) {
						throw new InterruptedException("Interrupted after " + totalNumberOfBytesRead + " byte(s)");
					}
				}
			} finally {
				ObjectPool.getByteArrayPool().release(ioBuffer);
			}

			// A stream that ends early produces an IO_ERROR instead of a short count.
			if (totalNumberOfBytesRead != expectedBytes) {
				DRMUtilities.logError("StreamBufferUtils", "Mismatch in data");
				throw new DRMAgentException("Mismatch in read data: " + totalNumberOfBytesRead + " != " + expectedBytes, DRMError.IO_ERROR);
			}

			return totalNumberOfBytesRead;
		} catch (final Throwable t) {
			// Checked exceptions such as IOException and InterruptedException leave unwrapped
			// through sneakyThrow, even though this method declares none.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Fully reads the data to the given array.
	 * @param stream
	 *            Stream to read data from.
	 * @param expectedBytes
	 *            Number of bytes to read.
	 * @param toArray
	 *            Array to keep the data in.
	 * @return Returns number of bytes actually read.
	 */
	@SuppressWarnings("nls")
	public static long readFullyToArray(final InputStream stream, final int expectedBytes, final byte[] toArray) {
		try {
			if (toArray.length < expectedBytes) {
				throw new DRMAgentException("Specified buffer with size %d" + toArray.length + " is too small to fit " + expectedBytes + " byte(s)", DRMError.INVALID_PARAMETER);
			}

			int totalNumberOfBytesRead = 0;
			// The first read may take all expected bytes at once.
			int bytesRead = stream.read(toArray, 0, expectedBytes);

			totalNumberOfBytesRead += bytesRead == -1 ? 0 : bytesRead;
			while (bytesRead != -1 && totalNumberOfBytesRead != expectedBytes) {
				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedException("Interrupted after " + totalNumberOfBytesRead + " byte(s)");
				}
				// Later reads append after the bytes already read and never ask past the end of
				// the array.
				bytesRead = stream.read(toArray, totalNumberOfBytesRead, expectedBytes - totalNumberOfBytesRead);
				// The end-of-stream marker -1 is kept out of the total.
				if (bytesRead != -1) {
					totalNumberOfBytesRead += bytesRead;
				}
			}
			if (totalNumberOfBytesRead != expectedBytes) {
				DRMUtilities.logError("StreamBufferUtils", "Mismatch in read data");
				throw new DRMAgentException("Mismatch in read data: " + totalNumberOfBytesRead + " != " + expectedBytes, DRMError.IO_ERROR);
			}

			return totalNumberOfBytesRead;
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Copies the contents of the provided input stream onto the given output stream.
	 * <p>
	 * Streams will not be closed afterwards; the output stream is flushed.
	 * </p>
	 * @param from
	 *            Stream from which data will be read.
	 * @param to
	 *            Output stream to which data will be copied.
	 * @param bytesToCopy
	 *            Number of bytes to copy; values of 0 or less copy until the end of the stream.
	 * @param bufferSize
	 *            Size of the internal buffer; reduced to <code>bytesToCopy</code> if that is smaller.
	 * @return number of bytes copied to the output stream
	 */
	public static long copyStream(final InputStream from, final OutputStream to, final int bytesToCopy, int bufferSize) {
		try {
			long results = 0;
			byte buffer[];
			int bytesRead = 0;

			// The buffer shrinks to bytesToCopy only when that is positive and smaller. For
			// example, 1000 bytes with an 8192 buffer uses 1000.
			bufferSize = bytesToCopy > 0 && bytesToCopy < bufferSize ? bytesToCopy : bufferSize;
			buffer = ObjectPool.getByteArrayPool().acquireWithParameter(bufferSize);
			try {
				while (true) {
					try {
						bytesRead = from.read(buffer, 0, bufferSize);
						if (bytesRead == -1) {
							break;
						}
						to.write(buffer, 0, bytesRead);
						results += bytesRead;
						// With a positive bytesToCopy, copying stops once exactly that many bytes
						// are written. A non-positive value copies to end of stream.
						if (bytesToCopy > 0 && results == bytesToCopy) {
							// all requested bytes copied
							break;
						}
						if (Thread.currentThread().isInterrupted()) {
							throw new InterruptedException("Interrupted after " + results + " byte(s)");
						}
					} catch (final IOException ioe) {
						DRMUtilities.logError("StreamBufferUtils", "Error copying streams: " + ioe.getMessage());
						throw ioe;
					}

					// Shrinking the read size to the remaining count keeps the last read within
					// bytesToCopy. For example, 10000 bytes with a 4096 buffer are read as 4096,
					// 4096 and then 1808.
					if (bytesToCopy > 0 && bytesToCopy - results < bufferSize) {
						bufferSize = (int) (bytesToCopy - results);
					}
				}
			} finally {
				// The array goes back to the pool and the output is flushed even when copying
				// fails. Neither stream is closed.
				ObjectPool.getByteArrayPool().release(buffer);
				to.flush();
			}
			return results;
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Write a buffer to an OutputStream.
	 * @param fromBuffer
	 *            Buffer to read the bytes from.
	 * @param bytesToCopy
	 *            Number of bytes to copy; 0 copies up to the buffer's limit.
	 * @param to
	 *            Output stream to which data will be written.
	 * @return number of bytes copied to the output stream
	 * @throws IOException
	 *             if anything wrong happens while writing to the outputstream
	 */
	public static long writeBuffer(final ByteBuffer fromBuffer, final int bytesToCopy, final OutputStream to) throws IOException, InterruptedException {
		final byte[] internalBuffer = ObjectPool.getByteArrayPool().acquireWithParameter(DEFAULT_BUFFER_SIZE);
		long totalByte = 0;
		int limit = 0;
		int tmpLimit = 0;

		// Zero means the bytes from the buffer's current position up to its limit are taken.
		if (bytesToCopy == 0) {
			tmpLimit = fromBuffer.remaining();
		} else {
			tmpLimit = bytesToCopy;
		}
		try {
			try {
				while (totalByte != tmpLimit) {
					// Chunks are at most 131072 bytes. For example, 300000 bytes are written as
					// 131072, 131072 and then 37856.
					limit = Math.min(DEFAULT_BUFFER_SIZE, (int) (tmpLimit - totalByte));
					fromBuffer.get(internalBuffer, 0, limit);
					// This check runs after the chunk was taken from the buffer but before it is
					// written, so on interruption the buffer position is already past unwritten
					// bytes.
					if (Thread.currentThread().isInterrupted()) {
						throw new InterruptedException("Interrupted after " + totalByte + " byte(s)");
					}
					to.write(internalBuffer, 0, limit);
					totalByte += limit;
				}
				to.flush();
			} catch (final IOException ioe) {
				DRMUtilities.logError("StreamBufferUtils", "Error copying streams: " + ioe.getMessage());
				throw ioe;
			}
		} finally {
			// The pooled array is returned and the stream flushed on both success and failure.
			ObjectPool.getByteArrayPool().release(internalBuffer);
			to.flush();
		}

		return totalByte;
	}

	/**
	 * Rethrows the given throwable without having to declare checked exceptions.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// Erasure makes this cast unchecked, so the original throwable propagates unchanged. The
		// RuntimeException return type only lets callers write "throw sneakyThrow(t)".
		throw (T) thrown;
	}
}
