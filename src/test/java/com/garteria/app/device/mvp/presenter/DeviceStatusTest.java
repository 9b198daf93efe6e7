/*
 * Checks how DeviceStatus turns a device report, a map holding a "data" map and an "alerts" map,
 * into its heated, startTimer, isCookFinished and deviceStatusAlertType fields. The status helper
 * builds one baseline report, and each test overrides only the points it cares about.
 */
package com.garteria.app.device.mvp.presenter;

import static com.garteria.app.device.mvp.presenter.DeviceStatus.DeviceStatusWorkStatus.*;
import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceStatusTest {
    /**
     * The alert names in the order the alert-priority test expects.
     */
    private static final List<String> ALERTS = Arrays.asList("cooking_finish", "loss_power", "low_water_level",
            "no_water", "water_hated", "work_alert", "not_working_properly", "word_hour100");

    /** A running cooker's report at 60.0 set and real; points ("name", value) and alerts (name, true) change it. */
    private static DeviceStatus status(Object... points) {
        ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>(), alerts = new ConcurrentHashMap<>();
        // Each of these numeric points starts at 0, so the baseline has 0:00 remaining and zero
        // decimals; with both integers at 60, set and real are equal.
        for (String k : "remaining_time_hour remaining_time_min set_time_hour set_time_min real_temp_decimal set_temp_decimal temp_unit res1 res2".split(" ")) {
            data.put(k, 0);
        }
        data.put("real_temp_integer", 60);
        data.put("set_temp_integer", 60);
        data.put("onoff", true);
        for (String a : ALERTS) {
            // Alert names also go into data as false; overrides given to the helper only reach the
            // alerts map.
            data.put(a, false);
            alerts.put(a, false);
        }
        // Arguments are read in pairs, name then value. An alert name goes to alerts and any other
        // name to data. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < points.length; i += 2) {
            (ALERTS.contains(points[i]) ? alerts : data).put((String) points[i], points[i + 1]);
        }
        ConcurrentHashMap<String, Object> report = new ConcurrentHashMap<>();
        report.put("data", data);
        report.put("alerts", alerts);
        DeviceStatus status = new DeviceStatus();
        status.initDeviceStatusWithMap(report);
        return status;
    }

    @Test
    public void heatedWithinAFewTenthsEitherSideOrWhenTheWaterIsHot() {
        // A real 60.3 against a set 60.0 counts as heated, while a real 59.0 does not, so the
        // allowed gap lies between 0.3 and 1 degree.
        assertTrue(status("res1", 1, "real_temp_decimal", 3).heated);
        assertFalse(status("res1", 1, "real_temp_integer", 59).heated);
        // Switched off, the cooker is neither heated nor timing.
        DeviceStatus off = status("onoff", false);
        assertFalse(off.heated || off.startTimer);
        // A raised water_hated alert makes it heated even while off, but the timer still does not
        // start.
        DeviceStatus hot = status("onoff", false, "res1", 1, "water_hated", true);
        assertTrue(hot.heated && !hot.startTimer);
    }

    @Test
    public void finishedOnceTheTimerRunsOutAndShortReportsAreIgnored() {
        // At the baseline the cooker is heated with 0:00 remaining, so the timer has started and
        // has already run out.
        DeviceStatus done = status();
        assertTrue(done.heated && done.startTimer && done.isCookFinished);
        DeviceStatus cooking = status("remaining_time_min", 5);
        assertTrue(cooking.startTimer && !cooking.isCookFinished);
        // This report's data holds only onoff; after it, remaining_time_min still reads 5, so the
        // short report was not applied.
        ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>(), report = new ConcurrentHashMap<>();
        data.put("onoff", true);
        report.put("data", data);
        cooking.initDeviceStatusWithMap(report);
        assertEquals(Integer.valueOf(5), cooking.remaining_time_min);
    }

    @Test
    public void theFirstAlertInItsOrderWins() {
        DeviceStatus.DeviceStatusWorkStatus[] expected = {DeviceStatusWorkStatusCooking_finish, DeviceStatusWorkStatusLoss_power,
                DeviceStatusWorkStatusLow_water_level, DeviceStatusWorkStatusNo_water, DeviceStatusWorkStatusWater_hated,
                DeviceStatusWorkStatusWork_alert, DeviceStatusWorkStatusNot_working_properly, DeviceStatusWorkStatusWord_hour100};
        // Each pass raises alert i and the next one together and expects the earlier to win. For
        // example, i = 0 raises cooking_finish and loss_power and expects Cooking_finish. The loop
        // stops one short so i + 1 stays in range, and the last alert is checked alone below.
        for (int i = 0; i < ALERTS.size() - 1; i++) {
            assertEquals(expected[i], status(ALERTS.get(i), true, ALERTS.get(i + 1), true).deviceStatusAlertType);
        }
        assertEquals(DeviceStatusWorkStatusWord_hour100, status("word_hour100", true).deviceStatusAlertType);
        // With no alert raised, the type is None.
        assertEquals(DeviceStatusWorkStatusNone, status().deviceStatusAlertType);
    }
}
