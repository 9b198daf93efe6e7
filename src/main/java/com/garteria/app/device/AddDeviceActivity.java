/*
 * Screen for adding a device. It lists two setup methods and the unbound devices that discovery
 * reports. The activity and its adapter share the same three lists. refreshData rebuilds the lists
 * in place and notifies the adapter, and getView maps each row back to a title or device by
 * counting rows. The activity is DataManager's delegate only between onResume and onPause, so
 * callbacks reach it only while it is in front. Tapping a method stores the method number in
 * DataManager and opens ConnectWifiActivity. Tapping a device asks for confirmation and then
 * subscribes to it. The matching didSetSubscribe callback opens ConnectDoneActivity.
 */
package com.garteria.app.device;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garteria.app.AppManager;
import com.garteria.app.R;
import com.garteria.app.base.ErrorStrUnit;
import com.garteria.app.base.IBaseListener;
import com.garteria.app.base.NavBaseActivity;
import com.garteria.app.device.mvp.presenter.DataManager;
import com.garteria.app.device.mvp.presenter.DataManagerDelegate;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AddDeviceActivity extends NavBaseActivity implements IBaseListener, View.OnClickListener, DataManagerDelegate {
    /**
     * Device picked for binding. It is set when the bind is confirmed and is used to match the
     * later subscribe callback.
     */
    private GizWifiDevice addDevice;
    private GroupListAdapter groupListAdapter;
    private ListView listView;
    /**
     * These three lists are handed to the adapter by reference and only ever changed in place.
     * Replacing one would leave the adapter showing the old rows.
     */
    private List<CellType> cellTypeList = new ArrayList<CellType>();
    private List<GizWifiDevice> deviceList = new ArrayList<GizWifiDevice>();
    private List<String> titleList = new ArrayList<String>();

    private enum CellType {
        AddMathod1, AddMathod2, GroupHeader, AddDeviceTip, Device
    }

    /**
     * Rows come from cellTypeList. A GroupHeader row takes the title, and a Device row the device,
     * whose index is the count of rows of its type before it, so a redrawn row keeps its content.
     */
    private static class GroupListAdapter extends ArrayAdapter<CellType> {

        /**
         * The same list instances the activity owns, read on each getView.
         */
        private List<GizWifiDevice> deviceList = null;
        private RecyclerView recyclerView;
        private List<String> titleList = null;
        private Context context;

        public GroupListAdapter(Context context, List<CellType> objects, List<GizWifiDevice> deviceList, List<String> titleList) {
            // The resource id is 0 because getView inflates every row itself.
            super(context, 0, objects);
            this.deviceList = deviceList;
            this.titleList = titleList;
            this.context = context;
        }

        /** How many rows of this type come before the position. */
        private int countBefore(int position, CellType type) {
            int count = 0;
            for (int i = 0; i < position; i++) {
                if (getItem(i) == type) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CellType type = getItem(position);
            // Example with rows [GroupHeader, AddMathod1, AddMathod2, GroupHeader, Device,
            // Device]: position 5 gives titieIndex 2 and deviceIndex 1, so it shows the second
            // device.
            int titieIndex = countBefore(position, CellType.GroupHeader);
            int deviceIndex = countBefore(position, CellType.Device);
            switch (type) {
                case AddMathod1: {
                    // convertView is ignored, and a fresh view is inflated for every row.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_normal, null);
                    View contentView = convertView.findViewById(R.id.contentView);
                    TextView textView = convertView.findViewById(R.id.textView);
                    TextView detailTextView = convertView.findViewById(R.id.detailTextView);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                    detailTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                    textView.setText(R.string.First_Method_Recommended_Use);
                    ImageView arrowView = convertView.findViewById(R.id.arrowView);
                    arrowView.setVisibility(View.VISIBLE);
                    detailTextView.setText(R.string.Use_the_router_LAN_to_configure_the_device);
                    contentView.setBackground(context.getDrawable(R.drawable.shape_top_cell));
                }
                break;
                case AddMathod2: {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_normal, null);
                    View contentView = convertView.findViewById(R.id.contentView);
                    TextView textView = convertView.findViewById(R.id.textView);
                    TextView detailTextView = convertView.findViewById(R.id.detailTextView);
                    textView.setText(R.string.Second_Method);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                    detailTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                    ImageView arrowView = convertView.findViewById(R.id.arrowView);
                    arrowView.setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.dividerView).setVisibility(View.GONE);
                    detailTextView.setText(R.string.The_first_method_failed_many_times_please_use_the_mobile_hotspot_to_configure_the_device);
                    contentView.setBackground(context.getDrawable(R.drawable.shape_bottom_cell));

                }
                break;

                case GroupHeader: {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_group_header_view, null);
                    // With no devices, the second header has titieIndex 1 but titleList holds only
                    // the empty first title, so it keeps the layout's default text.
                    if (this.titleList.size() > titieIndex) {
                        TextView textView = convertView.findViewById(R.id.textView);
                        textView.setText(titleList.get(titieIndex));
                    }
                }
                break;
                case AddDeviceTip:
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_add_device_tip_cell, null);
                    break;
                case Device: {
                    if (deviceIndex < deviceList.size()) {
                        GizWifiDevice g = deviceList.get(deviceIndex);
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_discover_device_cell, null);
                        View contentView = convertView.findViewById(R.id.contentView);
                        TextView macTextView = convertView.findViewById(R.id.macTextView);
                        macTextView.setText("MAC: " + g.getMacAddress());
                        TextView ipTextView = convertView.findViewById(R.id.ipTextView);
                        ipTextView.setText("IP : " + g.getIPAddress());
                        ImageView arrowView = convertView.findViewById(R.id.arrowView);
                        arrowView.setVisibility(View.VISIBLE);
                       // A single device gets no divider. Otherwise the first device gets the top
                       // shape, the last gets the bottom shape and no divider, and the rest get
                       // the center shape. The checks compare object references.
                       if(deviceList.size() == 1) {
                           convertView.findViewById(R.id.dividerView).setVisibility(View.GONE);

                       }
                        else {
                           if(g == deviceList.get(0)) {
                               contentView.setBackground(context.getDrawable(R.drawable.shape_top_cell));

                           }
                           else if (g == deviceList.get(deviceList.size() - 1)){
                               convertView.findViewById(R.id.dividerView).setVisibility(View.GONE);
                               contentView.setBackground(context.getDrawable(R.drawable.shape_bottom_cell));

                           }
                           else{
                               contentView.setBackground(context.getDrawable(R.drawable.shape_center_cell));

                           }
                       }

                    } else {
                        // A Device row whose index falls past the list shows the add-device tip
                        // instead.
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_add_device_tip_cell, null);
                    }

                }
                break;

                default:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_normal, null);

            }

            return convertView;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to exist before initView binds views, and listView has to be bound before
        // initEvent and initListener use it.
        setContentView(R.layout.activity_add_device);
        // Registers with AppManager so that its finishActivity can close this screen from the back
        // handlers.
        AppManager.getAppManager().addActivity(this);
        initView();
        initEvent();
        initListener();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only the resumed screen receives DataManager callbacks. onPause clears the delegate
        // again.
        DataManager.getInstance().delegate = this;
        // Passes false to disableLAN, so LAN use stays on while devices are looked for.
        GizWifiSDK.sharedInstance().disableLAN(false);
        DataManager.getInstance().getBondDevices();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataManager.getInstance().delegate = null;
    }

    private void gotoConnectWifiActivity(int method) {
        // DataManager keeps the chosen method for the next screen to read. The list passes 0 for
        // the router LAN method and 1 for the hotspot method.
        DataManager.getInstance().addDeviceMethod = method;
        startActivity(new Intent(this, ConnectWifiActivity.class));
    }

    @Override
    public void initView() {
        super.initView();
        this.setTitle(this.getString(R.string.add_device));
        listView = bindView(R.id.list_view);
    }

    @Override
    public void initEvent() {
        // Rows are built before the adapter exists. groupListAdapter is still null, so refreshData
        // skips the notify.
        refreshData();
        groupListAdapter = new GroupListAdapter(this, cellTypeList, deviceList, titleList);
        listView.setAdapter(groupListAdapter);
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Rebuilds rows from deviceList. With two devices the rows are GroupHeader, AddMathod1,
     * AddMathod2, GroupHeader, Device, Device, and titleList is ["", DISCOVER_NEW_DEVICE]. With
     * none, the last rows are GroupHeader and AddDeviceTip, and titleList is [""].
     */
    private void refreshData() {
        cellTypeList.clear();
        titleList.clear();
        // An empty title fills index 0, so the second header's title lands at index 1.
        titleList.add("");
        cellTypeList.add(CellType.GroupHeader);
        cellTypeList.add(CellType.AddMathod1);
        cellTypeList.add(CellType.AddMathod2);
        if (deviceList.size() > 0) {
            cellTypeList.add(CellType.GroupHeader);
            titleList.add(getString(R.string.DISCOVER_NEW_DEVICE));
            for (int i = 0; i < deviceList.size(); i++) {
                cellTypeList.add(CellType.Device);
            }
        } else {
            cellTypeList.add(CellType.GroupHeader);
            cellTypeList.add(CellType.AddDeviceTip);
        }
        // Null only on the first call from initEvent. Later calls tell the ListView that the
        // shared lists changed.
        if (groupListAdapter != null) {
            groupListAdapter.notifyDataSetChanged();
        }


    }


    @Override
    public void initListener() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CellType type = cellTypeList.get(position);
                switch (type) {
                    case AddMathod1:
                        gotoConnectWifiActivity(0);
                        break;
                    case AddMathod2:
                        gotoConnectWifiActivity(1);
                        break;
                    case Device: {
                        // The device index is the offset from the first Device row. In the
                        // two-device layout, position 5 gives 5 - 4 = 1, the second device.
                        int p = position - cellTypeList.indexOf(CellType.Device);
                        // Guards against a tap on a row that outlived a shrunk device list.
                        if (p < deviceList.size()) {
                            GizWifiDevice device = deviceList.get(p);
                            showBindDeviceAlertDialog(device);

                        }

                    }
                    default:
                        break;

                }
            }
        });

    }

    @Override
    public void refreshDeviceList(List<GizWifiDevice> devices) {

    }

    @Override
    public void deviceReqTimeOut() {
        // A timed-out request removes the loading overlay, including the one shown while binding,
        // and shows a toast.
        this.hideLodingProgreesView();
        this.showToast(R.string.Time_out);
    }

    @Override
    public void sdkReqTimeOut() {


    }

    @Override
    public void didDiscoverDeviceList(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
        // The parameter shadows the field. The field is cleared and refilled with unbound devices,
        // and contains drops duplicates by equals.
        this.deviceList.clear();
        for (GizWifiDevice device : deviceList) {
            if (!device.isBind() && !this.deviceList.contains(device)) {
                this.deviceList.add(device);
            }
        }
        // Turns the new device list into rows and notifies the adapter.
        refreshData();

    }

    @Override
    public void didBindDevice(GizWifiErrorCode result, String did) {

    }

    @Override
    public void didUnbindDevice(GizWifiErrorCode result, String did) {

    }

    private void showBindDeviceAlertDialog(GizWifiDevice device) {
        new AlertDialog.Builder(this).setMessage(getString(R.string.Are_you_sure_to_bind_this_device_Device_mac) + " " + device.getMacAddress())
                .setPositiveButton(R.string.base_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // While the overlay is showing, a confirm does nothing, so a second bind
                        // cannot start while one is pending.
                        if (!AddDeviceActivity.this.isShowLoadingProgreesView()) {
                            AddDeviceActivity.this.showLoadingProgreesView(R.string.Binding_Device);
                            // addDevice must be set before setSubscribe so that didSetSubscribe
                            // can recognise the reply.
                            addDevice = device;
                            DataManager.getInstance().setSubscribe(device);

                        }
                    }
                }).setCancelable(true).setNegativeButton(R.string.base_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }


    @Override
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
        // Replies come in only for a pending bind, and they are matched by did. Callbacks for
        // other devices leave the overlay up.
        if (addDevice != null) {
            if (addDevice.getDid().equals(device.getDid())) {
                // Keeps the device object from the callback in place of the one that was tapped.
                addDevice = device;
                this.hideLodingProgreesView();
                if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    // A failed subscribe shows the SDK error as a toast and stays on this screen.
                    showToast(ErrorStrUnit.getToastError(result, this));
                    return;
                } else {
                    Intent intent = new Intent(this, ConnectDoneActivity.class);
                    // The subscribed device goes to the next screen under the key "device".
                    intent.putExtra("device", device);
                    this.startActivity(intent);
                }
            }
        }

    }

    @Override
    public void didChannelIDBind(GizWifiErrorCode result) {


    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {

    }

    @Override
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {

    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {

    }


    private void showSuccessAlertDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.Bind_Successfully)
                .setMessage(R.string.Do_you_want_to_return_to_the_Home_page).setPositiveButton(R.string.base_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String mac = addDevice.getMacAddress();
                // The name is the Sous_Vide string followed by the last three MAC characters in
                // parentheses. For a 12-character MAC that is substring(9, 12). The MAC needs at
                // least three characters.
                String name = getString(R.string.Sous_Vide) + " " + "(" + mac.substring(addDevice.getMacAddress().length() - 3, mac.length()) + ")";
                // Sends the device's current remark along with the generated name to DataManager.
                DataManager.getInstance().writeCustomToDevice(addDevice.getRemark(), name, addDevice);
                // Closes this screen through AppManager.
                AppManager.getAppManager().finishActivity();
            }
        }).setCancelable(true).setNegativeButton(R.string.base_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


            }
        }).create().show();
    }


}
