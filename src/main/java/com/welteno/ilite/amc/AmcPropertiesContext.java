/*
 * Owns a native properties context created for an AmcView, whose handle is passed to
 * AmcView.getProperties. release frees it once. finalize logs a warning and releases it if the
 * caller never did.
 */
package com.welteno.ilite.amc;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.jni.IntPtr;
import com.welteno.ilite.jni.AMCVIEW;

public class AmcPropertiesContext {

  private int handle;
  private boolean released;

  final AmcView view;

  AmcPropertiesContext(AmcView parent, String properties) throws AmcException {
    view = parent;
    IntPtr handlePtr = new IntPtr();
    AmcException.check("AMCVIEW_CreatePropertiesContext",
        AMCVIEW.nativeCreatePropertiesContext(parent.handle, properties, handlePtr));
    handle = handlePtr.value;
  }

  public void release() throws AmcException {
    if (! released) {
      AmcException.check("AMCVIEW_ReleasePropertiesContext",
          AMCVIEW.nativeReleasePropertiesContext(view.handle, handle));
      // Set only after a successful native release, so a failed release can be retried. finalize
      // also retries, dropping any exception.
      released = true;
    }
  }

  public int getHandle() {
    return handle;
  }

  @Override
  public void finalize() {
    if (! released) {
      try {
        AppLog.w("AmcView.AmcPropertiesContext", "finalize(): AmcPropertiesContext no." + handle + " was not explicitly destroyed!");
        release();
      } catch (AmcException amcEx) {
      }
    }
  }

}
