/*
 * Final class with no fields, constructors or methods of its own.
 */
package com.welteno.android.module.radio;

public final class EmptyHolder {
}
