/*
 * Holds integer codes for the AAC Main, LC and SSR profiles as static constants; the class keeps
 * no state.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

final class AacProfile {

        public static final int MAIN = 1;
        public static final int LC = 2;
        public static final int SSR = 3;

        private static final int[] VALUES = {
                MAIN, LC, SSR
        };

        protected AacProfile() {
        }
}
