/*
 * Maps each constant to one MIME type string and resolves a MIME string back to its constant.
 * fromContentType scans values() in declaration order and returns the first constant whose string
 * matches exactly, falling back to DRM_MIMETYPE_BINARY_OCTET_STREAM.
 */
package com.obmelia.drmagent.v2;

/**
 * <p>
 * Enum of the possible DRM Content types
 * </p>
 *
 */
public enum DRMContentType {

	DRM_MIMETYPE_MESSAGE_STRING("application/vnd.oma.drm.message"),
	DRM_MIMETYPE_RIGHTS_XML_STRING("application/vnd.oma.drm.rights+xml"),
	DRM_MIMETYPE_RIGHTS_WBXML_STRING("application/vnd.oma.drm.rights+wbxml"),
	DRM_MIMETYPE_CONTENT_STRING("application/vnd.oma.drm.content"),
	DRM_MIMETYPE_DCF_STRING("application/vnd.oma.drm.dcf"),
	DRM_MIMETYPE_ROAP_TRIGGER_XML_STRING("application/vnd.oma.drm.roap-trigger+xml"),
	DRM_MIMETYPE_ROAP_TRIGGER_WBXML_STRING("application/vnd.oma.drm.roap-trigger+wbxml"),
	DRM_MIMETYPE_ROAP_PDU_XML_STRING("application/vnd.oma.drm.roap-pdu+xml"),
	DRM_MIMETYPE_DD_STRING("application/vnd.oma.dd+xml"),
	DRM_MIMETYPE_PR_INITIATOR_XML_STRING("application/vnd.ms-playready.initiator+xml"),
	DRM_MIMETYPE_PR_LICENSE_STRING("application/vnd.ms-wmdrm.lic-resp"),
	DRM_MIMETYPE_PR_ENVELOPE("application/vnd.ms-playready.envelope"),
	DRM_MIMETYPE_PR_JOIN_DOMAIN_STRING("application/vnd.ms-wmdrm.join-domain-resp"),
	/**
	 * The string here is application/octet-stream, not the binary/octet-stream of the fallback
	 * constant, so fromContentType("application/octet-stream") returns this constant rather than
	 * the fallback.
	 */
	DRM_MIMETYPE_PR_REVOCATION_DATA("application/octet-stream"),
	DRM_MIMETYPE_M3U8_APPLE("application/vnd.apple.mpegurl"), DRM_MIMETYPE_M3U_AUDIO_ONLY("audio/x-mpegurl"),
	DRM_MIMETYPE_M3U("audio/mpegurl"), DRM_MIMETYPE_M3U_ALT("application/x-mpegURL"),
	DRM_MIMETYPE_TEXT_XML("text/xml"),
	DRM_MIMETYPE_OBMELIA_CONTENT_DESCRIPTOR("application/vnd.obmelia.content.descriptor"),
	DRM_MIMETYPE_ASF("video/x-ms-asf"), DRM_MIMETYPE_WMV("video/x-ms-wmv"),
	DRM_MIMETYPE_WMA("audio/x-ms-wma"),
	DRM_MIMETYPE_BINARY_OCTET_STREAM("binary/octet-stream"),
	DRM_MIMETYPE_VIDEO_MP2T("video/mp2t"), DRM_MIMETYPE_AUDIO_XAAC("audio/x-aac"),
	DRM_MIMETYPE_AUDIO_AAC("audio/aac"), DRM_MIMETYPE_AUDIO_MPEG("audio/mpeg"),
	DRM_MIMETYPE_PLAYREADY_VIDEO("video/vnd.ms-playready.media.pyv"),
	DRM_MIMETYPE_PLAYREADY_AUDIO("audio/vnd.ms-playready.media.pya"),
	DRM_MIMETYPE_MPEG4_VIDEO("video/mp4"), DRM_MIMETYPE_MPEG4_AUDIO("audio/mp4"),
	DRM_MIMETYPE_MPEG4_APPLICATION("application/mp4"),
	DRM_MIMETYPE_DASH_APPLICATION("application/dash+xml");

	/**
	 * Set only by the constructor and returned unchanged by getContentType.
	 */
	private String _contentType;

	private DRMContentType(String contentType) {
		_contentType = contentType;
	}

	/**
	 * Matching uses String.equals, so it is case-sensitive: "Video/MP4" does not match video/mp4
	 * and gets the fallback. A null argument also gets the fallback, because equals(null) is
	 * false.
	 */
	public static DRMContentType fromContentType(String contentType) {
		// Returned when no constant matches; for example, "text/plain" yields the
		// binary/octet-stream constant.
		DRMContentType drmContentType = DRM_MIMETYPE_BINARY_OCTET_STREAM;
		DRMContentType[] drmContentTypes = DRMContentType.values();
		DRMContentType[] candidates = drmContentTypes;
		int length = drmContentTypes.length;

		for (int i = 0; i < length; ++i) {
			DRMContentType potentialDRMContentType = candidates[i];
			if (potentialDRMContentType._contentType.equals(contentType)) {
				drmContentType = potentialDRMContentType;
				// Stops at the first match, so a constant declared earlier wins over any later one
				// with the same string.
				break;
			}
		}

		return drmContentType;
	}

	public final String getContentType() {
		return _contentType;
	}
}
