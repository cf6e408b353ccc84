/*
 * Serves DASH media segment requests from the proxy. The request URL's path is looked up in the
 * player's segment source, and the segment's native data reference, size and throughput are copied
 * into the response as inline data. Any failure is logged and rethrown as DRMAgentException, with
 * other exception types wrapped as UNEXPECTED_CONTENT_ERROR.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.dash;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.nativeplayer.NativePlayer;
import com.obmelia.drmagent.v2.internal.nativeplayer.MappedEntry;
import com.obmelia.drmagent.v2.internal.nativeplayer.TSSegmentInfo;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.AbstractRequestHandler;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.ContentResponse;

import java.net.URL;

final class DashRequestHandler extends AbstractRequestHandler {

    private String tag = "DashProxyRequestHandler";
    /**
     * Kept separately from the base class's player so the DASH-specific segmentSource can be
     * reached.
     */
    final DashNativePlayer player;

    public DashRequestHandler(DashNativePlayer player, NativePlayer nativePlayer) {
        super(nativePlayer);
        this.player = player;
    }

    @Override
    protected void handleMediaSegment(MappedEntry entry, ContentResponse response) {
        try {
            URL url = new URL(entry.url);
            String path = url.getPath();

            // A null segmentSource or a path with no segment raises an exception that the catch
            // below converts.
            TSSegmentInfo segment = this.player.segmentSource.getSegmentForPath(path);
            response.dataReference = segment._dataReference;
            response.length = segment._segmentSize;

            response.inlineData = true;

            response.bitrate = segment._throughPut;
            // the response now owns the segment data
            segment._dataReference = 0L;
            // Zeroing both fields leaves the segment with no reference to data the response now
            // holds.
            segment._segmentSize = 0;

        }
        catch (Exception e) {
            DRMUtilities.logError(this.tag, "[handleMediaSegment] error handling media segment");

            // Agent exceptions are rethrown unchanged so their original error code survives.
            if (e instanceof DRMAgentException) {
                throw (DRMAgentException) e;
            }
            throw new DRMAgentException(e.getMessage(), DRMError.UNEXPECTED_CONTENT_ERROR);
        }

    }

}
