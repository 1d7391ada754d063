/*
 * Sends request bytes as one HTTP POST to a fixed URI and returns the whole response body as
 * bytes. Each call opens its own connection and applies one timeout to both connecting and
 * reading. It writes the body with a fixed length and turns any status other than 200 into an
 * IOException that carries the code. It disconnects in the finally block whether or not the call
 * succeeded, and for https the connection gets the socket factory of SSLSocketFactoryUtil's
 * context.
 */
package com.dorlavia.srmi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;

import javax.net.ssl.HttpsURLConnection;

/**
 * Posts a request's bytes to the service's address and returns the answer's bytes; https goes
 * through SSLSocketFactoryUtil's context.
 */
public class HttpTransport {

    private final URI uri;
    /**
     * Milliseconds, used for both the connect and the read timeout; for HttpURLConnection zero
     * means no timeout.
     */
    private final int timeout;

    public HttpTransport(URI uri, int timeout) {
        this.uri = uri;
        this.timeout = timeout;
    }

    public byte[] call(byte[] request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(SSLSocketFactoryUtil.initializeSSLContext(true).getSocketFactory());
        }
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setDoOutput(true);
            // Fixed-length mode streams the body without buffering it and sets Content-Length to
            // request.length; it must be set before getOutputStream is called.
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            // Any status other than 200, including other 2xx codes, ends the call with an
            // IOException naming the URI and the code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(uri + " answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at end of stream, and copies only the n bytes each read
            // filled.
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toByteArray();
        } finally {
            // Runs on success and on every exception, so the connection is released even when
            // writing, the status check or reading fails.
            connection.disconnect();
        }
    }
}
