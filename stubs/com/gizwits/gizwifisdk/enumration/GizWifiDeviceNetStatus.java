// Stand-in for the Gizwits SDK's GizWifiDeviceNetStatus enum: only the values the app uses.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiDeviceNetStatus {
    GizDeviceOffline, GizDeviceOnline, GizDeviceControlled, GizDeviceUnavailable
}
