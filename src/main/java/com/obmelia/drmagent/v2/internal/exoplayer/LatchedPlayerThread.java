/*
 * Player thread that also releases a latch once its looper is ready, so the thread that started it
 * can block until the player objects exist.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import android.os.Looper;

import com.obmelia.drmagent.v2.internal.DRMContentImpl;

import java.util.concurrent.CountDownLatch;

final class LatchedPlayerThread extends PlayerThread {

    final CountDownLatch readyLatch;

    LatchedPlayerThread(String name, DRMContentImpl content, SessionStarter rendererBuilder, Looper looper, int bufferMinSize, int bufferMaxSize, CountDownLatch latch){
        super(name, content, rendererBuilder, looper, bufferMinSize, bufferMaxSize);
        readyLatch = latch;
    }

    @Override
    protected final void onLooperPrepared() {
        super.onLooperPrepared();
        // Counted down only after the parent has built the delegate and media player, so a thread
        // released by the latch finds both getters set.
        readyLatch.countDown();
    }

}
