package com.obmelia.drmagent.v2.internal;

/**
 * Holds information about a particular DRM header.
 */
public class DRMHeaderInfo {

    /**
     * The main data, structure specific to each DRM scheme.
     */
    public byte[] headerData;

    /**
     * Key ID, string
     */
    public String keyId;

    /**
     * Track number.
     */
    public int trackId = -1;

    /**
     * Initialization Vector size. Default is 8
     */
    public int ivSize = 8;

    /* native pointer this object is bound to, 0 when unbound */
    private long nativeHandlePointer = 0;
    /**
     * Log tag used for the bind and finalize warnings.
     */
    private static String TAG = "DRMHeaderInfo";

    /**
     * Creates a blank header info object.
     */
    public DRMHeaderInfo() {

    }

    /**
     * Initialise an instance of this object with the basic elements
     *
     * @param keyId the key ID
     * @param trackId the track number
     * @param ivSize the size of the IV
     * @param headerData the header data
     */
    public DRMHeaderInfo(String keyId, int trackId, int ivSize, byte[] headerData) {

        this.headerData = headerData;
        this.keyId = keyId;
        this.trackId = trackId;
        this.ivSize = ivSize;

    }

    /**
     * Initialize an instance of this object with the header data set

     * @param headerData the data
     */
    public DRMHeaderInfo(byte[] headerData) {
        this.headerData = headerData;
    }

    /**
     * Bind this HeaderInfo to a native DRMHeaderInfo. If this DRMHeaderInfo is
     * already bound, a warning is logged and the handle is overwritten.
     *
     * @param hi_ptr the handle pointer
     */
    public void bind(long hi_ptr) {
        // debug trace arguments; nothing is logged
        String debug_tag = TAG;
        (new Object[1])[0] = hi_ptr;

        // Rebinding while already bound replaces the old handle without releasing it. Only a
        // warning records the old value.
        if(nativeHandlePointer != 0)
        {
            String warning_message = "Overwritting existing handle 0x%x with 0x%x, was this intentional?";
            DRMUtilities.logWarning(TAG, warning_message, nativeHandlePointer, hi_ptr);
        }
        nativeHandlePointer = hi_ptr;
    }

    /*
     * Logs a warning if the native pointer was never released.
     */
    @Override
    protected void finalize() throws Throwable {
        // Warns when the object is collected while still bound, which means unbind was never
        // called for this handle.
        if(nativeHandlePointer != 0) {
            String warning_message = "Being finalized without native pointer having been released: 0x%x";
            DRMUtilities.logWarning(TAG, warning_message, nativeHandlePointer);
        }

        super.finalize();
    }

    /**
     * Get the native handle pointer of this object.
     * @return the native handle pointer information
     */
    public long getNativeHandlePointer() {
        return nativeHandlePointer;
    }

    /**
     * Returns whether the object is bound to a native DRMHeaderInfo pointer
     *
     * @return true if the object is bound i.e. has a native pointer; false otherwise
     */
    public boolean isBound() {
        // Zero is the only value treated as unbound, so a native handle of 0 always reads as not
        // bound.
        boolean is_bound = (nativeHandlePointer != 0);
        // debug trace arguments; nothing is logged
        String debug_tag = TAG;
        (new Object[1])[0] = is_bound ? "yes" : "no";
        return is_bound;
    }

    /**
     * Releases the binding to the native DRMHeaderInfo pointer.
     */
    public void unbind() {
        // debug trace arguments; nothing is logged
        String debug_tag = TAG;
        (new Object[1])[0] = nativeHandlePointer;
        // Only the Java reference is cleared here. Nothing on the native side is freed by this
        // method.
        nativeHandlePointer = 0;
    }

}
