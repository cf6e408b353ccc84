/*
 * Reacts to network access changes for DashboardActivity. Only a change to available applies index
 * 0 and resumes every row; losing access does nothing.
 */
package com.welteno.android.module.dashboard;

import com.welteno.android.core.util.AccessListener;

/**
 * Reloads the dashboard panels once network access becomes available.
 *
 */
class DashboardConnectivityListener implements AccessListener
{
   final DashboardActivity activity;

   DashboardConnectivityListener(DashboardActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onAccessChanged(final boolean available)
   {
      if (available)
      {
         // panelManager is not null-checked here; onResume registers this listener only when
         // panelManager exists.
         activity.panelManager.applyIndex(0);
         activity.panelManager.resumeAll();
      }
   }

}
