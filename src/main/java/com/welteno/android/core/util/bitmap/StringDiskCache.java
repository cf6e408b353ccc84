/*
 * String-keyed disk cache whose file names are the key strings themselves, since serialize and
 * deserialize both return their input unchanged. Every key conversion goes through one of these
 * two hooks, so a subclass can change the file-name mapping by overriding just them.
 */
package com.welteno.android.core.util.bitmap;

import android.content.res.Resources;

import com.welteno.android.core.util.cache.BitmapDrawableDiskCache;

import java.io.File;
import java.io.Serializable;

/**
 * DiskCache that uses Strings as keys.
 *
 */
final class StringDiskCache extends BitmapDrawableDiskCache {

    public StringDiskCache(Resources resourcesForBitmaps, File diskCacheDir, long maxCacheBytes) {
        super(resourcesForBitmaps, diskCacheDir, maxCacheBytes);
    }

    @Override
    protected String fileNameFromKey(Serializable key) {
        // A key that is not a String fails this cast with a ClassCastException; the Object
        // overload below behaves the same way.
        return serialize((String)key);
    }

    @Override
    protected Serializable deserializeKey(String str) {
        return deserialize(str);
    }

    @Override
    protected Serializable keyFromFileName(String fileName) {
        return deserialize(fileName);
    }

    protected String serialize(String str) { 
        return str;
    }

    protected String deserialize(String str) { 
        return str;
    }

    @Override
    protected String fileNameFromKey(Object key) {
        return serialize((String)key);
    }
}
