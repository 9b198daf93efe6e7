// Stand-in for the Gizwits SDK's GizWifiSDKListener: an in-memory cloud for running the app here.
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;

/** GizWifiSDK's answers, on the main looper; each does nothing until overridden. */
public abstract class GizWifiSDKListener {
    public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) { }
    public void didUserLogin(GizWifiErrorCode result, String uid, String token) { }
    public void didRegisterUser(GizWifiErrorCode result, String uid, String token) { }
    public void didChangeUserPassword(GizWifiErrorCode result) { }
    public void didChannelIDBind(GizWifiErrorCode result) { }
    public void didChannelIDUnBind(GizWifiErrorCode result) { }
    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) { }
    public void didBindDevice(GizWifiErrorCode result, String did) { }
    public void didUnbindDevice(GizWifiErrorCode result, String did) { }
    public void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) { }
}
