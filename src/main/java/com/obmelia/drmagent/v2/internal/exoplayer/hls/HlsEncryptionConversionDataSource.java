/*
 * Wraps an upstream DataSource for protected HLS playback: URLs containing ".m3u8" are served as
 * whole playlists from a byte array, and all other URLs are streamed through a native converter.
 * open() registers the calling thread and chooses the conversion mode from key information. It
 * then opens upstream and the native handle and feeds encrypted bytes until the native side
 * reports a plaintext length. read() drains converted output and refills from upstream through
 * fillConversionBuffer when nothing is ready. onEnd() sets shutdown and interrupts the registered
 * reader under lock, and close() and reset() release the native handle and return to CLEAR.
 */
package com.obmelia.drmagent.v2.internal.exoplayer.hls;

import android.net.Uri;

import com.obmelia.android.exoplayer.upstream.DataSource;
import com.obmelia.android.exoplayer.upstream.DataSpec;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.PlaybackCallback;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.keyextensions.KeyExtensionManager.KeyInformation;
import com.obmelia.drmagent.v2.internal.keyextensions.KeyExtensionsParserCallback;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;
import com.obmelia.drmagent.v2.internal.playlist.QueryParamUrlRewriter;
import com.obmelia.drmagent.v2.internal.nativeplayer.PlayerSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.HlsExtensionSettings;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements PlaybackCallback so the content can notify this instance on ready and on end; the
 * constructor registers it as a listener.
 */
public class HlsEncryptionConversionDataSource implements DataSource, PlaybackCallback {

    /**
     * Each mode value minus one is the mode argument passed to every native conversion call, so
     * CLEAR gives 0, KRYPTON 1 and SAMPLE_AES 2.
     */
    static final class ConversionMode {
        
        public static final int CLEAR = 1;
        public static final int KRYPTON = 2;
        public static final int SAMPLE_AES = 3;

        static private final int[] ALL_MODES = new int[] {
            CLEAR, KRYPTON, SAMPLE_AES
        };
        
        protected ConversionMode() {
            // nop
        }
    }

    /**
     * Size of the read buffer for encrypted data.
     */
    private static final int MIN_DECRYPT_BUFFER_SIZE = 256 * 1024;

    /**
     * When non-null, read() serves these bytes instead of converted output; open() sets it for
     * playlists and reset() clears it.
     */
    private byte[] playlistBytes;
    private int playlistPosition = 0;
    
    /**
     * Encrypted bytes still expected from upstream, or -1 when upstream gave no length;
     * fillConversionBuffer counts it down.
     */
    private long remainingBytes;
    /**
     * Plaintext bytes still expected from the native side, or -1 for unbounded; read() returns -1
     * as soon as a bounded count reaches zero.
     */
    private long plainRemaining;
    /**
     * Shared scratch space for both playlist downloads and encrypted reads, so reads are capped at
     * MIN_DECRYPT_BUFFER_SIZE bytes per call.
     */
    private final byte[] buffer;
    private final DataSource upstream;
    private DataSpec dataSpec;

    private DRMContentImpl content;

    /**
     * Guards shutdown and readerThread, because onEnd() may run on a different thread than open()
     * and close().
     */
    public Lock lock = new ReentrantLock();
    /**
     * Held weakly so that registering a reader does not keep its thread reachable after it
     * finishes.
     */
    public WeakReference<Thread> readerThread;

    private long openTimeMillis;

    /**
     * Agent-wide native context taken at construction; nativeHandle is the per-stream handle and
     * is 0 when no stream is open.
     */
    private long nativeContext;
    private long nativeHandle;
    private int conversionMode = ConversionMode.CLEAR;

    private long totalBytes;
    private boolean shutdown;
    private boolean headlessHls;

    /**
     * Read once at construction; only when true is headlessUrlRewriter created.
     */
    final boolean nativeHeadless;
    QueryParamUrlRewriter headlessUrlRewriter;

