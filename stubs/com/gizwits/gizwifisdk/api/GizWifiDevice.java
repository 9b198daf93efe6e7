// Stand-in for the Gizwits SDK's GizWifiDevice: an in-memory cloud for running the app here.
package com.gizwits.gizwifisdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import static com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus.*;
import static com.gizwits.gizwifisdk.enumration.GizWifiErrorCode.*;

/**
 * A sous-vide cooker on the LAN with its 21 data points. Its answers are posted on the main looper
 * to its listener. A parcelled copy resolves to the device the SDK knows by did.
 */
public class GizWifiDevice implements Parcelable {
    private static final String[] ALERTS = {"cooking_finish", "loss_power", "low_water_level", "no_water",
            "water_hated", "work_alert", "not_working_properly", "word_hour100"};

    private final String mac, did, ip;
    private ConcurrentHashMap<String, Object> data = defaults();
    private String alias, remark;
    private GizWifiDeviceNetStatus netStatus = GizDeviceOnline;
    private boolean subscribed;
    private GizWifiDeviceListener listener;

    /** dataPoints, if given, replace the named defaults. */
    public GizWifiDevice(String mac, String did, String ip, ConcurrentHashMap<String, Object> dataPoints) {
        this.mac = mac;
        this.did = did;
        this.ip = ip;
        if (dataPoints != null) {
            data.putAll(dataPoints);
        }
    }

    private static ConcurrentHashMap<String, Object> defaults() {
        ConcurrentHashMap<String, Object> m = new ConcurrentHashMap<>();
        for (String k : new String[]{"remaining_time_hour", "remaining_time_min", "set_time_hour", "set_time_min",
                "real_temp_decimal", "set_temp_decimal", "temp_unit", "res1", "res2"}) {
            m.put(k, 0);
        }
        m.put("real_temp_integer", 25);
        m.put("set_temp_integer", 60);
        m.put("onoff", false);
        m.put("dev_reset", false);
        for (String k : ALERTS) {
            m.put(k, false);
        }
        return m;
    }

    private void answer(Consumer<GizWifiDeviceListener> call) {
        GizWifiSDK.post(() -> {
            if (listener != null) {
                call.accept(listener);
            }
        });
    }

    public String getDid() { return did; }
    public String getMacAddress() { return mac; }
    public String getIPAddress() { return ip; }
    public String getAlias() { return alias; }
    public String getRemark() { return remark; }
    public GizWifiDeviceNetStatus getNetStatus() { return netStatus; }
    public boolean isSubscribed() { return subscribed; }

    /** Bound to the logged-in user. */
    public boolean isBind() {
        return GizWifiSDK.sharedInstance().isBound(did);
    }

    public void setListener(GizWifiDeviceListener listener) {
        this.listener = listener;
    }

    boolean onLan() {
        return netStatus == GizDeviceOnline || netStatus == GizDeviceControlled;
    }

    void setSubscribed(boolean subscribe) {
        subscribed = subscribe;
        if (onLan()) {
            netStatus = subscribe ? GizDeviceControlled : GizDeviceOnline;
        }
    }

    /** Subscribing binds an unbound device to the logged-in user and makes it controllable. */
    public void setSubscribe(String productSecret, boolean subscribe) {
        GizWifiSDK sdk = GizWifiSDK.sharedInstance();
        GizWifiErrorCode r = sdk.device(did) != this || !onLan() ? GIZ_OPENAPI_DEVICE_NOT_FOUND
                : subscribe && !sdk.bindToLoginUser(did) ? GIZ_OPENAPI_TOKEN_INVALID : GIZ_SDK_SUCCESS;
        if (r == GIZ_SDK_SUCCESS) {
            setSubscribed(subscribe);
        }
        boolean s = subscribed;
        answer(l -> l.didSetSubscribe(r, this, s));
    }

    public void getDeviceStatus(List<String> attrs) {
        // attrs is ignored in this stub, so every status query reports all points when the device
        // is subscribed. The SDK's call, unlike this one, takes the list of points to query.
        report(0, true);
    }

    /**
     * Bool points take true/false or 1/0; int points take numbers. dev_reset true restores the defaults.
     * A write that changes no point is only acknowledged (an empty report): the cooker reports on a change.
     */
    public void write(ConcurrentHashMap<String, Object> map, int sn) {
        Map<String, Object> before = new ConcurrentHashMap<>(data);
        if (subscribed) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                Object old = data.get(e.getKey()), v = e.getValue();
                if (old instanceof Boolean) {
                    data.put(e.getKey(), v instanceof Number ? ((Number) v).intValue() != 0 : Boolean.TRUE.equals(v));
                } else if (old != null && v instanceof Number) {
                    data.put(e.getKey(), ((Number) v).intValue());
                }
            }
            if (Boolean.TRUE.equals(data.get("dev_reset"))) {
                data = defaults();
            }
        }
        report(sn, !data.equals(before));
    }

    /** Answers {"data": all points}, plus "alerts" when an alert point is true. */
    private void report(int sn, boolean points) {
        ConcurrentHashMap<String, Object> report = new ConcurrentHashMap<>();
        if (subscribed && points) {
            ConcurrentHashMap<String, Object> alerts = new ConcurrentHashMap<>();
            for (String k : ALERTS) {
                alerts.put(k, data.get(k));
            }
            report.put("data", new ConcurrentHashMap<>(data));
            if (alerts.containsValue(true)) {
                report.put("alerts", alerts);
            }
        }
        GizWifiErrorCode r = subscribed ? GIZ_SDK_SUCCESS : GIZ_SDK_DEVICE_NOT_SUBSCRIBED;
        answer(l -> l.didReceiveAttrStatus(r, this, report, report, sn));
    }

    public void setCustomInfo(String remark, String alias) {
        this.remark = remark;
        this.alias = alias;
        answer(l -> l.didSetCustomInfo(GIZ_SDK_SUCCESS, this));
    }

    /** For tests: the device goes offline, online, ... and tells its listener. */
    public void setNetStatus(GizWifiDeviceNetStatus status) {
        netStatus = status;
        answer(l -> l.didUpdateNetStatus(this, status));
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mac);
        dest.writeString(did);
        dest.writeString(ip);
    }

    public static final Creator<GizWifiDevice> CREATOR = new Creator<GizWifiDevice>() {
        @Override
        public GizWifiDevice createFromParcel(Parcel in) {
            String mac = in.readString(), did = in.readString(), ip = in.readString();
            GizWifiDevice known = GizWifiSDK.sharedInstance().device(did);
            return known != null ? known : new GizWifiDevice(mac, did, ip, null);
        }

        @Override
        public GizWifiDevice[] newArray(int size) {
            return new GizWifiDevice[size];
        }
    };
}
