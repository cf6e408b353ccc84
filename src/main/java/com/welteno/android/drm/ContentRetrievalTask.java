package com.welteno.android.drm;

import android.os.AsyncTask;

import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMScheme;

import java.net.URI;

/**
 * Runs agent.getDRMContent on a background thread so the caller can bound its wait with
 * get(timeout).
 */
class ContentRetrievalTask extends AsyncTask<Void, Void, DRMContent> {
    final DrmContentRetriever retriever;
    final URI uri;
    final DRMContentFormat format;
    final DRMScheme scheme;

    ContentRetrievalTask(final DrmContentRetriever retriever, final URI uri, final DRMContentFormat format,
                         final DRMScheme scheme) {
        this.retriever = retriever;
        this.uri = uri;
        this.format = format;
        this.scheme = scheme;
    }

    /**
     * Any failure yields null, which the retry loop counts as a failed attempt. The agent call
     * runs while holding the shared semaphore, also after the caller has stopped waiting.
     */
    protected DRMContent retrieveContent(Void... args) {
        DRMContent drmContent = null;
        try {
            retriever.semaphore.acquire();
            try {
                drmContent = retriever.agent.getDRMContent(uri, format, scheme);
            } finally {
                retriever.semaphore.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return drmContent;
    }

    /**
     * Content of a task the caller cancelled reaches no one else, so it is released here, under
     * the shared semaphore.
     */
    @Override
    protected void onCancelled(DRMContent drmContent) {
        if (drmContent != null) {
            retriever.semaphore.acquireUninterruptibly();
            try {
                drmContent.release();
            } finally {
                retriever.semaphore.release();
            }
        }
    }

    @Override
    protected DRMContent doInBackground(Void... args) {
        return retrieveContent(args);
    }
}
