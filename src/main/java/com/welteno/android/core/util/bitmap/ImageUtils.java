package com.welteno.android.core.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

/**
 * Static helpers for bitmap sizing, grayscale conversion and rewriting image URLs with density and
 * size parameters.
 */
public class ImageUtils {

    /**
     * Returns a new ARGB_8888 bitmap of the same size, drawn through a zero-saturation color
     * matrix; the source bitmap is not modified.
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        int width, height;
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        Bitmap grayscaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grayscaled);
        Paint grayPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        grayPaint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, 0, 0, grayPaint);
        return grayscaled;
    }

    /**
     * Computes a scaled size from the maximum width and height of desiredSize, keeping the
     * aspect ratio of the given dimensions. The mode of desiredSize is passed on.
     * @param width the base value for the scaled width
     * @param height the base value for the scaled height
     * @param desiredSize - new maxWidth, maxHeight and mode to use
     * @return the scaled size values
     */
    public static DesiredSize computeScaledSize(int width, int height, DesiredSize desiredSize) {
        // A non-positive maximum means that side has no limit; Integer.MAX_VALUE takes the place
        // of the limit in the comparison below.
        double maxWidth = (desiredSize.maxWidth>0) ? desiredSize.maxWidth : Integer.MAX_VALUE;
        double maxHeight = (desiredSize.maxHeight>0) ? desiredSize.maxHeight : Integer.MAX_VALUE;
        // Scales by the smaller of the two ratios (maximum divided by size). Example: 200x100 into
        // 100x100 gives min(100/200, 100/100), so scale = 0.5. The scale can also be above 1,
        // so small inputs are enlarged.
        double scale = Math.min((maxWidth)/width, (maxHeight)/height);
        // The cast truncates, so a side can come out one pixel short (e.g. 333 * 0.3 = 99.9
        // becomes 99).
        return new DesiredSize((int) (width * scale), (int) (height * scale), desiredSize.mode);
    }

    /**
     * Computes a scaled size using the bitmap dimensions as base
     * @param bitmap the image from which the encompassing size will be determined
     * @param desiredSize - new maxWidth, maxHeight and mode to use
     * @return the scaled size values
     */
    public static DesiredSize computeScaledSizeForBitmap(Bitmap bitmap, DesiredSize desiredSize) {
        return computeScaledSize(bitmap.getWidth(), bitmap.getHeight(),desiredSize);
    }

