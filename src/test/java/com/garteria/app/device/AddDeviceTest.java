/*
 * Drives adding a cooker through the screens a user sees. The home screen's add button opens the
 * add screen. In that screen's list, rows for the setup methods come before one row per unbound
 * cooker found on the LAN. Confirming a found cooker binds it and opens the done screen, while an
 * offline one only gives a toast. A method row opens the Wi-Fi screen for that method. The done
 * screen names the new cooker, then finishes itself and the add screen so home is current again.
 */
package com.garteria.app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garteria.app.AppManager;
import com.garteria.app.AppTestBase;
import com.garteria.app.R;
import com.garteria.app.YjMainActivity;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A tall screen, so that every row of the add screen is laid out. */
@Config(qualifiers = "h1024dp")
public class AddDeviceTest extends AppTestBase {

    /** The add screen as the home screen's add button opens it. */
    private AddDeviceActivity openAddDevice(YjMainActivity home) {
        // The click only records the intent, so the add screen is built by hand from that recorded
        // intent and gets the same extras a real start would give it.
        home.findViewById(R.id.addDeviceBtn).performClick();
        return Robolectric.buildActivity(AddDeviceActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * getChildAt counts only rows currently laid out, so it returns null for a row off screen; the
     * tall h1024dp qualifier keeps all six rows attached.
     */
    private static View row(ListView list, int position) {
        return list.getChildAt(position);
    }

    /**
     * Tapping a found-device row raises a confirmation dialog, and its positive button starts the
     * bind, so callers wait for the outcome afterwards.
     */
    private static void confirmRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void foundDevicesAreListedAndTheConfirmedOneIsBound() {
        loggedIn();
        // Subscribed with a key, this cooker counts as already bound; the rows checked below hold
        // only the other two.
        cookerOnLan("ACCF239500F0", "did0").setSubscribe("secret", true);
        GizWifiDevice gone = cookerOnLan("ACCF239500A1", "did1");
        GizWifiDevice cooker = cookerOnLan("ACCF239500B2", "did2");
        AddDeviceActivity add = openAddDevice(home());
        ListView list = add.findViewById(R.id.list_view);
        // Discovery fills the list asynchronously, so this waits until the sixth row exists and
        // has been inflated with its MAC view.
        waitFor(() -> row(list, 5) != null && row(list, 5).findViewById(R.id.macTextView) != null);
        assertEquals(6, list.getChildCount());
        assertEquals("MAC: ACCF239500A1", ((TextView) row(list, 4).findViewById(R.id.macTextView)).getText().toString());
        assertEquals("MAC: ACCF239500B2", ((TextView) row(list, 5).findViewById(R.id.macTextView)).getText().toString());
        // A row drawn again, as after scrolling, keeps its content.
        assertEquals(add.getString(R.string.DISCOVER_NEW_DEVICE), ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.textView)).getText().toString());
        assertEquals("MAC: ACCF239500A1", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.macTextView)).getText().toString());

        // The cooker goes offline after it was listed, so confirming its row ends in the not-found
        // toast and it stays unbound.
        gone.setNetStatus(GizWifiDeviceNetStatus.GizDeviceOffline);
        confirmRow(list, 4);
        waitFor(() -> add.getString(R.string.error_device_not_found).equals(latestToast()));
        assertFalse(gone.isBind());

        // The online cooker is bound and handed to the done screen as the parcelable "device"
        // extra.
        confirmRow(list, 5);
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent done = shadowOf(add).getNextStartedActivity();
        assertEquals(ConnectDoneActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("did2", done.<GizWifiDevice>getParcelableExtra("device").getDid());
        assertTrue(cooker.isBind());
    }

    @Test
    public void wifiIsSetUpByEitherMethod() {
        loggedIn();
        AddDeviceActivity add = openAddDevice(home());
        ListView list = add.findViewById(R.id.list_view);
        // Row 1 opens the first, recommended Wi-Fi method, and row 2 further down opens the
        // second.
        list.performItemClick(row(list, 1), 1, 1);
        ConnectWifiActivity first = Robolectric.buildActivity(ConnectWifiActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        assertEquals(add.getString(R.string.First_Method_Recommended_Use), title(first));
        first.<TextView>findViewById(R.id.wifiNameEditText).setText("Home");
        first.<TextView>findViewById(R.id.wifiPasswordEditText).setText("wifi-pass");
        first.findViewById(R.id.connectBtn).performClick();
        // With no cooker on the LAN yet, configuration times out with a toast but the screen stays
        // open, so the same button can be pressed again.
        waitFor(() -> add.getString(R.string.error_device_config_timeout).equals(latestToast()));

        // The cooker that now appears lets the second press succeed and finish the screen, yet the
        // Wi-Fi screen never binds it, as the last check shows.
        GizWifiDevice cooker = cookerOnLan("ACCF239500C3", "did3");
        first.findViewById(R.id.connectBtn).performClick();
        waitFor(first::isFinishing);

        list.performItemClick(row(list, 2), 2, 2);
        ConnectWifiActivity second = Robolectric.buildActivity(ConnectWifiActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        assertEquals(add.getString(R.string.Second_Method), title(second));
        second.findViewById(R.id.connectBtn).performClick();
        // An empty Wi-Fi name is refused with a toast at once, with no wait. A name with an empty
        // password is accepted on the next press.
        assertEquals(add.getString(R.string.Please_enter_the_Wi_Fi_name), latestToast());
        second.<TextView>findViewById(R.id.wifiNameEditText).setText("Phone hotspot");
        second.findViewById(R.id.connectBtn).performClick();
        waitFor(second::isFinishing);
        assertFalse(cooker.isBind());
    }

    @Test
    public void doneNamesTheNewDeviceAndGoesHome() {
        loggedIn();
        GizWifiDevice cooker = cookerOnLan("ACCF239500B2", "did2");
        cooker.setSubscribe("secret", true);
        YjMainActivity home = home();
        AddDeviceActivity add = openAddDevice(home);
        // The done screen is built directly with the cooker extra, skipping the bind. The add
        // screen is opened first so the done button has it to finish too.
        Intent intent = new Intent(add, ConnectDoneActivity.class).putExtra("device", cooker);
        ConnectDoneActivity done = Robolectric.buildActivity(ConnectDoneActivity.class, intent).setup().get();
        // The name is the product name plus the last three MAC characters, here 0B2 from
        // ACCF239500B2.
        assertEquals("Sous Vide Cooker(0B2)", done.<TextView>findViewById(R.id.nameTextView).getText().toString());
        assertEquals("MAC: ACCF239500B2", done.<TextView>findViewById(R.id.macTextView).getText().toString());

        done.findViewById(R.id.doneBtn).performClick();
        // The done button writes a shorter alias with the same suffix to the cooker. The write is
        // asynchronous, so the test waits for it before checking that both screens are finishing.
        waitFor(() -> "Sous Vide (0B2)".equals(cooker.getAlias()));
        assertTrue(done.isFinishing() && add.isFinishing());
        // With both screens finishing, home is the activity AppManager reports as current.
        assertEquals(home, AppManager.getAppManager().currentActivity());
    }

    /**
     * The toolbar title tells which Wi-Fi method the screen was opened for.
     */
    private static String title(ConnectWifiActivity activity) {
        return activity.<TextView>findViewById(R.id.toolbar_title_textView).getText().toString();
    }
}
