package com.obmelia.drmagent.v2.utils;

import java.io.IOException;

/**
 * Base64 decoding of the headers and keys found in manifests and playlists.
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * Decodes Base64 text; line breaks and padding are accepted.
     *
     * @throws IOException if the text is not Base64
     */
    public static byte[] decode(String text) throws IOException {
        try {
            return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid Base64 data: " + e.getMessage(), e);
        }
    }
}
