/*
 * Drives the device timer screens and DataManager's timer calls: listing, adding, editing,
 * deleting, the expiry check, a failed add, and the UTC shift. Each started screen is followed
 * with next, and a covered screen is returned to with back so its restart reloads what changed.
 * The server keeps timers in a map keyed by timer id, and sent finds one by device id.
 * DataManager.utcDiff is the local offset in minutes. A local time is sent as local minus utcDiff
 * and shown again as UTC plus utcDiff.
 */
package com.garteria.app.time;

import static com.garteria.app.device.DeviceSettingTest.click;
import static com.garteria.app.device.DeviceSettingTest.clickRow;
import static com.garteria.app.device.DeviceSettingTest.dialog;
import static com.garteria.app.device.DeviceSettingTest.openSettings;
import static com.garteria.app.device.DeviceSettingTest.rowDetail;
import static com.garteria.app.device.DeviceSettingTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garteria.app.AppTestBase;
import com.garteria.app.R;
import com.garteria.app.StandInServer;
import com.garteria.app.device.DeviceSettingActivity;
import com.garteria.app.device.DeviceSettingTest;
import com.garteria.app.device.mvp.presenter.DataManager;
import com.garteria.app.http.HttpCallBack;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TimerTest extends AppTestBase {
    /** Rows of the edit screen. */
    private static final int OPERATION = 1, TIME = 3, WEEK = 5, SAVE = 7;

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // If no screen was started, the intent is null and this line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The target screen is built from the very intent that was started, so it gets the same
        // extras and goes through create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Back to a screen another one covered: it restarts, as Android restarts it. */
    private static <T extends Activity> T back(ActivityController<T> controller) {
        return controller.pause().stop().restart().resume().get();
    }

    private static void pressBack(Activity activity) {
        // Only a key-down is sent, and the screen must already be finishing after it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    private static void menu(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The first toolbar menu item is triggered, and the main looper is idled so that any
        // dialog or screen it posts exists before the test carries on.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<TimeListActivity> timerList(int utcDiff) {
        DeviceSettingActivity settings = openSettings(cookerOnLan("AA:BB:CC:00:00:01", "did1"));
        // utcDiff is set before the list opens, so the list converts times with it from its first
        // load.
        DataManager.getInstance().utcDiff = utcDiff;
        clickRow(settings, DeviceSettingTest.TIME);
        return next(settings, TimeListActivity.class);
    }

    /** The message of the latest dialog. */
    private static String dialogText() {
        // Takes the first TextView in the latest dialog's custom view.
        return DeviceSettingTest.find(dialog().findViewById(android.R.id.custom), TextView.class).getText().toString();
    }

    private static JsonObject sent(String did) {
        // A linear scan that returns the first stored timer for the device; the assertion fails if
        // there is none.
        for (JsonObject timer : StandInServer.timers.values()) {
            if (timer.get("did").getAsString().equals(did)) {
                return timer;
            }
        }
        throw new AssertionError("no timer of " + did);
    }

    private static TimeEditActivity newTimer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeEditActivity.class)
                .putExtra("device", cookerOnLan("AA:BB:CC:00:00:01", "did1"));
        // The edit screen is opened directly, with utcDiff 0. Saving it without changes is refused
        // as expired, which the expiry test relies on.
        DataManager.getInstance().utcDiff = 0;
        return Robolectric.buildActivity(TimeEditActivity.class, intent).setup().get();
    }

    @Test
    public void addTimerSendsUtcAndListsLocalTime() {
        // With -300 minutes, local 07:30 is 12:30 UTC.
        ActivityController<TimeListActivity> list = timerList(-300);
        menu(list.get());
        ActivityController<TimeEditActivity> edit = next(list.get(), TimeEditActivity.class);
        clickRow(edit.get(), OPERATION);
        // The second choice of the operation dialog is Stop Heating, as the confirmation text and
        // the false onoff below show.
        click(dialog(), 1);
        clickRow(edit.get(), TIME);
        ((TimePickerDialog) dialog()).updateTime(7, 30);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        clickRow(edit.get(), WEEK);
        RepeatSelectActivity repeat = next(edit.get(), RepeatSelectActivity.class).get();
        // Row 5 is tapped before row 1, yet the days read "Mon Fri", so they are listed in week
        // order and not in tap order.
        clickRow(repeat, 5);
        clickRow(repeat, 1);
        pressBack(repeat);
        // Restarting the edit screen makes it show the days picked on the repeat screen.
        back(edit);
        assertEquals("07:30", rowDetail(edit.get(), TIME));
        assertEquals("Mon Fri", rowDetail(edit.get(), WEEK));

        clickRow(edit.get(), SAVE);
        assertEquals("Stop Heating at 07:30 every Mon Fri", dialogText());
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(edit.get()::isFinishing);
        JsonObject sent = sent("did1");
        // 07:30 + 300 minutes = 12:30, sent as UTC, with the days as lowercase names joined by a
        // comma.
        assertEquals("12:30", sent.get("time").getAsString());
        assertEquals("mon,fri", sent.get("repeat").getAsString());
        assertFalse(sent.getAsJsonObject("attrs").get("onoff").getAsBoolean());

        TimeListActivity shown = back(list);
        // The list reloads on restart and the fetch is asynchronous, so the test waits for the
        // row.
        waitFor(() -> ((ListView) shown.findViewById(R.id.device_setting_lv)).getCount() == 1);
        assertEquals("07:30", rowText(shown, 0, R.id.textView));
        assertEquals("Mon Fri  Stop Heating", rowDetail(shown, 0));
    }

    @Test
    public void editAndDeleteATimer() {
        // A stored one-off at 12:30 UTC on 2001-01-01 that turns heating on.
        JsonObject stored = JsonParser.parseString("{\"id\":\"old\",\"did\":\"did1\",\"time\":\"12:30\","
                + "\"date\":\"2001-01-01\",\"repeat\":\"none\",\"enabled\":true,\"attrs\":{\"onoff\":true}}").getAsJsonObject();
        StandInServer.timers.put("old", stored);
        ActivityController<TimeListActivity> list = timerList(-300);
        ListView rows = list.get().findViewById(R.id.device_setting_lv);
        waitFor(() -> rows.getCount() == 1);
        // 12:30 UTC shows as 07:30 with utcDiff -300.
        assertEquals("07:30", rowText(list.get(), 0, R.id.textView));
        assertEquals("2001-01-01  Start Heating", rowDetail(list.get(), 0));
        // The row for this 2001 one-off is drawn at half opacity.
        assertEquals(0.5f, rows.getAdapter().getView(0, null, rows).getAlpha(), 0);

        clickRow(list.get(), 0);
        ActivityController<TimeEditActivity> edit = next(list.get(), TimeEditActivity.class);
        DataManager manager = DataManager.getInstance();
        String today = manager.getCurrentDateStr();
        // The edit screen moves the old one-off to today if 07:30 is still ahead of now, and to
        // tomorrow otherwise. Comparing the strings works because both share the same date prefix
        // and the times are zero-padded.
        String moved = (today + "07:30").compareTo(today + manager.getCurrentTimeStr()) <= 0 ? manager.getTomorrowDateStr() : today;
        assertEquals("07:30", rowDetail(edit.get(), TIME));
        assertEquals(moved, rowDetail(edit.get(), WEEK));
        clickRow(edit.get(), OPERATION);
        click(dialog(), 1);
        clickRow(edit.get(), WEEK);
        RepeatSelectActivity repeat = next(edit.get(), RepeatSelectActivity.class).get();
        // Row 0 is the one-off entry; it opens a date picker instead of toggling a day.
        clickRow(repeat, 0);
        ((DatePickerDialog) dialog()).updateDate(2099, 5, 15);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        pressBack(repeat);
        back(edit);
        clickRow(edit.get(), SAVE);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(edit.get()::isFinishing);
        JsonObject sent = sent("did1");
        // The id "old" is kept, so the save updates the existing timer. The time stays 12:30 UTC,
        // the date is the one picked, and the operation is now off.
        assertEquals(Arrays.asList("old", "12:30", "2099-06-15", "none", "false"), Arrays.asList(sent.get("id").getAsString(),
                sent.get("time").getAsString(), sent.get("date").getAsString(), sent.get("repeat").getAsString(),
                sent.getAsJsonObject("attrs").get("onoff").getAsString()));

        back(list);
        waitFor(() -> rowDetail(list.get(), 0).equals("2099-06-15  Stop Heating"));
        clickRow(list.get(), 0);
        TimeEditActivity again = next(list.get(), TimeEditActivity.class).get();
        // On an existing timer's edit screen, the menu item asks to delete it. Confirming removes
        // it from the server, which leaves the map empty.
        menu(again);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(again::isFinishing);
        assertTrue(StandInServer.timers.isEmpty());
    }

    @Test
    public void anExpiredOneOffIsRefusedUntilItsTimeIsReset() {
        TimeEditActivity edit = newTimer();
        Timer timer = DataManager.getInstance().timer;
        clickRow(edit, SAVE);
        // The expiry message names the default timer's own time and date, taken from
        // DataManager.timer.
        assertEquals("The set time " + timer.time + " on " + timer.date + " has expired", dialogText());
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        // After two confirmations the date row shows tomorrow, and a second save is accepted with
        // that date.
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        String tomorrow = DataManager.getInstance().getTomorrowDateStr();
        assertEquals(tomorrow, rowDetail(edit, WEEK));
        clickRow(edit, SAVE);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(edit::isFinishing);
        assertEquals(tomorrow, sent("did1").get("date").getAsString());
    }

    @Test
    public void aFailedAddIsReported() {
        TimeEditActivity edit = newTimer();
        clickRow(edit, WEEK);
        RepeatSelectActivity repeat = next(edit, RepeatSelectActivity.class).get();
        clickRow(repeat, 1);
        pressBack(repeat);
        // Appending "/gone" to the API base URL makes the add request fail.
        System.setProperty("gizwits.api.url", System.getProperty("gizwits.api.url") + "/gone");
        clickRow(edit, SAVE);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The failure is shown as a "Failed" toast, and the edit screen stays open.
        waitFor(() -> "Failed".equals(latestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void utcShiftCrossesMidnightBothWays() {
        DataManager manager = DataManager.getInstance();
        // +480 minutes turns 03:00 on 2099-03-01 into 19:00 on 2099-02-28, and each repeat day
        // steps back with it: mon becomes sun and sun becomes sat.
        manager.utcDiff = 480;
        Answer<String> added = new Answer<>();
        manager.addTimer(timer("03:00", "2099-03-01", "mon", "sun"), "east", added);
        added.await();
        // -300 minutes turns 22:00 on 2099-12-31 into 03:00 on 2100-01-01, crossing the year.
        manager.utcDiff = -300;
        added = new Answer<>();
        manager.addTimer(timer("22:00", "2099-12-31", "none"), "west", added);
        added.await();
        assertEquals("19:00 2099-02-28 sun,sat", utc(sent("east")));
        assertEquals("03:00 2100-01-01 none", utc(sent("west")));

        // A one-off stored at 08:00 UTC in 2001 reads back as 03:00 local on the same date. It
        // comes back with enabled false, though it was stored as true.
        StandInServer.timers.put("past", JsonParser.parseString("{\"id\":\"past\",\"did\":\"west\",\"time\":\"08:00\","
                + "\"date\":\"2001-01-01\",\"repeat\":\"none\",\"enabled\":true,\"attrs\":{\"onoff\":true}}").getAsJsonObject());
        assertEquals(Arrays.asList("22:00 2099-12-31 none true", "03:00 2001-01-01 none false"), local(read("west")));
        // Reading the east timer again at +480 undoes its shift: the date returns to 2099-03-01
        // and the days to Mon Sun.
        manager.utcDiff = 480;
        assertEquals(Arrays.asList("03:00 2099-03-01 Mon Sun true"), local(read("east")));
    }

    /** The offset is taken with summer time: Sydney's, or Berlin's while Sydney has none. */
    @Test
    public void utcShiftCountsSummerTime() {
        TimeZone local = TimeZone.getDefault();
        // The test picks a zone that is on summer time now. With Sydney at +11 hours, 08:00
        // Wednesday becomes 21:00 Tuesday. With Berlin at +2 hours, it becomes 06:00 the same day.
        // Sydney in June would be +10, so the expected 21:00 shows the offset is taken as of
        // today, not as of the timer's date.
        boolean sydney = TimeZone.getTimeZone("Australia/Sydney").inDaylightTime(new Date());
        TimeZone.setDefault(TimeZone.getTimeZone(sydney ? "Australia/Sydney" : "Europe/Berlin"));
        try {
            Answer<String> added = new Answer<>();
            DataManager.getInstance().addTimer(timer("08:00", "2099-06-10", "wed"), "did1", added);
            added.await();
        } finally {
            // The default zone is restored even when the add fails, so later tests are not
            // shifted.
            TimeZone.setDefault(local);
        }
        assertEquals(sydney ? "21:00 2099-06-09 tue" : "06:00 2099-06-10 wed", utc(sent("did1")));
    }

    /**
     * Builds an enabled timer; days are lowercase short names, and "none" marks a one-off.
     */
    private static Timer timer(String time, String date, String... days) {
        Timer timer = new Timer();
        timer.time = time;
        timer.date = date;
        timer.weekList = new ArrayList<>(Arrays.asList(days));
        timer.enabled = true;
        return timer;
    }

    private static String utc(JsonObject sent) {
        return sent.get("time").getAsString() + " " + sent.get("date").getAsString() + " " + sent.get("repeat").getAsString();
    }

    private static List<String> local(List<Timer> timers) {
        List<String> list = new ArrayList<>();
        for (Timer timer : timers) {
            // One line per timer: time, date, then "none" for a one-off or the day string, then
            // the enabled flag.
            list.add(timer.time + " " + timer.date + " " + (timer.isOnce() ? "none" : timer.getWeekStr()) + " " + timer.enabled);
        }
        return list;
    }

    private static List<Timer> read(String did) {
        Answer<List<Timer>> answer = new Answer<>();
        DataManager.getInstance().getDeivceTimimgList(did, answer);
        return answer.await();
    }

    /**
     * Collects successful results, and turns any error into a test failure. await blocks until the
     * first result arrives and returns it.
     */
    private static class Answer<T> extends HttpCallBack<T> {
        private final List<T> got = new ArrayList<>();

        @Override
        public void onSuccess(T data) {
            got.add(data);
        }

        @Override
        public void onError(String message, int code) {
            throw new AssertionError(message);
        }

        T await() {
            waitFor(() -> !got.isEmpty());
            return got.get(0);
        }
    }
}
