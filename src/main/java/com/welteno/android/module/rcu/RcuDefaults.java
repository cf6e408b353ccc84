/*
 * Empty final class with no members that cannot be subclassed.
 */
package com.welteno.android.module.rcu;

public final class RcuDefaults {
}
