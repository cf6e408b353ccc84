package com.welteno.android.core.util;

/**
 * Interface which is used to assist iterating through a {@link java.util.Collection} and performing logic on each
 * member.
 */
@SuppressWarnings("javadoc")
public interface Filter<T> {

    /**
     * Evaluates whether the given member of the {@link java.util.Collection} should be kept or removed.
     * 
     * @param e
     *            the {@link java.util.Collection} member
     * @return
     *         <ul>
     *         <li><b>true</b> allows the member to remain in the {@link java.util.Collection}</li>
     *         <li><b>false</b> removes the member from the {@link java.util.Collection}</li>
     *         </ul>
     */
    boolean accept(T e);

}
