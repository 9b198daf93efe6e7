// Stand-in for the Gizwits SDK's GizWifiConfigureMode enum: only the values the app uses.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiConfigureMode {
    GizWifiAirLink, GizWifiSoftAP
}
