/*
 * Holder for an ObjectT array, letting a callee replace the array its caller sees.
 */
package com.welteno.ilite.jni;

public class ObjectTArrayPtr {
    public ObjectT value[];
}
