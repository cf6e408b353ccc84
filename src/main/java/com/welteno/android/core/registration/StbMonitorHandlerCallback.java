/*
 * Runs each StbMonitor handler message on the main looper and turns it into a monitor call.
 * Message 1 carries browse results, 2 starts monitoring, 3 stops it, -1 handles a view error and
 * -2 retries. Returning false lets the Handler go on to its own message handling.
 */
package com.welteno.android.core.registration;

import android.os.Handler;
import android.os.Message;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.amc.AmcObject;

final class StbMonitorHandlerCallback implements Handler.Callback {

    @Override
    public boolean handleMessage(final Message message) {
        AppLog.d("StbMonitor", "> StbMonitor.sHandler.handleMessage(Message)");

        if (message != null) {
            switch (message.what) {
                case 1:
                    final AmcObject objs[] = (AmcObject[]) message.obj;
                    UpnpDevice newStbData = null;
                    // Exactly one object is required. An empty or larger result, or an object that
                    // fromProperties rejects, marks the STB not available.
                    if (objs != null && objs.length == 1) {
                        newStbData = UpnpDevice.fromProperties(objs[0]);
                    }

                    if (newStbData != null) {
                        StbMonitor.handleStbAvailable(newStbData, objs[0]);
                    } else {
                        StbMonitor.markNotAvailable();
                    }
                    break;

                case 2:
                    newStbData = (UpnpDevice) message.obj;
                    // arg1 is -1 from startMonitoring, and 0 or 1 from startMonitoringWithHgm,
                    // where 1 means hgm true.
                    if (message.arg1 > -1) {
                        StbMonitor.internalStartMonitoringWithHgm(newStbData, message.arg1 > 0);
                    } else {
                        StbMonitor.internalStartMonitoring(newStbData);
                    }
                    break;

                case 3:
                    StbMonitor.internalStopMonitoring(false);
                    break;

                // The STB is read before the stop, because a stop with an open view clears the
                // stored reference; the start then reuses it to open a new view.
                case -2:
                    UpnpDevice stbData = null;
                    synchronized (StbMonitor.class) {
                        stbData = StbMonitor.monitoredStbData;
                    }

                    if (stbData != null) {
                        StbMonitor.internalStopMonitoring(false);
                        StbMonitor.internalStartMonitoring(stbData);
                    }
                    break;

                case -1:
                    // The state drops to not available first, then the failed view is destroyed
                    // and dropped. monitoredStbData is kept, so the -2 retry 10 seconds later can
                    // start again with it.
                    StbMonitor.markNotAvailable();
                    try {
                        if (StbMonitor.monitoringAmcView != null) {
                            try {
                                StbMonitor.amcViewLock.acquire();
                                AppLog.d("StbMonitor", "> StbMonitor.sMonitoringAmcView.destroy()");
                                StbMonitor.monitoringAmcView.destroy();
                                AppLog.d("StbMonitor", "< StbMonitor.sMonitoringAmcView.destroy()");
                                StbMonitor.amcViewLock.release();
                            } catch (InterruptedException e) {
                                // ignore.
                            }
                        }
                    } catch (Throwable t) {
                        AppLog.wtf("StbMonitor", "Destroy STB monitor amc view failed!", t);
                        // Only destroy throws here, while the lock is held: give it back.
                        StbMonitor.amcViewLock.release();
                    } finally {
                        StbMonitor.monitoringAmcView = null;
                    }

                    StbMonitor.handler.sendEmptyMessageDelayed(-2, 10000);
                    break;
            }
        }

        AppLog.d("StbMonitor", "< StbMonitor.sHandler.handleMessage(Message)");
        return false;
    }
}
