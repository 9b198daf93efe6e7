/*
 * Exercises the settings screen of a bound, controllable cooker: rename, temperature unit, factory
 * reset and removal. Each is reached by tapping a list row and answering the dialog it opens. The
 * public static helpers open the screen, tap rows, read row text and press dialog buttons or list
 * items. After each tap they idle the main looper, so dialogs and their click handlers have run
 * before the caller checks anything. Row positions come from the constants below, and row 3 shows
 * the network state.
 */
package com.garteria.app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garteria.app.AppManager;
import com.garteria.app.AppTestBase;
import com.garteria.app.R;
import com.garteria.app.YjMainActivity;
import com.garteria.app.device.mvp.presenter.DataManager;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ConcurrentHashMap;

public class DeviceSettingTest extends AppTestBase {
    /** Rows of a controllable device's settings. */
    public static final int RENAME = 1, UNIT = 5, TIME = 7, RESET = 9, DELETE = 11;

    /**
     * Both fields are set fresh by open() before every test.
     */
    private GizWifiDevice cooker;
    private DeviceSettingActivity settings;

    @Before
    public void open() {
        cooker = cookerOnLan("AA:BB:CC:00:00:01", "did1");
        settings = openSettings(cooker);
    }

    /** A bound, controllable cooker's settings, opened from home with the extra the device list puts. */
    public static DeviceSettingActivity openSettings(GizWifiDevice cooker) {
        // Logs in and subscribes the cooker first so home lists it as bound; waiting for a
        // one-entry device list makes sure DataManager holds it before settings open.
        loggedIn();
        cooker.setSubscribe("s", true);
        YjMainActivity home = home();
        waitFor(() -> DataManager.getInstance().deviceList.size() == 1);
        Intent intent = new Intent(home, DeviceSettingActivity.class).putExtra("device", cooker);
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        // Settings rows read the cooker's status from DataManager, so this waits for its first
        // status report.
        waitFor(() -> DataManager.getInstance().getDeviceStatusWithDid(cooker.getDid()) != null);
        return settings;
    }

    public static void clickRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.device_setting_lv);
        // The row view is made fresh by the adapter instead of taken from the list, so a row need
        // not be laid out on screen to be clicked.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling runs posted main-thread work, such as showing the dialog the row opens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String rowDetail(Activity activity, int position) {
        return rowText(activity, position, R.id.detailTextView);
    }

    public static String rowText(Activity activity, int position, int id) {
        ListView list = activity.findViewById(R.id.device_setting_lv);
        // A fresh view from the adapter shows the current data without waiting for the list to lay
        // itself out again.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a dialog's button or, for a list dialog, its item. */
    public static void click(AlertDialog dialog, int buttonOrItem) {
        // Negative values are the AlertDialog button constants, for example BUTTON_POSITIVE is -1,
        // while 0 and up are item positions.
        if (buttonOrItem < 0) {
            dialog.getButton(buttonOrItem).performClick();
        } else {
            // A list dialog's items sit in the first ListView inside its window. The item click
            // passes no view, only the position as both position and id.
            ListView items = find(dialog.getWindow().getDecorView(), ListView.class);
            items.performItemClick(null, buttonOrItem, buttonOrItem);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A depth-first search that returns the first view of the class, the starting view included,
     * or null when none matches.
     */
    public static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        // The loop condition also ends the search at once for a view that is not a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void renameTakesAtMost28Characters() {
        clickRow(settings, RENAME);
        AlertDialog dialog = dialog();
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        // An empty name leaves the dialog open. Twenty-nine characters gives the rename_failed
        // toast and also keeps it open.
        input.setText("");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialog.isShowing());
        input.setText("x".repeat(29));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(settings.getString(R.string.rename_failed), latestToast());
        assertTrue(dialog.isShowing());

        // Exactly 28 characters is accepted: the alias is written to the cooker, the dialog closes
        // and the row shows the new name.
        input.setText("y".repeat(28));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "Success".equals(latestToast()));
        assertFalse(dialog.isShowing());
        assertEquals("y".repeat(28), cooker.getAlias());
        assertEquals("y".repeat(28), rowDetail(settings, RENAME));
    }

    /** The SDK may hand over a new instance of the same device: the rows show that one. */
    @Test
    public void rowsFollowTheDeviceACallbackHandsOver() {
        // It has the same MAC and did as the cooker under test but is a separate instance. Row 3
        // must still follow its online state.
        GizWifiDevice newer = new GizWifiDevice("AA:BB:CC:00:00:01", "did1", "10.0.0.2", null);
        settings.didUpdateNetStatus(newer, GizWifiDeviceNetStatus.GizDeviceOnline);
        assertEquals(settings.getString(R.string.Online), rowDetail(settings, 3));
    }

    @Test
    public void temperatureUnitIsWrittenToTheDevice() {
        clickRow(settings, UNIT);
        // Item 1 of the unit dialog is Fahrenheit and item 0 is Celsius. Each choice is written to
        // the cooker and the row updates asynchronously, hence the waits.
        click(dialog(), 1);
        waitFor(() -> rowDetail(settings, UNIT).equals(settings.getString(R.string.user_fehrenheit)));
        assertEquals("Success", latestToast());
        clickRow(settings, UNIT);
        click(dialog(), 0);
        waitFor(() -> rowDetail(settings, UNIT).equals(settings.getString(R.string.user_celsius)));
    }

    @Test
    public void factoryResetRestoresTheDefaults() {
        // The cooker is first set to temp_unit 1, which the wait shows as not Celsius, so the
        // reset has a non-default value to restore.
        ConcurrentHashMap<String, Object> fahrenheit = new ConcurrentHashMap<>();
        fahrenheit.put("temp_unit", 1);
        cooker.write(fahrenheit, 0);
        waitFor(() -> !DataManager.getInstance().getDeviceStatusWithDid("did1").isCelsius);

        clickRow(settings, RESET);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "Success".equals(latestToast()));
        assertEquals(settings.getString(R.string.user_celsius), rowDetail(settings, UNIT));
    }

    @Test
    public void removeUnbindsAndGoesHome() {
        // Removing the cooker unbinds it, finishes settings and leaves a YjMainActivity as
        // AppManager's current activity.
        clickRow(settings, DELETE);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(settings::isFinishing);
        assertEquals("Success", latestToast());
        assertFalse(cooker.isBind());
        assertTrue(AppManager.getAppManager().currentActivity() instanceof YjMainActivity);
    }
}
