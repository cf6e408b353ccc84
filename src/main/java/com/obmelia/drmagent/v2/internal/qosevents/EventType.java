/*
 * Type tag that tells recordEvent which event subclass to cast to.
 */
package com.obmelia.drmagent.v2.internal.qosevents;

public enum EventType {
    BITRATE_SWITCH,
    DOWNLOAD,
    ERROR
}
