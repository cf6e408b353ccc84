/*
 * Rebuilds the fragment's day pager when run, but does nothing while no service asset is selected.
 */
package com.welteno.android.module.epg;

class EpgRefreshRunnable implements Runnable {
    final ServiceEpgFragment fragment;

    EpgRefreshRunnable(ServiceEpgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(fragment.selectedAsset != null) {
            fragment.updatePager();
        }

    }
}
