/*
 * Lists one device's timers and opens TimeEditActivity to edit one, or to create one when the add
 * button passes null. Each onStart fetches the list through DataManager and copies it into
 * timerList, the list the adapter shows. The chosen timer goes to the edit screen through
 * DataManager's shared timer field, while the device travels as an intent extra.
 */
package com.garteria.app.time;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garteria.app.AppManager;
import com.garteria.app.R;
import com.garteria.app.base.NavBaseActivity;
import com.garteria.app.device.mvp.presenter.DataManager;
import com.garteria.app.http.HttpCallBack;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The timers of one device ("device" extra). The list is fetched again on every onStart, so a
 * timer saved or deleted in TimeEditActivity shows on return.
 */
public class TimeListActivity extends NavBaseActivity {
    /**
     * Taken from the Parcelable "device" extra. Its did selects the timers to fetch.
     */
    private GizWifiDevice device;
    // Own copy: the lists DataManager hands over are its cache and must not be cleared.
    private final List<Timer> timerList = new ArrayList<>();
    private ArrayAdapter<Timer> listViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_edit);
        AppManager.getAppManager().addActivity(this);
        device = getIntent().getParcelableExtra("device");
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If the fetch fails, the list shown before stays and only a toast appears.
        DataManager.getInstance().getDeivceTimimgList(device.getDid(), new HttpCallBack<List<Timer>>() {
            @Override
            public void onSuccess(List<Timer> timers) {
                timerList.clear();
                timerList.addAll(timers);
                listViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String message, int code) {
                showToast(R.string.Failed);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.Timer));
        setRightNavBtn(R.menu.add_time_nav_btn);
        ListView listView = bindView(R.id.device_setting_lv);
        // The resource id is 0 because getView inflates its own row layout.
        listViewAdapter = new ArrayAdapter<Timer>(this, 0, timerList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Timer timer = getItem(position);
                // Each row is inflated fresh, with convertView unused.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_icon_subtitle, null);
                ImageView imageView = view.findViewById(R.id.icon_view);
                // The icon and the action text both follow on_off: true means start heating, false
                // means stop.
                imageView.setImageResource(timer.on_off ? R.drawable.time_start_heating : R.drawable.time_stop_heating);
                ((TextView) view.findViewById(R.id.textView)).setText(timer.time);
                ((TextView) view.findViewById(R.id.detailTextView)).setText(timer.getWeekStr() + "  "
                        + getString(timer.on_off ? R.string.Start_Heating : R.string.Stop_Heating));
                // A disabled timer (e.g. a one-off already past) is drawn faded.
                view.setAlpha(timer.enabled ? 1f : 0.5f);
                return view;
            }
        };
        listView.setAdapter(listViewAdapter);
        // position indexes timerList, the same list the adapter draws from.
        listView.setOnItemClickListener((parent, view, position, id) -> openTimer(timerList.get(position)));
    }

    /**
     * The add button: a null timer makes TimeEditActivity start a new one.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        openTimer(null);
        return true;
    }

    private void openTimer(Timer timer) {
        // The timer is passed by reference through DataManager, so the edit screens change this
        // very object.
        DataManager.getInstance().timer = timer;
        Intent intent = new Intent(this, TimeEditActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }
}
