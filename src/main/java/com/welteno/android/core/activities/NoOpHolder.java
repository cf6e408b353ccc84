/*
 * Empty package-private class with no fields or methods.
 */
package com.welteno.android.core.activities;

class NoOpHolder {

}
