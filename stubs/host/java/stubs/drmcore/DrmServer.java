/*
 * Stand-in for the operator's PlayReady servers and for the origin of protected content, on
 * 127.0.0.1. The licence server (/rightsmanager.asmx) always refuses: every AcquireLicense gets
 * the SOAP fault "domain required" (0x8004c605) naming /domain as the domain controller, and the
 * domain controller always refuses a JoinDomain with "domain denied". Both faults come as HTTP 500,
 * as PlayReady servers send them. Any other path serves the files put here (byte ranges too), 404
 * otherwise. The requests are recorded with their SOAPAction and body.
 */
package stubs.drmcore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DrmServer implements Closeable {

  public static final String LICENSE_PATH = "/rightsmanager.asmx";
  public static final String DOMAIN_PATH = "/domain";

  private final HttpServer server;
  private final Map<String, byte[]> files = new ConcurrentHashMap<>();
  /** "path SOAPAction body" of each request, in order. */
  private final List<String> requests = new CopyOnWriteArrayList<>();

  public DrmServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::serve);
    server.start();
  }

  public String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  public void put(String path, byte[] body) {
    files.put(path, body);
  }

  public void put(String path, String text) {
    put(path, text.getBytes(StandardCharsets.UTF_8));
  }

  public List<String> requests() {
    return requests;
  }

  @Override
  public void close() {
    server.stop(0);
  }

  private void serve(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    byte[] body = DrmEngine.read(exchange.getRequestBody(), 0);
    requests.add(path + " " + exchange.getRequestHeaders().getFirst("SOAPAction") + " " + new String(body, StandardCharsets.UTF_8));
    int status = 200;
    byte[] answer;
    if (LICENSE_PATH.equals(path)) {
      status = 500;
      answer = fault("0x8004c605", "Domain required", "<RedirectUrl>" + url(DOMAIN_PATH) + "</RedirectUrl>");
    } else if (DOMAIN_PATH.equals(path)) {
      status = 500;
      answer = fault("0x8004c60c", "Domain denied", "");
    } else {
      answer = files.get(path);
      String range = exchange.getRequestHeaders().getFirst("Range");
      if (answer == null) {
        status = 404;
      } else if (range != null && range.startsWith("bytes=")) {
        String[] bounds = range.substring(6).split("-", -1);
        int from = Integer.parseInt(bounds[0]);
        int to = bounds[1].isEmpty() ? answer.length - 1 : Math.min(Integer.parseInt(bounds[1]), answer.length - 1);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + answer.length);
        answer = java.util.Arrays.copyOfRange(answer, from, to + 1);
        status = 206;
      }
    }
    exchange.getResponseHeaders().set("Content-Type", status == 500 ? "text/xml; charset=utf-8" : "application/octet-stream");
    exchange.sendResponseHeaders(status, answer == null ? -1 : answer.length);
    if (answer != null) {
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(answer);
      }
    }
    exchange.close();
  }

  private static byte[] fault(String statusCode, String message, String detail) {
    return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
        + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
        + "<faultcode>soap:Server</faultcode><faultstring>" + message + "</faultstring>"
        + "<detail><Exception><StatusCode>" + statusCode + "</StatusCode>" + detail + "</Exception></detail>"
        + "</soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
  }
}
