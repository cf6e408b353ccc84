/*
 * Holder for a single ObjectT that a callee can set for its caller; it may start empty.
 */
package com.welteno.ilite.jni;

public class ObjectTPtr {
    public ObjectT value;

    public ObjectTPtr() {
    }

    public ObjectTPtr(ObjectT value) {
        this.value = value;
    }
}
