package com.welteno.android.drm;

import com.obmelia.drmagent.v2.DRMContent;

import java.util.concurrent.CountDownLatch;

class PlayerCreationTask implements Runnable {
    final DrmPlayerProvider provider;
    final MediaPlayerWrapper holder;
    final DRMContent content;
    final CountDownLatch latch;

    PlayerCreationTask(DrmPlayerProvider provider, MediaPlayerWrapper holder, DRMContent content, CountDownLatch latch) {
        this.provider = provider;
        this.holder = holder;
        this.content = content;
        this.latch = latch;

    }

    @Override
    public void run() {
        // The latch is counted down in every case, so the caller never waits out its full 5000
        // ms.
        try {
            if (provider.agent != null) {
                holder.setDrmPlayer(content.retrieveMediaPlayer(provider.context));
            }
        } finally {
            latch.countDown();
        }
    }
}
