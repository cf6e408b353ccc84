/*
 * Empty package-private class with no members or behaviour.
 */
package com.welteno.ilite.amc;

class AmcMarker {
}
