/*
 * Shows the dialog for one device alert and finishes when that dialog closes. The intent carries
 * the DeviceStatus, whose alert type picks one of eight dialog classes, and the GizWifiDevice,
 * whose name DataManager supplies as the dialog title. Every dialog shares the same dismiss
 * listener, which first has DataManager drop the alert for that device and status and then
 * finishes this activity. No layout is set, so the dialog is the only thing the user sees.
 */
package com.garteria.app;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garteria.app.device.mvp.presenter.DataManager;
import com.garteria.app.device.mvp.presenter.DeviceStatus;
import com.garteria.app.dialog.LossPowerDialog;
import com.garteria.app.dialog.TempDialog;
import com.garteria.app.dialog.WorkFinishDialog;
import com.garteria.app.dialog.WorkMinWaterDialog;
import com.garteria.app.dialog.WorkSixHourDialog;
import com.garteria.app.dialog.WorkStopDialog;
import com.garteria.app.dialog.WorkWashDialog;
import com.garteria.app.dialog.WorkWaterHateDialog;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

/**
 * Shows the dialog of one device alert (started by DataManager.checkDeviceStatusAlert). When the
 * dialog is dismissed the alert is forgotten and this activity finishes.
 */
public class DialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read from the starting intent. status is dereferenced in the switch
        // below, so the intent must carry it.
        final DeviceStatus status = (DeviceStatus) getIntent().getSerializableExtra("DeviceStatus");
        final GizWifiDevice device = getIntent().getParcelableExtra("GizWifiDevice");
        String name = DataManager.getInstance().getDeviceName(device);
        // One listener is shared by every case. That way, however the dialog closes, the alert is
        // cleared and the activity ends together.
        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The alert is removed before finish(). DataManager then no longer holds it for
                // this device and status pair.
                DataManager.getInstance().removeAlertInfo(device, status);
                finish();
            }
        };

        // Each case sets the dismiss listener before show(), so even an immediate dismissal
        // reaches the listener. An alert type with no case here shows no dialog, and the listener
        // never runs.
        switch (status.deviceStatusAlertType) {
            case DeviceStatusWorkStatusCooking_finish:
                WorkFinishDialog finishDialog = new WorkFinishDialog(this);
                finishDialog.setOnDismissListener(onDismissListener);
                finishDialog.show(name, getString(R.string.alert_cooking_finish), "");
                break;
            case DeviceStatusWorkStatusLoss_power:
                LossPowerDialog lossPowerDialog = new LossPowerDialog(this);
                lossPowerDialog.setOnDismissListener(onDismissListener);
                lossPowerDialog.show(name, getString(R.string.alert_loss_power));
                break;
            case DeviceStatusWorkStatusLow_water_level:
                WorkMinWaterDialog minWaterDialog = new WorkMinWaterDialog(this);
                minWaterDialog.setOnDismissListener(onDismissListener);
                minWaterDialog.show(name, getString(R.string.alert_low_water_level));
                break;
            case DeviceStatusWorkStatusNo_water:
                WorkStopDialog stopDialog = new WorkStopDialog(this);
                stopDialog.setOnDismissListener(onDismissListener);
                stopDialog.show(name, getString(R.string.alert_no_water));
                break;
            case DeviceStatusWorkStatusNot_working_properly:
                // TempDialog writes its own message from the name.
                TempDialog tempDialog = new TempDialog(this);
                tempDialog.setOnDismissListener(onDismissListener);
                tempDialog.show(name);
                break;
            case DeviceStatusWorkStatusWater_hated:
                WorkWaterHateDialog waterHateDialog = new WorkWaterHateDialog(this);
                waterHateDialog.setOnDismissListener(onDismissListener);
                waterHateDialog.show(name, getString(R.string.alert_water_hated), "");
                break;
            case DeviceStatusWorkStatusWork_alert:
                WorkSixHourDialog sixHourDialog = new WorkSixHourDialog(this);
                sixHourDialog.setOnDismissListener(onDismissListener);
                sixHourDialog.show(name, getString(R.string.alert_work_alert));
                break;
            case DeviceStatusWorkStatusWord_hour100:
                WorkWashDialog washDialog = new WorkWashDialog(this);
                washDialog.setOnDismissListener(onDismissListener);
                washDialog.show(name, getString(R.string.alert_word_hour100));
                break;
        }
    }
}
