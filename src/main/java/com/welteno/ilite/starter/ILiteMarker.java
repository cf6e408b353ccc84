/*
 * Empty package-private class with no members or behaviour.
 */
package com.welteno.ilite.starter;

class ILiteMarker {
}
