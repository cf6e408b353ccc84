/*
 * Gives a disk cache its bitmap file handling by overriding the read, write and evicted-read hooks
 * of SerializableKeyDiskCache. Values are written as PNG files and read back as ARGB_8888 bitmaps,
 * wrapped in drawables built with the given resources. Failures are logged rather than thrown, so
 * callers get null or the previous value instead of an exception.
 */
package com.welteno.android.core.util.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.welteno.android.core.util.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

public class  BitmapDrawableDiskCache<K extends Serializable>
        extends SerializableKeyDiskCache {

    // region Fields

    private Resources resources;

    // endregion

    // region Ctor

    public BitmapDrawableDiskCache(Resources resources, File cacheDir, long maxSize) {

        super(cacheDir, maxSize);

        // Resources are required because every drawable built here takes them, which sets its
        // target density.
        if(resources == null) {
            throw new IllegalArgumentException("Resources must be a valid object!");
        }

        this.resources = resources;
    }

    // endregion

    // region Methods

    protected BitmapDrawable writeBitmap(File path, BitmapDrawable value) {

        BitmapFactory.Options options = null;
        Bitmap bmp;
        FileOutputStream writeStream = null;
        BitmapDrawable newValue = null;

        try {

            // The file's current image is decoded first so it can be returned as the replaced
            // value, because opening the output stream below truncates the file.
            if(path.exists()) {

                options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                try {
                    bmp = BitmapFactory.decodeFile(path.getAbsolutePath(), options);
                    newValue = new BitmapDrawable(resources, bmp);
                } catch(Throwable ex) {
                    AppLog.w(BitmapDrawableDiskCache.class.getSimpleName(),
                            "Could not read object to path \"" + path.getAbsolutePath() + "\"!",
                            ex);
                    newValue = null;
                }
            }

            writeStream = new FileOutputStream(path);

            // PNG is lossless, so the quality argument of 100 is ignored.
            value.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, writeStream);

        } catch(Throwable ex) {
            AppLog.w(BitmapDrawableDiskCache.class.getSimpleName(),
                    "Could not write object to path \"" + path.getAbsolutePath() + "\"!",
                    ex);

        } finally {
            // Errors on close are ignored; the stream is closed on every path that opened it.
            if(writeStream != null) {
                try { writeStream.close(); } catch(Throwable ex) { }
            }
        }

        // Returns the previous drawable even if the write failed, or null when there was no file
        // or decoding threw.
        return newValue;
    }

    @Override
    protected Object readValue(File path) {
        return readBitmap(path);
    }

    @Override
    protected Object writeValue(File path, Object value) {
        return writeBitmap(path, (BitmapDrawable)value);
    }

    @Override
    protected Object readEvictedValue(File path) {
        // Evicted entries go through readBitmapSafe, which also removes the file.
        return readBitmapSafe(path);
    }

    protected BitmapDrawable readBitmap(File path) {

        BitmapFactory.Options options = null;
        Bitmap bmp = null;

        try {

            if(path.exists()) {

                options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                try {
                    bmp = BitmapFactory.decodeFile(path.getAbsolutePath(), options);
                    // A null decode result is handled like an exception, so an undecodable file is
                    // deleted and null is returned instead of an empty drawable.
                    if(bmp == null) throw new IllegalStateException("File could not be decoded as a bitmap");
                    return new BitmapDrawable(resources, bmp);
                } catch(Throwable ex) {
                    AppLog.w(BitmapDrawableDiskCache.class.getSimpleName(),
                            "Could not read object at path \"" + path.getAbsolutePath() + "\"! Assuming it is corrupted and performing delete!",
                            ex);
                    // With the unreadable file deleted, later reads of this entry miss instead of
                    // failing again.
                    try { path.delete(); } catch(Throwable ex2) {
                        AppLog.w(BitmapDrawableDiskCache.class.getSimpleName(),
                                "Could not delete object at path \"" + path.getAbsolutePath() + "\"!",
                                ex);
                    }
                }
            }

        } catch(Throwable ex) {
            AppLog.w(BitmapDrawableDiskCache.class.getSimpleName(),
                    "Could not read object at path \"" + path.getAbsolutePath() + "\"!",
                    ex);
        }

        // A missing file, like a corrupt one, yields null.
        return null;
    }

    protected BitmapDrawable readBitmapSafe(File path) {

        BitmapFactory.Options options = null;
        Bitmap bmp = null;
        BitmapDrawable value = null;

        try {

            if(path.exists()) {

                options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;


                try {
                    bmp = BitmapFactory.decodeFile(path.getAbsolutePath(), options);
                    value = new BitmapDrawable(resources, bmp);
                } catch(Throwable ex) {
                    AppLog.w(BitmapDrawableDiskCache.class.getSimpleName(),
                            "Could not read object at path \"" + path.getAbsolutePath() + "\"!",
                        ex);
                } finally {
                    // The delete sits in finally, so an evicted entry's file is removed whether or
                    // not it decoded.
                    try { path.delete(); } catch(Throwable ex2) {
                        AppLog.w(BitmapDrawableDiskCache.class.getSimpleName(),
                                "Could not delete object at path \"" + path.getAbsolutePath() + "\"!",
                                ex2);
                    }
                }
            }

        } catch(Throwable ex) {
            AppLog.w(BitmapDrawableDiskCache.class.getSimpleName(),
                    "Could not delete object at path \"" + path.getAbsolutePath() + "\"!",
                    ex);
        }

        // Holds the decoded drawable, or null when the file was missing or decoding threw.
        return value;
    }

    // endregion
}
