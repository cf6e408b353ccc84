/*
 * Declares a package-private class that has no fields or methods.
 */
package com.welteno.android.core.widgets.layouts;

class LayoutHelper {

}
