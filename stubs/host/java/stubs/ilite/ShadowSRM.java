/*
 * Stand-in for the native methods of com.welteno.ilite.jni.SRM: the set-top box's scheduled
 * recording manager, over the recordings and scheduled recordings of the stand-in engine's
 * catalog (matched by id, name, title or #id). Deleting hides every object so matched (a cancelled
 * schedule takes its pending recording along), stopping completes it, creating adds a scheduled
 * recording; the result comes through the SRMCallback with an action id before the call returns,
 * and watching views are told.
 */
package stubs.ilite;

import com.welteno.android.jni.IntPtr;
import com.welteno.android.jni.StringPtr;
import com.welteno.ilite.jni.ObjectT;
import com.welteno.ilite.jni.SRM;
import com.welteno.ilite.jni.SRMActionResultT;
import com.welteno.ilite.jni.SRMCallback;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

@Implements(value = SRM.class, isInAndroidSdk = false)
public class ShadowSRM {

  /** SRMActionResultT.Type ordinals. */
  static final int CREATE = 0;
  static final int UPDATE = 1;
  static final int DELETE = 2;
  static final int STOP = 3;
  static final int FAILED = 5;

  static String partition = "internal";

  private static IliteEngine.Node recording(String taskId) {
    for (IliteEngine.Node node : IliteEngine.nodes.values()) {
      String type = node.first("#type");
      if (IliteEngine.find(node.id()) != null && type != null
          && (type.startsWith("item.recording") || type.startsWith("item.scheduled"))
          && (taskId.equals(node.first("id")) || taskId.equals(node.first("name"))
              || taskId.equals(node.first("title")) || taskId.equals(node.id()))) {
        return node;
      }
    }
    return null;
  }

  private static int result(int context, int type, String created, String error) {
    SRMCallback ref;
    synchronized (IliteEngine.lock()) {
      ref = (SRMCallback) IliteEngine.refs.get(context);
    }
    if (ref == null) return IliteEngine.INVALID_PARAMETER;
    ref.srmCallback(context, IliteEngine.newHandle(), new SRMActionResultT(error == null ? IliteEngine.OK
        : IliteEngine.ERROR, error == null ? type : FAILED, new SRMActionResultT.ActionResultDataT(created, error)));
    ShadowAMCVIEW.refresh();
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeCreateContext(IntPtr context) {
    return IliteEngine.createContext(context);
  }

  @Implementation
  protected static int nativeDestroyContext(int contextId) {
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeRegisterActionResultCallback(int contextId, SRMCallback contextRef) {
    return IliteEngine.register(contextId, contextRef);
  }

  @Implementation
  protected static int nativeUnregisterActionResultCallback(int contextId,
      @ClassName("com.welteno.ilite.jni.SRM$ContextRef") Object contextRef) {
    synchronized (IliteEngine.lock()) {
      return IliteEngine.refs.remove(contextId) == contextRef ? IliteEngine.OK : IliteEngine.INVALID_PARAMETER;
    }
  }

  @Implementation
  protected static int nativeDelete(int contextId, String taskId, int options) {
    if (taskId == null) return IliteEngine.INVALID_PARAMETER;
    IliteEngine.Node node;
    synchronized (IliteEngine.lock()) {
      node = recording(taskId);
      for (IliteEngine.Node gone = node; gone != null; gone = recording(taskId)) IliteEngine.deleted.add(gone.id());
    }
    return result(contextId, DELETE, node == null ? null : taskId, node == null ? "No recording " + taskId : null);
  }

  @Implementation
  protected static int nativeStop(int contextId, String stopObject, int options) {
    if (stopObject == null) return IliteEngine.INVALID_PARAMETER;
    IliteEngine.Node node;
    synchronized (IliteEngine.lock()) {
      node = recording(stopObject);
    }
    if (node != null) IliteEngine.update(node.id(), "state", "COMPLETED");
    return result(contextId, STOP, node == null ? null : stopObject, node == null ? "No recording " + stopObject : null);
  }

  @Implementation
  protected static int nativeCreate(int contextId, ObjectT createObject, int options) {
    Map<String, String> props = IliteEngine.properties(createObject);
    String id;
    synchronized (IliteEngine.lock()) {
      IliteEngine.Node netdvr = null;
      for (IliteEngine.Node node : IliteEngine.nodes.values()) {
        if ("netdvr".equals(node.kind)) netdvr = node;
      }
      if (netdvr == null || props.isEmpty()) return IliteEngine.INVALID_PARAMETER;
      IliteEngine.Node node = new IliteEngine.Node();
      id = "s-" + IliteEngine.newHandle();
      node.parent = netdvr;
      node.props.put("#id", new String[] {id});
      node.props.put("#type", new String[] {"item.scheduled"});
      node.props.put("id", new String[] {id});
      node.props.put("state", new String[] {"PENDING_NO_CONFLICT"});
      for (Map.Entry<String, String> e : props.entrySet()) node.props.put(e.getKey(), new String[] {e.getValue()});
      netdvr.children.add(node);
      IliteEngine.nodes.put(id, node);
    }
    return result(contextId, CREATE, id, null);
  }

  @Implementation
  protected static int nativeUpdate(int contextId, String taskId, ObjectT object, int options) {
    if (taskId == null) return IliteEngine.INVALID_PARAMETER;
    IliteEngine.Node node;
    synchronized (IliteEngine.lock()) {
      node = recording(taskId);
    }
    if (node != null) {
      for (Map.Entry<String, String> e : IliteEngine.properties(object).entrySet()) {
        IliteEngine.update(node.id(), e.getKey(), e.getValue());
      }
    }
    return result(contextId, UPDATE, node == null ? null : taskId, node == null ? "No recording " + taskId : null);
  }

  @Implementation
  protected static int nativeGetDefaultPartition(StringPtr partitionId) {
    if (partitionId == null) return IliteEngine.INVALID_PARAMETER;
    partitionId.value = partition;
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeSetDefaultPartition(String defaultPartitionId) {
    if (defaultPartitionId == null) return IliteEngine.INVALID_PARAMETER;
    partition = defaultPartitionId;
    return IliteEngine.OK;
  }
}
