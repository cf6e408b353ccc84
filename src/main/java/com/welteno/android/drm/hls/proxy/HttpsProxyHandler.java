/*
 * Serves over TLS on port 8086 the requests that HttpProxyHandler's rewritten playlists point at.
 * createServerSocket replaces the plain socket with one from an SSLContext keyed by a BKS keystore
 * from the app's raw resources. Each request's GET path is turned back into an "adbs:/" URL, and
 * its bytes are fetched through ConnsecReader.getData. They are returned with a 200 response, or a
 * bare 500 is sent if the fetch throws.
 */
package com.welteno.android.drm.hls.proxy;

import android.content.Context;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.drm.RawResources;
import com.welteno.ilite.starter.connsec.ConnsecReader;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class HttpsProxyHandler extends BaseProxyHandler {

    private static final String LOG_TAG = HttpsProxyHandler.class.getSimpleName();

    public HttpsProxyHandler(Context context) {
        super(context);
    }

    @Override
    public int getPort() {
        return 8086;
    }

    /**
     * Any failure while loading the keystore or building the socket is logged and yields null, so
     * this handler's thread never serves.
     */
    @Override
    public ServerSocket createServerSocket(Context context) {
        ServerSocket result = null;

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");

            InputStream keystore = context.getResources().openRawResource(RawResources.adbs_keystore);
            KeyStore ks = KeyStore.getInstance("BKS");
            try {
                // The same password string opens the store here and its keys in kmf.init below.
                ks.load(keystore, "KEYSTORE_PASSWORD".toCharArray());
            } finally {
                keystore.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory
                    .getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "KEYSTORE_PASSWORD".toCharArray());

            // Passing null for trust managers and the random source makes the context use the
            // platform defaults.
            sslContext.init(kmf.getKeyManagers(), null, null);
            sslContext.getServerSocketFactory();
            result = sslContext.getServerSocketFactory().createServerSocket(getPort());
        } catch (IOException e) {
            AppLog.e(LOG_TAG, "ServerSocket init failed on port: " + getPort() + ", error message: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            AppLog.e(LOG_TAG, "createServerSocket(), " + e.getClass().getSimpleName() + ": " + e.getMessage());
            e.printStackTrace();
        }

        return result;
    }


    @Override
    void handleConnection(Socket socket) {
        AppLog.d(LOG_TAG, "handleConnection() ++");

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            BufferedOutputStream outputStream = new BufferedOutputStream(socket.getOutputStream());

            String line;
            String url = "";
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    // if request method is GET then fetch the actual URL
                    if (line.startsWith("GET")) {
                        // Takes the text between "GET " and "HTTP" and trims it, so "GET /a/key
                        // HTTP/1.1" gives "/a/key".
                        url = line.substring("GET ".length(), line.indexOf("HTTP")).trim();
                    }
                } else
                    break;
            }

            String secUrl = "adbs:/" + url;

            boolean readSuccess = false;
            byte[] bytes = new byte[0];
            // Any exception from the fetch is logged and leads to the 500 branch below rather than
            // ending the connection.
            try {
                bytes = ConnsecReader.getData(secUrl);
                readSuccess = true;
            } catch (Exception e) {
                AppLog.e(LOG_TAG, "handleConnection(), ConnectivitySecured.getData() e: " + e.getMessage());
            }

            // construct response header
            String responseHeader = "";
            String responseCode;


            if (readSuccess) {
                responseCode = "HTTP/1.1 200 OK\n";
                responseHeader += responseCode;

                responseHeader += "Content-Length: " + bytes.length + "\n";
                responseHeader += "\n"; //Header終る
            } else {
                responseCode = "HTTP/1.1 500 Internal Server Error\n";
                responseHeader += responseCode;
                responseHeader += "\n"; //Header終る
            }

            outputStream.write(responseHeader.getBytes());
            if (readSuccess)
                outputStream.write(bytes);
            outputStream.flush();

            // On this path the reader and stream are closed here and the socket afterwards. An
            // IOException instead jumps to the catch, which closes only the socket.
            closeQuietly(reader);
            closeQuietly(outputStream);

        } catch (IOException e) {
            AppLog.e(LOG_TAG, "handleConnection() e: " + e.getMessage());
            try {
                socket.close();
            } catch (IOException closeError) {
                // Ignore failure to close socket.
            }
            AppLog.d(LOG_TAG, "handleConnection() --");
            return;
        }

        try {
            socket.close();
        } catch (IOException e) {
            // Ignore failure to close socket.
        }

        AppLog.d(LOG_TAG, "handleConnection() --");
    }
}
