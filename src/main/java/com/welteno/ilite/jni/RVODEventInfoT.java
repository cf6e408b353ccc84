/*
 * Describes one RVOD event as an EventT plus an untyped payload, and is handed to
 * RVODCallback.rvodCallback. The int event code given to the constructor is mapped through
 * EventT.valueOf. ErrorT and LicenseReceivedT fix the event and narrow the payload to a String.
 */
package com.welteno.ilite.jni;

public class RVODEventInfoT extends Exception {
    private static final long serialVersionUID = 4142629727099750454L;
    private EventT event;
    private Object data;

    public RVODEventInfoT(int event, Object data) {
        this.event = EventT.valueOf(event);
        this.data = data;
    }

    public Object getData() {
        return this.data;
    }

    public EventT getEvent() {
        return event;
    }

    @Override
    public String toString() {
        // Null data yields just the event name, e.g. RVOD_EVENT_ERROR.
        return String.valueOf(event) + (data != null ? ": " + data : "");
    }

    public enum EventT {
        RVOD_EVENT_ERROR,
        RVOD_EVENT_ASSET_NOT_BOUGHT,
        RVOD_EVENT_ASSET_READY_TO_PLAY,
        RVOD_EVENT_LICENSE_RETRIEVED,
        RVOD_EVENT_PACKAGE_NOT_BOUGHT,
        RVOD_EVENT_PLAYBACK_LIMIT_EXCEEDED,
        RVOD_EVENT_ALLOWANCE_TIME_EXCEEDED,
        RVOD_EVENT_BUFFER_CHECK,
        RVOD_EVENT_PROCESS_ERROR,
        RVOD_EVENT_ALLOWANCE_TIME_AVAILABLE,
        RVOD_EVENT_NOT_DEFINED_IN_API;

        /**
         * Cached once, because values() returns a new array on every call.
         */
        private static final EventT[] values = values();

        static EventT valueOf(int event) {
            // Accepts codes 0 to length - 2, that is 0 to 9: code 3 gives
            // RVOD_EVENT_LICENSE_RETRIEVED, while -1, 10 or 42 give RVOD_EVENT_NOT_DEFINED_IN_API.
            return ((event >= 0) && (event < values.length - 1)) ? values[event] : RVOD_EVENT_NOT_DEFINED_IN_API;
        }
    }

    public static final class ErrorT extends RVODEventInfoT {
        private static final long serialVersionUID = 6686200789667291906L;

        public ErrorT(String data) {
            // Ordinal 0 lies inside valueOf's accepted range, so it maps back to RVOD_EVENT_ERROR.
            super(EventT.RVOD_EVENT_ERROR.ordinal(), data);
        }

        @Override
        public String getData() {
            // The cast holds because this subclass's constructor only accepts a String.
            return (String) super.getData();
        }
    }

    public static final class LicenseReceivedT extends RVODEventInfoT {
        private static final long serialVersionUID = 3576166368922156973L;

        public LicenseReceivedT(String data) {
            super(EventT.RVOD_EVENT_LICENSE_RETRIEVED.ordinal(), data);
        }

        @Override
        public String getData() {
            return (String) super.getData();
        }
    }
}
