/*
 * Receives change events from the monitoring amc view and forwards them to the monitor's
 * main-looper handler. A view error goes as message -1; anything else goes as message 1 carrying
 * the objects read from the view. Reading is guarded by the same semaphore the monitor holds while
 * it creates or destroys the view.
 */
package com.welteno.android.core.registration;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.amc.AmcException;
import com.welteno.ilite.amc.AmcObject;
import com.welteno.ilite.amc.AmcPropertiesContext;
import com.welteno.ilite.amc.AmcUpdateInfo;
import com.welteno.ilite.amc.AmcView;
import com.welteno.ilite.amc.AmcViewEvent;
import com.welteno.ilite.amc.AmcViewListener;

import java.util.concurrent.TimeUnit;

final class StbMonitorAmcViewListener implements AmcViewListener {

    @Override
    public void onChanged(final AmcView view, final AmcViewEvent status) {
        AppLog.d("StbMonitorAmcViewListener",
            "> StbMonitor.StbMonitorAmcViewListener.amcViewCallback(AmcView, AmcViewStatus); view id: "
                + view.getHandle() + " status: " + status);

        try {
            if (view.getStatus() == AmcViewEvent.AMC_VIEW_ERROR) {
                StbMonitor.handler.sendEmptyMessage(-1);
            } else {
                AmcObject[] monitoredObjects = null;
                try {
                    // A zero-wait tryAcquire never blocks. If a start or stop holds the semaphore,
                    // the read is skipped and message 1 carries null, which the handler treats as
                    // not available.
                    if (StbMonitor.amcViewLock.tryAcquire(0, TimeUnit.NANOSECONDS)) {
                      try {
                        // Lock the view while its properties are read.
                        // --------------------------------------------
                        final AmcUpdateInfo updateInfo = view.lock();
                        try {
                            // Obtain monitoring interface properties.
                            // ---------------------------------------
                            final AmcPropertiesContext context =
                                view.createPropertiesContext(UpnpDevice.attributeNamesCsv);
                            try {
                                // Reads every object from index 0 up to the count in the update
                                // info returned by lock(). The context is released even if the
                                // read throws.
                                monitoredObjects = view.getProperties(context,
                                        0, updateInfo.getObjectsCount());
                            } finally {
                                context.release();
                            }
                        } finally {
                            // Unlock the view.
                            // ----------------
                            view.unlock();
                        }
                      } finally {
                        // Released on failure too, else later starts and stops wait forever.
                        StbMonitor.amcViewLock.release();
                      }
                    }
                } catch (InterruptedException e) {
                    // ignore.
                }

                // Also sent with null objects when the semaphore was busy or the wait was
                // interrupted.
                StbMonitor.handler.sendMessage(
                        StbMonitor.handler.obtainMessage(1, monitoredObjects));
            }
        } catch (AmcException e) {
            // An AmcException while checking or reading the view is only logged, and no message is
            // sent for that event.
            AppLog.w("StbMonitorAmcViewListener", "amcViewCallback(): " + e.getMessage());
        }

        AppLog.d("StbMonitorAmcViewListener", "< StbMonitor.StbMonitorAmcViewListener.amcViewCallback(AmcView, AmcViewStatus)");
    }

}
