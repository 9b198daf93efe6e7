// Stand-in for the JPush push service client: only the install's registration id is real.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        getRegistrationID(context);
    }

    /** A stable id for this install, made once and kept in the app's preferences. */
    public static String getRegistrationID(Context context) {
        SharedPreferences spf = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = spf.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            spf.edit().putString("registrationId", id).apply();
        }
        return id;
    }
}
