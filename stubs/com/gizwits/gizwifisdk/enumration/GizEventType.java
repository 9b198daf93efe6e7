// Stand-in for the Gizwits SDK's GizEventType enum: only the values the app uses.
package com.gizwits.gizwifisdk.enumration;

public enum GizEventType {
    GizEventSDK
}
