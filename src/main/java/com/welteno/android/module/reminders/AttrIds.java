/*
 * Empty final class with no fields, methods or constructors of its own.
 */
package com.welteno.android.module.reminders;

public final class AttrIds {
}
