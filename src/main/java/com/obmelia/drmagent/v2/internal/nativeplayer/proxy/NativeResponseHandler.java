package com.obmelia.drmagent.v2.internal.nativeplayer.proxy;

import java.io.InputStream;
import java.net.MalformedURLException;

/**
 * Answers the requests that the native HTTP server receives: one holder per requested path.
 */
public interface NativeResponseHandler {

    ResponseHolder handle(String path) throws MalformedURLException;

    /**
     * Holder class to carry native response data back to Java.
     */
    class ResponseHolder {
        /** header buffer */
        byte[] mHeader;
        /** content length of input stream */
        int mContentLength;
        /** original content length */
        int mOriginalContentLength;
        /** number of bytes of header to read */
        int mHeaderLength;
        /** content type */
        String mContentType;
        /** data input stream to provide data from if any */
        InputStream mInputStream;
        /** status code */
        int mStatus;
        /** target bandwidth this resource is preparing for */
        int mTargetBandwidth;
        /**
         * flag indicating whether the buffer should be released
         */
        boolean mReleaseBuffer = true;

        /**
         * Initialization vector
         */
        byte[] mIV;

        /**
         * Length of the initialization vector here
         */
        int mIvLength;

        /**
         * Flag indicating whether we should expect a ciphered response
         */
        boolean mEncrypted;

        /** reference to native data */
        long mDataReference;
        /** index */
        int mIndex;
        /** content bitrate */
        int mBitrate;
        /** Flag indicating whether this response will be handled by Krypton */
        public boolean mUseKrypton = false;
    }
}
