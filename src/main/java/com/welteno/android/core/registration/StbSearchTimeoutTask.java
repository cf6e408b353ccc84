/*
 * Clears the searcher's pending future when the timeout fires, so later getStbsInNetwork calls
 * stop waiting.
 */
package com.welteno.android.core.registration;

class StbSearchTimeoutTask implements Runnable {
    @Override
    public void run() {
        StbSearcher.searchFuture = null;
    }
}
