/*
 * Hosts a single DeviceFragment in main_container. Its type comes from the "DeviceFragmentType"
 * intent extra and defaults to SETTING when the extra is missing. initView creates and commits the
 * fragment during onCreate. Pressing back does not leave at once: a second press within two
 * seconds finishes the activity through AppManager.
 */
package com.garteria.app.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.garteria.app.AppManager;
import com.garteria.app.R;
import com.garteria.app.base.IBaseListener;
import com.garteria.app.base.NavBaseActivity;
import com.garteria.app.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class DisplayDevicesActivity extends NavBaseActivity implements IBaseListener, View.OnClickListener {
    public static final String TAG = DisplayDevicesActivity.class.getSimpleName();
    private FragmentManager mFragmentManager;
    private DeviceFragment mDeviceFragment;
    /**
     * This default applies when the intent has no "DeviceFragmentType" extra. Any value present is
     * cast to DeviceFragmentType.
     */
    public DeviceFragment.DeviceFragmentType type = DeviceFragment.DeviceFragmentType.SETTING;
    /**
     * isExit is true during the two second window after the first back press.
     */
    private boolean isExit = false;
    Timer tExit = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_devices);
        AppManager.getAppManager().addActivity(this);
        if (getIntent().getSerializableExtra("DeviceFragmentType") != null) {
            this.type = (DeviceFragment.DeviceFragmentType) getIntent().getSerializableExtra("DeviceFragmentType");
        }
        initView();
        initListener();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initView() {
        initFragment();
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    private void initFragment() {
        mFragmentManager = getSupportFragmentManager();
        // The type is copied only when the fragment is first created here. replace drops the
        // fragment restored after a recreation, so only this one is shown.
        if (mDeviceFragment == null) {
            mDeviceFragment = new DeviceFragment();
            mDeviceFragment.type = this.type;
        }
        mFragmentManager.beginTransaction().replace(R.id.main_container, mDeviceFragment).
                show(mDeviceFragment).commit();
    }


    @Override
    public void onBackPressed() {
        exitBy2Click();
    }


    /**
     * First press: shows the toast and schedules a task that clears isExit after 2000 ms. A second
     * press while isExit is still true cancels the timer and finishes the activity. Example:
     * presses at 0 s and 1.5 s exit the screen. Presses at 0 s and 2.5 s show the toast twice.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            showToast(R.string.Press_again_to_exit_the_program);
            // One Timer is created lazily and reused for every later first press until it is
            // cancelled on exit.
            if (tExit == null) {
                tExit = new Timer();
            }
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's background thread, not on the main thread.
                    isExit = false;
                }
            }, 2000);
        } else {
            if (tExit != null) {
                tExit.cancel();
            }
            AppManager.getAppManager().finishActivity();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
