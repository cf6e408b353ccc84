package com.obmelia.drmagent.v2.internal;

import com.obmelia.drmagent.v2.DRMError;

/**
 * List of native error codes that can occur after a call into the native code, and their mapping onto the
 * corresponding DRMError.
 */
public enum NativeErrorCode
{
	/** Success */
	JNI_DRM_SUCCESS((long) 0x00000000),
	/** General failure */
	JNI_DRM_FAILURE(-1),
	/** Unexpected EOF */
	JNI_DRM_EOF(-2),
	/** Error in data length */
	JNI_DRM_UNKNOWN_DATA_LEN(-3),
	/** Need more data */
	JNI_DRM_DATA_TOO_SHORT(-4),
	/** Rights time is in future */
	JNI_DRM_RIGHTS_IN_FUTURE(-5),
	/** Untrusted clock */
	JNI_DRM_UNTRUSTED_CLOCK(-6),
	/** Unable to authorize the content */
	JNI_DRM_NO_RIGHTS(-7),
	/** Proxy initialization failed */
	JNI_DRM_ERROR_INITIALIZING_PROXY(-8),
	/** Content/Client authentication error */
	JNI_DRM_AUTHENTICATION_ERROR(-9),
	/** Consistency check failed */
	JNI_DRM_CONSISTENCY_CHECK_FAILED(-10),
	/** License acknowledgement requested */
	JNI_DRM_LICENSE_ACKNOWLEDGEMENT_REQUESTED(-11),
	/** Join domain required */
	JNI_DRM_JOIN_DOMAIN_REQUIRED(-12),
	/** Rights time expired */
	JNI_DRM_RIGHTS_EXPIRED(-13),
	/** The specified DRM context is not found */
	JNI_DRM_NO_CONTEXT(-14),
	/** Null parameter passed into DRM agent */
	JNI_DRM_NULL_PARAMETER(-15),
	/** The database key has changed */
	JNI_DRM_DATABASE_KEY_MISMATCH(-16),
	/** The secure store key has not been found */
	JNI_DRM_SECURE_STORE_KEY_NOT_FOUND(-17),
	/** A policy check failed */
	JNI_DRM_POLICY_CHECK_FAILED(-22),
	/** Invalid argument */
	JNI_DRM_INVALIDARG(-23),
	/** Out of memory */
	JNI_DRM_NOMEMORY(-24),
	/** DRM library not initialized. */
	JNI_DRM_INITIALIZATION_FAILED(-25),
	/** Error opening a file */
	JNI_DRM_FILE_OPEN(-26),
	/** Error closing a file */
	JNI_DRM_FILE_CLOSE(-27),
	/** Error seeking in a file */
	JNI_DRM_FILE_SEEK(-28),
	/** Error reading from a file */
	JNI_DRM_FILE_READ(-29),
	/** Error seeking to the end of a file */
	JNI_DRM_FILE_EOF(-30),
	/** Error getting the size of a file */
	JNI_DRM_FILE_GETSIZE(-31),
	/** Not Implemented */
	JNI_DRM_NOT_SUPPORTED(-32),
	/** Buffer is too small */
	JNI_DRM_BUFFER_TOO_SMALL(-33),
	/** Content is not DRM protected */
	JNI_DRM_NON_DRM_FILE(-34),
	/** Device is not in the domain */
	JNI_DRM_NOT_IN_DOMAIN(-35),
	/** User cancel */
	JNI_DRM_USER_CANCEL(-36),
	/** Not found */
	JNI_DRM_NOT_FOUND(-37),
	/** Authentication failed */
	JNI_DRM_AUTHENTICATION_FAILED(-38),
	/** Extended restriction not understood */
	JNI_DRM_EXTENDED_RESTRICTION_NOT_UNDERSTOOD(-39),
	/** Error writing to a file */
	JNI_DRM_FILE_WRITE(-40),
	/** Policy information not available */
	JNI_DRM_POLICY_INFO_NOT_AVAILABLE(-41),
	/** Cryptography error */
	JNI_DRM_CRYPTO(-43),
	/** Network Error */
	JNI_DRM_NETWORK(-44),
	/** Xml Parser Error */
	JNI_DRM_XML(-45),
	/** Error internal to the secure store */
	JNI_DRM_SECURE_STORE(-46),
	/** Error trying to open the secure store */
	JNI_DRM_SECURE_STORE_OPEN(-47),
	/** Invalid key */
	JNI_DRM_BAD_KEY(-48),
	/** The server produced an HTTP error. */
	JNI_DRM_HTTP(-49),
	/** License error */
	JNI_DRM_LICENSE(-50),
	/** The requested content is blacked out. */
	JNI_DRM_BLACKOUT(-51),
	/** Offline mode needs to be activated */
	JNI_DRM_OFFLINE_MODE_ERROR(-52),
	/** API usage expired */
	JNI_DRM_API_USAGE_EXPIRED(-53),
	/** The device is not tied */
	JNI_DRM_DEVICE_NOT_TIED(-54),
	/** Can't extract DRM licensing info from the current RAD file */
	JNI_DRM_RAD_PARSE_FAILED(-55);
	
