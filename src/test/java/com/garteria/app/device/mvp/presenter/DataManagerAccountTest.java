/*
 * Checks DataManager's account paths: deleting the cloud account, logging out, and choosing the
 * temperature unit. Most tests first log in and open the home screen with the base class's
 * loggedIn and home. They then drive the Gizwits SDK singleton and the DataManager singleton.
 * Results come back on callbacks, so each test stores them in small arrays captured by the
 * anonymous listeners and polls those arrays with waitFor.
 */
package com.garteria.app.device.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.garteria.app.AppTestBase;
import com.garteria.app.http.HttpCallBack;
import com.garteria.app.user.UserLoginActivity;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ConcurrentHashMap;

public class DataManagerAccountTest extends AppTestBase {

    @Test
    public void deleteAccountRemovesTheUserFromTheCloud() {
        loggedIn();
        home();
        // Slot 0 is set on success and slot 1 on error, so one callback can serve both delete
        // calls and the test can tell which outcome arrived.
        String[] answer = new String[2];
        HttpCallBack<String> callBack = new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                answer[0] = "deleted";
            }

            @Override
            public void onError(String message, int code) {
                answer[1] = code + " " + message;
            }
        };
        DataManager.getInstance().deleteAccount(callBack);
        // The first delete must finish before the login attempt, or the login could still find the
        // account.
        waitFor(() -> answer[0] != null);

        GizWifiErrorCode[] login = new GizWifiErrorCode[1];
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
            @Override
            public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
                login[0] = result;
            }
        });
        // Logging in again with the same credentials must be refused with a username/password
        // error, which shows the user is gone from the cloud.
        GizWifiSDK.sharedInstance().userLogin(EMAIL, PASSWORD);
        waitFor(() -> login[0] != null);
        assertEquals(GizWifiErrorCode.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR, login[0]);

        // The same callback is reused; this time onError must fire, and the "code message" string
        // must start with status 400.
        DataManager.getInstance().deleteAccount(callBack);
        waitFor(() -> answer[1] != null);
        assertTrue(answer[1], answer[1].startsWith("400 "));
    }

    @Test
    public void logoutClearsTheSession() {
        loggedIn();
        home();
        // A user name is set first so the check below shows logout blanks it rather than finding
        // it never stored.
        DataManager.getInstance().setUserName(EMAIL);
        DataManager.getInstance().handelLogout();
        SharedPreferences set = RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE);
        for (String key : new String[]{"Token", "Uid", "UserName"}) {
            // Cleared keys hold the empty string instead of being removed; the null default tells
            // the two cases apart.
            assertEquals(key, "", set.getString(key, null));
        }
        assertTrue(DataManager.getInstance().deviceList.isEmpty());
        // With the session cleared, the login screen starts no other screen, so it does not skip
        // ahead to home.
        assertNull(shadowOf(launch(UserLoginActivity.class)).getNextStartedActivity());
    }

    @Test
    public void unitDefaultsToFahrenheitInEnglishAndANewlyBoundDeviceGetsThePreferredOne() {
        ConcurrentHashMap<String, Object> fahrenheit = new ConcurrentHashMap<>();
        // The device reports temp_unit 1, and it is added to the LAN list before login so the
        // manager knows it after home opens.
        fahrenheit.put("temp_unit", 1);
        GizWifiDevice cooker = new GizWifiDevice("ACCF239500D4", "did4", "192.0.2.11", fahrenheit);
        GizWifiSDK.sharedInstance().addLanDevice(cooker);
        loggedIn();
        home();
        DataManager manager = DataManager.getInstance();
        // The tests run in English by default, where getCelcius is false, meaning Fahrenheit.
        assertFalse(manager.getCelcius());
        manager.setCelcius(true);

        // The message's what is the DEVICEBIND ordinal and its obj is the device to bind, posted
        // straight to the manager's handler.
        Message bind = Message.obtain(manager.handler, DataManager.WorkType.DEVICEBIND.ordinal(), cooker);
        manager.handler.sendMessage(bind);
        // The status is expected to turn Celsius after binding, even though the device reported
        // temp_unit 1, because Celsius was chosen just above.
        waitFor(() -> manager.getDeviceStatusWithDid("did4") != null && manager.getDeviceStatusWithDid("did4").isCelsius);
        assertTrue(cooker.isBind());
        // Once the bind is handled, the pending new-device id is cleared.
        assertNull(manager.newAddDeviceDid);
    }

    @Test
    @Config(qualifiers = "zh")
    public void unitDefaultsToCelsiusInChinese() {
        assertTrue(DataManager.getInstance().getCelcius());
    }
}
