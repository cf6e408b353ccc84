package com.obmelia.drmagent.v2.internal.keyextensions;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Builder for Envelope File headers.
 */
public final class EnvelopeFileHeaderBuilder {

    /** Builder name. */
    private static String builderName = "EnvelopeFileHeaderBuilder";

    /** Magic bytes `PRE\x07` => `50524507`. */
    public static byte[] magic = new byte[]{80, 82, 69, 7};

    /**
     * Checks whether given header is invalid.
     * 
     * @param header Header to be checked.
     * @return True in case when header is invalid, otherwise false.
     */
    public static boolean isInvalidHeader(byte[] header) {
        // Needs at least four bytes: a shorter array throws ArrayIndexOutOfBoundsException and
        // null throws NullPointerException, never returning false.
        return !(
            header[0] == magic[0] && header[1] == magic[1]
            && header[2] == magic[2] && header[3] == magic[3]
        );
    }

    /**
     * Builds the DRM header for key extension.
     * 
     * @param playReadyHeader Playready header to be wrapped in DRM header.
     * @param kid GUID.
     * @return Built DRM header.
     * @throws IOException In case when any I/O exception occurred.
     */
	public static byte[] buildHeader(byte[] playReadyHeader, byte[] kid) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		// Stored size is 104 plus the wrapped header length, and the next field is 4 more; a
		// 200-byte PlayReady header writes 304 and then 308.
		int headerSize = 104 + playReadyHeader.length;

		// Write size.
		dos.write(magic);
		DRMUtilities.writeInt(dos, headerSize);
		DRMUtilities.writeInt(dos, headerSize + 4);

		DRMUtilities.writeShort(dos, 2);
		DRMUtilities.writeShort(dos, 1);
		DRMUtilities.writeInt(dos, 2);

		// Writing key id, padded or cut to 24 bytes.
		if (kid.length != 24) {
			// New arrays are zero-filled, so a 16-byte id is written with 8 trailing zero bytes
			// and a 30-byte id loses its last 6.
			byte[] kidfixed = new byte[24];
			System.arraycopy(kid, 0, kidfixed, 0, Math.min(kid.length, 24));
			kid = kidfixed;
		}
		dos.write(kid);

		DRMUtilities.writeShort(dos, 0);

		// The same length is written twice; a 200-byte header gives 254 in both fields.
		int kidsSize = 54;
		DRMUtilities.writeInt(dos, kidsSize + playReadyHeader.length);
		DRMUtilities.writeInt(dos, kidsSize + playReadyHeader.length);
		DRMUtilities.writeShort(dos, 2);
		DRMUtilities.writeShort(dos, 1);

		// Writing header.
		DRMUtilities.writeShort(dos, playReadyHeader.length);
		dos.write(playReadyHeader);

		final int DrmHeaderConstraintTagSize = 40;
		DRMUtilities.writeShort(dos, 3);
		DRMUtilities.writeShort(dos, DrmHeaderConstraintTagSize);
		// The constraint block is 40 zero bytes.
		dos.write(new byte[DrmHeaderConstraintTagSize]);

		// Writing another padding.
		dos.writeInt(0);
		dos.flush();
		// Closing the stream also closes the ByteArrayOutputStream, whose buffer stays readable by
		// toByteArray.
		dos.close();

		return baos.toByteArray();
    }
}
