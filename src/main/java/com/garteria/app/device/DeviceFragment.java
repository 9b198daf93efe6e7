/*
 * Shows the user's bound devices in a pull-to-refresh list. Depending on the mode held in type, a
 * tap opens a device's settings or control screen, or sends a recipe's or cooking guide's time and
 * temperature to the chosen device. The list comes from the shared DataManager singleton: onStart
 * copies its cached list, getBondDevices asks for a fresh one, and the answer comes back through
 * the DataManagerDelegate callbacks, which reach this fragment only between onResume and onPause.
 * Writes to a device are tagged with serial number 101, and didReceiveData uses that tag to close
 * the loading dialog and move on to the control screen.
 */
package com.garteria.app.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garteria.app.R;
import com.garteria.app.adapter.DeviceListAdapter;
import com.garteria.app.base.ErrorStrUnit;
import com.garteria.app.base.LodingProgressUnit;
import com.garteria.app.device.mvp.presenter.DataManager;
import com.garteria.app.device.mvp.presenter.DataManagerDelegate;
import com.garteria.app.device.mvp.presenter.DeviceStatus;
import com.garteria.app.guide.Transfer;
import com.garteria.app.recipes.mvp.Recipe;
import com.garteria.app.util.Logger;
import com.garteria.app.view.SmartPullableLayout;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The lifecycle hooks overridden below (getLayoutId, initView, initEvent, initListener) and
 * helpers such as setTitle, setRightNavBtn and showShortToast are inherited through
 * DeviceConfigFragment.
 */
public class DeviceFragment extends DeviceConfigFragment implements View.OnClickListener, DataManagerDelegate {
    public static final String TAG = DeviceFragment.class.getSimpleName();

    private AppCompatActivity mActivity;
    private Button addDeviceBtn;//add device
    private View noDevicesView;//no devices View
    private View mDefaultDevicesView;
    private TextView txtNoDeviceTip;// no device text
    private RecyclerView mRecyclerDevicesList;
    private SmartPullableLayout mRefreshLayout;
    private SmartPullableLayout.OnPullListener mRefreshLayoutListener;
    private SwipeMenuItemClickListener mMenuItemClickListener;
    private DeviceListAdapter.OnItemListener mOnItemListener;
    private List<GizWifiDevice> deviceList;
    private DeviceListAdapter mDeviceListAdapter;
    /**
     * Device last picked for a write in onItemClick; didReceiveData opens its control screen once
     * a successful 101 reply arrives.
     */
    private GizWifiDevice currentCtrDevice;
    /**
     * Decides what a tapped row does, which empty view an empty list shows and whether the nav bar
     * gets the add button or a back button; initView reads it, so it must be set before the view
     * is built.
     */
    public DeviceFragmentType type = DeviceFragmentType.HOMEPAGE;

    //add refresh var
    private boolean isRefresh;

