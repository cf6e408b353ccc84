package com.welteno.android.core.data;

/**
 * EmptyResult calls onResult from the main looper after addListener has returned.
 */
public interface ResultListener {
    /**
     * Callback that is invoked when an {@link AsyncResult} instance is updated.
     *
     * @param result The updated AsyncResult
     */
    void onResult(AsyncResult<? extends Identifiable> result);
}