    /**
     * Static, so all instances share it: the first rewritten playlist download after it is cleared
     * sees false and later ones see true.
     */
    private static AtomicBoolean headlessOpened = new AtomicBoolean(false);

    /**
     * Constructs an instance. Calling {@link #open(DataSpec)} must precede
     * calls to {@link #read(byte[], int, int)}.
     * <p>
     * Uses {@link ConversionMode#CLEAR} by default.
     * 
     * @param upstream The upstream {@link DataSource}.
     */
    HlsEncryptionConversionDataSource(DataSource upstream, DRMContentImpl content) {
        this.upstream = upstream;
        this.content = content;
        this.buffer = new byte[MIN_DECRYPT_BUFFER_SIZE];

        this.nativeHandle = 0;
        this.nativeContext = content.getAgent().getNativeHandle();
        // Native conversion setup runs once per instance, before any open() can request a handle.
        nativeConversionSetup(nativeContext);
        this.headlessHls = content.getAgent().getDRMAgentConfiguration().useHeadlessHLS();
        content.addListener(this);
        nativeHeadless = PlayerSettings.getProperty(HlsExtensionSettings.useUrlRewriting);
        if (nativeHeadless) {
            // Clears the shared flag so the next rewritten download through any instance is
            // treated as the first one.
            headlessOpened.set(false);
            headlessUrlRewriter = new QueryParamUrlRewriter();
            headlessUrlRewriter.addPeek = false;
        }
    }

    @Override
    public final void onReady() {
        headlessOpened.set(false);
    }

    @Override
    public final void onEnd() {
        // The lock keeps open() and close() from replacing readerThread while it is being
        // interrupted; the interrupt makes checkInterrupted throw, or makes the read loops reset
        // and return -1.
        lock.lock();
        try {
            shutdown = true;
            if (readerThread != null) {
                Thread thread = readerThread.get();
                if (thread != null) {
                    thread.interrupt();
                }
            }
        } finally {
            lock.unlock();
        }
    }


