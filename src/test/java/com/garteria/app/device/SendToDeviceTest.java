/*
 * Checks that a cooking guide entry or a recipe, passed to the device list as an extra, is written
 * to the cooker as its set time and temperature when the cooker is tapped, and that the control
 * screen then opens. It also covers a cooker that is online but not controllable, which every list
 * refuses with a toast. Finally it drives the control screen's on/off button and settings menu.
 * sent() reads the values back from the status the cooker reports.
 */
package com.garteria.app.device;

import static com.garteria.app.device.DeviceFragment.DeviceFragmentType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.garteria.app.R;
import com.garteria.app.device.mvp.presenter.DeviceStatus;
import com.garteria.app.guide.Transfer;
import com.garteria.app.recipes.mvp.Recipe;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.Serializable;

public class SendToDeviceTest extends DeviceTestBase {
    /** Taps the cooker in a list opened with this extra; returns the control screen it opened. */
    private Intent send(DeviceFragment.DeviceFragmentType type, String name, Serializable extra) {
        // The tap writes to the cooker and the control screen starts afterwards, so the test waits
        // for that start, then checks the Success toast.
        DisplayDevicesActivity screen = open(type, name, extra);
        list(screen).getChildAt(0).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("Success", latestToast());
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The time and temperature set on the cooker, as it reports them. */
    private static String sent() {
        DeviceStatus s = status();
        // Built from the reported set-time and set-temperature points, joining integer and decimal
        // with a dot whatever the locale.
        return s.set_time_hour + "h " + s.set_time_min + "m " + s.setTempInteger + "." + s.setTempDecimal;
    }

    /** German writes decimals with a comma. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void cookingGuideSetsTimeAndTemperature() {
        homeWithCooker();
        // With the cooker in Celsius, this transfer arrives as 1 h 30 min and 37.8, even under the
        // comma locale.
        Intent control = send(COOKINGGUIDE, "Transfer", new Transfer(1, 30, 100));
        assertEquals(YJCtrlDeviceActivity.class.getName(), control.getComponent().getClassName());
        assertEquals("1h 30m 37.8", sent());

        // In Fahrenheit the transfer's third value is sent as it is, so 133 arrives as 133.0.
        report("temp_unit", 1);
        send(COOKINGGUIDE, "Transfer", new Transfer(0, 45, 133));
        assertEquals("0h 45m 133.0", sent());
    }

    @Test
    public void recipeSetsTimeAndTemperature() {
        homeWithCooker();
        Recipe recipe = new Recipe();
        recipe.timeHour = 2;
        recipe.timeMin = 15;
        // A recipe carries both temperatures, and the cooker's unit decides which one is sent:
        // 56.5 in Celsius, 133.7 after switching to Fahrenheit.
        recipe.ceTemp = 56.5;
        recipe.faTemp = 133.7;
        Intent control = send(RECIPE, "Recipe", recipe);
        assertEquals(YJCtrlDeviceActivity.class.getName(), control.getComponent().getClassName());
        assertEquals("2h 15m 56.5", sent());

        report("temp_unit", 1);
        send(RECIPE, "Recipe", recipe);
        assertEquals("2h 15m 133.7", sent());
    }

    /** Each list warns of a cooker online but not yet controllable; recipe and guide subscribe it. */
    @Test
    public void aCookerOnlineButNotControllableIsWarnedAndSubscribed() {
        homeWithCooker();
        // The cooker is set back from Controllable to Online, the state every list warns about.
        cooker.setNetStatus(GizWifiDeviceNetStatus.GizDeviceOnline);
        waitFor(() -> text(home, R.id.txt_product_status).equals("Online"));
        DisplayDevicesActivity[] screens = {open(CHOOSEDEVICE), open(RECIPE, "Recipe", new Recipe()),
                open(COOKINGGUIDE, "Transfer", new Transfer(1, 30, 100))};
        for (DisplayDevicesActivity screen : screens) {
            assertNull(tapRow(screen));
            assertEquals(screen.getString(R.string.the_device_is_online_but_cannot_be_controlled_temporarily), latestToast());
        }
        // The warnings appear at once, while the cooker reaching Controllable happens
        // asynchronously afterwards.
        waitFor(() -> cooker.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled);
    }

    @Test
    public void controlScreenStartsAndStopsTheCooker() {
        homeWithCooker("res1", 1);
        // Tapping home's row gives the control screen's intent, and the screen is then built from
        // it.
        YJCtrlDeviceActivity control = Robolectric.buildActivity(YJCtrlDeviceActivity.class, tapRow(home)).setup().get();
        TextView work = control.findViewById(R.id.txt_ctrl_work_status);
        Button onoff = control.findViewById(R.id.btn_ctrl_onoff);
        assertEquals("Controllable", ((TextView) control.findViewById(R.id.txt_ctrl_net_status)).getText().toString());
        // No temperature point was written, so these are the values the cooker reports before any
        // are set.
        assertEquals("25.0℃", ((TextView) control.findViewById(R.id.txt_ctrl_real_tem)).getText().toString());
        assertEquals("60.0℃", ((TextView) control.findViewById(R.id.txt_ctrl_set_tem)).getText().toString());
        assertEquals("Standby", work.getText().toString());

        // Each press writes onoff to the cooker. The button label and work state change
        // asynchronously, hence the waits.
        onoff.performClick();
        waitFor(() -> onoff.getText().toString().equals("Stop Heating"));
        assertEquals("Heating", work.getText().toString());
        onoff.performClick();
        waitFor(() -> onoff.getText().toString().equals("Start Heating"));
        assertEquals("Standby", work.getText().toString());

        // The settings menu item leads to the settings screen.
        tapMenu(control, R.id.action_setting);
        assertEquals(DeviceSettingActivity.class.getName(), shadowOf(control).getNextStartedActivity().getComponent().getClassName());
    }
}
