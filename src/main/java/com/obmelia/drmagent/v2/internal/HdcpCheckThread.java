/*
 * Polls for presentation displays every five seconds through DisplayManager, reached by
 * reflection, and builds a DisplayState from what it finds. The two flags are pushed to
 * DRMAgentNativeBridge on each cycle. The loop runs until requestStop clears the volatile running
 * flag. A failure during detection keeps whichever flags were set before it, otherwise false.
 */
package com.obmelia.drmagent.v2.internal;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import java.lang.reflect.Method;

final class HdcpCheckThread extends Thread {

  /**
   * Checked alongside Display.FLAG_SECURE; a display with either bit set counts as HDCP-enabled.
   */
  int protectedFlag = 1;
  private Context context;
  /**
   * Volatile so that a requestStop call from another thread is seen by the loop in run.
   */
  private volatile boolean running = true;
  private int intervalMillis = 5000;

  public HdcpCheckThread(Context context) {
    super("INSIDE/HDCPCheckProcess");
    this.context = context;
  }

  private DisplayState detectExternalDisplay(Context context) {
    DisplayState state = new DisplayState();

    // presentation API is API 17+
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      try {
        // look up the display manager class by reflection
        Class<?> displayManagerClass = Class.forName("android.hardware.display.DisplayManager");
        // resolve manager instance
        Object displayManagerInstance = context.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManagerInstance == null) {
          DRMUtilities.logWarning("DRMUtilities", "Could not obtain DisplayManager instance", new Object[0]);
        } else {
          // determine external displays
          Method displaysMethod = displayManagerClass.getDeclaredMethod("getDisplays", String.class);
          // Only displays of the presentation category are queried; a non-empty result counts as
          // HDMI connected.
          Object object = displaysMethod.invoke(displayManagerInstance, "android.hardware.display.category.PRESENTATION");
          Object[] displays = (Object[]) object;

          if (displays.length > 0) {
            // an external display is present
            state.hdmiConnected = true;
            // we use first display for checks
            Object displayObject = displays[0];
            // determine status
            Class<?> displayClass = Class.forName("android.view.Display");
            Method flagsMethod = displayClass.getDeclaredMethod("getFlags");
            // Only the first display's flags are tested, so a second external display is never
            // examined.
            Integer flags = (Integer) flagsMethod.invoke(displayObject);
            if ((flags & Display.FLAG_SECURE) == Display.FLAG_SECURE || (flags & protectedFlag) == protectedFlag) {
              state.hdcpEnabled = true;
            }
          }
        }
      } catch (Exception e) {
        // If getFlags fails after a display was found, hdmiConnected stays true while hdcpEnabled
        // stays false.
        DRMUtilities.logError("DRMUtilities", "Error checking external output: " + e.getMessage(), e);
      }
    }

    return state;
  }

  /**
   * Takes effect when the loop next checks running, which can be up to one five-second sleep
   * later.
   */
  public final void requestStop() {
    this.running = false;
  }

  @Override
  public final void run() {
    DRMUtilities.logDebug("DRMUtilities", "HDCP check background thread starting");

    // An interrupt only cuts the current sleep short; the loop exits only after requestStop.
    while (this.running) {
      try {
        DisplayState state = detectExternalDisplay(this.context);

        Object[] args = new Object[] { state.hdmiConnected, state.hdcpEnabled };

        // Both states are sent on every cycle, whether or not they changed.
        DRMAgentNativeBridge.setHDMIState(state.hdmiConnected);
        DRMAgentNativeBridge.setHDCPState(state.hdcpEnabled);

        // poll again after the interval
        Thread.sleep(this.intervalMillis);

      } catch (InterruptedException e) {
        // we were interrupted on idle cycle, no big deal
      } catch (Exception e) {
        // Errors other than interrupts skip the sleep, so the next check starts at once.
        DRMUtilities.logError("DRMUtilities", "Error occurred while checking status: " + e.getMessage(), e);
      }
    }

    Log.d("DRMUtilities", "HDCP check background thread stopped");
  }

}
