package com.garteria.app;

/**
 * The app's ids in the Gizwits cloud.
 */
public class AppInfo {
    public static String getJizhiyun_AppID() {
        return "YOUR_APP_ID";
    }

    public static String getJizhiyun_AppSecret() {
        return "YOUR_APP_SECRET";
    }
}
