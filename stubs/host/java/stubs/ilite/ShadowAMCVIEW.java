/*
 * Stand-in for the native methods of com.welteno.ilite.jni.AMCVIEW: views over the stand-in
 * engine's content directory. A view executes a browse (children of the container) or search
 * (all its descendants) command: where-clause, sort and paging are evaluated over the catalog
 * (AmcQuery), then the view calls AMCVIEW.callback as the native engine does. An item with a
 * bookmark brings it along: an item.bookmark object of the item's #id, its child, with offsetMs.
 * Views stay watching: a change of the catalog (IliteEngine.update/remove, deletions, rescans)
 * re-runs them and calls back those whose result changed.
 */
package stubs.ilite;

import com.welteno.android.jni.IntPtr;
import com.welteno.android.jni.StringPtr;
import com.welteno.ilite.jni.AMCVIEW;
import com.welteno.ilite.jni.AMCVIEWCommand;
import com.welteno.ilite.jni.AMCVIEWUpdateInfoT;
import com.welteno.ilite.jni.ObjectT;
import com.welteno.ilite.jni.ObjectTArrayPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@Implements(value = AMCVIEW.class, isInAndroidSdk = false)
public class ShadowAMCVIEW {

  /** AmcViewEvent codes. */
  static final int CHANGED = 0;
  static final int ERROR = 4;

  static final class View {
    String container;
    AMCVIEWCommand command;
    boolean watching;
    int start;
    int event = CHANGED;
    List<IliteEngine.Node> result = new ArrayList<IliteEngine.Node>();
    List<String> signature;
    final Map<Integer, String> contexts = new HashMap<Integer, String>();

    /** The page of items; a bookmark rides along with its item and takes no place of its own. */
    List<IliteEngine.Node> window() {
      int count = command == null || command.requested_count <= 0 ? result.size() : command.requested_count;
      List<IliteEngine.Node> page = new ArrayList<IliteEngine.Node>();
      int index = -1;
      for (IliteEngine.Node node : result) {
        if (!"item.bookmark".equals(node.first("#type"))) index++;
        if (index >= start && index < start + count) page.add(node);
      }
      return page;
    }
  }

  static final Map<Integer, View> views = new HashMap<Integer, View>();

  private static final AmcQuery.Values<IliteEngine.Node> VALUES = IliteEngine::values;

  /** Re-runs the view's command; the event to send, or -1 if nothing changed. */
  private static int run(View view) {
    IliteEngine.Node container = IliteEngine.find(view.container);
    List<IliteEngine.Node> found = new ArrayList<IliteEngine.Node>();
    int event = CHANGED;
    if (container == null) {
      event = ERROR;
    } else {
      try {
        collect(container, view.command.type == 1, found);
        found.removeIf(AmcQuery.where(view.command.search_criteria, VALUES).negate());
        found.sort(AmcQuery.sort(view.command.sort_criteria, VALUES));
      } catch (IllegalArgumentException badQuery) {
        event = ERROR;
        found.clear();
      }
    }
    List<String> signature = new ArrayList<String>();
    for (IliteEngine.Node node : found) signature.add(node.id() + "@" + node.version);
    boolean same = event == view.event && signature.equals(view.signature);
    view.event = event;
    view.result = found;
    view.signature = signature;
    return same ? -1 : event;
  }

  private static void collect(IliteEngine.Node container, boolean deep, List<IliteEngine.Node> out) {
    for (IliteEngine.Node child : container.children) {
      if (IliteEngine.find(child.id()) == null) continue;
      out.add(child);
      Long offset = IliteEngine.bookmarks.get(child.id());
      if (offset != null) {
        IliteEngine.Node bookmark = new IliteEngine.Node();
        bookmark.parent = child;
        bookmark.version = child.version;
        bookmark.props.put("#id", new String[] {child.id()});
        bookmark.props.put("#type", new String[] {"item.bookmark"});
        bookmark.props.put("name", new String[] {"LAST_VIEWED"});
        bookmark.props.put("offsetMs", new String[] {String.valueOf(offset)});
        out.add(bookmark);
      }
      if (deep) collect(child, true, out);
    }
  }

  /** The box answers a browse over the network: never before the execute that asked has returned. */
  private static final ScheduledExecutorService network = Executors.newSingleThreadScheduledExecutor();

  private static void notify(int view, int event) {
    ReflectionHelpers.callStaticMethod(AMCVIEW.class, "callback",
        ClassParameter.from(int.class, view), ClassParameter.from(int.class, event));
  }

  /** Re-runs every watching view and calls back those whose result changed. */
  static void refresh() {
    Map<Integer, Integer> events = new HashMap<Integer, Integer>();
    synchronized (IliteEngine.lock()) {
      for (Map.Entry<Integer, View> e : views.entrySet()) {
        if (e.getValue().command == null) continue;
        int event = run(e.getValue());
        if (event >= 0 && e.getValue().watching) events.put(e.getKey(), event);
      }
    }
    for (Map.Entry<Integer, Integer> e : events.entrySet()) notify(e.getKey(), e.getValue());
  }

