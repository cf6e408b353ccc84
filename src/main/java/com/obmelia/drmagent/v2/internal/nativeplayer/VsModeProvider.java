package com.obmelia.drmagent.v2.internal.nativeplayer;

/**
 * The VideoShield mode handed to the LifeVibes player when the native layer does not support
 * VideoShield: off.
 */
final class VsModeProvider {

    private VsModeProvider() {
    }

    static String getVsMode() {
        return "0";
    }
}
