/*
 * Unchecked exception for DRM agent failures that can carry a DRMError type alongside the usual
 * message and cause. Constructors that take a DRMError first pass it to validateDRMError, which
 * only logs when GENERAL_DRM_ERROR is used and never rejects it, and then store it. The other
 * constructors leave the error null. Equality and hashing rest on the DRMError alone, so two
 * instances with different messages or causes but the same error type compare equal.
 */
package com.obmelia.drmagent.v2;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

/**
    Exceptions representing the DRMAgent
 */
public class DRMAgentException extends RuntimeException {

//---------------------------------------------------------------------------------------------------------------------

    /**
        Associated error type - may be null if none has been set
     */
    private DRMError mDRMError;

//---------------------------------------------------------------------------------------------------------------------

    public DRMAgentException( String msg ) {

        super(msg);
    }

//---------------------------------------------------------------------------------------------------------------------

    public DRMAgentException( String msg, DRMError drmError ) {

        super(msg);

        // This runs before the field is set, but the check only logs, so construction goes ahead
        // whatever error is passed, null included.
        validateDRMError(drmError);

        setDRMError(drmError);
    }

//---------------------------------------------------------------------------------------------------------------------

    public DRMAgentException( String msg, DRMError drmError, Throwable throwable ) {

        super(msg, throwable);

        validateDRMError(drmError);

        setDRMError(drmError);
    }

//---------------------------------------------------------------------------------------------------------------------

    public DRMAgentException( String msg, Throwable throwable ) {

        super(msg, throwable);
    }

//---------------------------------------------------------------------------------------------------------------------

    public DRMAgentException( Throwable throwable ) {

        // With only a cause, Throwable builds the message from the cause's toString(), and the
        // DRMError stays null.
        super(throwable);
    }

//---------------------------------------------------------------------------------------------------------------------

    private void validateDRMError( DRMError drmError ) {

        // Warn about loose use of GENERAL_DRM_ERROR
        if (drmError == DRMError.GENERAL_DRM_ERROR) {

            DRMUtilities.logError("DRMAgentException", "You should not be using DRMError.GENERAL_DRM_ERROR loosely - this will be a warning for now but may get tougher going forward - you have been warned");
        }
    }

//---------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean equals( Object o ) {

        if (this == o) return true;
        if (!(o instanceof DRMAgentException)) return false;

        DRMAgentException that = (DRMAgentException) o;

        // Reference comparison of the error types only. Messages, causes and stack traces are not
        // consulted, and two exceptions with null errors are equal.
        if (mDRMError != that.mDRMError) return false;

        return true;
    }

//---------------------------------------------------------------------------------------------------------------------

    public DRMError getDRMError() {
        return (mDRMError);
    }

//---------------------------------------------------------------------------------------------------------------------

    @Override
    public int hashCode() {
        // Matches equals: a null error hashes to 0, otherwise the error's own hash is used.
        return (mDRMError != null ? mDRMError.hashCode() : 0);
    }

//---------------------------------------------------------------------------------------------------------------------

    public void setDRMError( DRMError DRMError ) {
        // This setter is public, so the error type can be changed after construction without going
        // through validateDRMError. equals and hashCode follow the new value.
        mDRMError = DRMError;
    }

//---------------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DRMAgentException{");
        sb.append("mDRMError=").append(mDRMError);
        // super.toString() adds the class name and, when present, the message, e.g.
        // DRMAgentException{mDRMError=null} com.obmelia.drmagent.v2.DRMAgentException: timeout.
        sb.append("} ").append(super.toString());
        return sb.toString();
    }

//---------------------------------------------------------------------------------------------------------------------

}
