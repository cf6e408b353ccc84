package com.welteno.android.module.recordings;

/**
 * Refresh adapter on data change.
 */
final class AdapterRefreshRunnable implements Runnable {
  @Override
  public void run() {
    // Throws NullPointerException if run before the adapter is created. It must run on the UI
    // thread, as adapter notifications require.
    RecordingsActivity.adapter.notifyDataSetChanged();
  }
}
