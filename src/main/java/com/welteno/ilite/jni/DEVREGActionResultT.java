/*
 * Pairs an integer status with an array of ObjectT results, handed to DEVREGCallback as an
 * action's outcome.
 */
package com.welteno.ilite.jni;

public class DEVREGActionResultT {
    private int status;
    private ObjectT[] objects;

    public DEVREGActionResultT(int status, ObjectT[] objects) {
        this.status = status;
        this.objects = objects;
    }

    public ObjectT[] getObjects() {
        return this.objects;
    }

    public int getStatus() {
        return this.status;
    }
}
