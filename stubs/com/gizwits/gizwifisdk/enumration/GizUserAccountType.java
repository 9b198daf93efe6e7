// Stand-in for the Gizwits SDK's GizUserAccountType enum: only the values the app uses.
package com.gizwits.gizwifisdk.enumration;

public enum GizUserAccountType {
    GizUserEmail
}
