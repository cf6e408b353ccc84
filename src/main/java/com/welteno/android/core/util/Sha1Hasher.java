package com.welteno.android.core.util;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * If the constructor cannot get a digest, every hash call logs and returns an empty String.
 */
public final class Sha1Hasher {
	
	private static final String TAG = "SHA1Counter";
	
	/** Message digest SHA1 algorithm */
	private MessageDigest digest;
	
	/** Default Constructor */
	public Sha1Hasher() {
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (Throwable e) {
			AppLog.e(TAG, "Could not obtain sha1 digest!",
			         e);
		}
	}
	
	/**
	 * Calculate the SHA-1 Hash for the given String.
	 * The String is encoded with the platform default charset.
	 *
	 * @param input String to create Hash from for
	 * @return SHA-1 Hash as URL safe Base64, or an empty String on failure
	 */
	public String hash(String input) {
		String rv = "";
		if (input == null ) {
			return rv;
		}
		// digest is null only when getInstance failed in the constructor.
		if (digest != null) {
			try {
				// Uses the platform default charset, so non-ASCII input may hash differently
				// across platforms.
				byte[] bytes = input.getBytes();
				digest.update(bytes, 0, bytes.length);
				// digest() resets the digest for the next call. 20 SHA-1 bytes become 27 Base64
				// characters without padding.
				rv = Base64.encodeToString(digest.digest(),
				                           Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
			} catch (Throwable e) {
				AppLog.e(TAG, "Could not count sha1 for String \"" +
				              input + "\"!",
				         e);
			}
		} else {
			AppLog.e(TAG, "Could not count sha1 for String \"" +
			              input + "\" because message digest " +
			              "SHA-1" + " was not initialized!");
		}
		return rv;
	}
	
}