    /**
     * Cooking-guide values for COOKINGGUIDE mode; onStart replaces this zero value with the
     * activity's Transfer extra, which is null when the extra is absent, and a successful write
     * sets it to null.
     */
    public Transfer transfer = new Transfer(0, 0, 0);
    /**
     * Recipe whose time and temperature are written in RECIPE mode; like transfer it comes from
     * the activity's intent and is set to null after a successful write.
     */
    private Recipe recipe;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the home page opens the add screen, but true is returned in every mode, so the
        // click counts as handled.
        if (type == DeviceFragmentType.HOMEPAGE) {
            Intent intent = new Intent(mActivity, AddDeviceActivity.class);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as AppCompatActivity for starting activities and showing toasts; any other host
        // activity makes this cast throw ClassCastException.
        mActivity = (AppCompatActivity) activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("TTTTTT", "AAAAA");
        // Asks DataManager for a fresh bound list, which is delivered through refreshDeviceList;
        // the loop below meanwhile fills the list from DataManager's current cache.
        DataManager.getInstance().getBondDevices();
        // Both extras are read again on every start, so a transfer or recipe cleared after a
        // successful write returns if the activity's intent still carries it.
        transfer = (Transfer) mActivity.getIntent().getSerializableExtra("Transfer");
        recipe = (Recipe) mActivity.getIntent().getSerializableExtra("Recipe");

        // Refilled in place rather than replaced, since this is the list given to the adapter in
        // initView.
        deviceList.clear();
        setTitle(mActivity.getString(R.string.devices_list));
        for (GizWifiDevice device : DataManager.getInstance().deviceList) {
            deviceList.add(device);
        }

        if (mDeviceListAdapter != null) {
            mDeviceListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // DataManager holds one delegate field, so SDK callbacks reach this fragment only while it
        // is resumed; onPause clears it again.
        DataManager.getInstance().delegate = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        DataManager.getInstance().delegate = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending callback and message from the shared DataManager handler,
        // including the delayed subscribe messages posted from onItemClick.
        DataManager.getInstance().handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Becoming visible again starts the pull animation and marks a refresh as pending, so
            // the next device list, data reply or SDK timeout stops it.
            mRefreshLayout.autoRefresh(true);
            isRefresh = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_devices;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        setTitle(mActivity.getString(R.string.devices_list));
        if (type == DeviceFragmentType.HOMEPAGE) {
            setRightNavBtn(R.menu.add_nav_btn);
        } else {
            showBackNavBtn();
        }
        mDefaultDevicesView = rootView.findViewById(R.id.view_add_device_defult);
        noDevicesView = rootView.findViewById(R.id.view_no_device);
        mRecyclerDevicesList = rootView.findViewById(R.id.recycler_devices_list);
        txtNoDeviceTip = rootView.findViewById(R.id.txt_no_device_tip);
        txtNoDeviceTip.setText(R.string.no_devivce_add_tip);
        addDeviceBtn = rootView.findViewById(R.id.addDeviceBtn);
        mRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        // The adapter receives this list; onStart and refreshDeviceList later clear and refill it
        // and call notifyDataSetChanged instead of building a new adapter.
        deviceList = new ArrayList<>();
        mDeviceListAdapter = new DeviceListAdapter((ArrayList<GizWifiDevice>) deviceList, getContext());
    }

    @Override
    protected void initEvent() {
        // Both listeners attached here are fields built in initListener, so they are still null if
        // that method has not run first.
        mRefreshLayout.setOnPullListener(mRefreshLayoutListener);
        mDeviceListAdapter.setOnItemClickListener(mOnItemListener);
        mRecyclerDevicesList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerDevicesList.setItemAnimator(new DefaultItemAnimator());
        mRecyclerDevicesList.setAdapter(mDeviceListAdapter);

    }

    @Override
    protected void initListener() {
        addDeviceBtn.setOnClickListener(this);
        mDefaultDevicesView.setOnClickListener(this);
        // Pull-down marks a refresh as pending and requests the bound list; pull-up does nothing.
        mRefreshLayoutListener = new SmartPullableLayout.OnPullListener() {

            @Override
            public void onPullDown() {
                isRefresh = true;
                DataManager.getInstance().getBondDevices();
            }

            @Override
            public void onPullUp() {

            }
        };

        mOnItemListener = new DeviceListAdapter.OnItemListener() {
            @Override
            public void onItemClick(GizWifiDevice obj) {
                // SETTING always opens device settings; HOMEPAGE opens the control screen with its
                // settings button only for a controlled device, and settings otherwise.
                switch (type) {
                    case SETTING:
                        gotoDeviceSettingActivity(obj);
                        break;

                    case HOMEPAGE:
                        if (obj.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                            gotoDeviceContentActivity(obj, true);
                        } else {
                            gotoDeviceSettingActivity(obj);
                        }
                        break;

                    case CHOOSEDEVICE:
                        // Offline and unavailable devices are refused, and a device that is online
                        // but not yet controllable gets a warning. Control opens without the
                        // settings button.
                        if (obj.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceOffline
                                && obj.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceUnavailable) {
                            if (obj.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
                                Toast.makeText(mActivity, R.string.the_device_is_online_but_cannot_be_controlled_temporarily, Toast.LENGTH_LONG).show();
                                return;
                            }
                            gotoDeviceContentActivity(obj, false);
                        } else {
                            Toast.makeText(mActivity, R.string.device_offline, Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // A subscribe work message for the tapped device is built first; it is posted
                    // to the DataManager handler after 200 ms when the device is online but not
                    // controllable, or offline or unavailable.
                    case RECIPE: {
                        Message msg = new Message();
                        msg.obj = obj;
                        msg.what = DataManager.WorkType.DEVICESDSUBSCRIBE.ordinal();
                        if (obj.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceOffline
                                && obj.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceUnavailable) {
                            if (obj.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
                                DataManager.getInstance().handler.sendMessageDelayed(msg, 200);
                                Toast.makeText(mActivity, R.string.the_device_is_online_but_cannot_be_controlled_temporarily, Toast.LENGTH_LONG).show();
                                return;
                            }

                            // Without a recipe there is nothing to send, so the control screen
                            // opens at once.
                            if (recipe == null) {
                                gotoDeviceContentActivity(obj, false);
                                return;
                            }

                            currentCtrDevice = obj;
                            DeviceStatus status = DataManager.getInstance().getDeviceStatusWithDid(obj.getDid());
                            // Without a cached status the Celsius or Fahrenheit unit is unknown,
                            // so the device is asked for its status and nothing is written; the
                            // user has to tap again once a status is cached.
                            if (status == null) {
                                Toast.makeText(mActivity, R.string.getting_device_status_please_wait, Toast.LENGTH_LONG).show();
                                obj.getDeviceStatus(null);
                                return;
                            }
                            //send time
                            ConcurrentHashMap<String, Object> hours = new ConcurrentHashMap<>();
                            hours.put("set_time_hour", recipe.timeHour);
                            hours.put("set_time_min", recipe.timeMin);
                            //send temp
                            ConcurrentHashMap<String, Object> tem = new ConcurrentHashMap<>();
                            // The temperature is split into a whole part and a tenths digit for
                            // two data points. For ceTemp 63.5, tem_i is 63 and (int)635.0 − 630
                            // gives tem_a 5; any digits past the first decimal are cut off by the
                            // int cast.
                            if (status.isCelsius) {
                                double tem_f = recipe.ceTemp;
                                int tem_i = (int) tem_f;
                                int tem_a = (int) (tem_f * 10) - tem_i * 10;
                                tem.put("set_temp_integer", tem_i);
                                tem.put("set_temp_decimal", tem_a);
                            } else {
                                // The same split is applied to the recipe's Fahrenheit value;
                                // 145.5 gives 145 and 5.
                                double f_tem_f = recipe.faTemp;
                                int f_tem_i = (int) f_tem_f;
                                int f_tem_a = (int) (f_tem_f * 10) - f_tem_i * 10;
                                tem.put("set_temp_integer", f_tem_i);
                                tem.put("set_temp_decimal", f_tem_a);
                            }
                            // Both writes carry serial number 101; the loading dialog stays up
                            // until a 101 reply or deviceReqTimeOut hides it.
                            LodingProgressUnit.showLodingProgress(getActivity(), getString(R.string.Sending));
                            currentCtrDevice.write(hours, 101);
                            currentCtrDevice.write(tem, 101);
                        } else {
                            Toast.makeText(mActivity, R.string.device_offline, Toast.LENGTH_SHORT).show();
                            DataManager.getInstance().handler.sendMessageDelayed(msg, 200);
                        }
                        break;
                    }

                    // This follows the RECIPE flow, but the time and temperature come from
                    // transfer, whose temperature is treated as whole Fahrenheit degrees.
                    case COOKINGGUIDE: {
                        Message msg = new Message();
                        msg.obj = obj;
                        msg.what = DataManager.WorkType.DEVICESDSUBSCRIBE.ordinal();
                        if (obj.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceOffline
                                && obj.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceUnavailable) {
                            if (obj.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
                                DataManager.getInstance().handler.sendMessageDelayed(msg, 200);
                                Toast.makeText(mActivity, R.string.the_device_is_online_but_cannot_be_controlled_temporarily, Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (transfer == null) {
                                gotoDeviceContentActivity(obj, false);
                                return;
                            }
                            currentCtrDevice = obj;
                            DeviceStatus status = DataManager.getInstance().getDeviceStatusWithDid(obj.getDid());
                            if (status == null) {
                                Toast.makeText(mActivity, R.string.getting_device_status_please_wait, Toast.LENGTH_LONG).show();
                                obj.getDeviceStatus(null);
                                return;
                            }
                            //send time
                            ConcurrentHashMap<String, Object> hours = new ConcurrentHashMap<>();
                            hours.put("set_time_hour", transfer.getHtime());
                            hours.put("set_time_min", transfer.getMtime());
                            //send temp
                            ConcurrentHashMap<String, Object> tem = new ConcurrentHashMap<>();
                            if (status.isCelsius) {
                                // Converts the value to Celsius and rounds it to one decimal
                                // through a US-locale string, so the separator is always a dot
                                // that parseFloat accepts. For 135: (135 − 32) / 1.8 = 57.22,
                                // which formats as "57.2" and yields 57 and 2.
                                float tem_f = Float.parseFloat(String.format(Locale.US, "%.1f",celcius(transfer.getTemper())));
                                int tem_i = (int) tem_f;
                                int tem_a = (int) (tem_f * 10) - tem_i * 10;
                                tem.put("set_temp_integer", tem_i);
                                tem.put("set_temp_decimal", tem_a);

                            } else {
                                // In Fahrenheit mode the stored value is sent unchanged and the
                                // decimal part is always 0.
                                tem.put("set_temp_integer", transfer.getTemper());
                                tem.put("set_temp_decimal", 0);//fahr only need one tem part
                            }
                            LodingProgressUnit.showLodingProgress(getActivity(), getString(R.string.Sending));
                            currentCtrDevice.write(hours, 101);
                            currentCtrDevice.write(tem, 101);
                        } else {
                            Toast.makeText(mActivity, R.string.device_offline, Toast.LENGTH_SHORT).show();
                            DataManager.getInstance().handler.sendMessageDelayed(msg, 200);
                        }
                        break;
                    }

                    default:
                        break;
                }

            }

            @Override
            public void bindData(DeviceListAdapter.DeviceListViewHolder holder, GizWifiDevice obj) {
                // RecyclerView reuses holders, so every field is first reset to dashes, grey text
                // and the off icon before this device's state is applied.
                holder.mTxtWorkTime.setText("--" + getString(R.string.h) + " --" + getString(R.string.m));
                holder.mTxtWorkStartTem.setText("--");
                holder.mTxtWorkFinishTem.setText("--");
                holder.mTxtWorkStatus.setText("--");

                holder.mTxtWorkTime.setTextColor(getResources().getColor(R.color.secoundary_text_color));
                holder.mTxtWorkStartTem.setTextColor(getResources().getColor(R.color.secoundary_text_color));
                holder.mTxtWorkFinishTem.setTextColor(getResources().getColor(R.color.secoundary_text_color));
                holder.mTxtWorkStatus.setTextColor(getResources().getColor(R.color.secoundary_text_color));

                holder.mTxtProductName.setTextColor(getResources().getColor(R.color.secoundary_text_color));

                holder.mTxtProductStatus.setTextColor(getResources().getColor(R.color.secoundary_text_color));
                holder.img_to.setImageDrawable(getResources().getDrawable(R.drawable.icon_tem_to_off));

                holder.remaintingTimeTextView.setText("");

                String deviceName = DataManager.getInstance().getDeviceName(obj);
                holder.mTxtProductName.setText(deviceName);

                //1.check device binding start
                if (!obj.isBind()) {
                    // An unbound device only gets this status text, and the rest of the row keeps
                    // its placeholders.
                    holder.mTxtProductStatus.setText(getString(R.string.device_product_inbind));
                } else {//device already bind
                    // An offline device stays grey. An online device, and any other status that
                    // falls to the last branch, switches to normal text color and the on icon,
                    // with the status text set to online or controllable.
                    if (obj.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline) {
                        //offline
                        holder.mTxtProductStatus.setText(getString(R.string.device_product_offline));
                    } else if (obj.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
                        //onLine
                        holder.mTxtWorkTime.setTextColor(getResources().getColor(R.color.text_color));
                        holder.mTxtWorkStartTem.setTextColor(getResources().getColor(R.color.text_color));
                        holder.mTxtWorkFinishTem.setTextColor(getResources().getColor(R.color.text_color));
                        holder.mTxtProductStatus.setTextColor(getResources().getColor(R.color.text_color));
                        holder.mTxtWorkStatus.setTextColor(getResources().getColor(R.color.text_color));
                        holder.mTxtProductName.setTextColor(getResources().getColor(R.color.text_color));
                        holder.img_to.setImageDrawable(getResources().getDrawable(R.drawable.icon_tem_to_on));
                        holder.mTxtProductStatus.setText(getString(R.string.device_status_online));
                        if (!obj.isSubscribed()) {
                            holder.mTxtWorkStatus.setText(getString(R.string.device_product_subscribe));
                            holder.mTxtProductStatus.setText(getString(R.string.device_status_online));
                        }
                    } else {
                        //controll

                        holder.mTxtWorkTime.setTextColor(getResources().getColor(R.color.text_color));
                        holder.mTxtWorkStartTem.setTextColor(getResources().getColor(R.color.text_color));
                        holder.mTxtWorkFinishTem.setTextColor(getResources().getColor(R.color.text_color));

                        holder.mTxtWorkStatus.setTextColor(getResources().getColor(R.color.text_color));
                        holder.mTxtProductName.setTextColor(getResources().getColor(R.color.text_color));
                        holder.mTxtProductStatus.setTextColor(getResources().getColor(R.color.text_color));

                        holder.img_to.setImageDrawable(getResources().getDrawable(R.drawable.icon_tem_to_on));
                        holder.mTxtProductStatus.setText(getString(R.string.controllable));

                    }
                    //2.check device subscription
                    if (!obj.isSubscribed()) {
                        holder.mTxtWorkStatus.setText(getString(R.string.device_product_subscribe));//not subscribe
                        holder.mTxtProductStatus.setText(getString(R.string.device_status_online));
                    } else {//if subscribed
                        // Readings come from DataManager's cached status; when none is cached the
                        // row keeps its dashes.
                        DeviceStatus deviceStatus = DataManager.getInstance().getDeviceStatusWithDid(obj.getDid());
                        if (deviceStatus != null) {
                            boolean isCel = deviceStatus.isCelsius;
                            // The two parts are joined with a dot, so setTempInteger 63 and
                            // setTempDecimal 5 show as 63.5℃ or 63.5℉ depending on isCelsius; the
                            // current reading is built the same way.
                            String finishTem = deviceStatus.setTempInteger + "." + deviceStatus.setTempDecimal;
                            Logger.d(TAG, "isCel===" + isCel);
                            if (isCel) {
                                holder.mTxtWorkFinishTem.setText(finishTem + "℃");
                            } else {
                                holder.mTxtWorkFinishTem.setText(finishTem + "℉");
                            }
                            String beginTem = deviceStatus.realTempInteger + "." + deviceStatus.realTempdecimal;
                            if (isCel) {
                                holder.mTxtWorkStartTem.setText(beginTem + "℃");
                            } else {
                                holder.mTxtWorkStartTem.setText(beginTem + "℉");
                            }

                            String remaingWorkTime = deviceStatus.remaining_time_hour + getString(R.string.h) + " " + deviceStatus.remaining_time_min + getString(R.string.m);
                            holder.mTxtWorkTime.setText(remaingWorkTime);

                            // An off device shows Standby, and on but not yet heated shows
                            // heating. Heated shows holding, unless the timer has started; then it
                            // shows Cooking, or cooking finished when remaining hours and minutes
                            // are both 0. The separate remaining-time view is filled only in the
                            // timer case.
                            String heatStatus = getString(R.string.Standby);
                            if (deviceStatus.onoff) {

                                if (!deviceStatus.heated) {
                                    heatStatus = getString(R.string.heating);
                                } else {
                                    heatStatus = getString(R.string.holding);
                                    if (deviceStatus.startTimer) {
                                        heatStatus = deviceStatus.remaining_time_hour == 0 && deviceStatus.remaining_time_min == 0 ?
                                                getString(R.string.cooking_finished) : getString(R.string.Cooking);
                                        holder.remaintingTimeTextView.setText(remaingWorkTime);
                                    }
                                }
                            }
                            holder.mTxtWorkStatus.setText(heatStatus);
                        }
                    }
                }
            }

            @Override
            public void refreshDeviceStatus(DeviceListAdapter.DeviceListViewHolder holder, GizWifiDevice obj) {

            }

            // Fahrenheit to Celsius
            public double celcius(int tem) {
                return (tem - 32) / 1.8;
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The add button and the default empty-state view both open AddDeviceActivity.
        switch (v.getId()) {
            case R.id.addDeviceBtn://跳转到添加设备的页面
                Intent addIntent = new Intent(mActivity, AddDeviceActivity.class);
                startActivity(addIntent);
                break;
            case R.id.view_add_device_defult:
                Intent intent = new Intent(mActivity, AddDeviceActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here until the next onAttach, mActivity is null.
        mActivity = null;
    }


    @Override
    public void refreshFinish() {
        // The refresh layout is null until initView has run.
        if (mRefreshLayout != null) {
            mRefreshLayout.stopPullBehavior();
        }
    }


    @Override
    public void refreshDeviceList(List<GizWifiDevice> list) {
        // Stops the pull animation only when this list answers a pending refresh.
        if (isRefresh) {
            refreshFinish();
            isRefresh = false;
        }
        deviceList.clear();
        for (GizWifiDevice de : list) {
            deviceList.add(de);
        }
        // Switches between the list and the empty views before the adapter redraws the rows.
        refreshView();
        if (mDeviceListAdapter != null) {
            mDeviceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A non-empty list shows the refresh layout and hides both empty views. An empty list hides
     * the refresh layout and shows the add-device view in SETTING and HOMEPAGE modes, or the plain
     * no-device tip in the other modes.
     */
    private void refreshView() {
        if (deviceList.size() > 0) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mDefaultDevicesView.setVisibility(View.GONE);
            noDevicesView.setVisibility(View.GONE);

        } else {
            mRefreshLayout.setVisibility(View.GONE);
            if (type == DeviceFragmentType.SETTING || type == DeviceFragmentType.HOMEPAGE) {
                mDefaultDevicesView.setVisibility(View.VISIBLE);
            } else {
                noDevicesView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void didBindDevice(GizWifiErrorCode error, String did) {

    }

    @Override
    public void didUnbindDevice(GizWifiErrorCode error, String did) {

    }

    @Override
    public void didDiscoverDeviceList(GizWifiErrorCode error, List<GizWifiDevice> deviceList) {

    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode error, GizWifiDevice device) {

    }

    @Override
    public void didChannelIDBind(GizWifiErrorCode error) {

    }

    @Override
    public void didSetSubscribe(GizWifiErrorCode error, GizWifiDevice device, boolean isSubscribed) {

    }

    @Override
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        // Any data reply also ends a pending pull refresh.
        if (isRefresh) {
            isRefresh = false;
            refreshFinish();
        }
        // Serial number 101 marks the writes sent from onItemClick. A failed reply closes the
        // dialog, shows the SDK error text and stops here.
        if (sn == 101) {
            LodingProgressUnit.hideLodingProgress();
            if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                showShortToast(ErrorStrUnit.getToastError(result, mActivity));
                return;
            }
        }
        // Only the first successful 101 reply navigates while transfer is set. Because transfer is
        // then set to null, the reply to the second write of the pair skips this block. The recipe
        // block below works the same way.
        if (sn == 101 && currentCtrDevice != null && transfer != null) {
            Toast.makeText(mActivity, R.string.Success, Toast.LENGTH_SHORT).show();
            transfer = null;
            gotoDeviceContentActivity(currentCtrDevice, false);
        }
        if (sn == 101 && currentCtrDevice != null && recipe != null) {
            Toast.makeText(mActivity, R.string.Success, Toast.LENGTH_SHORT).show();
            recipe = null;
            gotoDeviceContentActivity(currentCtrDevice, false);
        }
        // Redraws every row so bindData reads the latest cached status from DataManager.
        mDeviceListAdapter.notifyDataSetChanged();
    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {

    }

    @Override
    public void didDiscovered(GizWifiErrorCode error, List<GizWifiDevice> deviceList) {

    }

    /**
     * isShow decides whether the control screen shows its settings button, and the current mode is
     * passed along with the device.
     */
    private void gotoDeviceContentActivity(GizWifiDevice object, Boolean isShow) {
        Intent intent = new Intent(mActivity, YJCtrlDeviceActivity.class);
        intent.putExtra("device", object);
        intent.putExtra("isShowSettingBtn", isShow);
        intent.putExtra("DeviceFragmentType", type);
        startActivity(intent);
    }

    private void gotoDeviceSettingActivity(GizWifiDevice object) {
        Intent intent = new Intent(mActivity, DeviceSettingActivity.class);
        intent.putExtra("device", object);
        startActivity(intent);
    }

    /**
     * Forces a refresh from outside: hides the add-device view if it is showing, starts the pull
     * animation and requests the bound list. The string argument is not read.
     */
    public void onEvent(String str) {
        if (mDefaultDevicesView.getVisibility() == View.VISIBLE) {
            mDefaultDevicesView.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
        isRefresh = true;
        mRefreshLayout.autoRefresh(true);
        DataManager.getInstance().getBondDevices();
    }

    @Override
    public void sdkReqTimeOut() {
        if (isRefresh) {
            isRefresh = false;
            refreshFinish();
        }
        refreshView();
    }

    @Override
    public void deviceReqTimeOut() {

        // Reports a timeout only while the loading dialog from a write is still showing.
        if (LodingProgressUnit.lodingProgressIsShow()) {
            LodingProgressUnit.hideLodingProgress();
            Toast.makeText(mActivity, getString(R.string.Time_out), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The modes set through the public type field; onItemClick shows how each one handles a tap.
     */
    public enum DeviceFragmentType {
        SETTING,
        HOMEPAGE,
        CHOOSEDEVICE,
        COOKINGGUIDE,
        RECIPE
    }
}
