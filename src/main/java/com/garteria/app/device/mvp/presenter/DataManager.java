/*
 * Keeps the app-wide state for cookers controlled through the Gizwits SDK: login credentials, the
 * bound device list, per-device status and alerts, the temperature unit, saved recipes and cloud
 * timers. Device and SDK requests go through one Handler keyed by WorkType ordinals. Each request
 * arms a delayed timeout message, and the matching SDK callback cancels it; if the timeout fires
 * while the app is in the foreground, the delegate is told. The two SDK listeners route callbacks
 * into this object's own DataManagerDelegate methods, which update the shared lists and maps and
 * then forward the event to the delegate set by the UI. Recipes persist as Gson JSON in
 * SharedPreferences. Timers are shifted between local time and UTC by utcDiff on their way to and
 * from the cloud scheduler REST API.
 */
package com.garteria.app.device.mvp.presenter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.garteria.app.AppInfo;
import com.garteria.app.AppManager;
import com.garteria.app.DialogActivity;
import com.garteria.app.MessageCenter;
import com.garteria.app.MyApplication;
import com.garteria.app.base.ErrorStrUnit;
import com.garteria.app.http.HttpCallBack;
import com.garteria.app.http.HttpClient;
import com.garteria.app.recipes.mvp.Recipe;
import com.garteria.app.time.Timer;
import com.garteria.app.util.Logger;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class DataManager implements DataManagerDelegate {
    /**
     * Created once in getInstance; the listeners and the handler call back through this reference
     * rather than through the enclosing instance.
     */
    private static DataManager shareManager;
    public static final String TAG = DataManager.class.getSimpleName();
    /**
     * Receiver for forwarded events, set by the UI; while it is null, every forwarding method
     * silently drops the event.
     */
    public DataManagerDelegate delegate = null;
    private SharedPreferences spf;

    /**
     * Meaningful only after getCelcius has loaded it; hasSetCelcius records that the stored or
     * locale-derived value has been read.
     */
    private boolean isCelcius;

    private boolean hasSetCelcius = false;

    private List<Recipe> recipeList = new ArrayList<>();

    /**
     * Local offset from UTC in minutes, e.g. 480 for UTC+8 and -300 for UTC-5; getCurrentTimer
     * adds it to cloud times and getUTCTimer subtracts it.
     */
    public int utcDiff = 0;

    /**
     * Bound devices in display order; didDiscovered and didUpdateNetStatus keep online or
     * controlled devices at the front.
     */
    public List<GizWifiDevice> deviceList = new ArrayList<>();

    public String productKey; //设备的key

    /**
     * Device of the most recent request; callbacks compare their DID with it to decide whether to
     * cancel the pending DEVICETIMEOUT.
     */
    public GizWifiDevice targetDevice;

    /**
     * DID of a device just bound; the first data received from it triggers a one-time
     * temperature-unit write in didReceiveData.
     */
    public String newAddDeviceDid = null;


    /**
     * Cached in memory; empty means the value has not yet been read from the "set" preferences,
     * which getUid and getToken then do on demand.
     */
    private String uid = "";
    private String token = "";

    /**
     * Serial number passed with the last status write, so didReceiveData can tell that reply apart
     * from unsolicited reports.
     */
    public int sn;
    public int addDeviceMethod;
    public String recipeKey;
    public String appId;
    public String appSecret;
    public String productSecret;


    public String userName;

    /**
     * DIDs with an unbind requested or completed; discovery and subscribe skip them so a device
     * being removed does not reappear. An entry is cleared on unbind failure, on bind, or on an
     * explicit setSubscribe.
     */
    private HashSet<String> hasUnBindDidList = new HashSet<>();

    /**
     * Latest parsed status per DID, replaced on every data report from the device listener.
     */
    private Map<String, DeviceStatus> deviceStatusMapList = new HashMap<>();

    /**
     * Timers last fetched per DID; getDeivceTimimgList answers from here first, before the network
     * result arrives.
     */
    private Map<String, List<Timer>> timeListMap = new HashMap<>();

    /**
     * Epoch seconds of the last cooking-finished alert per DID, used to suppress repeats within
     * 299 seconds.
     */
    public Map<String, Long> cookingFinishDeviceMap = new HashMap<>();

    private SharedPreferences userSpf;


    /**
     * Alerts currently shown, identified by DID plus alert type, so the same alert does not open a
     * second dialog.
     */
    private List<AlertInfo> alertInfoList = new ArrayList<>();

    public Timer timer;

    /**
     * Base delay in milliseconds before the staggered subscribe requests in didDiscovered; this
     * class never changes it from 0.
     */
    private int delayTime = 0;

    private DataManager() {
    }

    /**
     * The Gizwits cloud API's address: the setting "gizwits.api.url", https://usapi.gizwits.com
     * unless it is set.
     */
    private static String apiUrl() {
        return System.getProperty("gizwits.api.url", "https://usapi.gizwits.com");
    }

    /**
     * Double-checked locking creates the single instance once. The first creation also loads
     * credentials, saved recipes and the UTC offset, so the first call must come after
     * MyApplication can supply a context.
     */
    public static DataManager getInstance() {
        if (shareManager == null) {
            synchronized (DataManager.class) {
                if (shareManager == null) {
                    shareManager = new DataManager();
                    shareManager.appId = AppInfo.getJizhiyun_AppID();
                    shareManager.appSecret = AppInfo.getJizhiyun_AppSecret();

                    shareManager.productKey = "YOUR_PRODUCT_KEY";
                    shareManager.appSecret = "YOUR_APP_SECRET";
                    shareManager.initRecipes();
                    shareManager.getUTCDiff();
                }
            }
        }

        return shareManager;
    }

    /**
     * Loads saved recipes from the preferences file and key both named by recipeKey; setRecipeList
     * writes back to the same place, so the two must use the same key.
     */
    private void initRecipes() {
        recipeKey = "User_recipe";

        recipeList = getRecipeList(MyApplication.getContext(), recipeKey);
    }

    /**
     * Lazily opens the application-context "config" file, which holds the temperature-unit choice.
     */
    private SharedPreferences getUserSpf() {
        if (userSpf == null) {
            userSpf = MyApplication.getContext().getSharedPreferences("config", MyApplication.getContext().MODE_PRIVATE);
        }
        return userSpf;
    }

    /**
     * Opens the "set" file through the current activity on first use, so the first call needs an
     * activity on the stack; later calls reuse the cached instance. Token, uid and user name are
     * stored here.
     */
    public SharedPreferences getSpf() {
        if (spf == null) {
            spf = AppManager.getAppManager().currentActivity().getSharedPreferences("set", Context.MODE_PRIVATE);
        }

        return spf;
    }

    public String getToken() {
        // An empty in-memory token is reloaded from preferences, so a logged-out state costs a
        // preferences read on every call.
        if (token.isEmpty()) {
            token = getSpf().getString("Token", "");
        }
        return token;
    }

    public String getUid() {
        if (uid.isEmpty()) {
            uid = getSpf().getString("Uid", "");
        }
        return uid;
    }

    public void setUid(String uid) {
        // Null is kept in memory as an empty string, so the isEmpty checks elsewhere never see
        // null.
        if (uid == null) {
            this.uid = "";
        } else {
            this.uid = uid;
        }

        getSpf().edit().putString("Uid", uid).apply();
    }

    public void setToken(String token) {

        if (token == null) {
            this.token = "";
        } else {
            this.token = token;
        }

        // Persists the normalized value, so logging out with "" stores an empty token.
        getSpf().edit().putString("Token", this.token).apply();
        // Fills utcDiff only if it is still 0; a nonzero offset is not recomputed here.
        getUTCDiff();
    }

    /**
     * Logout clears the persisted token, uid and user name and empties the device list; other
     * cached state, such as statuses and timers, is left as it is.
     */
    public void handelLogout() {

        setToken("");

        setUid("");

        setUserName("");

        if (deviceList != null) {
            deviceList.clear();
        }

    }

    /**
     * Adds at most one entry per DID and alert type; checkDeviceStatusAlert calls this just before
     * it opens the dialog.
     */
    public void addAlertInfo(GizWifiDevice device, DeviceStatus deviceStatus) {
        if (!checkContianAlertInfo(device, deviceStatus)) {
            AlertInfo alertInfo = new AlertInfo();
            alertInfo.did = device.getDid();
            alertInfo.deviceStatusWorkStatus = deviceStatus.deviceStatusAlertType;
            alertInfoList.add(alertInfo);
        }
    }

    public void removeAlertInfo(GizWifiDevice device, DeviceStatus deviceStatus) {
        // Removes only the first match and breaks right after, which avoids a
        // ConcurrentModificationException from continuing the for-each after a removal.
        for (AlertInfo alertInfo : alertInfoList) {
            if (alertInfo.did.equals(device.getDid()) && deviceStatus.deviceStatusAlertType == alertInfo.deviceStatusWorkStatus) {
                alertInfoList.remove(alertInfo);
                break;
            }
        }
    }

    /**
     * Matches on DID and alert type, comparing the enum by identity.
     */
    public Boolean checkContianAlertInfo(GizWifiDevice device, DeviceStatus deviceStatus) {
        for (AlertInfo alertInfo : alertInfoList) {
            if (alertInfo.did.equals(device.getDid()) && deviceStatus.deviceStatusAlertType == alertInfo.deviceStatusWorkStatus) {
                return true;
            }
        }

        return false;
    }

    public static boolean isZh(Context context) {
        // Any Chinese locale counts, since only the language code is checked; getCelcius uses this
        // to default to Celsius.
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale.getLanguage().equals("zh"))
            return true;
        else
            return false;
    }

    /**
     * 解绑设备，需发送网络请求
     */
    public void ubBindDevice(GizWifiDevice device) {
        // The DID is marked as unbound before the request is queued, so discovery and subscribe
        // skip it at once; didUnbindDevice removes the mark if the cloud reports failure. Unlike
        // the write methods, this goes through sendMessage and runs later on the handler's looper.
        this.targetDevice = device;
        Message msg = new Message();
        msg.obj = device;
        msg.what = WorkType.DEVICEUNBIND.ordinal();
        hasUnBindDidList.add(device.getDid());
        handler.sendMessage(msg);
    }

    /**
     * 将DID从已解绑列表中移除
     */
    private void removeUnbindDId(String did) {
        if (hasUnBindDidList.contains(did)) {
            hasUnBindDidList.remove(did);
        }
    }

    /**
     * 从云端获取已经绑定的设备
     */
    public void getBondDevices() {
        // Queued on the handler; the list comes back through gizWifiSDKListener.didDiscovered.
        handler.sendEmptyMessage(WorkType.SDKGETBINDLIST.ordinal());
    }

    public String getDeviceName(GizWifiDevice device) {
        // Without an alias, the name ends with the last three characters of the MAC address, so
        // several devices of the same model stay distinguishable.
        if (device == null) {
            return "Sous Vide Cooker";
        }
        return TextUtils.isEmpty(device.getAlias()) ? "Sous Vide Cooker(" + device.getMacAddress().substring(device.getMacAddress().length() - 3, device.getMacAddress().length()) + ")" : device.getAlias();
    }

    public DeviceStatus getDeviceStatusWithDid(String did) {
        // Null until the device listener has parsed at least one data report for this DID.
        if (deviceStatusMapList.containsKey(did)) {
            return deviceStatusMapList.get(did);
        }

        return null;
    }

    // 判断当前是否处于前台
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) MyApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // True only when a running process with this app's package name reports
        // IMPORTANCE_FOREGROUND; a null process list counts as background. Timeout notices and
        // subscribe retries depend on this result.
        String packageName = MyApplication.getContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    /**
     * Handler message codes: msg.what carries the ordinal and handleMessage maps it back with
     * values(), so reordering the constants changes the codes, and any what value outside the
     * range throws.
     */
    public enum WorkType{
        DEVICETIMEOUT,
        SDKTIMEOUT,
        DEVICEBIND,
        DEVICEUNBIND,
        DEVICESDSUBSCRIBE,
        SETCUSTOM,
        SETSTATUS,
        SDKGETBINDLIST,
        DEVICEQUERY,
        DEVICEQRCODEBIND
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that first
     * creates the singleton. Queued messages run on that looper, while setSubscribe,
     * writeSetMapToDevice and writeCustomToDevice call handleMessage directly on the caller's
     * thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Every message is dropped while the in-memory token field is empty. The check reads
            // the field directly, so a token that exists only in preferences counts only after
            // getToken or setToken has loaded it.
            if (token.isEmpty()) {
                Log.i(TAG, "Please Input：uid & token ");
                return;
            }

            WorkType workType = WorkType.values()[msg.what];
            switch (workType){

                // Fires when no matching callback removed it within the delay. The delegate hears
                // about it only while the app is in the foreground, and removing further copies
                // keeps one timeout from being reported twice.
                case DEVICETIMEOUT:
                    if (DataManager.this.isAppOnForeground()) {
                        shareManager.deviceReqTimeOut();
                    }
                    handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                    break;

                case SDKTIMEOUT:
                    if (isAppOnForeground()) {
                        shareManager.sdkReqTimeOut();
                    }
                    handler.removeMessages(WorkType.SDKTIMEOUT.ordinal());
                    break;

                // Every device request follows the same order: cancel any pending DEVICETIMEOUT,
                // arm a new one for 10 seconds, install the listener, then call the SDK. The
                // callback that cancels the timeout therefore always finds the listener in place.
                case DEVICEBIND:
                    targetDevice = (GizWifiDevice)msg.obj;
                    if (!uid.isEmpty() && !token.isEmpty()) {
                        handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                        handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10 *1000);
                        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
                        // Binds using the first product key from MessageCenter and its product
                        // secret; the result comes back through didBindDevice.
                        GizWifiSDK.sharedInstance().bindRemoteDevice(uid, token, targetDevice.getMacAddress(), MessageCenter.getInstance(MyApplication.getINSTANCE()).getProductKeyList().get(0), MessageCenter.getInstance(MyApplication.getINSTANCE()).getProductSceret(), false);
                    }
                    break;

                case DEVICEUNBIND:
                    targetDevice = (GizWifiDevice)msg.obj;
                    if (!uid.isEmpty() && !token.isEmpty()) {
                        handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                        handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10 * 1000);
                        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
                        GizWifiSDK.sharedInstance().unbindDevice(uid, token, targetDevice.getDid());
                    }
                    break;

                // A DID marked as unbound is never subscribed, which stops queued staggered
                // subscribes from reviving a device the user has just removed.
                case DEVICESDSUBSCRIBE:
                    targetDevice = (GizWifiDevice) msg.obj;
                    if (hasUnBindDidList.contains(targetDevice.getDid())) {
                        return;
                    }
                    if (!uid.isEmpty() && !token.isEmpty() && targetDevice != null) {
                        handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                        handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10 * 1000);
                        targetDevice.setListener(gizWifiDeviceListener);
                        Log.d("gizWifiDeviceListener", "gizWifiDeviceListener");
                        // Subscribing with true makes the SDK report didSetSubscribe, which then
                        // queries the device status.
                        targetDevice.setSubscribe(MessageCenter.getInstance(MyApplication.getINSTANCE()).getProductSceret(), true);
                    }
                    break;

                case SETCUSTOM:

                    // Built by writeCustomToDevice; the SDK answers with didSetCustomInfo.
                    CustomPara customPara = (CustomPara)msg.obj;

                    if (targetDevice != null) {
                        handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                        handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10 * 1000);
                        targetDevice.setCustomInfo(customPara.remark, customPara.alias);
                    }
                    break;

                case SETSTATUS:

                    ConcurrentHashMap<String, Object> hashMap= (ConcurrentHashMap<String, Object>)msg.obj;
                    if (targetDevice != null) {
                        handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                        handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10 * 1000);
                        // sn is the serial stored by writeSetMapToDevice; didReceiveData cancels
                        // the timeout only for a reply carrying this serial.
                        targetDevice.write(hashMap, sn);
                    }
                    break;

                // Uses the SDKTIMEOUT code, separate from device requests, so a list refresh and a
                // device request can time out independently.
                case SDKGETBINDLIST:

                    if (!uid.isEmpty() && !token.isEmpty()) {
                        handler.removeMessages(WorkType.SDKTIMEOUT.ordinal());
                        handler.sendEmptyMessageDelayed(WorkType.SDKTIMEOUT.ordinal(), 10 * 1000);
                        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
                        GizWifiSDK.sharedInstance().getBoundDevices(uid, token);
                    }

                    /* 当本地已经存在设备，需要刷新一下设备列表，然后去做设备列表判断做该显示的业务逻辑实现*/
                    if (shareManager.deviceList.size() > 0) {
                        // Cancelling the timeout just armed means a slow cloud answer is not
                        // reported as a timeout while cached devices are already on screen; the
                        // fresh list still arrives through didDiscovered.
                        handler.removeMessages(WorkType.SDKTIMEOUT.ordinal());

                        if (shareManager.delegate != null) {
                            shareManager.delegate.refreshDeviceList(shareManager.deviceList);
                        }
                    }
                    break;

                case DEVICEQUERY:

                    Logger.d("DeviceFragment", "query");
                    targetDevice = (GizWifiDevice)msg.obj;
                    if (targetDevice != null) {
                        handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                        handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10 * 1000);
                        // Passing null asks for all attributes; the answer arrives through
                        // didReceiveAttrStatus.
                        targetDevice.getDeviceStatus(null);
                    }
                    break;

                case DEVICEQRCODEBIND:
                    handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                    // QR-code binding uses an 8-second timeout and the DID of targetDevice, which
                    // must be set before this message is handled.
                    handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 8 * 1000);
                    GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
                    GizWifiSDK.sharedInstance().bindDeviceByQRCode(uid, token,targetDevice.getDid(),false);
                    break;
            }
        }
    };


    /**
     * An explicit subscribe lifts the unbound mark first, because DEVICESDSUBSCRIBE refuses marked
     * DIDs. It is handled synchronously.
     */
    public void setSubscribe(GizWifiDevice device) {
        if (hasUnBindDidList.contains(device.getDid())) {
            hasUnBindDidList.remove(device.getDid());
        }
        Message msg = new Message();

        msg.obj = device;
        msg.what = WorkType.DEVICESDSUBSCRIBE.ordinal();

        handler.handleMessage(msg);
    }

    /**
     * Stores the device and serial in shared fields, then handles SETSTATUS synchronously. A
     * second write before the reply overwrites sn, so only the latest reply cancels the timeout.
     */
    public void writeSetMapToDevice(ConcurrentHashMap<String, Object> hashMap, GizWifiDevice device, int sn) {
        this.targetDevice = device;
        Message msg = new Message();
        msg.obj = hashMap;
        this.sn = sn;
        msg.what = WorkType.SETSTATUS.ordinal();
        handler.handleMessage(msg);
    }

    /**
     * Wraps remark and alias in a CustomPara and handles SETCUSTOM at once on the caller's thread.
     */
    public void writeCustomToDevice(String remark, String alias, GizWifiDevice device) {
        this.targetDevice = device;
        Message msg = new Message();

        CustomPara customPara = new CustomPara();
        customPara.alias = alias;
        customPara.remark = remark;
        msg.obj = customPara;
        msg.what = WorkType.SETCUSTOM.ordinal();
        handler.handleMessage(msg);
    }

    /**
     * With a token present, an unsubscribed device that is not marked unbound gets subscribed, and
     * its status follows from didSetSubscribe; a subscribed device is simply queried.
     */
    public void refreshDeivceStatus(GizWifiDevice device) {
        if (token.isEmpty()) {
            return;
        }

        if (!device.isSubscribed()) {
            if (!hasUnBindDidList.contains(device.getDid())) {
                device.setSubscribe(MessageCenter.getInstance(MyApplication.getINSTANCE()).getProductSceret(), true);
            }
        } else {
            device.getDeviceStatus(null);
        }
    }

    /**
     * Reacts to a parsed status. Cooking-finished alerts are rate-limited per device, water and
     * malfunction alerts also switch the device off, and the None type ends here. Any remaining
     * alert that is not already shown opens DialogActivity.
     */
    public void checkDeviceStatusAlert(GizWifiDevice device, DeviceStatus deviceStatus) {
        if(deviceStatus.deviceStatusAlertType != null){

            switch(deviceStatus.deviceStatusAlertType){

                case DeviceStatusWorkStatusCooking_finish:
                    long timeStamp = System.currentTimeMillis()/1000;
                    // Example: a finish alert at 1000 s sets the stamp. Another at 1200 s is
                    // dropped, since 1200 < 1299, while one at 1299 s passes. A dropped alert
                    // leaves the stamp unchanged.
                    if (cookingFinishDeviceMap.containsKey(device.getDid()) && timeStamp < (cookingFinishDeviceMap.get(device.getDid()) + 299)) {
                        return;
                    }
                    cookingFinishDeviceMap.put(device.getDid(), timeStamp);
                    break;
                case DeviceStatusWorkStatusNo_water:
                case DeviceStatusWorkStatusLow_water_level:
                case DeviceStatusWorkStatusNot_working_properly:
                    // 缺水或工作异常时向设备发送关机指令
                    ConcurrentHashMap<String, Object> duration = new ConcurrentHashMap<String, Object>();
                    // Writes onoff = 0 with serial 0, so didReceiveData does not treat the reply
                    // as the answer to a user write.
                    duration.put("onoff", 0);
                    device.write(duration, 0);
                    break;
                case DeviceStatusWorkStatusNone:
                    return;
            }

            // Checked after the switch, so a water alert still sends the off command even when its
            // dialog is already showing.
            if(checkContianAlertInfo(device, deviceStatus)){
                return;
            }

            Context context = MyApplication.getContext();
            if(context != null){
                Intent intent = new Intent(context, DialogActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("DeviceStatus", deviceStatus);
                intent.putExtra("GizWifiDevice", device);
                // Recorded before the dialog starts, so a report arriving meanwhile sees the alert
                // as already shown; only removeAlertInfo clears it again.
                addAlertInfo(device, deviceStatus);
                MyApplication.getContext().startActivity(intent);
            }
        }
    }

    /**
     * One shown alert: the device's DID and the alert type it was raised for.
     */
    private class AlertInfo{
        public String did;
        public DeviceStatus.DeviceStatusWorkStatus deviceStatusWorkStatus;
    }


    /**
     * Carrier for the remark and alias of a SETCUSTOM message.
     */
    public class CustomPara{
        String alias;
        String remark;
    }

    /*****************
     * 设备监听
     **************/
    protected GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {

        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            // Queries the status as soon as the subscribe result arrives, so the UI gets a full
            // snapshot, then passes the result on.
            device.getDeviceStatus(null);
            shareManager.didSetSubscribe(result, device, isSubscribed);
        }

        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {

            // Reports without a non-null "data" entry are ignored. Others replace the stored
            // status and run the alert check, but unlike didReceiveAttrStatus they are not
            // forwarded.
            if (dataMap.size() != 0 && dataMap.get("data") != null) {
                DeviceStatus deviceStatus = new DeviceStatus();
                deviceStatus.initDeviceStatusWithMap(dataMap);

                if (!deviceStatusMapList.containsKey(device.getDid())) {
                    deviceStatusMapList.put(device.getDid(), deviceStatus);
                } else {
                    deviceStatusMapList.replace(device.getDid(), deviceStatus);
                }

                shareManager.checkDeviceStatusAlert(device, deviceStatus);

            }
        }

        @Override
        public void didReceiveAttrStatus(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, ConcurrentHashMap<String, Object> rawData, int sn) {

            // Same parsing as in didReceiveData above.
            if (dataMap.size() != 0 && dataMap.get("data") != null) {
                DeviceStatus deviceStatus = new DeviceStatus();
                deviceStatus.initDeviceStatusWithMap(dataMap);

                // put and replace behave alike here; both leave the newest status under the DID.
                if (!deviceStatusMapList.containsKey(device.getDid())) {
                    deviceStatusMapList.put(device.getDid(), deviceStatus);
                } else {
                    deviceStatusMapList.replace(device.getDid(), deviceStatus);
                }

                shareManager.checkDeviceStatusAlert(device, deviceStatus);

            }
            // Forwarded whatever the map contains, so the delegate also sees reports without a
            // "data" entry.
            shareManager.didReceiveData(result, device, dataMap, sn);

        }

        @Override
        public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {

            // Refreshes before forwarding; DataManager.didUpdateNetStatus refreshes again for
            // online devices and schedules another refresh after 5 seconds.
            shareManager.refreshDeivceStatus(device);

            shareManager.didUpdateNetStatus(device, netStatus);

        }

        @Override
        public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {

            shareManager.didSetCustomInfo(result, device);

        }
    };

    /******************
     * SDK 监听
     **************/
    private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {

        // Installed on GizWifiSDK by the bind, unbind and list cases. Each callback goes to the
        // matching DataManager method, except channel binding, which does nothing here.
        @Override
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
            shareManager.didDiscovered(result, deviceList);
        }

        @Override
        public void didChannelIDBind(GizWifiErrorCode result) {

        }

        @Override
        public void didUnbindDevice(GizWifiErrorCode result, String did) {
            shareManager.didUnbindDevice(result, did);
        }

        @Override
        public void didBindDevice(GizWifiErrorCode result, String did) {
            shareManager.didBindDevice(result, did);
        }

    };


    /**
     * Handles the bound-device list from the cloud. It cancels the SDK timeout, shows any error
     * toast and passes the raw result on; on success it then rebuilds deviceList from scratch.
     */
    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {

        handler.removeMessages(WorkType.SDKTIMEOUT.ordinal());

        ErrorStrUnit.getToastError(result, AppManager.getAppManager().currentActivity());
        // Forwarded before the success check, so the delegate sees failures too.
        shareManager.didDiscoverDeviceList(result, deviceList);

        if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            return;
        }
        // Clears the field; the parameter of the same name holds the new list.
        shareManager.deviceList.clear();
        if (deviceList.size() > 0) {
            int i = 0;
            for (final GizWifiDevice device : deviceList) {
                // Devices marked as unbound are left out even if the cloud still lists them.
                if (hasUnBindDidList.contains(device.getDid())) {
                    continue;
                }
                if (device.isBind()) {
                    for (GizWifiDevice closeDevice : shareManager.deviceList) {
                        if (closeDevice.getMacAddress().equals(device.getMacAddress())) {
                        }
                    }

                    // 在线设备排在列表前面
                    if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled ||
                            device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
                        // Online devices go to the front: with A online, B offline and C online,
                        // the list ends as C, A, B.
                        shareManager.deviceList.add(0,device);
                    } else {
                        shareManager.deviceList.add(device);
                    }

                    if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {

                        Message msg = new Message();
                        msg.obj = device;
                        msg.what = WorkType.DEVICESDSUBSCRIBE.ordinal();
                        // Staggers subscribes 200 ms apart after delayTime: the first online
                        // device at 200 ms, the second at 400 ms, and so on. Only devices in the
                        // GizDeviceOnline state are subscribed this way.
                        handler.sendMessageDelayed(msg, shareManager.delayTime + (++i * 200));

                    } else if (device.isSubscribed()){
                        if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                            // A subscribed device that is already controlled only needs a status
                            // query.
                            device.getDeviceStatus(null);
                        }
                    }
                    // Sets the device listener on every bound device, so net-status changes reach
                    // didUpdateNetStatus even for offline ones.
                    device.setListener(gizWifiDeviceListener);

                }
            }
        }
        // Called on success whether or not any device survived the filter, so an empty list also
        // reaches the delegate.
        shareManager.refreshDeviceList(shareManager.deviceList);
    }

    @Override
    public void didUnbindDevice(GizWifiErrorCode result, String did) {
        // The timeout is cancelled only when the DID matches the device of the last request.
        if (targetDevice != null && did.equals(targetDevice.getDid())) {
            handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
        }
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            // Success keeps the DID marked, so didDiscovered leaves it out; failure unmarks it, so
            // the device shows again.
            hasUnBindDidList.add(did);
        } else {
            removeUnbindDId(did);
        }
        if (shareManager.delegate !=null) {
            shareManager.delegate.didUnbindDevice(result, did);
        }
        // Asks for the bound list again, so deviceList reflects the change.
        handler.sendEmptyMessage(WorkType.SDKGETBINDLIST.ordinal());

    }

    @Override
    public void didBindDevice(GizWifiErrorCode result, String did) {
        // Recorded whatever the result, so the first data from this DID will set its temperature
        // unit.
        newAddDeviceDid = did;
        shareManager.getBondDevices();
        handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
        removeUnbindDId(did);
        if (shareManager.delegate !=null) {
            shareManager.delegate.didBindDevice(result, did);
        }
        handler.sendEmptyMessage(WorkType.SDKGETBINDLIST.ordinal());
    }

    @Override
    public void didChannelIDBind(GizWifiErrorCode result) {
        handler.removeMessages(WorkType.SDKTIMEOUT.ordinal());
        if (shareManager.delegate !=null) {
            shareManager.delegate.didChannelIDBind(result);
        }
    }

    @Override
    public void sdkReqTimeOut() {
        if (shareManager.delegate !=null) {
            shareManager.delegate.sdkReqTimeOut();
        }
    }

    @Override
    public void deviceReqTimeOut() {
        if (shareManager.delegate !=null) {
            shareManager.delegate.deviceReqTimeOut();
        }
    }

    @Override
    public void didDiscoverDeviceList(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
        if (shareManager.delegate !=null) {
            shareManager.delegate.didDiscoverDeviceList(result, deviceList);
        }
    }

    @Override
    public void refreshDeviceList(List<GizWifiDevice> deviceList) {
        if (shareManager.delegate !=null) {
            shareManager.delegate.refreshDeviceList(deviceList);
        }
    }

    @Override
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
        if (targetDevice != null && device.getDid().equals(targetDevice.getDid())) {
            handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
        }
        if (shareManager.isAppOnForeground() && device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline && !device.isSubscribed()) {
            device.setSubscribe(MessageCenter.getInstance(MyApplication.getINSTANCE()).getProductSceret(), true);
        }

        if (shareManager.delegate !=null) {
            shareManager.delegate.didSetSubscribe(result, device, isSubscribed);
        }
    }

    @Override
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        // Matches both DID and serial, so only the reply to the last writeSetMapToDevice cancels
        // the timeout.
        if (targetDevice != null && device.getDid().equals(targetDevice.getDid()) && sn == this.sn) {
            handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
        }

        for (int i=0; i<shareManager.deviceList.size(); i++) {
            GizWifiDevice device1 = shareManager.deviceList.get(i);
            if (device1.getDid().equals(device.getDid())) {
                // Swaps in the callback's device object, so later reads see its current state.
                shareManager.deviceList.set(i, device);
                break;
            }
        }

        if (shareManager.delegate !=null) {
            shareManager.delegate.didReceiveData(result, device, dataMap, sn);
        }

        // 新绑定的设备同步温度单位
        if (newAddDeviceDid != null && device.getDid().equals(newAddDeviceDid)) {
            // Cleared first, so the unit is written only once per bind: Celsius is sent as
            // temp_unit 0 and Fahrenheit as 1, with serial 0.
            newAddDeviceDid = null;
            ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<>();
            if (shareManager.getCelcius()) {
                hashMap.put("temp_unit", 0);
            } else {
                hashMap.put("temp_unit", 1);
            }

            device.write(hashMap, 0);
        }
    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {

        // Any net-status change cancels the device timeout, whichever device it concerns.
        handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());

        for (GizWifiDevice device1 : shareManager.deviceList) {
            if (device1.getDid().equals(device.getDid())) {
                // Removing and breaking at once keeps the for-each from continuing over a changed
                // list.
                shareManager.deviceList.remove(device1);
                break;
            }
        }

        if (netStatus == GizWifiDeviceNetStatus.GizDeviceControlled ||
                netStatus == GizWifiDeviceNetStatus.GizDeviceOnline) {

            shareManager.refreshDeivceStatus(device);
            shareManager.deviceList.add(0, device);

            // Fully qualified because Timer in this class names the app's timer model. The
            // one-shot java.util.Timer runs the refresh on its own thread after 5 seconds and then
            // cancels itself, so a device that has just come online is asked for its status a
            // second time.
            final java.util.Timer timer = new java.util.Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    shareManager.refreshDeivceStatus(device);
                    timer.cancel();
                }
            };
            timer.schedule(task, 5 * 1000);

        } else {
            // Offline devices move to the end of the list.
            shareManager.deviceList.add(device);
        }

        if (shareManager.delegate !=null) {
            shareManager.delegate.refreshDeviceList(shareManager.deviceList);
        }

    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
        // Cancels the timeout armed by SETCUSTOM when the reply is for the requested device, then
        // swaps in the updated device object.
        if (device.getDid().equals(targetDevice.getDid())) {
            handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
        }
        for (int i=0; i<shareManager.deviceList.size(); i++) {
            GizWifiDevice device1 = shareManager.deviceList.get(i);
            if (device1.getDid().equals(device.getDid())) {
                shareManager.deviceList.set(i, device);
                break;
            }
        }

        if (shareManager.delegate !=null) {
            shareManager.delegate.didSetCustomInfo(result, device);
        }
    }

    /**
     * Never returns null; an empty list is created if loading produced none.
     */
    public List<Recipe> getRecipeList() {
        if (recipeList == null) {
            recipeList = new ArrayList<>();
        }
        return recipeList;
    }

    /**
     * Replaces the list and writes it to preferences right away.
     */
    public void setRecipeList(List<Recipe> recipes) {

        this.recipeList = recipes;

        setDataList(MyApplication.getContext(), recipeKey, recipeList);
    }

    /**
     * Names must be unique: a duplicate nameStr returns false and changes nothing. The new recipe
     * goes to the front and every ID is renumbered from 1, which keeps each ID equal to its
     * position + 1.
     */
    public Boolean addRecipe(Recipe recipe) {

        for(Recipe recipe1 : recipeList){
            if(recipe.nameStr.equals(recipe1.nameStr)){
                return false;
            }
        }
        recipeList.add(0, recipe);
        int index = 1;
        for (Recipe recipe1 : recipeList) {
            recipe1.ID = index ++;
        }

        setRecipeList(recipeList);
        return true;
    }

    public Boolean modifyRecipe(Recipe recipe) {

        for(Recipe recipe1 : recipeList){
            // A name clash counts only against a different recipe, meaning one with another ID.
            if(recipe.nameStr.equals(recipe1.nameStr) && (recipe.ID != recipe1.ID)){
                return false;
            }
        }

        // Relies on ID being position + 1. Example: editing B in [A(1), B(2), C(3)] removes index
        // 1 and re-adds B at the front, giving B(1), A(2), C(3).
        recipeList.remove(recipe.ID-1);

        recipeList.add(0, recipe);
        int index = 1;
        for (Recipe recipe1 : recipeList) {
            recipe1.ID = index ++;
        }
        setRecipeList(recipeList);
        return true;
    }

    /**
     * Saves a recipe over any with the same name. ID 0 means it is not in the list yet; otherwise
     * its own slot is removed first. It always ends at the front with the IDs renumbered.
     */
    public void coverRecipe(Recipe recipe){

        if(recipe.ID != 0){
            recipeList.remove(recipe.ID-1);
        }

        // Drops at most one other recipe with the same name; break stops the for-each right after
        // the removal.
        for(Recipe recipe1 : recipeList){
            if(recipe.nameStr.equals(recipe1.nameStr)){
                recipeList.remove(recipe1);
                break;
            }
        }
        recipeList.add(0, recipe);
        int index = 1;
        for (Recipe recipe1 : recipeList) {
            recipe1.ID = index ++;
        }
        setRecipeList(recipeList);
    }

    public void setUserName(String userName) {
        this.userName = userName;
        getSpf().edit().putString("UserName", userName).apply();

        getSpf().edit().commit();
    }

    public String getUserName() {
        // Reads from preferences on every call and keeps the result in userName.
        return userName = getSpf().getString("UserName","");
    }

    /**
     * Stores the list as Gson JSON under key tag, in a preferences file also named tag; commit
     * makes the write synchronous. A null list is ignored.
     */
    public static<T> void setDataList(Context context,String tag, List<T> datalist) {
        if (null == datalist || datalist.size() < 0) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String strJson = gson.toJson(datalist);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(tag, strJson);
        editor.commit();
    }
    /**
     * Always decodes as List<Recipe>, whatever T is; a missing entry yields an empty list.
     */
    public static<T> List<T> getRecipeList(Context context, String tag) {
        List<T> datalist = new ArrayList<T>();
        SharedPreferences sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        String strJson = sp.getString(tag, null);
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<Recipe>>(){}.getType();
        datalist =gson.fromJson(strJson, type);
        return datalist;
    }

    // 注销用户，http://usapi.gizwits.com/app/users
    public void deleteAccount(final HttpCallBack<String> callBack){
        // Deletes the user on the cloud with a DELETE carrying the application ID and user token.
        // The response body goes to callBack.onSuccess; on failure, the detail and network code go
        // to onError.
        HttpInfo info = HttpInfo.Builder().setRequestType(4).setUrl(apiUrl() + "/app/users")
                .addHead("X-Gizwits-Application-Id", appId).addHead("X-Gizwits-User-token",token).build();
        OkHttpUtil.getDefault(this).doDeleteAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String failStr = info.getRetDetail();
                callBack.onError(failStr,info.getNetCode());
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String successStr = info.getRetDetail();
                callBack.onSuccess(successStr);
            }
        });
    }


    // 添加定时器，https://usapi.gizwits.com/app/common_scheduler
    public void addTimer(Timer timer,String did, final HttpCallBack<String> callBack){

        // Converts the local timer to UTC first; its date and weekday names may shift by one day
        // along with the time.
        Timer utcTimer = getUTCTimer(timer);

        // Joins the weekdays with commas, e.g. [mon, wed] becomes "mon,wed"; the list needs at
        // least one entry, such as "none".
        String repeat = utcTimer.weekList.get(0);
        for (Integer i = 1; i < utcTimer.weekList.size(); i++){
            repeat = repeat + "," + utcTimer.weekList.get(i);
        }

        Map<String,Object> map = new HashMap<>();
        // The scheduler applies the onoff attribute as its action.
        map.put("onoff",utcTimer.on_off);

        TimerResult timerResult = new TimerResult();
        // Remark and enabled come from the caller's timer; time, date and weekdays come from the
        // UTC copy.
        timerResult.remark = timer.remark;
        timerResult.repeat = repeat;
        timerResult.time = utcTimer.time;
        timerResult.date = utcTimer.date;
        timerResult.did = did;
        timerResult.enabled = timer.enabled;
        timerResult.attrs = map;

        Gson gson = new Gson();
        String params = gson.toJson(timerResult);
        // Request type 1 goes with doPostAsync below; the body is the JSON of timerResult.
        HttpInfo info = HttpInfo.Builder().setRequestType(1).
                setUrl(apiUrl() + "/app/common_scheduler")
                .addHead("X-Gizwits-Application-Id", appId).addHead("X-Gizwits-User-token",token).
                        addParamJson(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String failStr = info.getRetDetail();
                callBack.onError(failStr,info.getNetCode());
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String successStr = info.getRetDetail();
                callBack.onSuccess(successStr);
            }
        });
    }

    // 修改定时器，https://usapi.gizwits.com/app/common_scheduler/{id}
    public void modifyTimer(final Timer timer, String did, final HttpCallBack<String> callBack){

        // Builds the same payload as addTimer and sends it as a PUT to the scheduler entry named
        // by timer.ID.
        Timer utcTimer = getUTCTimer(timer);

        String repeat = utcTimer.weekList.get(0);
        for (Integer i = 1; i < utcTimer.weekList.size(); i++){
            repeat = repeat + "," + utcTimer.weekList.get(i);
        }

        Map<String,Object> map = new HashMap<>();
        map.put("onoff",utcTimer.on_off);

        TimerResult timerResult = new TimerResult();
        timerResult.remark = timer.remark;
        timerResult.repeat = repeat;
        timerResult.time = utcTimer.time;
        timerResult.date = utcTimer.date;
        timerResult.did = did;
        timerResult.enabled = timer.enabled;
        timerResult.attrs = map;

        Gson gson = new Gson();
        String params = gson.toJson(timerResult);
        HttpInfo info = HttpInfo.Builder().setRequestType(3).
                setUrl(apiUrl() + "/app/common_scheduler/" + timer.ID)
                .addHead("X-Gizwits-Application-Id", appId).addHead("X-Gizwits-User-token",token).
                        addParamJson(params).build();
        OkHttpUtil.getDefault(this).doPutAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String failStr = info.getRetDetail();
                callBack.onError(failStr,info.getNetCode());
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String successStr = info.getRetDetail();
                callBack.onSuccess(successStr);
            }
        });
    }

    // 删除定时器，https://usapi.gizwits.com/app/common_scheduler/{id}
    public void deleteTimer(Timer timer, String did, final HttpCallBack<String> callBack){
        // Only timer.ID goes into the request; did is not used.
        HttpInfo info = HttpInfo.Builder().setRequestType(4).
                setUrl(apiUrl() + "/app/common_scheduler/" + timer.ID)
                .addHead("X-Gizwits-Application-Id", appId).addHead("X-Gizwits-User-token",token).build();
        OkHttpUtil.getDefault(this).doDeleteAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String failStr = info.getRetDetail();
                callBack.onError(failStr,info.getNetCode());
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String successStr = info.getRetDetail();
                callBack.onSuccess(successStr);
            }
        });
    }

    public void setCelcius(boolean celcius) {
        // Kept in the "config" file, apart from the login data in "set".
        this.isCelcius = celcius;
        getUserSpf().edit().putBoolean("isCel", isCelcius).apply();
    }

    public boolean getCelcius() {
        // Read once. A missing stored value defaults to Celsius when the locale language is
        // Chinese, and to Fahrenheit otherwise.
        if (!hasSetCelcius) {
            hasSetCelcius = true;
            boolean isZh = isZh(MyApplication.getContext());
            isCelcius = getUserSpf().getBoolean("isCel", isZh);
        }
        return isCelcius;
    }
    // /app/common_scheduler?did=xxxx
    public void getDeivceTimimgList(String did, final HttpCallBack<List<Timer>> callBack){
        // An empty DID does nothing and calls no callback. With cached timers, the callback fires
        // twice: first with the cache, then with the fresh list, which then replaces the cache.
        if(!TextUtils.isEmpty(did)){
            if(timeListMap.containsKey(did)){
                callBack.onSuccess(timeListMap.get(did));
            }
            HttpClient.newInstance().get(apiUrl() + "/app/common_scheduler?did=" + did, new HttpCallBack<List<TimerResult>>() {
                @Override
                public void onSuccess(List<TimerResult> timerResults) {
                    List<Timer> timers = new ArrayList<>();
                    for (TimerResult timerResult : timerResults){
                        Log.d("Presneter", "result===" + timerResult.time);
                        Timer timer = new Timer();
                        timer.ID = timerResult.id;
                        timer.enabled = timerResult.enabled;
                        timer.time = timerResult.time;
                        timer.weekList = new ArrayList<>();
                        // Splits the stored repeat string back into weekday names.
                        String[] weekArr = timerResult.repeat.split(",");
                        for (String str : weekArr){
                            timer.weekList.add(str);
                        }
                        timer.date = timerResult.date;
                        // The onoff attribute is read as a Boolean from the decoded map.
                        timer.on_off = (Boolean)timerResult.attrs.get("onoff");

                        // Cloud times are UTC, so they are converted to local time; a one-shot
                        // timer that has already passed is then shown as disabled.
                        Timer currentTimer = getCurrentTimer(timer);
                        if(currentTimer.isOnce() && currentTimer.timeHasPass()){
                            currentTimer.enabled = false;
                        }
                        timers.add(currentTimer);
                    }
                    callBack.onSuccess(timers);
                    timeListMap.put(did, timers);
                }

                @Override
                public void onError(String error, int errorCode) {
                    Log.d("Presneter", "result===" + error);
                    callBack.onError(error, errorCode);
                }
            });
        }
    }

    /**
     * Converts a cloud UTC timer to local time by adding utcDiff. Example with utcDiff 480:
     * "20:30" is 1230 minutes, plus 480 gives 1710, which passes 1440 and becomes 270, i.e.
     * "04:30" on the next date, with each weekday moved forward.
     */
    private Timer getCurrentTimer(Timer timer) {
        Timer currentTimer = new Timer();

        currentTimer.setID(timer.getID());
        currentTimer.setDate(timer.getDate());
        currentTimer.setEnabled(timer.isEnabled());
        currentTimer.setOn_off(timer.isOn_off());
        currentTimer.setDate(timer.getDate());
        currentTimer.setWeekList(timer.getWeekList());

        String[] timeStr = timer.time.split(":");
        int min = (new Integer(timeStr[0])) * 60 + (new Integer(timeStr[1]));
        min = utcDiff + min;
        Log.d("getCurrentTimer", "getCurrentTimer: " + (min - utcDiff) + ":" + utcDiff + ":"  + timer.time);
        // A negative result means the local time falls on the previous day, so the date and any
        // repeat days move back by one.
        if(min < 0){
            min += 24 * 60;
            currentTimer.date = getPerDateStr(timer.date);
            // Timers whose weekday list contains "none" keep that list unchanged.
            if(!timer.weekList.contains("none")){
                //有循环
                currentTimer.weekList = getPerRepeat(currentTimer.weekList);
            }
        }
        if(min >= 24 * 60){
            min -= 24 * 60;
            currentTimer.date = getNextDateStr(timer.date);
            if(!timer.weekList.contains("none")){
                //有循环
                currentTimer.weekList = getNextRepeat(currentTimer.weekList);
            }
        }

        // Formats the minutes as zero-padded HH:mm, e.g. 270 becomes "04:30".
        currentTimer.time = String.format("%02d:%02d", (min)/60, (min%60));
        return currentTimer;
    }

    /**
     * Inverse of getCurrentTimer: subtracts utcDiff to get UTC. Example with utcDiff 480: local
     * "04:30" is 270, minus 480 gives -210, plus 1440 gives 1230, i.e. "20:30" on the previous
     * date, with weekdays moved back.
     */
    private Timer getUTCTimer(Timer timer) {
        Timer currentTimer = new Timer();

        currentTimer.setID(timer.getID());
        currentTimer.setDate(timer.getDate());
        currentTimer.setEnabled(timer.isEnabled());
        currentTimer.setOn_off(timer.isOn_off());
        currentTimer.setDate(timer.getDate());
        currentTimer.setWeekList(timer.getWeekList());

        String[] timeStr = timer.time.split(":");
        int min = (new Integer(timeStr[0])) * 60 + (new Integer(timeStr[1]));
        min = min - utcDiff;
        if(min < 0){
            min += 24 * 60;
            currentTimer.date = getPerDateStr(timer.date);
            if(!currentTimer.weekList.contains("none")){
                //有循环
                currentTimer.weekList = getPerRepeat(currentTimer.weekList);
            }
        }
        if(min >= 24 * 60){
            min -= 24 * 60;
            currentTimer.date = getNextDateStr(timer.date);
            if(!currentTimer.weekList.contains("none")){
                //有循环
                currentTimer.weekList = getNextRepeat(currentTimer.weekList);
            }
        }

        currentTimer.time = String.format("%02d:%02d", (min)/60, (min%60));
        return currentTimer;
    }

    /**
     * Moves each repeat day one day later. The result follows the mon-to-sun check order, not the
     * input order, e.g. [sun, mon] gives [tue, mon]; names outside the seven days are dropped.
     */
    protected ArrayList<String> getNextRepeat(ArrayList<String> weekList){
        ArrayList<String> list = new ArrayList<>();

        if(weekList.contains("mon")) list.add("tue");
        if(weekList.contains("tue")) list.add("wed");
        if(weekList.contains("wed")) list.add("thu");
        if(weekList.contains("thu")) list.add("fri");
        if(weekList.contains("fri")) list.add("sat");
        if(weekList.contains("sat")) list.add("sun");
        if(weekList.contains("sun")) list.add("mon");

        return list;
    }

    /**
     * Moves each repeat day one day earlier, wrapping mon to sun, e.g. [mon, fri] gives [sun,
     * thu].
     */
    protected ArrayList<String> getPerRepeat(ArrayList<String> weekList){
        ArrayList<String> list = new ArrayList<>();

        if(weekList.contains("mon")) list.add("sun");
        if(weekList.contains("tue")) list.add("mon");
        if(weekList.contains("wed")) list.add("tue");
        if(weekList.contains("thu")) list.add("wed");
        if(weekList.contains("fri")) list.add("thu");
        if(weekList.contains("sat")) list.add("fri");
        if(weekList.contains("sun")) list.add("sat");

        return list;
    }

    /**
     * Only timers whose weekList contains "none" can expire. Dates and times become integers by
     * dropping their separators, so zero-padded yyyyMMdd and HHmm compare in calendar order; on
     * the same day, a target of "08:05" (805) has passed at "09:10" (910).
     */
    private boolean checkTimeiIsExpire(Timer timer){
        if(timer.weekList.contains("none")){
            String dateStr= getInstance().getCurrentDateStr();

            Integer timeStr = new Integer(getInstance().getCurrentTimeStr().replace(":",""));
            Integer currentDate = Integer.parseInt(dateStr.replace("-", ""));
            Integer targetTime = Integer.parseInt(timer.time.replace(":",""));
            Integer targetDate = Integer.parseInt(timer.date.replace("-",""));

            if(targetDate < currentDate){
                return true;
            }else if(targetDate <= currentDate){
                if(targetTime <= timeStr){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Local wall-clock time as zero-padded HH:mm.
     */
    public String getCurrentTimeStr() {
        Calendar tim = Calendar.getInstance();
        int hour = tim.get(Calendar.HOUR_OF_DAY);
        int minute = tim.get(Calendar.MINUTE);
        return String.format("%02d:%02d", hour, minute);
    }

    public  String getCurrentDateStr(){
        Calendar c =Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months start at 0, hence the + 1.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);

        return String.format("%d-%02d-%02d",year,month,day);
    }

    public  String getTomorrowDateStr(){
        Date date = new Date();
        // Adds exactly 24 hours to now, then formats in the default time zone.
        long nextDateStr = date.getTime() + (1000 * 60 * 60 * 24);
        date = new Date(nextDateStr);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String targetStr = dateFormat.format(date);
        return targetStr;
    }

    /**
     * Parses dateStr as local midnight and returns the date 24 hours later. If parsing fails, the
     * current time is used instead, so the result is tomorrow's date.
     */
    public  String getNextDateStr( String dateStr){
        String timeStr = dateStr + " 00:00:00";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = dateFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long nextDateStr = date.getTime() + (1000 * 60 * 60 * 24);

        date = new Date(nextDateStr);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String targetStr = dateFormat.format(date);

        return targetStr;
    }

    /**
     * Mirror of getNextDateStr that subtracts 24 hours; a parse failure yields yesterday's date.
     */
    public  String getPerDateStr( String dateStr){
        String timeStr = dateStr + " 00:00:00";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = dateFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long nextDateStr = date.getTime() - (1000 * 60 * 60 * 24);

        date = new Date(nextDateStr);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String targetStr = dateFormat.format(date);

        return targetStr;
    }

    /**
     * Offset of the default zone at this moment, daylight saving included, converted from
     * milliseconds to minutes: 28,800,000 ms gives 480. It is computed only while utcDiff is 0, so
     * once set it stays for the process, and a zero-offset zone recomputes it on each call.
     */
    protected int getUTCDiff() {
        if(utcDiff == 0){
            utcDiff = TimeZone.getDefault().getOffset(System.currentTimeMillis())/1000/60;
        }
        return utcDiff;
    }

    /**
     * Minutes since local midnight, e.g. 14:05 gives 845.
     */
    public int getCurrentMin() {
        Calendar tim = Calendar.getInstance();
        int hour = tim.get(Calendar.HOUR_OF_DAY);
        int minute = tim.get(Calendar.MINUTE);
        return hour * 60 + minute;
    }

}
