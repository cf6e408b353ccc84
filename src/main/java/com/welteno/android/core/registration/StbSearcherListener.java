/*
 * Callback that StbSearcher calls each time a view update replaces its list of STBs.
 */
package com.welteno.android.core.registration;

public interface StbSearcherListener {
    void onSearchComplete();
}
