/*
 * Removes, in place, every element of a collection that a Filter rejects; a null collection or a
 * null filter leaves everything unchanged.
 */
package com.welteno.android.core.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * Utility methods for dealing with {@link Collection}s.
 */
@SuppressWarnings("javadoc")
public class CollectionUtils {

    public static final <T> void filter(final Collection<T> collection, final Filter<T> filter) {
        if (collection != null && filter != null) {
            // Removal goes through the iterator, so the collection's iterator must support remove.
            for (final Iterator<T> iterator = collection.iterator(); iterator.hasNext();) {
                final T item = iterator.next();

                if (!filter.accept(item)) {
                    iterator.remove();
                }
            }
        }
    }

}
