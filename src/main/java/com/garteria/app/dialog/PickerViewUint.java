/*
 * Opens a 24-hour TimePickerDialog through one shared instance and passes the hour and minute the
 * user sets to the caller's listener.
 */
package com.garteria.app.dialog;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * Shows the 24-hour time picker dialog.
 */
public class PickerViewUint {
    private static final PickerViewUint shareInstance = new PickerViewUint();

    public interface TimePickerListener {
        void timepickerSelected(int hour, int min);
    }

    public static PickerViewUint getShareInstance() {
        return shareInstance;
    }

    public void showTimePicker(Context context, int titleRes, int hour, int min, final TimePickerListener listener) {
        TimePickerDialog dialog = new TimePickerDialog(context,
                (view, hourOfDay, minute) -> listener.timepickerSelected(hourOfDay, minute), hour, min, true);
        dialog.setTitle(titleRes);
        dialog.show();
    }
}
