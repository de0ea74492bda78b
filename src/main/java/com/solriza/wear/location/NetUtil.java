/*
 * Minimal HTTP GET helper: doHttpGet opens a connection and, on status 200, drains the body
 * through toBytes and decodes it with the platform default charset. safeClose closes streams and
 * swallows any close error.
 */
package com.solriza.wear.location;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {
    private static final int BUF_SIZE = 4096;

    public static String doHttpGet(String mURL) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(mURL).openConnection();
            urlConnection.setRequestMethod("GET");
            // Connecting may take up to 60 seconds, and each read may take up to 10.
            urlConnection.setConnectTimeout(60 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.setUseCaches(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            // Any status other than 200 falls through to return null.
            if (urlConnection.getResponseCode() == 200) {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                byte[] bytes = toBytes(in);
                safeClose(in);
                // An empty string means the body read failed, which is distinct from the null
                // returned for a non-200 status or an exception.
                return bytes == null ? "" : new String(bytes);
            }
        } catch (Exception s) {
            s.printStackTrace();
        } finally {
            // Runs on every path, including the early return and any exception.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, returns null on IOException,
     * and leaves closing the input stream to the caller.
     */
    public static byte[] toBytes(InputStream is) {
        byte[] buf = new byte[BUF_SIZE];
        ByteArrayOutputStream os = null;
        try {

            os = new ByteArrayOutputStream();
            int len;
            while ((len = is.read(buf, 0, BUF_SIZE)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
            return os.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            safeClose(os);
        }
        return null;
    }

    private static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
