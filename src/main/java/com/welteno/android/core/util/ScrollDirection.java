/*
 * Two scroll directions, down and up, as enum constants.
 */
package com.welteno.android.core.util;

@SuppressWarnings("javadoc")
public enum ScrollDirection {

    DOWN,
    UP;

}
