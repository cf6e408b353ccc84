package com.obmelia.drmagent.v2.internal.exoplayer;

public interface SessionStarter {

    /**
     * Must report through cb; BaseSourceProvider does this on a new thread.
     */
    public void startPreparation(ExoplayerDelegate callback, PreparationListener cb);

}
