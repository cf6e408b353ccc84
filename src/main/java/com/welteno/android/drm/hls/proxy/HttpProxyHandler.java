package com.welteno.android.drm.hls.proxy;

import android.content.Context;

import com.welteno.android.core.util.AppLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Local HTTP proxy that fetches the content of the original URL and passes it on with
 * adbs:// URIs rewritten to point to the local HTTPS proxy.
 */
class HttpProxyHandler extends BaseProxyHandler {

    private static final String LOG_TAG = HttpProxyHandler.class.getSimpleName();

    public HttpProxyHandler(Context context) {
        super(context);
    }

    @Override
    public int getPort() {
        return 8085;
    }

    @Override
    void handleConnection(Socket socket) {
        AppLog.d(LOG_TAG, "handleConnection() ++");

        BufferedReader reader = null;
        BufferedOutputStream outputStream = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            outputStream = new BufferedOutputStream(socket.getOutputStream());

            String line;
            // Request header lines are read and dropped until the blank line that ends them, so
            // the request path and headers never reach the upstream request.
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    // NOP - no need to process input header
                } else
                    break;
            }

            connection = ((HttpURLConnection) getUrl().openConnection());

            inputStream = connection.getInputStream();

            byte[] buffer = new byte[512];

            int contentLength = connection.getContentLength();

            // An unknown length (-1) is read up to the end of the stream.
            ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(contentLength > 0 ? contentLength : buffer.length);

            // Reads until contentLength bytes arrive or the stream ends. For 1300 bytes the reads
            // take 512, 512 and then 276, and the count reaches zero. For -1 each read takes up to
            // 512 until read returns -1, and for 0 the body is empty.
            while (contentLength != 0) {
                int numRead = inputStream.read(buffer, 0, contentLength > 0 ? Math.min(buffer.length, contentLength) : buffer.length);
                if (numRead < 0)
                    break;

                if (contentLength > 0)
                    contentLength -= numRead;
                byteArrayBuffer.append(buffer, 0, numRead);
            }

            // Decoding here and encoding below both use the platform default charset.
            String resultString = new String(byteArrayBuffer.buffer(), 0, byteArrayBuffer.length());

            // Replace adbs:// with the local HTTPS proxy
            resultString = resultString.replaceAll("adbs://", "https://localhost:8086/");


            // fix line ends
            resultString += "\n";

            // construct response header
            String responseHeader = "";
            String responseCode = "HTTP/1.1 " + connection.getResponseCode() + " " + connection.getResponseMessage() + "\n";
            responseHeader += responseCode;

            int headerIndex = 0;
            String headerKey = null;

            // Copies upstream headers by index until the first index whose key is null.
            while ((headerKey = connection.getHeaderFieldKey(headerIndex)) != null) {
                String header;

                if (headerKey.startsWith("Content-Length"))
                    header = headerKey + ":" + resultString.getBytes().length;
                else
                    header = headerKey + ": " + connection.getHeaderField(headerIndex);

                header += "\n";

                responseHeader += header;

                headerIndex++;
            }

            responseHeader += "\n";

            outputStream.write(responseHeader.getBytes());
            outputStream.write(resultString.getBytes());
            outputStream.flush();

        } catch (IOException e) {
            AppLog.e(LOG_TAG, "handleConnection() e: " + e.getMessage());
        } finally {
            // Each resource is closed on its own path, so a failure earlier in the request still
            // releases the socket and the upstream connection.
            if (outputStream != null)
                closeQuietly(outputStream);
            if (reader != null)
                closeQuietly(reader);
            try {
                socket.close();
            } catch (IOException e) {
                // Ignore failure to close socket.
            }
            if (inputStream != null)
                closeQuietly(inputStream);
            if (connection != null)
                connection.disconnect();
        }

        AppLog.d(LOG_TAG, "handleConnection() --");
    }
}
