/*
 * Accepts every file except the single one given; calculateSize uses it to total the files beside
 * a media info file.
 */
package com.obmelia.drmagent.v2.internal.cache;

import java.io.File;
import java.io.FileFilter;

final class OtherFileFilter implements FileFilter {
    final File excluded;

    OtherFileFilter(File file) {
        this.excluded = file;
    }

    @Override
    public final boolean accept(File pathname) {
        return !pathname.equals(excluded);
    }
}
