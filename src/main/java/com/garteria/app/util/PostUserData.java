/*
 * Runs one form POST on AsyncTask's background thread. The URL is built from MessageCenter's base
 * URL and params[0], and the body carries only the email in params[1]. The response code or the
 * failure is only logged.
 */
package com.garteria.app.util;

import android.content.Context;
import android.os.AsyncTask;

import com.garteria.app.MessageCenter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts an email to the app server's api params[0] (form field Email = params[1]) in the
 * background. Nothing is shown.
 */
public class PostUserData extends AsyncTask<String, Void, Void> {
    private static final String TAG = PostUserData.class.getSimpleName();
    private final Context context;

    public PostUserData(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // params needs at least two entries; params[0] is joined after "/api/" as it is,
            // without encoding.
            URL url = new URL(MessageCenter.getInstance(context).getBaseUrl() + "/api/" + params[0]);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                // Only the Email field is sent, URL-encoded as UTF-8.
                out.write(("Email=" + URLEncoder.encode(params[1], "UTF-8")).getBytes("UTF-8"));
            }
            // getResponseCode sends the request and waits for the answer. The code is logged and
            // nothing else is done with it.
            Logger.d(TAG, params[0] + ": " + conn.getResponseCode());
        } catch (IOException e) {
            // Failures stop here; the task's result is always null, so the caller learns nothing
            // either way.
            Logger.d(TAG, params[0] + " failed: " + e.getMessage());
        }
        return null;
    }
}
