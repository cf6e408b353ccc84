/*
 * Carries one bitrate switch for a session and stream URI; recordEvent appends it to that
 * session's bitrate switch list.
 */
package com.obmelia.drmagent.v2.internal.qosevents;

import com.obmelia.drmagent.v2.qos.QOSInfo;

import java.net.URI;
import java.util.UUID;

public final class BitrateSwitchEvent extends QOSEvent {
    public BitrateSwitchEvent(UUID theSessionId, URI theUri, QOSInfo.BitrateSwitch theBitrateSwitch) {
        super(theSessionId, theUri, EventType.BITRATE_SWITCH);
        bitrateSwitch = theBitrateSwitch;
    }

    public QOSInfo.BitrateSwitch bitrateSwitch;
}
