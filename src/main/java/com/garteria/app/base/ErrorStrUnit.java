/*
 * Maps a Gizwits SDK error code to a user-facing message from the app's string resources.
 */
package com.garteria.app.base;

import android.content.Context;

import com.garteria.app.R;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

/**
 * The text shown for an SDK error code.
 */
public class ErrorStrUnit {

    /**
     * Returns null for a code with no text (success codes).
     */
    public static String getToastError(GizWifiErrorCode code, Context context) {
        // The switch is over an enum, so passing a null code throws a NullPointerException before
        // any case is checked.
        switch (code) {
            case GIZ_OPENAPI_USERNAME_UNAVAILABLE:
                return context.getString(R.string.error_username_unavailable);
            case GIZ_OPENAPI_USERNAME_PASSWORD_ERROR:
                return context.getString(R.string.error_username_password);
            case GIZ_OPENAPI_USER_NOT_EXIST:
                return context.getString(R.string.error_user_not_exist);
            case GIZ_OPENAPI_TOKEN_INVALID:
                return context.getString(R.string.error_token_invalid);
            case GIZ_OPENAPI_DEVICE_NOT_FOUND:
                return context.getString(R.string.error_device_not_found);
            case GIZ_SDK_DEVICE_CONFIG_TIMEOUT:
                return context.getString(R.string.error_device_config_timeout);
            case GIZ_SDK_DEVICE_NOT_SUBSCRIBED:
                return context.getString(R.string.error_device_not_subscribed);
            // Any code not listed gets no text, including GIZ_SDK_SUCCESS and every other failure
            // code. Callers must cope with a null message.
            default:
                return null;
        }
    }
}
