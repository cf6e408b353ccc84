/*
 * Base event holding session id, stream URI and type tag, read directly by recordEvent.
 */
package com.obmelia.drmagent.v2.internal.qosevents;

import java.net.URI;
import java.util.UUID;

public class QOSEvent {

	UUID sessionId;
	URI uri;
	EventType type;

	public QOSEvent(UUID theSessionId, URI theUri, EventType theType) {
		uri = theUri;
		sessionId = theSessionId;
		type = theType;
	}
}
