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
     * Any failure yields null, which the retry loop counts as a failed attempt.
     */
    protected DRMContent retrieveContent(Void... args) {
        DRMContent drmContent = null;
        try {
            drmContent = retriever.agent.getDRMContent(uri, format, scheme);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return drmContent;
    }

    @Override
    protected DRMContent doInBackground(Void... args) {
        return retrieveContent(args);
    }
}
