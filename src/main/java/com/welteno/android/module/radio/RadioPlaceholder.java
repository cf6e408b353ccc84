/*
 * Declares an empty class with no fields or methods.
 */
package com.welteno.android.module.radio;

class RadioPlaceholder {
}
