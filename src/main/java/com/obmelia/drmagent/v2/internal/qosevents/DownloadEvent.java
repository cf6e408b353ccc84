/*
 * Carries one media fragment download for a session and URI; the download payload is set after
 * construction.
 */
package com.obmelia.drmagent.v2.internal.qosevents;

import com.obmelia.drmagent.v2.qos.QOSInfo;

import java.net.URI;
import java.util.UUID;

public final class DownloadEvent extends QOSEvent {

    public DownloadEvent(UUID theSessionId, URI theUri) {
        super(theSessionId, theUri, EventType.DOWNLOAD);
    }

    /**
     * The constructor leaves this null, so it must be assigned before recordEvent dereferences it.
     */
    public QOSInfo.MediaFragmentDownload download;
}
