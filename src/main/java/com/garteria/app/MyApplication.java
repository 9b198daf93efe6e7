/*
 * Process entry point. On creation it keeps itself in a static field, so code without a Context
 * can reach the application through getContext or getINSTANCE. It then starts the Gizwits SDK with
 * the ids from AppInfo.
 */
package com.garteria.app;

import android.app.Application;
import android.content.Context;

import com.gizwits.gizwifisdk.api.GizWifiSDK;

public class MyApplication extends Application {
    private static MyApplication INSTANCE;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before the SDK starts. Anything that calls getContext during
        // startup therefore gets a non-null value.
        INSTANCE = this;
        GizWifiSDK.sharedInstance().startWithAppID(this, AppInfo.getJizhiyun_AppID(), AppInfo.getJizhiyun_AppSecret());
    }

    public static MyApplication getINSTANCE() {
        return INSTANCE;
    }

    public static Context getContext() {
        return INSTANCE;
    }

    /**
     * Finishes every activity the app holds.
     */
    public static void exitApp() {
        // Relies on each screen having added itself to AppManager.
        AppManager.getAppManager().finishAllActivity();
    }
}
