/*
 * Checks how cooker alerts become alert dialogs. In the first test an alert point makes the status
 * show the cooker switched off and starts DialogActivity, which shows the dialog class for that
 * alert; confirming the dialog finishes the screen. The second test calls DataManager directly. A
 * repeated alert starts nothing, and a cooking-finished alert stays held back after dismissal
 * until its stored time is moved back.
 */
package com.garteria.app.device;

import static org.junit.Assert.*;
import static com.garteria.app.device.mvp.presenter.DeviceStatus.DeviceStatusWorkStatus.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.garteria.app.DialogActivity;
import com.garteria.app.R;
import com.garteria.app.device.mvp.presenter.DataManager;
import com.garteria.app.device.mvp.presenter.DeviceStatus;
import com.garteria.app.dialog.TempDialog;
import com.garteria.app.dialog.WorkMinWaterDialog;
import com.garteria.app.dialog.WorkStopDialog;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

public class DeviceAlertTest extends DeviceTestBase {
    @Test
    public void waterAndMalfunctionAlertsShowTheirDialogAndSwitchOff() {
        homeWithCooker("res1", 1);
        Object[][] alerts = {{"no_water", WorkStopDialog.class, "There is no water"},
                {"low_water_level", WorkMinWaterDialog.class, "The water level is low"},
                {"not_working_properly", TempDialog.class, "Sous Vide Cooker(:23) is not working properly, please check for blockages"}};
        // Each round switches the cooker on and raises one alert point. It clears that point at
        // the end, so the next round's alert is reported as a fresh change.
        for (Object[] alert : alerts) {
            report("onoff", true);
            report(alert[0], true);
            // The alert has been handled once the status shows the cooker off. By then the
            // DialogActivity start is recorded on the application, not on any one screen.
            waitFor(() -> !status().onoff);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            DialogActivity screen = Robolectric.buildActivity(DialogActivity.class, started).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(alert[1], dialog.getClass());
            // TempDialog puts its message in a different text view from the two water dialogs. Its
            // text carries the cooker name with the last three MAC characters, :23.
            TextView message = dialog.findViewById(alert[1] == TempDialog.class ? R.id.txt_left_6_hour_work_time : R.id.txt_message);
            assertEquals(alert[2], message.getText().toString());
            dialog.findViewById(R.id.btn_confirm_left_time).performClick();
            waitFor(screen::isFinishing);
            report(alert[0], false);
        }
    }

    @Test
    public void anAlertShowsOnceAndCookingFinishedNotAgainWithin299s() {
        // No screen is opened here. DataManager is called directly, and each started
        // DialogActivity is read from the application's record of started activities.
        GizWifiDevice device = cookerOnLan("AA:BB:CC:00:01:23", DID);
        DataManager manager = DataManager.getInstance();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The None alert type starts nothing.
        manager.checkDeviceStatusAlert(device, alert(DeviceStatusWorkStatusNone));
        assertNull(app.getNextStartedActivity());

        DeviceStatus finished = alert(DeviceStatusWorkStatusCooking_finish);
        manager.checkDeviceStatusAlert(device, finished);
        assertNotNull(app.getNextStartedActivity());
        // Removing the alert's record stands in for dismissing its dialog. Even so, the next check
        // starts nothing, because the stored cooking-finished time is recent.
        manager.removeAlertInfo(device, finished); // its dialog dismissed
        manager.checkDeviceStatusAlert(device, finished);
        assertNull(app.getNextStartedActivity());
        // The stored times are in seconds. Moving this one back 299 s is enough for the same alert
        // to start a dialog again.
        manager.cookingFinishDeviceMap.put(DID, System.currentTimeMillis() / 1000 - 299); // shown 299 s ago
        manager.checkDeviceStatusAlert(device, finished);
        assertNotNull(app.getNextStartedActivity());

        DeviceStatus power = alert(DeviceStatusWorkStatusLoss_power);
        // Loss of power starts a dialog the first time, but a second check without removing its
        // record starts nothing.
        manager.checkDeviceStatusAlert(device, power);
        assertNotNull(app.getNextStartedActivity());
        manager.checkDeviceStatusAlert(device, power);
        assertNull(app.getNextStartedActivity());
    }

    /**
     * Builds a status carrying only an alert type, with every other field left at its default.
     */
    private static DeviceStatus alert(DeviceStatus.DeviceStatusWorkStatus type) {
        DeviceStatus status = new DeviceStatus();
        status.deviceStatusAlertType = type;
        return status;
    }
}
