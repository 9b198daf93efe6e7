/*
 * Control screen for one cooker, read from the "device" extra. It asks DataManager for a status
 * refresh at creation. It registers as DataManager's delegate only between onResume and onPause,
 * so data and device-list callbacks for the matching did redraw it only while it is in front.
 * refreshView rebuilds every label from the device object and DataManager's cached DeviceStatus.
 * The button writes an "onoff" map tagged with ONOFF_SN, and the optional menu opens
 * DeviceSettingActivity.
 */
package com.garteria.app.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garteria.app.AppManager;
import com.garteria.app.R;
import com.garteria.app.base.NavBaseActivity;
import com.garteria.app.device.mvp.presenter.DataManager;
import com.garteria.app.device.mvp.presenter.DataManagerDelegate;
import com.garteria.app.device.mvp.presenter.DeviceStatus;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Control screen of one cooker: its status as the device list row shows it, and a button that
 * switches it on or off. DataManager's callbacks reach it only while it is resumed.
 */
public class YJCtrlDeviceActivity extends NavBaseActivity implements DataManagerDelegate {
    /**
     * Sequence number sent with the on/off write so that replies to it can be told apart.
     */
    private static final int ONOFF_SN = 102;

    private GizWifiDevice device;
    /**
     * Read from the intent. Only when true does the settings menu appear, making onMenuItemClick
     * reachable.
     */
    private boolean isShowSettingBtn;
    private TextView mTxtNetStatus;
    private TextView mTxtRealTem;
    private TextView mTxtSetTem;
    private TextView mTxtRemainingTime;
    private TextView mTxtWorkStatus;
    private Button mBtnOnoff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctrl_device);
        AppManager.getAppManager().addActivity(this);
        device = getIntent().getParcelableExtra("device");
        isShowSettingBtn = getIntent().getBooleanExtra("isShowSettingBtn", false);
        // Requested before the views exist. Its result is drawn once onResume has set the
        // delegate.
        DataManager.getInstance().refreshDeivceStatus(device);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared in onPause, so a paused screen is never updated by DataManager.
        DataManager.getInstance().delegate = this;
        // Redraws on each resume, picking up status changes that arrived while another screen was
        // in front.
        refreshView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataManager.getInstance().delegate = null;
    }

    @Override
    protected void initView() {
        super.initView();
        if (isShowSettingBtn) {
            setRightNavBtn(R.menu.setting_nav_btn);
        }
        mTxtNetStatus = bindView(R.id.txt_ctrl_net_status);
        mTxtRealTem = bindView(R.id.txt_ctrl_real_tem);
        mTxtSetTem = bindView(R.id.txt_ctrl_set_tem);
        mTxtRemainingTime = bindView(R.id.txt_ctrl_remaining_time);
        mTxtWorkStatus = bindView(R.id.txt_ctrl_work_status);
        mBtnOnoff = bindView(R.id.btn_ctrl_onoff);
        mBtnOnoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the opposite of the last known state; off when nothing is known yet.
                DeviceStatus status = DataManager.getInstance().getDeviceStatusWithDid(device.getDid());
                ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
                // With no cached status the expression is !(false), which writes true. With onoff
                // true it writes false.
                map.put("onoff", !(status != null && status.onoff));
                DataManager.getInstance().writeSetMapToDevice(map, device, ONOFF_SN);
            }
        });
    }

    /**
     * Opens settings for the same device. The menu exists only when isShowSettingBtn was set.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent(this, DeviceSettingActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
        return true;
    }

    /**
     * Same rules as the device list row (DeviceFragment's bindData).
     */
    private void refreshView() {
        // Every field is first reset to placeholders, so an early return below never leaves values
        // from an earlier device state.
        setTitle(DataManager.getInstance().getDeviceName(device));
        mTxtRealTem.setText("--");
        mTxtSetTem.setText("--");
        mTxtRemainingTime.setText("--" + getString(R.string.h) + " --" + getString(R.string.m));
        mTxtWorkStatus.setText("--");
        mBtnOnoff.setText(R.string.Start_Heating);
        // Checked in order: unbound, then unsubscribed, then network state. Only a bound,
        // subscribed device reaches the status values.
        if (!device.isBind()) {
            mTxtNetStatus.setText(R.string.device_product_inbind);
            return;
        }
        if (!device.isSubscribed()) {
            mTxtNetStatus.setText(R.string.device_status_online);
            mTxtWorkStatus.setText(R.string.device_product_subscribe);
            return;
        }
        // Any state other than offline or online is shown as controllable.
        if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline) {
            mTxtNetStatus.setText(R.string.device_product_offline);
        } else if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
            mTxtNetStatus.setText(R.string.device_status_online);
        } else {
            mTxtNetStatus.setText(R.string.controllable);
        }
        DeviceStatus status = DataManager.getInstance().getDeviceStatusWithDid(device.getDid());
        // With no cached status the placeholders and the Start_Heating label stay.
        if (status == null) {
            return;
        }
        String unit = status.isCelsius ? "℃" : "℉";
        // For example, realTempInteger 56 and realTempdecimal 5 in Celsius show "56.5℃". The parts
        // are joined as stored, without any padding.
        mTxtRealTem.setText(status.realTempInteger + "." + status.realTempdecimal + unit);
        mTxtSetTem.setText(status.setTempInteger + "." + status.setTempDecimal + unit);
        mTxtRemainingTime.setText(status.remaining_time_hour + getString(R.string.h) + " " + status.remaining_time_min + getString(R.string.m));
        String heatStatus = getString(R.string.Standby);
        // Off shows Standby. When on: not yet heated shows heating; heated with the timer not
        // started shows holding; a started timer shows cooking finished at 0 hours 0 minutes,
        // otherwise Cooking.
        if (status.onoff) {
            if (!status.heated) {
                heatStatus = getString(R.string.heating);
            } else if (!status.startTimer) {
                heatStatus = getString(R.string.holding);
            } else {
                heatStatus = status.remaining_time_hour == 0 && status.remaining_time_min == 0 ?
                        getString(R.string.cooking_finished) : getString(R.string.Cooking);
            }
        }
        mTxtWorkStatus.setText(heatStatus);
        // The label names the action that the next tap will request.
        mBtnOnoff.setText(status.onoff ? R.string.Stop_Heating : R.string.Start_Heating);
    }

    @Override
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        // Callbacks for other devices are ignored. For the matching did, the fresh device object
        // replaces the stored one before redrawing.
        if (device.getDid().equals(this.device.getDid())) {
            this.device = device;
            refreshView();
        }
    }

    @Override
    public void refreshDeviceList(List<GizWifiDevice> deviceList) {
        // Each device with a matching did replaces the stored one and triggers a redraw.
        for (GizWifiDevice iDevice : deviceList) {
            if (iDevice.getDid().equals(device.getDid())) {
                device = iDevice;
                refreshView();
            }
        }
    }

    /**
     * The remaining delegate callbacks are not used by this screen.
     */
    @Override
    public void deviceReqTimeOut() {
    }

    @Override
    public void sdkReqTimeOut() {
    }

    @Override
    public void didDiscoverDeviceList(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
    }

    @Override
    public void didBindDevice(GizWifiErrorCode result, String did) {
    }

    @Override
    public void didUnbindDevice(GizWifiErrorCode result, String did) {
    }

    @Override
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
    }

    @Override
    public void didChannelIDBind(GizWifiErrorCode result) {
    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
    }
}
