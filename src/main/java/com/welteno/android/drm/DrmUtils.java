/*
 * Static lookup tables that map a URL's ending to the DRM agent's content format and map the app's
 * DrmType to the agent's DRMScheme. Both maps are filled once in the static initializer and only
 * read after that.
 */
package com.welteno.android.drm;

import com.welteno.android.core.DrmType;
import com.welteno.android.core.util.AppLog;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMScheme;

import java.util.HashMap;
import java.util.Map;

public final class DrmUtils {
    private final static Map<String, DRMContentFormat> contentFormats;
    private static final Map<DrmType, DRMScheme> drmSchemes;
    
    static {
        contentFormats = new HashMap<String, DRMContentFormat>();
        // Keys are matched as URL suffixes, and no URL can end with two of them, so at most one
        // entry ever matches.
        contentFormats.put("manifest", DRMContentFormat.SMOOTH_STREAMING);
        contentFormats.put("m3u8", DRMContentFormat.HTTP_LIVE_STREAMING);
        contentFormats.put("m3u", DRMContentFormat.HTTP_LIVE_STREAMING);
        
        drmSchemes = new HashMap<DrmType, DRMScheme>();
        // ADB_HLS_AES has no entry, so getDrmScheme returns null for it.
        drmSchemes.put(DrmType.NONE, DRMScheme.CLEARTEXT);
        drmSchemes.put(DrmType.MS_DRM_ENVELOPE, DRMScheme.PLAYREADY);
    }
    
    /*
     * Resolves the content format from the known extension the content path ends with,
     * or null if none matches.
     */
    static DRMContentFormat getContentFormat(final String baseUrl) {
        AppLog.d("DrmUtils", "getContentFormat() ++ contentPath: " + baseUrl);
    	
        DRMContentFormat rv = null;
        
        for (Map.Entry<String, DRMContentFormat> entry : contentFormats.entrySet()) {
            final String ext = entry.getKey();
            // Math.max keeps substring in range when the URL is shorter than the extension: "ab"
            // against "manifest" compares all of "ab" and does not match. The compare ignores
            // case, so ".../Manifest" matches, but "a.m3u8?x=1" does not. A null baseUrl throws
            // NullPointerException.
            final String tmp = baseUrl.substring(Math.max(0, baseUrl.length() - ext.length()));
			if (ext.equalsIgnoreCase(tmp)) {
                rv = entry.getValue();
                break;
            }
        }
        
        AppLog.d("DrmUtils", "getContentFormat() -- rv: " + rv);
        return rv;
    }
    
    /*
     * Retrieve the DRMScheme value corresponding to the passed-in encryption type.
     */
    static DRMScheme getDrmScheme(final DrmType encryptionType) {
        AppLog.d("DrmUtils", "getDrmScheme() ++ encryptionType: " + encryptionType);
        
        final DRMScheme rv = drmSchemes.get(encryptionType);
        
        AppLog.d("DrmUtils", "getDrmScheme() -- rv: " + rv);
        return rv;
    }
}
