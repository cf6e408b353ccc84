/*
 * Empty final class that declares no fields or methods.
 */
package com.welteno.android.core.widgets;

public final class ReservedIds {
}
