/*
 * Declares an empty package-private class that has no members.
 */
package com.welteno.android.core.fragments.popups;

class PopupPlaceholder {}
