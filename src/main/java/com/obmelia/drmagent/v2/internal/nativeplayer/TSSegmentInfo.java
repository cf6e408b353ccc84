/*
 * Holds one transport-stream segment's subtitles, size, bit rates and QoS fragment, plus a handle
 * to native data. free releases that handle through DRMAgentNativeBridge and zeroes it; finalize
 * frees any handle still set and logs the segment size.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer;

import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.qos.QOSInfo.MediaFragment;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

import java.util.List;

public class TSSegmentInfo
{
	public List<Subtitle> _subtitles;
	public int _segmentSize;
	public long _dataReference;
	public int _videoBitRate;
	public int _throughPut;
	public MediaFragment _mediaFragment;
	
	public synchronized void free()
	{		
		DRMAgentNativeBridge.free(_dataReference);
		_dataReference = 0;
	}

	@Override
	protected void finalize() throws Throwable
	{
		// A zero handle means the native data is already freed.
		if (_dataReference != 0)
		{
			DRMUtilities.logError("TSSegmentInfo", "Being finalized but still have a fresh data reference of size " + _segmentSize + " bytes");
			free();
		}
		
		super.finalize();
	}
}
