/*
 * Stand-in for the native methods of com.welteno.ilite.jni.BOOKMARK: the user's bookmark store,
 * kept by the stand-in engine IliteEngine, by the id of the bookmarked item. Views that list the
 * item list its LAST_VIEWED bookmark with it (ShadowAMCVIEW); watching views are told.
 */
package stubs.ilite;

import com.welteno.android.jni.IntPtr;
import com.welteno.ilite.jni.BOOKMARK;
import com.welteno.ilite.jni.BOOKMARKActionResultT;
import com.welteno.ilite.jni.ObjectT;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(value = BOOKMARK.class, isInAndroidSdk = false)
public class ShadowBOOKMARK {

  /** Tells the context and the watching views; action 0 is a create, 1 a delete. */
  private static void changed(int context, int action, String itemId) {
    Object ref;
    synchronized (IliteEngine.lock()) {
      ref = IliteEngine.refs.get(context);
      for (IliteEngine.Node node : IliteEngine.nodes.values()) {
        if (itemId.equals(node.id())) node.version++;
      }
    }
    IliteEngine.call(ref, "bookmarkCallback", ClassParameter.from(int.class, context),
        ClassParameter.from(int.class, action),
        ClassParameter.from(BOOKMARKActionResultT.class, new BOOKMARKActionResultT(IliteEngine.OK)));
    ShadowAMCVIEW.refresh();
  }

  @Implementation
  protected static int nativeCreateContext(IntPtr context) {
    return IliteEngine.createContext(context);
  }

  @Implementation
  protected static int nativeDestroyContext(int context) {
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeRegisterActionResultCallback(int context,
      @ClassName("com.welteno.ilite.jni.BOOKMARK$ContextRef") Object cb) {
    if (cb == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      IliteEngine.refs.put(context, cb);
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeUnregisterActionResultCallback(int context,
      @ClassName("com.welteno.ilite.jni.BOOKMARK$ContextRef") Object cb) {
    synchronized (IliteEngine.lock()) {
      return IliteEngine.refs.remove(context) == cb ? IliteEngine.OK : IliteEngine.INVALID_PARAMETER;
    }
  }

  @Implementation
  protected static int nativeCreate(int context, String itemId, ObjectT bookmarkObject, int propertyContext) {
    String offset = IliteEngine.properties(bookmarkObject).get("offsetMs");
    if (itemId == null || offset == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      IliteEngine.bookmarks.put(itemId, Long.parseLong(offset));
    }
    changed(context, 0, itemId);
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeDelete(int context, String itemId, int propertyContext) {
    if (itemId == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      IliteEngine.bookmarks.remove(itemId);
    }
    changed(context, 1, itemId);
    return IliteEngine.OK;
  }
}