  private static View view(int handle) {
    synchronized (IliteEngine.lock()) {
      return views.get(handle);
    }
  }

  @Implementation
  protected static void nativeInit() {
  }

  @Implementation
  protected static int nativeCreate(IntPtr view) {
    if (view == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      view.value = IliteEngine.newHandle();
      views.put(view.value, new View());
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeDestroy(int view) {
    synchronized (IliteEngine.lock()) {
      return views.remove(view) == null ? IliteEngine.INVALID_PARAMETER : IliteEngine.OK;
    }
  }

  @Implementation
  protected static int nativeRegisterCallback(int view) {
    View v = view(view);
    if (v == null) return IliteEngine.INVALID_PARAMETER;
    v.watching = true;
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeUnregisterCallback(int view) {
    View v = view(view);
    if (v == null) return IliteEngine.INVALID_PARAMETER;
    v.watching = false;
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeSetRootID(int view, String id) {
    View v = view(view);
    if (v == null || id == null) return IliteEngine.INVALID_PARAMETER;
    v.container = id;
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeGetObjectID(int view, StringPtr id) {
    View v = view(view);
    if (v == null || id == null) return IliteEngine.INVALID_PARAMETER;
    id.value = v.container;
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeGetParentID(int view, StringPtr id) {
    View v = view(view);
    if (v == null || id == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      IliteEngine.Node node = IliteEngine.find(v.container);
      id.value = node == null || node.parent == null ? null : node.parent.id();
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeExecute(int view, String extension, AMCVIEWCommand[] command) {
    View v = view(view);
    if (v == null || extension == null || command == null || command.length == 0) {
      return IliteEngine.INVALID_PARAMETER;
    }
    int event;
    synchronized (IliteEngine.lock()) {
      v.container = extension;
      // A batch runs in order; the view shows the result of the last command.
      v.command = command[command.length - 1];
      v.start = Math.max(0, v.command.starting_index);
      v.event = -1;
      event = run(v);
    }
    if (v.watching) {
      final int handle = view, status = event;
      network.schedule(new Runnable() {
        public void run() {
          ShadowAMCVIEW.notify(handle, status);
        }
      }, 100, TimeUnit.MILLISECONDS);
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeUpdate(int view, int context, AMCVIEWCommand command, int type) {
    return nativeExecute(view, view(view) == null ? null : view(view).container, new AMCVIEWCommand[] {command});
  }

  @Implementation
  protected static int nativeMove(int view, int index) {
    View v = view(view);
    if (v == null || v.command == null || index < 0) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      v.start = index;
    }
    if (v.watching) notify(view, CHANGED);
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeLock(int view, AMCVIEWUpdateInfoT updateInfo) {
    View v = view(view);
    if (v == null || updateInfo == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      updateInfo.view = view;
      updateInfo.status = v.event;
      updateInfo.startingIndex = Math.min(v.start, v.result.size());
      updateInfo.objectsCount = v.window().size();
      updateInfo.totalMatches = v.result.size();
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeUnlock(int view) {
    return view(view) == null ? IliteEngine.INVALID_PARAMETER : IliteEngine.OK;
  }

  @Implementation
  protected static int nativeGetStatus(int view, IntPtr status, IntPtr numItems) {
    View v = view(view);
    if (v == null || status == null || numItems == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      status.value = Math.max(v.event, CHANGED);
      numItems.value = v.result.size();
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeCreatePropertiesContext(int view, String id, IntPtr context) {
    View v = view(view);
    if (v == null || context == null) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      context.value = IliteEngine.newHandle();
      v.contexts.put(context.value, id);
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeReleasePropertiesContext(int view, int context) {
    View v = view(view);
    synchronized (IliteEngine.lock()) {
      return v == null || v.contexts.remove(context) == null ? IliteEngine.INVALID_PARAMETER : IliteEngine.OK;
    }
  }

  @Implementation
  protected static int nativeGetProperties(int view, int context, int startIndex, int counts,
      ObjectTArrayPtr result) {
    View v = view(view);
    if (v == null || result == null || !v.contexts.containsKey(context) || startIndex < 0) {
      return IliteEngine.INVALID_PARAMETER;
    }
    synchronized (IliteEngine.lock()) {
      List<IliteEngine.Node> window = v.window();
      int from = Math.min(startIndex, window.size());
      List<IliteEngine.Node> page = window.subList(from, Math.min(window.size(), from + Math.max(0, counts)));
      ObjectT[] objects = new ObjectT[page.size()];
      for (int i = 0; i < objects.length; i++) {
        objects[i] = IliteEngine.toObjectT(page.get(i), v.contexts.get(context));
      }
      result.value = objects;
    }
    return IliteEngine.OK;
  }

  @Implementation
  protected static int nativeGetAllProperties(int view, int context, int index, ObjectTArrayPtr result) {
    View v = view(view);
    if (v == null || result == null || index < 0 || index >= v.window().size()) return IliteEngine.INVALID_PARAMETER;
    synchronized (IliteEngine.lock()) {
      result.value = new ObjectT[] {IliteEngine.toObjectT(v.window().get(index), "*")};
    }
    return IliteEngine.OK;
  }
}
