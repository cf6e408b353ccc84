/*
 * Builds a DRMAgentException from a message and a native error code, which
 * NativeErrorCode.toDRMError maps to a DRMError.
 */
package com.obmelia.drmagent.v2.internal;

import com.obmelia.drmagent.v2.DRMAgentException;

public class NativeLayerException extends DRMAgentException {
    public NativeLayerException(String message, int error) {
        super(message, NativeErrorCode.toDRMError(error));
    }
}
