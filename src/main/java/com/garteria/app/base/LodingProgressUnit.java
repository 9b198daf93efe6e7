/*
 * Keeps one static, non-cancelable progress dialog.
 */
package com.garteria.app.base;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog the app shows at a time.
 */
public class LodingProgressUnit {
    private static ProgressDialog progressDialog;

    public static void showLodingProgress(Context context, String message) {
        // Any dialog already showing is closed first, so there is never more than one.
        hideLodingProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // The dialog cannot be dismissed by the user. Only hideLodingProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static boolean lodingProgressIsShow() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public static void hideLodingProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes lodingProgressIsShow return false, and a second hide does
            // nothing.
            progressDialog = null;
        }
    }
}
