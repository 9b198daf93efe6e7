/*
 * Joins a new device to the Wi-Fi network the user types in. The set-up mode is chosen by
 * DataManager.addDeviceMethod: 0 selects AirLink, and any other value selects SoftAP. Tapping the
 * button validates the SSID, makes this screen the SDK listener, starts onboarding and shows a
 * progress dialog. When didSetDeviceOnboarding reports back, the dialog closes. On success the top
 * activity is finished; otherwise an error toast is shown.
 */
package com.garteria.app.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garteria.app.AppManager;
import com.garteria.app.R;
import com.garteria.app.base.ErrorStrUnit;
import com.garteria.app.base.IBaseListener;
import com.garteria.app.base.NavBaseActivity;
import com.garteria.app.device.mvp.presenter.DataManager;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

/**
 * Puts a new device on Wi-Fi with the method chosen on AddDeviceActivity
 * (DataManager.addDeviceMethod: 0 router LAN, 1 phone hotspot). On success it returns to the
 * add-device list, where discovery shows the device.
 */
public class ConnectWifiActivity extends NavBaseActivity implements IBaseListener, View.OnClickListener {

    private EditText wifiNameEditText;
    private EditText wifiPasswordEditText;
    private Button connectBtn;

    /**
     * Only receives events while it is the SDK's listener, which onClick arranges before each
     * attempt.
     */
    private GizWifiSDKListener sdkListener = new GizWifiSDKListener() {
        @Override
        public void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
            // Hidden on both success and failure, so the non-cancelable dialog never stays on
            // screen.
            hideLodingProgreesView();
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                // Pops the top of AppManager's stack, which is this screen while it is in front.
                AppManager.getAppManager().finishActivity();
            } else {
                // ErrorStrUnit returns null for codes it does not map, so some failures produce no
                // text.
                showToast(ErrorStrUnit.getToastError(result, ConnectWifiActivity.this));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_wifi);
        AppManager.getAppManager().addActivity(this);
        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        // Uses the same 0 check as onClick, so the title always matches the mode that will be
        // used.
        setTitle(getString(DataManager.getInstance().addDeviceMethod == 0 ? R.string.First_Method_Recommended_Use : R.string.Second_Method));
        wifiNameEditText = bindView(R.id.wifiNameEditText);
        wifiPasswordEditText = bindView(R.id.wifiPasswordEditText);
        connectBtn = bindView(R.id.connectBtn);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initListener() {
        connectBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String ssid = wifiNameEditText.getText().toString();
        // Only the SSID is required. An empty password is passed on as it is, and neither field is
        // trimmed.
        if (TextUtils.isEmpty(ssid)) {
            showToast(R.string.Please_enter_the_Wi_Fi_name);
            return;
        }
        String password = wifiPasswordEditText.getText().toString();
        GizWifiConfigureMode mode = DataManager.getInstance().addDeviceMethod == 0 ? GizWifiConfigureMode.GizWifiAirLink : GizWifiConfigureMode.GizWifiSoftAP;
        // Set before onboarding starts, so the result callback cannot arrive before this screen is
        // listening.
        GizWifiSDK.sharedInstance().setListener(sdkListener);
        GizWifiSDK.sharedInstance().setDeviceOnboarding(ssid, password, mode);
        showLoadingProgreesView(R.string.Configuring_the_device);
    }
}
