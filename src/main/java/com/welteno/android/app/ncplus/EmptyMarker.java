/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.welteno.android.app.ncplus;

class EmptyMarker {

}
