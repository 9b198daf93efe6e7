/*
 * Shows the settings list for one device and sends the user's edits to it through the DataManager
 * singleton. refrashData turns the device's net status into an ordered list of DeviceSettingType
 * rows. GroupListAdapter renders that same list, and the item click listener maps a row back to a
 * rename, unit, reset, unbind or timer action. This screen receives DataManager callbacks only
 * while it is resumed. Each callback for the same did replaces the device and rebuilds the rows.
 * The sn counter and the DEVICETIMEOUT message decide when the loading view closes and which toast
 * appears.
 */
package com.garteria.app.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garteria.app.AppManager;
import com.garteria.app.R;
import com.garteria.app.YjMainActivity;
import com.garteria.app.base.ErrorStrUnit;
import com.garteria.app.base.NavBaseActivity;
import com.garteria.app.device.mvp.presenter.DataManager;
import com.garteria.app.device.mvp.presenter.DataManagerDelegate;
import com.garteria.app.device.mvp.presenter.DeviceStatus;
import com.garteria.app.time.TimeListActivity;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.mylhyl.circledialog.CircleDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceSettingActivity extends NavBaseActivity implements View.OnClickListener, DataManagerDelegate {
    private GizWifiDevice device;
    private List<DeviceSettingType> cellTypeList;
    private GroupListAdapter listViewAdapter;
    /**
     * Sequence number of the latest map write from this screen. didReceiveData compares a reply's
     * sn with it, so only the reply to the newest write closes the loading view and shows a result
     * toast.
     */
    private int sn;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        AppManager.getAppManager().addActivity(this);
        // getNewSn increments before it returns, so the first write after opening the screen is
        // sent with sn 2.
        sn = 1;
        if (getIntent() != null) {
            // The device arrives as the "device" parcelable extra. DataManager is handed it both
            // for a status refresh and as its targetDevice field.
            device = getIntent().getParcelableExtra("device");
            DataManager.getInstance().refreshDeivceStatus(device);
            DataManager.getInstance().targetDevice = device;
        }
        // The list must exist before initView, because the adapter is built on this same list
        // instance. refrashData edits it in place and calls notifyDataSetChanged instead of
        // creating a new adapter.
        this.cellTypeList = new ArrayList<>();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilding on every start picks up changes made while the screen was hidden, for example
        // after returning from the timer list, when no delegate was registered.
        refrashData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Callbacks reach this screen only between onResume and onPause. Anything sent while it is
        // paused is missed and caught up by the onStart refresh.
        DataManager.getInstance().delegate = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataManager.getInstance().delegate = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A loading view left open when the screen stops would otherwise still be showing when the
        // user returns.
        hideLodingProgreesView();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initView() {
        super.initView();
        // Uses the same DataManager name lookup as the RENAME row and the rename dialog's
        // prefilled text, so all three agree.
        setTitle(DataManager.getInstance().getDeviceName(this.device));
        this.listView = this.bindView(R.id.device_setting_lv);
        this.listViewAdapter = new GroupListAdapter(this, this.device, this.cellTypeList);
        listView.setAdapter(this.listViewAdapter);
    }

    /**
     * Rebuilds the rows from the current device. GROUPn entries are section headers, and UNIT, TIME
     * and RESET appear only while the device is GizDeviceControlled. Every device callback that
     * replaces this.device calls this again.
     */
    public void refrashData() {
        this.cellTypeList.clear();
        this.cellTypeList.add(DeviceSettingType.GROUP1);
        this.cellTypeList.add(DeviceSettingType.RENAME);
        this.cellTypeList.add(DeviceSettingType.MAC);
        this.cellTypeList.add(DeviceSettingType.STATUS);
        // A controlled device gets 12 rows: GROUP1, RENAME, MAC, STATUS, GROUP2, UNIT, GROUP2,
        // TIME, GROUP3, RESET, GROUP4, DELETE. Any other status gets only 6: GROUP1, RENAME, MAC,
        // STATUS, GROUP4, DELETE. GROUP2 is added twice so that UNIT and TIME each get a header.
        switch (device.getNetStatus()) {
            case GizDeviceControlled: {
                cellTypeList.add(DeviceSettingType.GROUP2);
                cellTypeList.add(DeviceSettingType.UNIT);
                cellTypeList.add(DeviceSettingType.GROUP2);
                cellTypeList.add(DeviceSettingType.TIME);
                cellTypeList.add(DeviceSettingType.GROUP3);
                cellTypeList.add(DeviceSettingType.RESET);
                break;
            }
            case GizDeviceOffline:
            case GizDeviceOnline:
            case GizDeviceUnavailable:
            default: {
                break;
            }
        }
        cellTypeList.add(DeviceSettingType.GROUP4);
        cellTypeList.add(DeviceSettingType.DELETE);

        // Callbacks swap in a new GizWifiDevice object, so the adapter's own reference must be
        // updated before redrawing, or the rows would show the old device's name, MAC and status.
        listViewAdapter.setDevice(device);
        listViewAdapter.notifyDataSetChanged();

        // Positions index straight into cellTypeList because the adapter shows that same list.
        // Header positions are disabled by the adapter's isEnabled, so they do not reach this
        // switch.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceSettingType type = cellTypeList.get(position);
                switch (type) {
                    case RENAME:
                        showRenameDialog();
                        break;
                    case UNIT:
                        // The unit dialog is opened with Celsius as the default when DataManager
                        // has no cached status for this did.
                        DeviceStatus status = DataManager.getInstance().getDeviceStatusWithDid(device.getDid());
                        boolean isCelsius = true;
                        if (status != null) {
                            isCelsius = status.isCelsius;
                        }
                        showUnitDialog(true, isCelsius);
                        break;
                    case CONTROL:
                        Intent intent = new Intent(DeviceSettingActivity.this, YJCtrlDeviceActivity.class);
                        intent.putExtra("device", device);
                        startActivity(intent);
                        break;
                    case RESET:
                        resetDevice();
                        break;
                    case DELETE:
                        ubBindDevice();
                        break;
                    case TIME:
                        Intent intent_time = new Intent(DeviceSettingActivity.this, TimeListActivity.class);
                        intent_time.putExtra("device", device);
                        startActivity(intent_time);
                        break;
                }
            }
        });
    }

    /**
     * Returns values in the range 1 to 100. With sn at 100, it becomes 101, exceeds 100 and wraps,
     * so the call returns 1.
     */
    private int getNewSn() {
        sn = sn + 1;
        if (sn > 100) {
            sn = 1;
        }
        return sn;
    }


    @Override
    public void onClick(View v) {

    }


    /**
     * The dialog opens prefilled with the current name. The positive handler returns true to close
     * the dialog and false to keep it open. The result arrives through didSetCustomInfo rather
     * than through the sn check.
     */
    private void showRenameDialog() {
        new CircleDialog.Builder()
                //设置标题
                .setTitle(getString(R.string.device_rename_device))
                .configInput(params -> {
                    //配置输入框
                    params.textSize = 18;
                    params.text = DataManager.getInstance().getDeviceName(device);
                })
                .setInputHeight(44)
                .setInputCounter(28)
                //添加确定按钮及点击事件（返回true才会消失，返回false不会消失）
                .setPositiveInput(getString(R.string.done), (text, v) -> {
                    // Empty text keeps the dialog open with no message. Text longer than 28
                    // characters also keeps it open, after a rename_failed toast.
                    if (!TextUtils.isEmpty(text)) {
                        if (text.length() > 28) {
                            Toast.makeText(DeviceSettingActivity.this, R.string.rename_failed, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        showLoadingProgreesView(R.string.Rename);
                        // Removing any pending timeout before sending a new one leaves exactly one
                        // DEVICETIMEOUT queued and restarts its 10 second window. If no reply
                        // arrives in that time, deviceReqTimeOut closes the loading view.
                        DataManager.getInstance().handler.removeMessages(DataManager.WorkType.DEVICETIMEOUT.ordinal());
                        DataManager.getInstance().handler.sendEmptyMessageDelayed(DataManager.WorkType.DEVICETIMEOUT.ordinal(), 10 * 1000);
                        // Passes the device's current remark together with the new name, so only
                        // the name is changed.
                        DataManager.getInstance().writeCustomToDevice(device.getRemark(), text, device);
                        return true;
                    }
                    return false;
                })
                .setNegative(getString(R.string.base_cancel), null)
                .show(getSupportFragmentManager());
    }

    /**
     * cancelable lets a tap outside dismiss the dialog. isUserCelsius is not read here.
     */
    private void showUnitDialog(boolean cancelable, boolean isUserCelsius) {
        // Position 0 is Celsius and position 1 is Fahrenheit. doRetTemperature turns that position
        // directly into the temp_unit value.
        final String[] items = new String[]{getResources().getString(R.string.user_celsius),
                getResources().getString(R.string.user_fehrenheit)};

        CircleDialog.Builder builder = new CircleDialog.Builder().setCancelable(cancelable).setTitle(getString(R.string.toast_reset_units));

        builder.configItems(params -> {
            //配置列表Dialog 的分割线高度
            params.dividerHeight = 1;
            params.textSize = 20;
        });

        // Returning true closes the dialog once the write has been started.
        builder.setItems(items, (view, position) -> {
            doRetTemperature(items[position], position);
            return true;
        }).setNegative(getString(R.string.base_cancel), null);

        builder.configItems(params -> params.textColor = getResources().getColor(R.color.app_theme_color));
        builder.show(getSupportFragmentManager());
    }

    /**
     * Index 0 sends temp_unit 0 and index 1 sends temp_unit 1. Any other index leaves the map
     * empty, and it is still passed on to writeMapToDevice.
     */
    private void doRetTemperature(String title, int index) {
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<>();
        if (index == 0) {
            hashMap.put("temp_unit", 0);
        } else if (index == 1) {
            hashMap.put("temp_unit", 1);
        }
        writeMapToDevice(hashMap, R.string.Sending_please_wait);
    }

    /**
     * Shows the loading view, then writes with a fresh sequence number that is also stored in sn.
     * The loading view closes when a didReceiveData reply carries that sn, or through a timeout
     * armed by the caller.
     */
    private void writeMapToDevice(ConcurrentHashMap<String, Object> hashMap, int resId) {
        showLoadingProgreesView(resId);
        DataManager.getInstance().writeSetMapToDevice(hashMap, device, getNewSn());
    }

    /**
     * The reset is sent only after the user confirms in this dialog. Cancel does nothing, and
     * tapping outside dismisses the dialog because it is cancelable.
     */
    private void resetDevice() {
        new CircleDialog.Builder()
                .setText(getString(R.string.Do_you_want_to_reset_to_factory_defaults))
                .setCancelable(true)
                .configText(params -> params.padding = new int[]{48, 48, 48, 48})
                .setNegative(getString(R.string.base_cancel), null)
                .configPositive(params -> params.textColor = getResources().getColor(R.color.orange_color))
                .setPositive(getString(R.string.base_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
                        map.put("dev_reset", true);
                        writeMapToDevice(map, R.string.Reset_To_Factory_Defaults);
                        // The timeout is armed after the write has been queued. The earlier
                        // pending DEVICETIMEOUT is removed first, so the 10 second window counts
                        // from this confirm.
                        DataManager.getInstance().handler.removeMessages(DataManager.WorkType.DEVICETIMEOUT.ordinal());
                        DataManager.getInstance().handler.sendEmptyMessageDelayed(DataManager.WorkType.DEVICETIMEOUT.ordinal(), 10 * 1000);
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * After the user confirms, the loading view is shown and DataManager is asked to unbind the
     * device. The outcome arrives in didUnbindDevice.
     */
    private void ubBindDevice() {
        new CircleDialog.Builder()
                .setText(getString(R.string.device_unbind_device))
                .setCancelable(true)
                .configText(params -> params.padding = new int[]{48, 48, 48, 48})
                .setNegative(getString(R.string.base_cancel), null)
                .configPositive(params -> params.textColor = getResources().getColor(R.color.delete_color))
                .setPositive(getString(R.string.base_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingProgreesView(R.string.Removing_device);
                        DataManager.getInstance().ubBindDevice(device);
                    }
                })
                .show(getSupportFragmentManager());
    }

    @Override
    public void deviceReqTimeOut() {
        // The toast appears only while the loading view is still open. A timeout that fires after
        // a reply has already closed it stays silent.
        if (isShowLoadingProgreesView()) {
            hideLodingProgreesView();
            Toast.makeText(this, getString(R.string.Time_out), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void sdkReqTimeOut() {

    }

    @Override
    public void refreshDeviceList(List<GizWifiDevice> devices) {
        // Every entry whose did matches replaces the device and rebuilds the rows, so a repeated
        // did triggers one rebuild per match.
        for (GizWifiDevice iDevice : devices) {
            if (iDevice.getDid().equals(this.device.getDid())) {
                this.device = iDevice;
                refrashData();
            }
        }
    }

    @Override
    public void didDiscoverDeviceList(GizWifiErrorCode result, List<GizWifiDevice> devices) {
    }

    @Override
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
        if (device.getDid().equals(this.device.getDid())) {
            this.device = device;
            refrashData();
        }
    }

    @Override
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        // Any data for this device, including unsolicited reports, refreshes the rows. Example: a
        // unit write sent with sn 5 closes the loading view when the reply with sn 5 arrives. A
        // report carrying any other sn only redraws the list.
        if (device.getDid().equals(this.device.getDid())) {
            this.device = device;
            refrashData();

            if (sn == this.sn) {
                hideLodingProgreesView();
                if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    this.showToast(ErrorStrUnit.getToastError(result, this));
                } else {
                    this.showToast(this.getString(R.string.Success));
                }
            }
        }
    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
        if (device.getDid().equals(this.device.getDid())) {
            this.device = device;
            refrashData();
        }
    }

    @Override
    public void didBindDevice(GizWifiErrorCode result, String did) {
    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
        // This is the outcome of a rename. The toast is shown only if the loading view is still
        // open, which means no timeout has already reported the request.
        if (device.getDid().equals(this.device.getDid())) {
            if (isShowLoadingProgreesView()) {
                hideLodingProgreesView();
                if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    this.showToast(ErrorStrUnit.getToastError(result, this));
                } else {
                    this.showToast(this.getString(R.string.Success));
                }
            }
            // Replacing the device before rebuilding makes the RENAME row and the title lookup use
            // the updated device.
            this.device = device;
            refrashData();
        }
    }

    @Override
    public void didUnbindDevice(GizWifiErrorCode result, String did) {
        // The match is made on the did string. Once it matches, the screen returns to
        // YjMainActivity after either toast.
        if (did.equals(device.getDid())) {
            if (isShowLoadingProgreesView()) {
                hideLodingProgreesView();
                if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    showToast(ErrorStrUnit.getToastError(result, this));
                } else {
                    showToast(this.getString(R.string.Success));
                }
            }
            AppManager.getAppManager().backToActivity(YjMainActivity.class);
        }
    }

    @Override
    public void didChannelIDBind(GizWifiErrorCode result) {
    }

    /**
     * GROUP1 to GROUP4 are section headers and the rest are row kinds. The order shown on screen
     * comes from cellTypeList, not from the order of this enum.
     */
    public enum DeviceSettingType {
        GROUP1, GROUP2, GROUP3, GROUP4,
        RENAME, MAC, STATUS, UNIT, CONTROL, RESET, DELETE
        , TIME
    }

    /**
     * Draws each DeviceSettingType as a header, a centered action row or a title and detail row.
     * groupList holds the four header types that are used to tell headers apart.
     */
    private static class GroupListAdapter extends ArrayAdapter<DeviceSettingType> {
        public GizWifiDevice device;
        private List<DeviceSettingType> groupList = null;
        private Context context;

        public GroupListAdapter(Context context, GizWifiDevice device, List<DeviceSettingType> objects) {
            // The resource id is 0 because getView always inflates its own layouts and never uses
            // ArrayAdapter's default view.
            super(context, 0, objects);
            this.groupList = new ArrayList<DeviceSettingType>();
            this.groupList.add(DeviceSettingType.GROUP1);
            this.groupList.add(DeviceSettingType.GROUP2);
            this.groupList.add(DeviceSettingType.GROUP3);
            this.groupList.add(DeviceSettingType.GROUP4);
            this.device = device;
            this.context = context;
        }

        public void setDevice(GizWifiDevice device) {
            this.device = device;
        }


        @Override
        public boolean isEnabled(int position) {
            DeviceSettingType item = getItem(position);
            if (groupList.contains(item)) {
                return false;
            }
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceSettingType item = getItem(position);
            if (groupList.contains(item)) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.group_list_normal_header, null);
                return view;
            } else {
                TextView textView = null;
                TextView detailTextView = null;
                ImageView arrowView = null;
                View dividerView = null;
                String title = "";
                boolean isArrowVisible = true;
                boolean isDivideVisible = true;
                String detail = "";
                switch (item) {
                    case RENAME: {
                        title = this.context.getString(R.string.Device_Name);
                        detail = DataManager.getInstance().getDeviceName(this.device);
                        break;
                    }
                    case MAC: {
                        title = this.context.getString(R.string.mac);
                        detail = this.device.getMacAddress();
                        isArrowVisible = false;
                        break;
                    }
                    case STATUS: {
                        title = this.context.getString(R.string.Device_Status);
                        isArrowVisible = false;
                        isDivideVisible = false;
                        // A status outside these four cases leaves the detail text empty.
                        switch (this.device.getNetStatus()) {
                            case GizDeviceOffline:
                                detail = this.context.getString(R.string.Offline);
                                break;
                            case GizDeviceOnline:
                                detail = this.context.getString(R.string.Online);
                                break;
                            case GizDeviceControlled:
                                detail = this.context.getString(R.string.Controllable);
                                break;
                            case GizDeviceUnavailable:
                                detail = this.context.getString(R.string.Unavailable);
                        }
                        break;
                    }
                    case UNIT: {
                        title = this.context.getString(R.string.Device_Temperature_Display);
                        DeviceStatus status = DataManager.getInstance().getDeviceStatusWithDid(this.device.getDid());
                        isDivideVisible = false;
                        // With no cached status for the did, the row shows "--" instead of a unit.
                        if (status != null) {
                            detail = status.isCelsius ? this.context.getString(R.string.user_celsius) : this.context.getString(R.string.user_fehrenheit);
                        } else {
                            detail = "--";
                        }
                        break;
                    }
                    case CONTROL: {
                        title = this.context.getString(R.string.Direct_Control);
                        DeviceStatus status = DataManager.getInstance().getDeviceStatusWithDid(this.device.getDid());
                        // Example: real temperature 21 and 5, set temperature 23 and 0, in
                        // Celsius, gives "21.5℃ -> 23.0℃". With no status the detail stays empty.
                        if (status != null) {
                            String tempUnitString = "℃";
                            if (status.isCelsius == true) {
                                tempUnitString = "℃";
                            } else {
                                tempUnitString = "℉";
                            }
                            String realTemp = status.realTempInteger + "." + status.realTempdecimal + tempUnitString;
                            String setTemp = status.setTempInteger + "." + status.setTempDecimal + tempUnitString;
                            detail = realTemp + " -> " + setTemp;
                        }
                        break;
                    }
                    case RESET: {
                        // RESET and DELETE share the centered text layout and the
                        // white-on-delete-shape styling. They differ only in their label.
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_center_text, null);
                        TextView textView1 = view.findViewById(R.id.item_center_text_tv);
                        textView1.setText(R.string.Reset_To_Factory_Defaults);
                        textView1.setTextColor(getContext().getResources().getColor(R.color.white));
                        View contentView = view.findViewById(R.id.content_view);
                        Drawable drawable = getContext().getResources().getDrawable(R.drawable.shape_delete_cell);
                        contentView.setBackground(drawable);
                        return view;
                    }
                    case DELETE: {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_center_text, null);
                        TextView textView1 = view.findViewById(R.id.item_center_text_tv);
                        textView1.setText(this.context.getString(R.string.delete));
                        textView1.setTextColor(getContext().getResources().getColor(R.color.white));
                        View contentView = view.findViewById(R.id.content_view);
                        Drawable drawable = getContext().getResources().getDrawable(R.drawable.shape_delete_cell);
                        contentView.setBackground(drawable);
                        return view;
                    }
                    case TIME: {
                        title = this.context.getString(R.string.Timer);
                        detail = this.context.getString(R.string.Start_Heating_Stop_Heating);
                        // TIME keeps the arrow and hides the divider, like UNIT.
                        isArrowVisible = true;
                        isDivideVisible = false;
                        break;
                    }
                }
                // Rows that reach this point have set title, detail and the two visibility flags
                // in the switch above. These values are applied to a freshly inflated item_normal
                // row.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_normal, null);

                textView = view.findViewById(R.id.textView);
                detailTextView = view.findViewById(R.id.detailTextView);
                arrowView = view.findViewById(R.id.arrowView);
                dividerView = view.findViewById(R.id.dividerView);

                textView.setText(title);
                arrowView.setVisibility(isArrowVisible ? View.VISIBLE : View.GONE);
                dividerView.setVisibility(isDivideVisible ? View.VISIBLE : View.GONE);
                detailTextView.setText(detail);
                return view;
            }
        }
    }
}
