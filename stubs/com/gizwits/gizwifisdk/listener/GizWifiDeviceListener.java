// Stand-in for the Gizwits SDK's GizWifiDeviceListener: an in-memory cloud for running the app here.
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

/** A GizWifiDevice's answers, on the main looper; each does nothing until overridden. */
public abstract class GizWifiDeviceListener {
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) { }
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) { }
    public void didReceiveAttrStatus(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap,
                                     ConcurrentHashMap<String, Object> rawData, int sn) { }
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) { }
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) { }
}
