/*
 * Sends GET, form POST, multipart upload and download requests, each on a new thread, and hands
 * the outcome to an HttpCallBack on the main looper. Every public method builds an optional body
 * writer and passes it to send. In send, a body switches the request to POST, the response code
 * splits success from error, and the body is then either saved to a cache file or decoded.
 * Decoding reads the callback's own type argument, so the callback must be an anonymous subclass
 * with a concrete type.
 */
package com.garteria.app.http;

import android.os.Handler;
import android.os.Looper;

import com.garteria.app.MyApplication;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Small HTTP client: each request runs on its own thread and answers on the main looper. A 2xx
 * answer is read into the callback's type with Gson; any other answer or failure goes to onError
 * with the body or the exception's message and the HTTP code (or -1).
 */
public class HttpClient {

    /**
     * Writes the request body into the open connection. A non-null Body is what makes send use
     * POST.
     */
    private interface Body {
        void write(OutputStream out) throws IOException;
    }

    /**
     * Posting through this handler puts every callback on the main thread, whichever worker thread
     * finished the request.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Each call makes a new client; an instance holds nothing but its handler.
     */
    public static HttpClient newInstance() {
        return new HttpClient();
    }

    public <T> void get(String url, HttpCallBack<T> callBack) {
        send(url, null, null, false, callBack);
    }

    /**
     * Posts the fields as application/x-www-form-urlencoded; a null value is sent empty.
     */
    public <T> void post(String url, Map<String, String> params, HttpCallBack<T> callBack) {
        send(url, "application/x-www-form-urlencoded", out -> {
            StringBuilder sb = new StringBuilder();
            // Entries follow the map's iteration order. For example, a value "a b" is sent as
            // "a+b", because URLEncoder turns a space into a plus.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            out.write(sb.toString().getBytes("UTF-8"));
        }, false, callBack);
    }

    /**
     * Downloads the answer into a new file in the app's cache folder.
     */
    public void down(String url, HttpCallBack<File> callBack) {
        send(url, null, null, true, callBack);
    }

    /**
     * Posts the fields and the file (part "file") as multipart/form-data.
     */
    public <T> void uploadFile(String url, Map<String, String> params, File file, HttpCallBack<T> callBack) {
        // Built from the current time in milliseconds; it separates the parts in the body below.
        String boundary = "----garteria" + System.currentTimeMillis();
        send(url, "multipart/form-data; boundary=" + boundary, out -> {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                        .append(e.getKey()).append("\"\r\n\r\n")
                        .append(e.getValue() == null ? "" : e.getValue()).append("\r\n");
            }
            sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                    .append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            out.write(sb.toString().getBytes("UTF-8"));
            // copy closes the FileInputStream once the file's bytes are written.
            copy(new FileInputStream(file), out);
            // The closing delimiter ends with "--" and must come after the last part.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        }, false, callBack);
    }

    @SuppressWarnings("unchecked")
    private <T> void send(String url, String contentType, Body body, boolean toFile, HttpCallBack<T> callBack) {
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                if (body != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", contentType);
                    try (OutputStream out = conn.getOutputStream()) {
                        body.write(out);
                    }
                }
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    // The error stream can be null, for example when the answer has no body; the
                    // message is then empty.
                    InputStream err = conn.getErrorStream();
                    String message = err == null ? "" : read(err);
                    mHandler.post(() -> callBack.onError(message, code));
                    return;
                }
                Object result;
                if (toFile) {
                    // createTempFile picks a new name starting with "down" in the cache folder.
                    // Nothing here deletes the file.
                    File file = File.createTempFile("down", null, MyApplication.getContext().getCacheDir());
                    try (OutputStream out = new FileOutputStream(file)) {
                        copy(conn.getInputStream(), out);
                    }
                    result = file;
                } else {
                    String text = read(conn.getInputStream());
                    // Reads the type argument of the callback's class. For new
                    // HttpCallBack<List<Timer>>() {} this gives List<Timer>. If the callback's
                    // superclass has no type argument, the cast throws and the catch below reports
                    // it.
                    Type type = ((ParameterizedType) callBack.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    // A String callback gets the body as it is, with no JSON parsing.
                    result = type == String.class ? text : new Gson().fromJson(text, type);
                }
                mHandler.post(() -> callBack.onSuccess((T) result));
            } catch (Exception e) {
                // Any failure, including I/O and JSON errors, is reported with code -1. The
                // exception's message may be null.
                mHandler.post(() -> callBack.onError(e.getMessage(), -1));
            }
        }).start();
    }

    /**
     * Reads the whole stream and decodes it as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }

    /**
     * Closes the input but leaves the output open for the caller. The loop ends when read reports
     * the end of the stream.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
