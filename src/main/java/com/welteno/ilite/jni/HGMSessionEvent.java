package com.welteno.ilite.jni;

import java.util.Locale;

public class HGMSessionEvent {
    public static enum HGMSessionStatus {
        /**
         * Native status codes map by ordinal, so order matters; identifiers follow the ordinal,
         * e.g. OK is "H0", NO_SIGNAL "H2", but UNKNOWN_ERROR is "H255", not "H8".
         */
        OK, NO_RESOURCES, NO_SIGNAL, SMART_CARD_ERROR, NO_RIGHTS, LIMIT_REACHED, NOT_SHAREABLE, NOT_AUTHORIZED, UNKNOWN_ERROR {
            @Override
            public String getSessionStatusIdentifier() {
                return "H255";
            }
        };

        /**
         * Cached because values() returns a new array on every call.
         */
        private static final HGMSessionStatus[] values = HGMSessionStatus.values();

        static HGMSessionStatus valueOf(int ordinal) {
            // Out-of-range codes such as -1 or 9 map to UNKNOWN_ERROR, as does 8 itself.
            if (ordinal < 0 || ordinal >= values.length)
                return UNKNOWN_ERROR;

            return values[ordinal];
        }

        /**
         * Returns the string identifier for given session status
         */
        public String getSessionStatusIdentifier() {
            return String.format(Locale.US, "H%d", ordinal());
        }
    }

    /**
     * HGM session status value
     */
    private HGMSessionStatus mSessionStatus;

    /**
     * Constructs HGM session event for specified session status value
     * @param sessionStatus Session status value
     */
    HGMSessionEvent(int sessionStatus) {
        mSessionStatus = HGMSessionStatus.valueOf(sessionStatus);
    }

    HGMSessionEvent(HGMSessionStatus status) {
        mSessionStatus = status;
    }

    /**
     * Returns HGM session status value for this single session event
     * @return Session status value associated with this session event
     */
    public HGMSessionStatus getSessionStatus() {
        return mSessionStatus;
    }

    @Override
    public String toString() {
        return String.valueOf(mSessionStatus);
    }
}
