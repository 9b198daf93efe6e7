// Stand-in for the Gizwits SDK's GizPushType enum: only the values the app uses.
package com.gizwits.gizwifisdk.enumration;

public enum GizPushType {
    GizPushJiGuang
}
