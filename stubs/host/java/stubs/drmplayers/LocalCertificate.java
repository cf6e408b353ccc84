// Stand-in for the certificates of the DRM agent's native library: one self-signed certificate
// for 127.0.0.1 (stubs/drmplayers/localhost.p12), used by the proxy server and handed to the player.
package stubs.drmplayers;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class LocalCertificate {

  private static final char[] PASSWORD = "localhost".toCharArray();

  private LocalCertificate() {
  }

  static KeyStore keyStore() {
    try (InputStream in = LocalCertificate.class.getResourceAsStream("localhost.p12")) {
      KeyStore store = KeyStore.getInstance("PKCS12");
      store.load(in, PASSWORD);
      return store;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** Serves with the certificate and trusts it. */
  public static SSLContext sslContext() {
    try {
      KeyStore store = keyStore();
      KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      keys.init(store, PASSWORD);
      TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      trust.init(store);
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
      return context;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  static byte[] certificatePem() {
    try {
      Certificate certificate = keyStore().getCertificate("localhost");
      return pem("CERTIFICATE", certificate.getEncoded());
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  static byte[] privateKeyPem() {
    try {
      return pem("PRIVATE KEY", keyStore().getKey("localhost", PASSWORD).getEncoded());
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static byte[] pem(String type, byte[] der) {
    String body = Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(der);
    return ("-----BEGIN " + type + "-----\n" + body + "\n-----END " + type + "-----\n").getBytes();
  }
}
