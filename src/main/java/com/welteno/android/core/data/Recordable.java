/*
 * Identifiable item that carries an adult flag and an integer parental rating.
 */
package com.welteno.android.core.data;

public interface Recordable extends Identifiable {
    boolean isAdult();

    int getParentalRating();
}
