/*
 * Holds a set of string items in memory and persists it to a private app file named "favorites_"
 * plus the name, one item per line. addFavorite and removeFavorite change only the in-memory set
 * and stamp lastModified with the current time. saveFavorites writes the set out, and
 * reloadFavorites replaces the set with the file's lines and copies the file's modification time.
 * hasExternalChanges compares that stamp with the file's current time. File reads and writes share
 * one lock, while the set itself is changed without it.
 */
package com.welteno.android.core.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is responsible for managing a set of favorite items and for persisting changes to the file system.
 */
@SuppressWarnings("javadoc")
public class FavoritesManager {

    /**
     * Static, so file access is serialized across all instances, not just across instances with
     * the same name.
     */
    private static final Object LOCK = new Object();

    private final Context context;

    private Set<String> favorites;

    protected String name;

    /**
     * Holds either a System.currentTimeMillis stamp from an edit or the file's modification time
     * from the last reload. It starts at 0, which matches File.lastModified for a missing file, so
     * a fresh manager without a file reports no external changes.
     */
    private long lastModified;

    public FavoritesManager(final Context context, final String name) {
        this.context = context;
        this.name = name;

        this.favorites = new HashSet<String>();

        this.lastModified = 0;
    }

    /**
     * Builds the set of favorites from the underlying file.
     * 
     * @return the set of favorites, never <b>null</b>
     */
    private Set<String> readFavoritesFile() {
        final Set<String> favorites = new HashSet<String>();

        synchronized (LOCK) {
            InputStream inputStream = null;
            try {
                // A missing file makes openFileInput throw FileNotFoundException, which is caught,
                // so the result is an empty set.
                inputStream = this.context.getApplicationContext().openFileInput("favorites_" + this.name);
                if (inputStream != null) {
                    final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;

                    while ((line = reader.readLine()) != null) {
                        favorites.add(line);
                    }
                }
            } catch (final Exception e) {
                AppLog.e("FavoritesManager", e.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (final IOException e) {
                        AppLog.e("FavoritesManager", e.getMessage());
                    }
                }
            }
        }

        return favorites;
    }

    public void saveFavorites() {
        synchronized (LOCK) {
            PrintStream out = null;
            FileOutputStream fos = null;
            try {
                // MODE_PRIVATE rewrites the file from the current set instead of appending to it.
                fos = this.context.getApplicationContext().openFileOutput("favorites_" + this.name,
                        Context.MODE_PRIVATE);
                out = new PrintStream(fos);

                for (final String entry : this.favorites) {
                    out.println(entry);
                }
            } catch (final IOException e) {
                AppLog.e("FavoritesManager", e.getMessage());
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (final Throwable t) {
                        // ignore throwables on finally
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (final Throwable t) {
                        // ignore throwables on finally
                    }
                }
            }
        }
    }

    public void addFavorite(final String item) {
        if (this.favorites.add(item)) {
            this.lastModified = System.currentTimeMillis();
        }
    }

    public void reloadFavorites() {
        synchronized (LOCK) {
            this.favorites = readFavoritesFile();

            final File file = new File(this.context.getApplicationContext().getFilesDir(), "favorites_" + this.name);
            // saveFavorites does not update this stamp, so only a reload aligns it with the file.
            this.lastModified = file.lastModified();
        }
    }

    public void removeFavorite(final String item) {
        if (this.favorites.remove(item)) {
            this.lastModified = System.currentTimeMillis();
        }
    }

    public boolean hasExternalChanges() {
        final File file = new File(context.getApplicationContext().getFilesDir(), "favorites_" + this.name);

        return (this.lastModified != file.lastModified());
    }

    public boolean isFavorite(final String item) {
        return this.favorites.contains(item);
    }

    public boolean isEmpty() {
        return this.favorites.isEmpty();
    }

    /**
     * The view wraps the current set object; after reloadFavorites swaps in a new set, earlier
     * views keep showing the old one.
     */
    public Set<String> getFavorites() {
        return Collections.unmodifiableSet(this.favorites);
    }

}
