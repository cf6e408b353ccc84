package com.obmelia.drmagent.v2.internal.exoplayer;

public interface SessionStarter {

    /**
     * Must report through listener; BaseSourceProvider does this on a new thread.
     */
    public void startPreparation(ExoplayerDelegate delegate, PreparationListener listener);

}
