package com.obmelia.drmagent.v2.internal.exoplayer;

import android.os.HandlerThread;
import android.os.Looper;

import com.obmelia.drmagent.v2.internal.DRMContentImpl;

/*
 * Handler thread that runs the player delegate. Once its looper is prepared it creates
 * the delegate on this thread and the media player on the given looper.
 */
public class PlayerThread extends HandlerThread {

    /**
     * Both stay null until onLooperPrepared runs on this thread; callers must wait for that first.
     */
    private ExoplayerDelegate controller;
    private ExoplayerMediaPlayer engine;

    private DRMContentImpl content;
    private SessionStarter rendererBuilder;
    /**
     * Looper for the engine; the delegate uses this thread's own looper instead.
     */
    private Looper looper;

    private int bufferMinSize;
    private int bufferMaxSize;

    public PlayerThread(String name, DRMContentImpl content, SessionStarter rendererBuilder, Looper looper, int bufferMinSize, int bufferMaxSize){
        super(name);
        this.content = content;
        this.rendererBuilder = rendererBuilder;
        this.looper = looper;
        this.bufferMinSize = bufferMinSize;
        this.bufferMaxSize = bufferMaxSize;
    }

    /**
     * @return The delegate running on this thread's looper.
     */
    public final ExoplayerDelegate getController(){
        return controller;
    }

    public final ExoplayerMediaPlayer getEngine(){
        return engine;
    }

    /**
     * Initialise the controller and the engine
     */
    @Override
    protected void onLooperPrepared() {
        // getLooper() is usable here because this runs on this thread after its looper is
        // prepared.
        controller = new ExoplayerDelegate(content, getLooper(), rendererBuilder, bufferMinSize, bufferMaxSize, this);
        engine = new ExoplayerMediaPlayer(content, looper, controller);
    }
}
