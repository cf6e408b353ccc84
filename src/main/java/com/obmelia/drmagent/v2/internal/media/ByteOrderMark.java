package com.obmelia.drmagent.v2.internal.media;

/**
 * The byte order mark that text data starts with, if any.
 */
public enum ByteOrderMark {
	NONE,
	UTF8,
	UTF16_BE,
	UTF16_LE,
	UTF32_BE,
	UTF32_LE;

	/**
	 * Detects the byte order mark at the start of the data. UTF-32 LE is tested before UTF-16 LE,
	 * whose mark it starts with.
	 */
	public static ByteOrderMark detect(byte[] data) {
		if (data == null) {
			return NONE;
		}
		if (startsWith(data, 0xEF, 0xBB, 0xBF)) {
			return UTF8;
		}
		if (startsWith(data, 0x00, 0x00, 0xFE, 0xFF)) {
			return UTF32_BE;
		}
		if (startsWith(data, 0xFF, 0xFE, 0x00, 0x00)) {
			return UTF32_LE;
		}
		if (startsWith(data, 0xFE, 0xFF)) {
			return UTF16_BE;
		}
		if (startsWith(data, 0xFF, 0xFE)) {
			return UTF16_LE;
		}
		return NONE;
	}

	private static boolean startsWith(byte[] data, int... mark) {
		if (data.length < mark.length) {
			return false;
		}
		for (int i = 0; i < mark.length; i++) {
			if ((data[i] & 0xFF) != mark[i]) {
				return false;
			}
		}
		return true;
	}
}
