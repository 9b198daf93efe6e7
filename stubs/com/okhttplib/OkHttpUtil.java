// Stand-in for okhttplib's OkHttpUtil: runs an HttpInfo with HttpURLConnection on a background
// thread and answers on the main looper.
package com.okhttplib;

import android.os.Handler;
import android.os.Looper;

import com.okhttplib.callback.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class OkHttpUtil {
    /**
     * The tag is ignored and each call returns a new instance; in okhttplib the tag ties requests
     * to an owner so they can be cancelled together.
     */
    public static OkHttpUtil getDefault(Object tag) {
        return new OkHttpUtil();
    }

    public void doPostAsync(HttpInfo info, Callback callback) {
        doAsync("POST", info, callback);
    }

    public void doPutAsync(HttpInfo info, Callback callback) {
        doAsync("PUT", info, callback);
    }

    public void doDeleteAsync(HttpInfo info, Callback callback) {
        doAsync("DELETE", info, callback);
    }

    /** Sends the request with the method that the doXxxAsync name gives. */
    private void doAsync(String method, HttpInfo info, Callback callback) {
        new Thread(() -> {
            boolean ok;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(info.url).openConnection();
                conn.setRequestMethod(method);
                for (Map.Entry<String, String> head : info.heads.entrySet()) {
                    conn.setRequestProperty(head.getKey(), head.getValue());
                }
                if (info.paramJson != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(info.paramJson.getBytes(StandardCharsets.UTF_8));
                    }
                }
                info.netCode = conn.getResponseCode();
                ok = info.netCode >= 200 && info.netCode < 300;
                info.retDetail = read(ok ? conn.getInputStream() : conn.getErrorStream());
                conn.disconnect();
            } catch (IOException e) {
                ok = false;
                info.netCode = -1;
                info.retDetail = e.getMessage();
            }
            boolean success = ok;
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    if (success) {
                        callback.onSuccess(info);
                    } else {
                        callback.onFailure(info);
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
