package com.welteno.android.core.player;

import com.welteno.android.core.CoreException;

/**
 * A DRM exception.
 */
public class DrmException extends CoreException {
    /**
     * Fixed so serialized instances stay readable; change it only when the serialized form
     * changes.
     */
    private static final long serialVersionUID = 1598229127207560230L;

    /**
     * Constructs a new <code>DrmException</code> without additional detail string.
     */
    public DrmException() {
        // Default constructor
    }

    /**
     * Constructs a new <code>DrmException</code> with a detail string.
     * 
     * @param detail
     *            Detail string providing extra information about the exception, may be <code>null</code>.
     */
    public DrmException(final String detail) {
        super(detail);
    }
}
