/*
 * Checks the home screen's device list and the screens it leads to. A bound cooker's row shows its
 * name, network state, temperatures, work state and times, all taken from the points it reports.
 * With no device, the add view shows instead of the list. Pulling the list down reloads the bound
 * devices. A tapped cooker opens a control or settings screen, depending on the list mode and on
 * whether the cooker can be controlled.
 */
package com.garteria.app.device;

import static com.garteria.app.device.DeviceFragment.DeviceFragmentType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garteria.app.R;
import com.garteria.app.YjMainActivity;
import com.garteria.app.view.SmartPullableLayout;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;

public class HomeScreenTest extends DeviceTestBase {
    @Test
    public void homeShowsTheBoundCookerAndItsState() {
        // Each temperature joins an integer point and a decimal point, so 56 and 4 give 56.4℃.
        // Hours 1 and minutes 20 give 1h 20m, shown as both work time and remaining time.
        homeWithCooker("onoff", true, "remaining_time_hour", 1, "remaining_time_min", 20,
                "set_temp_integer", 56, "set_temp_decimal", 5, "real_temp_integer", 56, "real_temp_decimal", 4);
        assertEquals("Sous Vide Cooker(:23)", text(home, R.id.txt_product_name));
        assertEquals("Controllable", text(home, R.id.txt_product_status));
        assertEquals("56.4℃", text(home, R.id.txt_work_start_tem));
        assertEquals("56.5℃", text(home, R.id.txt_work_finish_tem));
        assertEquals("Cooking", text(home, R.id.txt_work_status));
        assertEquals("1h 20m", text(home, R.id.txt_work_time));
        assertEquals("1h 20m", text(home, R.id.txt_remainting_time));

        // Each report changes a few points and the work-state label follows. Zero time left reads
        // Cooking finished. A real 40 against a set 56.5 reads Heating, 56.8 reads Holding, and
        // off reads Standby.
        report("remaining_time_hour", 0, "remaining_time_min", 0);
        assertEquals("Cooking finished", text(home, R.id.txt_work_status));
        report("res1", 1, "real_temp_integer", 40);
        assertEquals("Heating", text(home, R.id.txt_work_status));
        report("real_temp_integer", 56, "real_temp_decimal", 8);
        assertEquals("Holding", text(home, R.id.txt_work_status));
        // Switching temp_unit to 1 relabels the same set value as 56.5℉ without converting the
        // number.
        report("onoff", false, "temp_unit", 1);
        assertEquals("Standby", text(home, R.id.txt_work_status));
        assertEquals("56.5℉", text(home, R.id.txt_work_finish_tem));

        // Online and Controllable are different labels: after a drop to offline, coming back
        // online alone shows Online.
        cooker.setNetStatus(GizWifiDeviceNetStatus.GizDeviceOffline);
        waitFor(() -> text(home, R.id.txt_product_status).equals("Offline"));
        cooker.setNetStatus(GizWifiDeviceNetStatus.GizDeviceOnline);
        waitFor(() -> text(home, R.id.txt_product_status).equals("Online"));
    }

    @Test
    public void emptyHomeOffersToAddADevice() {
        loggedIn();
        YjMainActivity home = home();
        // With nothing bound, the add view appears once devices have been loaded and the
        // pull-to-refresh list stays hidden.
        View addView = home.findViewById(R.id.view_add_device_defult);
        waitFor(() -> addView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.refresh_layout).getVisibility());

        // The add button and the toolbar menu item both start the add screen.
        home.findViewById(R.id.addDeviceBtn).performClick();
        assertEquals(AddDeviceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tapMenu(home, R.id.action_add_device);
        assertEquals(AddDeviceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullingDownReloadsTheBoundDevices() throws Exception {
        homeWithCooker();
        // This second cooker is bound after home loaded, so only a reload puts a second row in the
        // list.
        cookerOnLan("AA:BB:CC:00:04:56", "did2").setSubscribe("s", true);
        SmartPullableLayout pull = home.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // Every event shares one timestamp. The drag runs from y 50 to 900 in 40-pixel steps, 22
        // moves in all, far enough to start refreshing.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 900; y += 40) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        assertTrue(pull.isRefreshing());
        // Robolectric never tells a view its animation ended: end the spinner's as a frame would.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(pull.getChildAt(pull.getChildCount() - 1)); // the spinner, brought to front by the pull
        // With the animation ended, the refresh completes and the list holds both cookers.
        waitFor(() -> list(home).getChildCount() == 2 && !pull.isRefreshing());
    }

    @Test
    public void eachListModeOpensItsScreen() {
        homeWithCooker();
        // From home, a controllable cooker opens the control screen with its settings button
        // shown.
        Intent control = tapRow(home);
        assertEquals(YJCtrlDeviceActivity.class.getName(), control.getComponent().getClassName());
        assertTrue(control.getBooleanExtra("isShowSettingBtn", false));
        DisplayDevicesActivity settingList = open(SETTING);
        assertEquals(DeviceSettingActivity.class.getName(), tapRow(settingList).getComponent().getClassName());
        // recreate rebuilds the screen as a rotation would. Exactly one fragment afterwards shows
        // the list fragment is not added twice, and its rows still open settings.
        DisplayDevicesActivity rotated = Robolectric.buildActivity(DisplayDevicesActivity.class, settingList.getIntent()).setup().recreate().get();
        assertEquals(1, rotated.getSupportFragmentManager().getFragments().size());
        waitFor(() -> list(rotated).getChildCount() == 1);
        assertEquals(DeviceSettingActivity.class.getName(), tapRow(rotated).getComponent().getClassName());
        // CHOOSEDEVICE also opens the control screen, but without the settings button.
        control = tapRow(open(CHOOSEDEVICE));
        assertEquals(YJCtrlDeviceActivity.class.getName(), control.getComponent().getClassName());
        assertFalse(control.getBooleanExtra("isShowSettingBtn", true));

        // Once the cooker is offline, home's tap goes to settings instead, while CHOOSEDEVICE
        // opens nothing and shows a toast.
        cooker.setNetStatus(GizWifiDeviceNetStatus.GizDeviceOffline);
        assertEquals(DeviceSettingActivity.class.getName(), tapRow(home).getComponent().getClassName());
        assertNull(tapRow(open(CHOOSEDEVICE)));
        assertEquals("The device is offline", latestToast());
    }
}
