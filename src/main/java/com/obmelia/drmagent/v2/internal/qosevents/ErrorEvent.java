/*
 * Carries one playback error for a session and URI; recordEvent appends it to that session's error
 * list.
 */
package com.obmelia.drmagent.v2.internal.qosevents;

import com.obmelia.drmagent.v2.qos.QOSInfo;

import java.net.URI;
import java.util.UUID;

public final class ErrorEvent extends QOSEvent {
    public ErrorEvent(UUID theSessionId, URI theUri, QOSInfo.Error theError) {
        super(theSessionId, theUri, EventType.ERROR);
        error = theError;
    }

    public QOSInfo.Error error;
}