	long code;
	
	/**
	 * Int literals such as -1 widen to long here.
	 */
	NativeErrorCode(long code) {
		this.code = code;
	}
	
	/**
	 * Returns the DRMError equivalent of the supplied numeric error code.
	 * 
	 * @param code the numeric error code returned from the native code
	 * @return the DRMError equivalent.
	 * @throws IllegalArgumentException if the code is not recognised.
	 */
	public static DRMError toDRMError(int code) {
		// Widen once so the comparison against each constant's long code is exact.
		long longCode = (long) code;
		// Linear scan of all constants; codes are unique, so at most one can match.
		for (NativeErrorCode errorCode : NativeErrorCode.values()) {
			if (errorCode.code == longCode) {
				// Found the corresponding error code type so return the DRMError equivalent
				switch (errorCode) {
					// Many codes share one DRMError, so a caller cannot tell, for example, an
					// expired right from one that starts in the future.
					case JNI_DRM_SUCCESS:
						return DRMError.SUCCESS;
					case JNI_DRM_FILE_CLOSE:
					case JNI_DRM_FILE_OPEN:
					case JNI_DRM_FILE_SEEK:
					case JNI_DRM_FILE_READ:
					case JNI_DRM_FILE_EOF:
					case JNI_DRM_FILE_GETSIZE:
					case JNI_DRM_FILE_WRITE:
						return DRMError.IO_ERROR;
					case JNI_DRM_NETWORK:
						return DRMError.IO_NETWORK_ERROR;
					case JNI_DRM_HTTP:
						return DRMError.IO_HTTP_ERROR;
					// Missing, expired and not-yet-valid rights all report NO_RIGHTS.
					case JNI_DRM_NO_RIGHTS:
					case JNI_DRM_RIGHTS_EXPIRED:
					case JNI_DRM_RIGHTS_IN_FUTURE:
						return DRMError.NO_RIGHTS;
					case JNI_DRM_UNTRUSTED_CLOCK:
						return DRMError.UNTRUSTED_TIME;
					case JNI_DRM_POLICY_CHECK_FAILED:
						return DRMError.POLICY_CHECK_FAILURE;
					case JNI_DRM_OFFLINE_MODE_ERROR:
						return DRMError.IO_HTTP_OFFLINE_MODE_ERROR;
					case JNI_DRM_CONSISTENCY_CHECK_FAILED:
						return DRMError.PLAYER_VERIFICATION_FAILED;
					case JNI_DRM_NOT_SUPPORTED:
						return DRMError.NOT_SUPPORTED;
					case JNI_DRM_API_USAGE_EXPIRED:
						return DRMError.API_USAGE_EXPIRED;
					case JNI_DRM_DEVICE_NOT_TIED:
						return DRMError.DEVICE_NOT_TIED;
					case JNI_DRM_RAD_PARSE_FAILED:
						return DRMError.RAD_PARSE_ERROR;
					case JNI_DRM_DATABASE_KEY_MISMATCH:
						return DRMError.DRM_DATABASE_KEY_MISMATCH;
					// Listed codes without their own case, such as JNI_DRM_NULL_PARAMETER (-15),
					// become GENERAL_DRM_ERROR.
					default:
						// All other codes map onto GENERAL_DRM_ERROR
						return DRMError.GENERAL_DRM_ERROR;
				}
			}
		}
		
		// Reached for any value no constant holds, such as -18 to -21, -42 or any positive number.
		throw new IllegalArgumentException("Unrecognised native error code: " + longCode);
	}
}
