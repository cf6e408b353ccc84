/*
 * Package-private class declaring no fields, constructors or methods.
 */
package com.welteno.android.core.widgets.popup;

class EmptyPopupHolder {
}
