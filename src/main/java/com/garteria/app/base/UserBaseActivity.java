/*
 * Base for the account screens. onCreate opens the private "set" preferences into spf. Each
 * onResume registers a listener that forwards the SDK's login, registration, password,
 * channel-binding and event callbacks to protected methods that do nothing by default, so a
 * subclass overrides only the answers it needs. The class also offers small input helpers for
 * empty text, e-mail format and trimmed field text.
 */
package com.garteria.app.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

/**
 * Base of the account screens: the "set" preferences, input checks, and the SDK's account
 * answers while the screen is resumed, handed to the protected did* methods.
 */
public class UserBaseActivity extends NavBaseActivity {

    /**
     * Available once onCreate has run; before that it is null.
     */
    protected SharedPreferences spf;

    /**
     * Each callback forwards its arguments unchanged to the protected method of the same name.
     */
    private final GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {
        @Override
        public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
            UserBaseActivity.this.didUserLogin(result, uid, token);
        }

        @Override
        public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
            UserBaseActivity.this.didRegisterUser(result, uid, token);
        }

        @Override
        public void didChangeUserPassword(GizWifiErrorCode result) {
            UserBaseActivity.this.didChangeUserPassword(result);
        }

        @Override
        public void didChannelIDBind(GizWifiErrorCode result) {
            UserBaseActivity.this.didChannelIDBind(result);
        }

        @Override
        public void didChannelIDUnBind(GizWifiErrorCode result) {
            UserBaseActivity.this.didChannelIDUnBind(result);
        }

        @Override
        public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
            UserBaseActivity.this.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spf = getSharedPreferences("set", Context.MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume, so this screen takes the SDK listener back after
        // another screen, such as ConnectWifiActivity, has set its own.
        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
    }

    public boolean checkNull(String text) {
        // True for both null and the empty string. Whitespace alone is not treated as empty.
        return TextUtils.isEmpty(text);
    }

    public boolean checkEmail(String email) {
        // The whole string must match Android's e-mail pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public String getCommonText(EditText editText) {
        // Leading and trailing spaces are trimmed, so input of only spaces comes back empty and
        // checkNull treats it as empty.
        return editText.getText().toString().trim();
    }

    protected void didUserLogin(GizWifiErrorCode result, String uid, String token) {
    }

    protected void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
    }

    protected void didChangeUserPassword(GizWifiErrorCode result) {
    }

    protected void didChannelIDBind(GizWifiErrorCode result) {
    }

    protected void didChannelIDUnBind(GizWifiErrorCode result) {
    }

    protected void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
    }
}
