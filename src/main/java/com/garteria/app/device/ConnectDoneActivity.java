/*
 * Confirms a newly bound device, read from the intent's "device" extra. initView shows the
 * device's current name from DataManager and its MAC address. The Done button writes a default
 * alias to the device, keeping its remark unchanged. It then returns to the main screen by
 * finishing every activity above the newest YjMainActivity on AppManager's stack.
 */
package com.garteria.app.device;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garteria.app.AppManager;
import com.garteria.app.R;
import com.garteria.app.YjMainActivity;
import com.garteria.app.base.IBaseListener;
import com.garteria.app.base.NavBaseActivity;
import com.garteria.app.device.mvp.presenter.DataManager;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

/**
 * Shown after a device is bound (the "device" extra). Its button gives the device its default
 * name and returns to the main screen.
 */
public class ConnectDoneActivity extends NavBaseActivity implements IBaseListener, View.OnClickListener {

    private GizWifiDevice device;
    private TextView nameTextView;
    private TextView macTextView;
    private Button doneBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_done);
        // This screen must be on AppManager's stack, or backToActivity would leave it open.
        AppManager.getAppManager().addActivity(this);
        // The device must be present: initView and onClick dereference it without checking.
        device = getIntent().getParcelableExtra("device");
        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(getString(R.string.Bind_Successfully));
        nameTextView = bindView(R.id.nameTextView);
        macTextView = bindView(R.id.macTextView);
        doneBtn = bindView(R.id.doneBtn);
        nameTextView.setText(DataManager.getInstance().getDeviceName(device));
        macTextView.setText(getString(R.string.mac) + ": " + device.getMacAddress());
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initListener() {
        doneBtn.setOnClickListener(this);
    }

    /**
     * Default name: "Sous Vide (xyz)" with the last three characters of the MAC.
     */
    @Override
    public void onClick(View v) {
        String mac = device.getMacAddress();
        // For example, a MAC ending in "3A9F" yields the Sous_Vide text followed by " (A9F)".
        String name = getString(R.string.Sous_Vide) + " " + "(" + mac.substring(mac.length() - 3) + ")";
        // Only the alias changes. The device's existing remark is passed back as it is.
        DataManager.getInstance().writeCustomToDevice(device.getRemark(), name, device);
        // If no YjMainActivity is on the stack, nothing is finished and this screen stays.
        AppManager.getAppManager().backToActivity(YjMainActivity.class);
    }
}