    /**
     * Reads a whole playlist into playlistBytes and returns its length, or -1 after reset() if
     * interrupted. A known length must be read in full, or an EOFException is thrown. An unknown
     * length (negative) is read until upstream returns -1. Example: a 307200-byte playlist is read
     * as 262144 bytes and then 45056 bytes.
     */
    private int downloadPlaylist(DataSpec spec) throws IOException {
        // Download playlist
        new StringBuilder("Downloading playlist for: ").append(spec.uri);
        long length = upstream.open(spec);
        // The length is later cast to int, so anything larger is rejected up front.
        if (length > Integer.MAX_VALUE) {
            throw new IOException("Playlist too large: " + length + " bytes");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(
                length > 0 ? (int) Math.min(length, buffer.length) : buffer.length);
        while (length < 0 || out.size() < length) {
            if (Thread.currentThread().isInterrupted()) {
                reset();
                return -1;
            }
            int toRead = length < 0 ? buffer.length
                    : (int) Math.min(buffer.length, length - out.size());
            int read = upstream.read(buffer, 0, toRead);
            if (read == -1) {
                if (length < 0) {
                    break;
                }
                throw new EOFException("Playlist ended after " + out.size() + " of " + length + " bytes");
            }
            out.write(buffer, 0, read);
        }
        this.playlistBytes = out.toByteArray();
        this.totalBytes = playlistBytes.length;
        return playlistBytes.length;
    }

    /**
     * Interrupted check that also throws.
     * @throws IOException
     */
    private final static void checkInterrupted() throws IOException {
        // Uses isInterrupted, which leaves the flag set, so later checks on the same thread also
        // see it.
        if (Thread.currentThread().isInterrupted()) {
            final String msg = "Interrupted during download, will bail";
            throw new IOException(msg);
        }
    }

    /**
     * Reads as much new data as possible into {@link #buffer} and hands it to the
     * native converter.
     *
     * @return The read byte count, or -1 if there is no data remaining.
     * @throws IOException If an error occurs reading the input.
     */
    private int fillConversionBuffer() throws IOException {

        // Returns -1 without calling upstream when remainingBytes is 0, and also when the thread
        // is interrupted (after reset) or upstream is exhausted. Example: with 100000 bytes
        // remaining, one call reads up to 100000 bytes, and the next call returns -1 because
        // remainingBytes is 0.
        int bytesRead = -1;
        int maxReadSize = (remainingBytes == -1L) ? buffer.length
                : (int) Math.min(remainingBytes, buffer.length);

        if (maxReadSize > 0) {
            if (Thread.currentThread().isInterrupted()) {
                reset();
            } else {

                bytesRead = upstream.read(buffer, 0, maxReadSize);
                if (bytesRead > 0) {
                    if (remainingBytes != -1L) {
                        remainingBytes -= bytesRead;
                    }
                    // Only the bytes actually read are handed to the converter, tagged with the
                    // current mode index.
                    nativeConversionAddBytes(nativeHandle, buffer, 0, bytesRead, conversionMode - 1);
                }
            }
        }

        return bytesRead;
    }

    /**
     * Returns the instance to its pre-open state. The native handle is closed with the current
     * mode before conversionMode goes back to CLEAR, so the close uses the same mode index that
     * opened it.
     */
    private void reset() {
        playlistBytes = null;
        playlistPosition = 0;
        dataSpec = null;
        totalBytes = 0;
        remainingBytes = 0;
        plainRemaining = 0;
        if (nativeContext != 0) {
            nativeConversionClose(nativeHandle, conversionMode - 1);
            nativeHandle = 0;
        }
        conversionMode = ConversionMode.CLEAR;
    }

    @Override
    public void close() throws IOException {
        // Logs totalBytes (the playlist length or upstream length) and the time elapsed since
        // open().
        DRMUtilities.logDebug("HlsEncryptionConversionDataSource", "Closing %s (%d bytes after %d ms)",
                (dataSpec == null ? "Not Available" : dataSpec.uri.toString()), totalBytes,
                System.currentTimeMillis() - openTimeMillis);

        try {
            if (upstream != null) {
                upstream.close();
            }
            // reset() runs whether or not upstream closes without throwing. The reader registration is
            // cleared in either case.
        } finally {
            reset();
            lock.lock();
            try {
                if (readerThread != null) {
                    // The reference is cleared as well as dropped, so onEnd() cannot reach the old
                    // thread.
                    readerThread.clear();
                }
                readerThread = null;
            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        byte[] drmHeader = null;
        int drmHeaderLength = 0;
        byte[] drmHeaderIv = null;

        // Stored before the shutdown check, so close() can still log the URI if open() throws.
        this.dataSpec = dataSpec;
        openTimeMillis = System.currentTimeMillis();

        String uriString = this.dataSpec.uri.toString();

        lock.lock();
        try {
            // The thread is registered before shutdown is checked, so an onEnd() that arrives
            // later in open() can still interrupt it.
            readerThread = new WeakReference<>(Thread.currentThread());
            // Once onEnd() has set shutdown, it is never cleared here, so every later open() on
            // this instance fails.
            if (shutdown) {
                DRMUtilities.logWarning("HlsEncryptionConversionDataSource", "Shutdown in background, will not open connection");
                throw new IOException("Shutdown in background, will not open connection");
            }
            
        } finally {
            lock.unlock();
        }

        checkInterrupted();

        // Playlists and segments are told apart only by ".m3u8" appearing anywhere in the URI.
        if (uriString.contains(".m3u8")) {
            
            HlsMediaDescriptor variant = this.content.getHlsPlaylist();

            // If the stored descriptor is not a variant, the variant whose URL matches this
            // request is used instead.
            if (!variant.isVariant) {
                // master playlist being loaded
                variant = variant.findVariantByUrl(uriString);
            }

            int bytesReceived = 0;
            // A non-live variant that is already loaded is served from its stored text without any
            // network request.
            if (this.content.isLive() == false && variant.isReady()) {
                playlistBytes = variant.playlistContent.getBytes();
                bytesReceived = playlistBytes.length;
                this.totalBytes = bytesReceived;
            } else {
                if (PlayerSettings.getProperty(HlsExtensionSettings.useUrlRewriting)) {
                    // getAndSet returns the previous value, so only the first download since the
                    // flag was cleared gets addLongPlaylist false.
                    boolean opened = headlessOpened.getAndSet(true);
                    headlessUrlRewriter.addLongPlaylist = opened;
                    URL newUrl = headlessUrlRewriter.rewrite(new URL(uriString));
                    // The request is rebuilt with the rewritten URI, while position, length and
                    // key are kept from the caller's spec.
                    this.dataSpec = new DataSpec(Uri.parse(newUrl.toString()),
                            this.dataSpec.absoluteStreamPosition, this.dataSpec.length,
                            this.dataSpec.key, this.dataSpec.position,
                            dataSpec.uriIsFullStream);
                }

                bytesReceived = downloadPlaylist(this.dataSpec);
                byte[] downloadedBytes = playlistBytes;
                // An interrupted download returns -1 and leaves the variant's stored content
                // untouched.
                if (bytesReceived != -1) {
                    variant.reset();
                    // Stores the fresh text in the variant, so later non-live opens can serve it
                    // without a download.
                    variant.playlistContent = new String(downloadedBytes);
                }
            }
            
            // Parses key extensions from the playlist and registers them with the key extension
            // manager under the session and the playlist URL; segment opens look them up later.
            if (headlessHls) {

                if (bytesReceived != -1) {
                    try {
                        KeyExtensionsParserCallback parser = new KeyExtensionsParserCallback();
                        variant.parse(parser);
                        if (parser.hasExtensions()) {
                            this.content.getKeyExtensionManager().updateKeyExtensions(
                                    this.content.getSessionID(),
                                    parser.getExtensions(),
                                    uriString);
                        }
                    } catch (DRMAgentException e) {
                        // Agent exceptions pass through unchanged, while any other failure is
                        // wrapped as UNEXPECTED_CONTENT_ERROR.
                        throw e;
                    } catch (Exception e) {
                        throw new DRMAgentException(e.getMessage(),
                                DRMError.UNEXPECTED_CONTENT_ERROR, e);
                    }
                }
            }
            // Returns the playlist length, or -1 if the download was interrupted; read() then
            // serves playlistBytes.
            return bytesReceived;
        } else {
            if (headlessHls) {
                if (this.dataSpec.length != -1L) {
                    // Segments with a known length are looked up by "uri@position"; for example, a
                    // segment at position 1024 uses ".../seg.ts@1024".
                    uriString += "@" + this.dataSpec.position;
                }

                KeyInformation key = 
                        this.content.getKeyExtensionManager().getKeyInformation(uriString);

                if (key != null) {
                    // Only Krypton keys change the mode; otherwise the stream opens in the current
                    // mode with a null header and IV.
                    if (key.useKrypton) {
                        conversionMode = ConversionMode.KRYPTON;
                        drmHeader = key.drmHeader;
                        drmHeaderLength = key.drmHeader.length;
                        drmHeaderIv = key.iv;

                        // The header must be non-empty and the IV exactly 16 bytes, or open()
                        // fails with a DRM-specific error.
                        if (drmHeader.length <= 0) {
                            throw new DRMAgentException("Invalid length for drmheader.",
                                    DRMError.DRM_INVALID_HEADER);
                        }
                        if (drmHeaderIv.length != 16) {
                            throw new DRMAgentException("Invalid length for IV - it must be 16 bytes; received "
                                    + drmHeaderIv.length + ".", DRMError.DRM_INVALID_KEY_MATERIAL);
                        }
                    }
                } else {
                    // Missing key information is only logged, and the stream still opens in the
                    // current mode.
                    DRMUtilities.logError("HlsEncryptionConversionDataSource",
                            "Could not find key information for " + uriString);
                }
            }
        }

        try {
            // May be -1 when upstream does not know the length; fillConversionBuffer treats that
            // as unbounded.
            remainingBytes = upstream.open(this.dataSpec);
            this.totalBytes = remainingBytes;
        } catch (IOException e) {
            DRMUtilities.logError("HlsEncryptionConversionDataSource",
                    "Error while opening datasource: " + e.getMessage(), e);
            throw e;
        }

        checkInterrupted();

        // For CLEAR, the header and IV are null and the header length is 0.
        nativeHandle = nativeConversionOpen(nativeContext, remainingBytes,
                drmHeader, drmHeaderLength, conversionMode - 1, drmHeaderIv);

        int got;
        // Feeds encrypted data until the native side reports a nonzero plaintext length or upstream
        // runs out, checking for interruption around each fill.
        do {
            checkInterrupted();
            got = fillConversionBuffer();
            checkInterrupted();
            if (got >= 0) {
                // Polled after each successful fill, because the native side may need several
                // chunks before it knows the plaintext length.
                plainRemaining = nativeConversionResolveLen(nativeHandle, conversionMode - 1);
            }
        } while (plainRemaining == 0 && got >= 0);

        // Returns the plaintext length, which can differ from the encrypted upstream length.
        return plainRemaining;
    }
    
    
    @Override
    public int read(byte[] dst, int offset, int len) throws IOException {
        if (playlistBytes != null) {
            // Main playlist read thru (not encrypted)
            int bytesRead = Math.min(playlistBytes.length - playlistPosition, len);
            System.arraycopy(playlistBytes, playlistPosition, dst, offset, bytesRead);
            playlistPosition += bytesRead;
            return bytesRead != 0 ? bytesRead : -1;
        } else if (plainRemaining != -1L && plainRemaining <= 0) {
            // No bytes remaining for plaintext!
            return -1;
        }
        
        for (;;) {
            
            if (Thread.currentThread().isInterrupted()) {
                reset();
                return -1;
            }
    
            // A negative result means no converted data is ready yet, so the loop feeds more
            // encrypted input and tries again.
            int bytesRead = nativeConversionRead(nativeHandle, dst, offset, len, conversionMode - 1);
            if (bytesRead >= 0) {
                // drain dec bytes counter
                if (plainRemaining != -1L) {
                    plainRemaining -= bytesRead;
                }
                    
                return bytesRead;
            }
        
            if (Thread.currentThread().isInterrupted()) {
                reset();
                return -1;
            }
    
            int bytesBuffered = fillConversionBuffer();
            
            // Reaching here means the converter wanted more input but upstream gave none (it was
            // exhausted, remainingBytes was 0, or the thread was interrupted), which is treated as
            // a hard failure.
            if (bytesBuffered <= 0) {
                DRMUtilities.logError("HlsEncryptionConversionDataSource", "FAILED TO READ FROM ENCRYPTED SOURCE: " + dataSpec.uri);
                DRMUtilities.logError("HlsEncryptionConversionDataSource", "ENC AVAIL:   " + remainingBytes);
                DRMUtilities.logError("HlsEncryptionConversionDataSource", "PLAIN AVAIL: " + plainRemaining);
                throw new IOException("BAD BUFFERING");
            }
        }       
    }

    // Native
    private native long nativeConversionOpen(long ctx, long bytesLeft, byte[] drmHeader,
                                             int drmHeaderLength, int mode, byte[] iv);

    /**
     * Returns the count of converted bytes written to out, or a negative value when nothing is
     * ready yet.
     */
    private native int nativeConversionRead(long handle, byte[] out, int offset, int outLength,
                                            int mode);

    private native void nativeConversionAddBytes(long handle, byte[] src, int offset, int len,
                                                 int bd_mode);

    private native void nativeConversionClose(long ctx, int mode);

    private native void nativeConversionSetup(long ctx);

    /**
     * Returns the plaintext length once known and 0 before that; open() polls it until it is
     * nonzero.
     */
    private native long nativeConversionResolveLen(long ctx, int mode);
}
