/*
 * Empty package-private class with no fields or methods.
 */
package com.welteno.android.module.vod;

class VodPagerStub {
}