    /**
     * Computes a scaled size according to the provided maximum width and height and using 
     * the drawable's intrinsic dimensions as base
     * @param drawable the drawable from whose dimensions the encompassing size will be determined
     * @param desiredSize - new maxWidth, maxHeight and mode to use
     * @return the scaled size values
     */
    public static DesiredSize computeScaledSizeForDrawable(BitmapDrawable drawable, DesiredSize desiredSize) {
        return computeScaledSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), desiredSize);
    }

    /**
     * @param dm that allows to identify the density of the display
     * @param uri to insert the density code to
     * @return uri with the density code included
     */
    public static String appendDensityCode(DisplayMetrics dm, String uri) {
        String newUri = uri;
        // Only URIs ending in ",0,1.png" are rewritten; null and any other URI are returned
        // unchanged.
        if (newUri!=null && newUri.endsWith(",0,1.png")) {
            String densityName = "3";
            // Only exact densityDpi constants match; any other density takes the default code.
            switch (dm.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                densityName = "22";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                densityName = "2";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                densityName = "66";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                densityName = "4";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                densityName = "24";
                break;
            default:
                densityName = "3";
                break;
            }
            // Swaps the "0" field before ",1.png" for the density code, so "x,0,1.png" becomes
            // "x,<code>,1.png".
            newUri = uri.substring(0, newUri.length()-",0,1.png".length()) + "," + densityName + ",1.png";
        }
        return newUri;
    }

    /**
     * @param uri to which the request parameters will be added 
     * @param requestedWidth the width to which the image will be adjusted 
     * @param requestedHeight the height to which the image will be adjusted
     * @return URL including the size adjustment parameters  
     */
    public static String appendResizeParams(String uri, int requestedWidth, int requestedHeight) {
        String newUri = uri;
        // The source size comes from dstw/dsth, or from srcw/srch when those hold the
        // "#WIDTH#"/"#HEIGHT#" placeholders. If either size is missing, the URI is returned
        // unchanged.
        if (newUri != null) {
            String dstw = getQueryParam(newUri, "dstw");
            String dsth = getQueryParam(newUri, "dsth");
            String srcw = dstw;
            String srch = dsth;
            if ("#WIDTH#".equals(dstw)) {
                srcw = getQueryParam(newUri, "srcw");
            }
            if ("#HEIGHT#".equals(dsth)) {
                srch = getQueryParam(newUri, "srch");
            }
            try {
                if (srcw != null
                        && srch != null) {
                    int scaledWidth = Integer.parseInt(srcw);
                    int scaledHeight = Integer.parseInt(srch);
                    boolean noReScale = false;
                    // Just return the original image size
                    if(requestedWidth == -1 && requestedHeight == -1) {
                        noReScale = true;
                    } else 
                    // if only the height is given then derive the width from it
                    if(requestedWidth == -1) {
                        // Keeps the source aspect ratio. Example: source 1920x1080 with
                        // requestedHeight 360 gives round(360 * 1.777...) = 640.
                        requestedWidth = Math.round(requestedHeight * ((float) scaledWidth / scaledHeight));
                    } else 
                    // if only the width is given then derive the height from it
                    if(requestedHeight == -1) {
                        requestedHeight = Math.round(requestedWidth * ((float) scaledHeight / scaledWidth));
                    }
                    // for -1 we use the original image
                    if (noReScale) {
                        requestedWidth = scaledWidth;
                        requestedHeight = scaledHeight;
                    }
                    // String.replace is literal and replaces every occurrence, so placeholder
                    // values containing '#' need no escaping. "&quality=85" is always appended.
                    newUri = newUri.replace("dstw=" + dstw, "dstw=" + requestedWidth).replace("dsth=" + dsth, "dsth=" + requestedHeight) + "&quality=" + 85;
                }
            } catch (NumberFormatException e) {
                // sizes that are not numbers leave the uri unchanged
            }
        }
        return newUri;
    }

    /**
     * @param url from which the value for the parameter will be extracted
     * @param paramName the name of the parameter which value will be extracted
     * @return the value for the requested parameter
     */
    private static String getQueryParam(String url, String paramName) {
        // Returns the text after the first "name=" found at or after '?', up to the next '&' or
        // the end. Returns null when there is no '?' or the name is absent, and "" for an empty
        // value. The value is not URL-decoded.
        String value = null;
        int paramIdx = -1;
        int queryStart = url.indexOf('?');
        if (queryStart != -1) {
            int valueEnd = -1;
            String query = paramName+"=";
            paramIdx = url.indexOf(query, queryStart);
            if (paramIdx >= 0) {
                valueEnd = url.indexOf("&", paramIdx + query.length());
            }
            value = (paramIdx >= 0) ? url.substring(paramIdx + query.length(), (valueEnd<0) ? url.length() : valueEnd) : null;
        }
        return value;
    }

    /**
     * @param dm that allows to identify the density of the display
     * @param uri to insert the density code to
     * @return uri with an alternative density code included
     */
    public static String appendAltDensityCode(DisplayMetrics dm, String uri) {
        // Same rewrite as appendDensityCode, but with a different code for each density.
        String newUri = uri;
        if (newUri!=null && newUri.endsWith(",0,1.png")) {
            String densityName = "27";
            switch (dm.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                densityName = "66";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                densityName = "4";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                densityName = "24";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                densityName = "28";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                densityName = "14";
                break;
            default:
                densityName = "27";
                break;
            }
            newUri = uri.substring(0, newUri.length()-",0,1.png".length()) + "," + densityName + ",1.png";
        }
        return newUri;
    }
}
