/*
 * Wraps one native AMC view handle and forwards its change events to a Java listener. The
 * constructor creates the view, and execute and executeAll send browse or search commands to a
 * container. lock returns update counts, and getProperties reads objects through a properties
 * context. destroy unregisters the callback and frees the handle, with finalize as a fallback.
 * Every native call goes through AmcException.check, so a non-OK status becomes an exception. The
 * lock object guards only the callback field, shared by setCallback and amcInternalCallback.
 */
package com.welteno.ilite.amc;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.jni.IntPtr;
import com.welteno.ilite.jni.AMCCallback;
import com.welteno.ilite.jni.AMCVIEW;
import com.welteno.ilite.jni.AMCVIEWCommand;
import com.welteno.ilite.jni.AMCVIEWUpdateInfoT;
import com.welteno.ilite.jni.ObjectT;
import com.welteno.ilite.jni.ObjectTArrayPtr;

public class AmcView implements AMCCallback {
  
  /////////////
  // Members //
  /////////////

  private final Object lock = new Object();

  /**
   * Package-private so AmcPropertiesContext can pass it to native calls.
   */
  final int			      handle;
  private boolean   destroyed;

  private AmcViewListener callback;

  /////////////////
  // Constructor //
  /////////////////

  public AmcView(AmcViewListener callback) throws AmcException {
    IntPtr ptr = new IntPtr();
    AmcException.check("AMCVIEW_Create", AMCVIEW.nativeCreate(ptr));
    this.destroyed = false;
    this.handle = ptr.value;
    // A non-null listener registers this view for native callbacks; a null listener leaves it
    // unregistered.
    setCallback(callback);
  }

  ///////////
  // Logic //
  ///////////

  private final AmcObject[] toObjects(ObjectT[] objects) {
    AmcObject[] result = null;
    // A null native array gives null, not an empty array.
    if (objects != null) {
      result = new AmcObject[objects.length];
      for (int i = 0; i < objects.length; i++) {
        result[i] = new AmcObject(objects[i]);
      }
    }

    return result;
  }
  
  ///////////////
  // Accessors //
  ///////////////

  public int getHandle() {
    return handle;
  }

  public AmcPropertiesContext createPropertiesContext(String properties) throws AmcException {
    return new AmcPropertiesContext(this, properties);
  }
  
  ///////////
  // Other //
  ///////////

  public void move(int offset) throws AmcException {
    AmcException.check("AMCVIEW_Move", AMCVIEW.nativeMove(handle, offset));
  }

  public void setCallback(AmcViewListener callback) throws AmcException {
    synchronized (lock) {
      // Unregistered -> register
      if (callback != null) {
        if (this.callback == null) {
          AmcException.check("AMCVIEW_RegisterCallback",
              AMCVIEW.registerCallback(handle, this));
        }
      }
      // Registered -> unregister
      else {
        if (this.callback != null) {
          AmcException.check("AMCVIEW_UnregisterCallback",
              AMCVIEW.unregisterCallback(handle, this));
        }
      }

      this.callback = callback;
    }
  }

  public void execute(String containerId, AmcCommand command) throws AmcException {
    executeAll(containerId, new AmcCommand[] { command });
  }

  public void executeAll(String containerId, AmcCommand[] commands) throws AmcException {
    // An empty array sends no commands, and a null element throws NullPointerException.
    AMCVIEWCommand[] bindings = new AMCVIEWCommand[commands.length];
    for (int i = 0; i < commands.length; i++) {
      bindings[i] = commands[i].getCommand();
    }

    AmcException.check("AMCVIEW_Execute", AMCVIEW.nativeExecute(handle, containerId, bindings));
  }

  public AmcObject[] getProperties(AmcPropertiesContext propertiesContext, int startIndex, int count) throws AmcException {
    ObjectTArrayPtr ptr = new ObjectTArrayPtr();
    AmcException.check("AMCVIEW_GetProperties", 
        AMCVIEW.nativeGetProperties(handle, propertiesContext.getHandle(), startIndex, count,  ptr));
    return toObjects(ptr.value);
  }

  @Override
  public void amcInternalCallback(int amcViewHandle, int eventVal) {

    AmcViewListener localcb = null;
    synchronized (lock) {
      // Copies the listener under the lock and calls it outside, so setCallback on another thread
      // is not blocked while the listener runs.
      localcb = callback;
    }

    if (localcb != null){
      // Any Throwable from the listener is logged and swallowed, so it never escapes
      // amcInternalCallback.
      try{
        localcb.onChanged(AmcView.this, AmcViewEvent.fromCode(eventVal));
      }catch(Throwable thr){
        AppLog.e("AmcView", "Unbelivable error occured at amcInternalCallback!", thr);
      }
    }
  }
  
  public void destroy() throws AmcException {
    if (! destroyed) {
      // Unregisters before destroying the handle. destroyed is set only after both steps succeed,
      // so after a failure destroy or finalize can try again.
      setCallback(null);
      AmcException.check("AMCVIEW_Destroy", AMCVIEW.nativeDestroy(handle));
      destroyed = true;
    }
  }
  
  public AmcUpdateInfo lock() throws AmcException {
    AMCVIEWUpdateInfoT updateInfo = new AMCVIEWUpdateInfoT();
    AmcException.check("AMCVIEW_Lock", AMCVIEW.nativeLock(handle, updateInfo));
    return new AmcUpdateInfo(updateInfo);
  }
  
  public void unlock() throws AmcException {
    AmcException.check("AMCVIEW_Unlock", AMCVIEW.nativeUnlock(handle));
  }
  
  public AmcViewEvent getStatus() throws AmcException {
    IntPtr statusPtr = new IntPtr();
    IntPtr numItemsPtr = new IntPtr();

    int result = AMCVIEW.nativeGetStatus(handle, statusPtr, numItemsPtr);
    AmcException.check("AMCVIEW_GetStatus", result);

    // Only the status is decoded; the item count written by the native call is not returned. A
    // status outside 0 to 4 throws ArrayIndexOutOfBoundsException.
    return AmcViewEvent.fromCode(statusPtr.value);
  }

  @Override
  public void finalize() {
    if (! destroyed) {
      try {
        AppLog.w("AmcView", "finalize(): AmcView no." + handle + " was not explicitly destroyed!");
        destroy();
      } catch (AmcException amcEx) {
      }
    }
  }
  
}
