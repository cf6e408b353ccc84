/*
 * An empty package-private class with no fields or methods.
 */
package com.welteno.android.module.settings.dialogs;

class PlaceholderStub {
}
