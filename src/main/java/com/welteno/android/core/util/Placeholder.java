/*
 * Declares an empty final class with no members and no behaviour.
 */
package com.welteno.android.core.util;

public final class Placeholder {

}
