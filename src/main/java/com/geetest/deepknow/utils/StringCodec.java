/*
 * Performs one blocking HTTP POST of a text body and returns the reply body, treating both as
 * UTF-8. Each call opens and disconnects its own connection, so calls share nothing, and it has to
 * run off the Android main thread.
 */
package com.geetest.deepknow.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Sends a string to a url and gives back the server's answer as a string.
 */
public class StringCodec {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * POSTs data (UTF-8 text, as given) to url and returns the response body.
     *
     * @param url     where to send
     * @param data    the body, already encrypted by the caller
     * @param timeout connect and read timeout, in milliseconds
     * @return the response body as UTF-8 text
     * @throws IOException on a network failure or a non-2xx status
     */
    public static String encrypt(String url, String data, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The same value bounds connecting and each read. A value of 0 means waiting without
            // limit, and a negative value makes these calls throw.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            byte[] body = (data == null ? "" : data).getBytes(UTF_8);
            // Fixing the length sends a Content-Length header and streams without buffering, and
            // it has to be set before getOutputStream. A null body is sent as 0 bytes.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
                out.flush();
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            // Any status outside 200..299, e.g. 404 or 500, becomes an IOException, and the error
            // body is not read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            // The bytes are decoded only after the whole stream is read, so a multi-byte character
            // split across two 4096-byte chunks still decodes correctly.
            return new String(buffer.toByteArray(), UTF_8);
        } finally {
            in.close();
        }
    }
}
