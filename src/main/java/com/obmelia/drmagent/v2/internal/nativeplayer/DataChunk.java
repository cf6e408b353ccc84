package com.obmelia.drmagent.v2.internal.nativeplayer;

import java.nio.ByteBuffer;

/**
 * The data of a downloaded chunk: either a pooled byte buffer (_data, _dataSize) or, once the
 * native layer has ingested it, a native buffer (_dataReference, _dataSize).
 */
public final class DataChunk {
    public ByteBuffer _data;
    public int _dataSize;
    public long _dataReference;
}
