package com.obmelia.drmagent.v2.internal.nativeplayer.dash;

public class Chunk implements LoadableChunk {

    /*
     * for use in caching.
     * if true it means we have initiated the retrieval of the specific
     * media even if we haven't stored any data yet.
     * you should keep this semantic in mind when invoking the
     * #isCached() method
     */
    private boolean _inProgress = false;

    public Chunk(RangedUrl location) {
        _location = location;
    }
    
    @Override
    public RangedUrl getLoadUrl() {
        return _location;
    }

    @Override
    public synchronized void storeData(byte[] data) {
        _data = data;
        _inProgress = false;
        notifyAll();
    }
    
    public synchronized boolean isCached() {
        return (_data != null) || _inProgress;
    }

    @Override
    public synchronized boolean startLoading() throws InterruptedException {
        while(_inProgress) {
            wait();
        }
        _inProgress = (_data == null);
        return _inProgress;
    }
    
    public int _sequence;
    public RangedUrl _location;
    public byte[] _data;
};
