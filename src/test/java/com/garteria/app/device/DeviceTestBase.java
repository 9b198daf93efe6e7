package com.garteria.app.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garteria.app.AppTestBase;
import com.garteria.app.R;
import com.garteria.app.YjMainActivity;
import com.garteria.app.device.mvp.presenter.DataManager;
import com.garteria.app.device.mvp.presenter.DeviceStatus;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import org.robolectric.Robolectric;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/** A logged-in user's home screen with one bound cooker, and the device list's rows. */
public abstract class DeviceTestBase extends AppTestBase {
    protected static final String DID = "did1";
    protected GizWifiDevice cooker;
    protected YjMainActivity home;

    /** Home with the cooker listed and its status known; points are "name", value pairs. */
    protected void homeWithCooker(Object... points) {
        loggedIn();
        cooker = cookerOnLan("AA:BB:CC:00:01:23", DID);
        cooker.setSubscribe("s", true);
        cooker.write(points(points), 0);
        home = home();
        waitFor(() -> status() != null && list(home).getChildCount() == 1);
    }

    protected static ConcurrentHashMap<String, Object> points(Object... points) {
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        for (int i = 0; i < points.length; i += 2) {
            map.put((String) points[i], points[i + 1]);
        }
        return map;
    }

    /** The cooker reports these points; returns once the app holds its new status. */
    protected void report(Object... points) {
        DeviceStatus old = status();
        cooker.write(points(points), 0);
        waitFor(() -> status() != old);
    }

    protected static DeviceStatus status() {
        return DataManager.getInstance().getDeviceStatusWithDid(DID);
    }

    protected static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_devices_list);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) list(activity).getChildAt(0).findViewById(id)).getText().toString();
    }

    /** A device list screen in this mode, opened from home with the extra other screens put. */
    protected DisplayDevicesActivity open(DeviceFragment.DeviceFragmentType type, String name, Serializable extra) {
        Intent intent = new Intent(home, DisplayDevicesActivity.class).putExtra("DeviceFragmentType", type).putExtra(name, extra);
        DisplayDevicesActivity screen = Robolectric.buildActivity(DisplayDevicesActivity.class, intent).setup().get();
        waitFor(() -> list(screen).getChildCount() == 1);
        return screen;
    }

    protected DisplayDevicesActivity open(DeviceFragment.DeviceFragmentType type) {
        return open(type, "DeviceFragmentType", type);
    }

    /** Taps the first row; returns the screen it started, or null. */
    protected static Intent tapRow(Activity activity) {
        list(activity).getChildAt(0).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void tapMenu(Activity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
    }
}
