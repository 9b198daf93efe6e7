/*
 * Declares the callbacks through which the screen in front receives a refreshed device list,
 * request timeouts, and the SDK's results for discovery, binding, unbinding, subscribing, channel
 * binding, custom info, received device data and network status changes. Most results carry a
 * GizWifiErrorCode that the receiver checks before using the rest of the arguments.
 */
package com.garteria.app.device.mvp.presenter;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What DataManager hands on to the screen that is in front.
 */
public interface DataManagerDelegate {
    void refreshDeviceList(List<GizWifiDevice> deviceList);

    void deviceReqTimeOut();

    void sdkReqTimeOut();

    void didDiscoverDeviceList(GizWifiErrorCode result, List<GizWifiDevice> deviceList);

    void didBindDevice(GizWifiErrorCode result, String did);

    void didUnbindDevice(GizWifiErrorCode result, String did);

    void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed);

    void didChannelIDBind(GizWifiErrorCode result);

    void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device);

    /**
     * sn is handed on as it arrived with the data map.
     */
    void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn);

    void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus);
}
