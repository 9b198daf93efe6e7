// Stand-in for the Gizwits SDK's GizWifiSDK: an in-memory cloud for running the app here.
package com.gizwits.gizwifisdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizPushType;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import static com.gizwits.gizwifisdk.enumration.GizWifiErrorCode.*;

/**
 * The cloud: accounts with their bound dids, the cookers by did, and the user of the last
 * successful login. Answers are posted on the main looper to the listener set at delivery.
 */
public class GizWifiSDK {
    private static GizWifiSDK sharedInstance;

    private GizWifiSDKListener listener;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, GizWifiDevice> devices = new LinkedHashMap<>();
    private Account loginUser;
    private boolean lanDisabled = true;

    private static class Account {
        final String name, password;
        final String uid = UUID.randomUUID().toString(), token = UUID.randomUUID().toString();
        final Set<String> dids = new HashSet<>();

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    public static synchronized GizWifiSDK sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new GizWifiSDK();
        }
        return sharedInstance;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private void answer(Consumer<GizWifiSDKListener> call) {
        post(() -> {
            if (listener != null) {
                call.accept(listener);
            }
        });
    }

    public void setListener(GizWifiSDKListener listener) {
        this.listener = listener;
    }

    public void startWithAppID(Context context, String appId, String appSecret) {
        answer(l -> l.didNotifyEvent(GizEventType.GizEventSDK, null, GIZ_SDK_START_SUCCESS, "started"));
    }

    /**
     * verifyCode and the account type are ignored in this stub, so any name is registered as a
     * plain account. The SDK uses the type to choose phone, email or plain registration.
     */
    public synchronized void registerUser(String name, String password, String verifyCode, GizUserAccountType type) {
        if (find(name) != null) {
            answer(l -> l.didRegisterUser(GIZ_OPENAPI_USERNAME_UNAVAILABLE, null, null));
            return;
        }
        Account a = new Account(name, password);
        accounts.add(a);
        answer(l -> l.didRegisterUser(GIZ_SDK_SUCCESS, a.uid, a.token));
    }

    public synchronized void userLogin(String name, String password) {
        Account a = find(name);
        if (a == null || !a.password.equals(password)) {
            answer(l -> l.didUserLogin(GIZ_OPENAPI_USERNAME_PASSWORD_ERROR, null, null));
            return;
        }
        loginUser = a;
        answer(l -> l.didUserLogin(GIZ_SDK_SUCCESS, a.uid, a.token));
    }

    public synchronized void userLoginAnonymous() {
        Account a = new Account(null, null);
        accounts.add(a);
        loginUser = a;
        answer(l -> l.didUserLogin(GIZ_SDK_SUCCESS, a.uid, a.token));
    }

    /**
     * verifyCode and newPassword are ignored here. A known name gets success, but its stored
     * password is left unchanged, whereas the SDK sets the new password after a successful reset.
     */
    public synchronized void resetPassword(String name, String verifyCode, String newPassword, GizUserAccountType type) {
        GizWifiErrorCode r = find(name) != null ? GIZ_SDK_SUCCESS : GIZ_OPENAPI_USER_NOT_EXIST;
        answer(l -> l.didChangeUserPassword(r));
    }

    public synchronized void channelIDBind(String token, String channelID, String alias, GizPushType type) {
        GizWifiErrorCode r = account(null, token) != null ? GIZ_SDK_SUCCESS : GIZ_OPENAPI_TOKEN_INVALID;
        answer(l -> l.didChannelIDBind(r));
    }

    /** The user's bound devices and, while LAN is on, the other devices on the LAN. */
    public synchronized void getBoundDevices(String uid, String token) {
        Account a = account(uid, token);
        List<GizWifiDevice> list = devices.values().stream()
                .filter(d -> a != null && (a.dids.contains(d.getDid()) || (!lanDisabled && d.onLan()))).collect(Collectors.toList());
        answer(l -> l.didDiscovered(a != null ? GIZ_SDK_SUCCESS : GIZ_OPENAPI_TOKEN_INVALID, list));
    }

    public synchronized void disableLAN(boolean disable) {
        lanDisabled = disable;
    }

    public synchronized void bindRemoteDevice(String uid, String token, String mac, String productKey, String productSecret, boolean beOwner) {
        bind(uid, token, devices.values().stream().filter(d -> d.getMacAddress().equalsIgnoreCase(mac)).findFirst().orElse(null));
    }

    public synchronized void bindDeviceByQRCode(String uid, String token, String qrContent, boolean beOwner) {
        bind(uid, token, devices.get(qrContent));
    }

    private void bind(String uid, String token, GizWifiDevice d) {
        Account a = account(uid, token);
        GizWifiErrorCode r = a == null ? GIZ_OPENAPI_TOKEN_INVALID : d == null ? GIZ_OPENAPI_DEVICE_NOT_FOUND : GIZ_SDK_SUCCESS;
        String did = d == null ? null : d.getDid();
        if (r == GIZ_SDK_SUCCESS) {
            a.dids.add(did);
        }
        answer(l -> l.didBindDevice(r, did));
    }

    public synchronized void unbindDevice(String uid, String token, String did) {
        Account a = account(uid, token);
        GizWifiErrorCode r = a == null ? GIZ_OPENAPI_TOKEN_INVALID : a.dids.remove(did) ? GIZ_SDK_SUCCESS : GIZ_OPENAPI_DEVICE_NOT_FOUND;
        if (r == GIZ_SDK_SUCCESS) {
            devices.get(did).setSubscribed(false);
        }
        answer(l -> l.didUnbindDevice(r, did));
    }

    /** Configures the first device on the LAN that the logged-in user has not bound. */
    public synchronized void setDeviceOnboarding(String ssid, String key, GizWifiConfigureMode mode) {
        // ssid, key and mode are ignored, and the answer is posted at once. No Wi-Fi settings
        // reach any device, unlike the SDK's onboarding, which sends them to the device being
        // configured.
        GizWifiDevice f = devices.values().stream().filter(d -> d.onLan() && !isBound(d.getDid())).findFirst().orElse(null);
        answer(l -> l.didSetDeviceOnboarding(f != null ? GIZ_SDK_SUCCESS : GIZ_SDK_DEVICE_CONFIG_TIMEOUT, f));
    }

    /** For tests and the start: puts a cooker on the LAN. */
    public synchronized void addLanDevice(GizWifiDevice device) {
        devices.put(device.getDid(), device);
    }

    /** For the server stand-in: removes the account with this token. */
    public synchronized boolean deleteUser(String token) {
        Account a = account(null, token);
        if (a == loginUser) {
            loginUser = null;
        }
        return accounts.remove(a);
    }

    synchronized GizWifiDevice device(String did) {
        return devices.get(did);
    }

    synchronized boolean isBound(String did) {
        return loginUser != null && loginUser.dids.contains(did);
    }

    synchronized boolean bindToLoginUser(String did) {
        return loginUser != null && (loginUser.dids.contains(did) || loginUser.dids.add(did));
    }

    private Account find(String name) {
        return accounts.stream().filter(a -> a.name != null && a.name.equals(name)).findFirst().orElse(null);
    }

    private Account account(String uid, String token) {
        return accounts.stream().filter(a -> a.token.equals(token) && (uid == null || a.uid.equals(uid))).findFirst().orElse(null);
    }
}
