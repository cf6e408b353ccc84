// Stand-in for the native HTTP server of the DRM agent's proxy (ProxyClass's natives): a server on
// 127.0.0.1 (HTTPS with the local certificate when configured) that answers each GET with what the
// Java handler returns for its path. Clear data only: a response marked encrypted gets 500.
package stubs.drmplayers;

import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.NativeProxyConfiguration;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.NativeResponseHandler;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.ProxyClass;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Starts one loopback server per shadowed proxy, which a daemon thread pool serves. It writes the
 * bound port and the server's identity hash back into the configuration. Each request's raw path
 * and query go to the delegate, and its response fields are read by reflection. An empty 200
 * becomes 204, and a missing response becomes 404. Stopping ignores the handle passed in and stops
 * this instance's server. The paused flag is only stored.
 */
@Implements(value = ProxyClass.class, isInAndroidSdk = false)
public class ShadowProxyClass {

  private HttpServer server;
  private volatile boolean paused;

  @Implementation
  protected void nativeStartHTTPD(long agent, final NativeResponseHandler delegate,
      NativeProxyConfiguration configuration) throws IOException {
    InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), configuration._port);
    if (configuration._useSSL) {
      HttpsServer https = HttpsServer.create(address, 0);
      https.setHttpsConfigurator(new HttpsConfigurator(LocalCertificate.sslContext()));
      server = https;
    } else {
      server = HttpServer.create(address, 0);
    }
    server.createContext("/", exchange -> {
      try {
        serve(delegate, exchange);
      } catch (RuntimeException | IOException e) {
        e.printStackTrace();
        exchange.sendResponseHeaders(500, -1);
        exchange.close();
      }
    });
    server.setExecutor(Executors.newCachedThreadPool(runnable -> {
      Thread thread = new Thread(runnable, "ProxyHTTPD");
      thread.setDaemon(true);
      return thread;
    }));
    server.start();
    configuration._port = server.getAddress().getPort();
    configuration._handle = System.identityHashCode(server);
  }

  @Implementation
  protected boolean nativeSetPausedState(boolean paused) {
    this.paused = paused;
    return true;
  }

  @Implementation
  protected int nativeStopHTTPD(long handle) {
    if (server != null) {
      server.stop(0);
      server = null;
    }
    return 0;
  }

  private static void serve(NativeResponseHandler delegate, HttpExchange exchange) throws IOException {
    try {
      String path = exchange.getRequestURI().getRawPath();
      if (exchange.getRequestURI().getRawQuery() != null) {
        path += "?" + exchange.getRequestURI().getRawQuery();
      }
      Object holder = delegate.handle(path);
      int status = holder == null ? 404 : (Integer) field(holder, "mStatus");
      byte[] body = null;
      if (status == 200 && (Boolean) field(holder, "mEncrypted")) {
        status = 500;
      } else if (status == 200) {
        InputStream in = (InputStream) field(holder, "mInputStream");
        long reference = (Long) field(holder, "mDataReference");
        if (in != null) {
          body = readAll(in);
        } else if (reference != 0) {
          body = NativeBuffers.get(reference);
          if ((Boolean) field(holder, "mReleaseBuffer")) {
            NativeBuffers.free(reference);
          }
        }
      }
      if (body == null) {
        exchange.sendResponseHeaders(status == 200 ? 204 : status, -1);
        return;
      }
      String type = (String) field(holder, "mContentType");
      if (type != null) {
        exchange.getResponseHeaders().set("Content-Type", type);
      }
      exchange.sendResponseHeaders(status, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    } finally {
      exchange.close();
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[16384];
      int read;
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
      return out.toByteArray();
    } finally {
      in.close();
    }
  }

  static Object field(Object target, String name) {
    try {
      Field field = target.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(target);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  static void setField(Object target, String name, Object value) {
    try {
      Field field = target.getClass().getDeclaredField(name);
      field.setAccessible(true);
      field.set(target, value);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
