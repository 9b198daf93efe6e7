/*
 * Edits one device timer. The timer object is shared with DataManager's singleton: onCreate takes
 * it, or builds a new default one and stores it there, and onStart reads it again each time the
 * screen comes back. The timer is shown as a fixed list of cells drawn by the inner adapter; row
 * clicks open pickers and dialogs that change the timer's fields in place. Saving checks the date,
 * asks for confirmation, then adds or modifies the timer through DataManager's HTTP calls, while
 * the trash menu deletes it. onCreate must build cellTypeList and the timer before initView
 * creates the adapter, and initView must run before initListener, which uses the ListView.
 */
package com.garteria.app.time;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garteria.app.AppManager;
import com.garteria.app.R;
import com.garteria.app.base.NavBaseActivity;
import com.garteria.app.device.mvp.presenter.DataManager;
import com.garteria.app.dialog.PickerViewUint;
import com.garteria.app.guide.dialog.BaseDialogFragment;
import com.garteria.app.http.HttpCallBack;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.mylhyl.circledialog.CircleDialog;

import java.util.ArrayList;
import java.util.List;

import top.defaults.pickerviewapp.dialog.ActionListener;

public class TimeEditActivity extends NavBaseActivity implements View.OnClickListener {
    /**
     * Kinds of list rows. GROUP rows are plain section headers and DETAILTEXT is the footer
     * summary; only OPERATION, TIME, WEEK and SAVE react to taps.
     */
    public enum TimeEditCellType {
        OPERATION,
        TIME,
        WEEK,
        SAVE,
        GROUP,
        DETAILTEXT
    }
    private ListView listView;
    private ListView detailTextView;
    private TimeEditListAdapter listViewAdapter;
    /**
     * Maps each ListView position to its row kind; the adapter and the click listener both index
     * into this same list.
     */
    private List<TimeEditCellType> cellTypeList;

    /**
     * Same instance as DataManager.getInstance().timer, so edits made here and in
     * RepeatSelectActivity act on one object.
     */
    private Timer timer;
    /**
     * Reference date for the time picker: today, or a once-only timer's own date. The picker puts
     * it back on the timer only when it equals today.
     */
    private String dateStr = null;
    private GizWifiDevice device = null;
    /**
     * Set just before RepeatSelectActivity is launched and cleared in onStart, so dateStr is
     * recomputed only after returning from that picker.
     */
    private boolean hasShowRepeatPicker = false;

    ActionListener actionListener = new ActionListener() {
        @Override
        public void onCancelClick(BaseDialogFragment fragment) {
        }

        @Override
        public void onDoneClick(BaseDialogFragment fragment) {
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;

        }
    }

    /**
     * Once-only timers keep their date, and if timeHasPass reports true the expire dialog opens
     * instead of saving. Repeating timers are first dated today and rechecked; if the time still
     * counts as passed they are dated tomorrow, so they are never saved with a past date.
     */
    public void saveTimeing() {
        if(timer.isOnce()) {
            if (timer.timeHasPass()) {
                showExpireDialog();
                return;
            }
        }
        else {
            timer.date = DataManager.getInstance().getCurrentDateStr();
            if (timer.timeHasPass()) {
                timer.date = DataManager.getInstance().getTomorrowDateStr();
            }
        }

        showSaveDialog();
    }

    /**
     * Shows a progress view, then sends the timer with the device's did. On success it calls
     * AppManager's finishActivity, hides the progress view and shows a toast; on error it only
     * hides the progress view and toasts a failure.
     */
    private void addTimer() {
        showLoadingProgreesView(R.string.Adding_timer);
        DataManager.getInstance().addTimer(timer, device.getDid(),
                new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        AppManager.getAppManager().finishActivity();
                        hideLodingProgreesView();
                        Toast.makeText(TimeEditActivity.this, getString(R.string.Success), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String errorMsg, int errorCode) {
                        hideLodingProgreesView();
                        Toast.makeText(TimeEditActivity.this, getString(R.string.Failed), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Same flow as addTimer, but through DataManager.modifyTimer. It is chosen by showSaveDialog
     * when the timer already has a non-empty ID.
     */
    private void modifyTimer() {
        showLoadingProgreesView(R.string.Updating_timer);
        DataManager.getInstance().modifyTimer(timer, device.getDid(),
                new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        AppManager.getAppManager().finishActivity();
                        hideLodingProgreesView();
                        Toast.makeText(TimeEditActivity.this, getString(R.string.Success), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(String errorMsg, int errorCode) {
                        hideLodingProgreesView();
                        Toast.makeText(TimeEditActivity.this, getString(R.string.Failed), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Same flow as addTimer, through DataManager.deleteTimer; reached only from the YES button of
     * showDeleteDialog.
     */
    private void deleteTimer() {
        showLoadingProgreesView(R.string.Deleting_timer);
        DataManager.getInstance().deleteTimer(timer, device.getDid(),
                new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        AppManager.getAppManager().finishActivity();
                        hideLodingProgreesView();
                        Toast.makeText(TimeEditActivity.this, getString(R.string.Success), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(String errorMsg, int errorCode) {
                        hideLodingProgreesView();
                        Toast.makeText(TimeEditActivity.this, getString(R.string.Failed), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shows the timer's text summary for confirmation; the neutral cancel button does nothing
     * beyond closing the dialog.
     */
    private void showSaveDialog() {
        String s = timer.getTimeText(this);

        new CircleDialog.Builder()
                .setText(s)
                .setCancelable(true)
                .configText(params -> params.padding = new int[] { 48, 48, 48, 48 })
                .setPositive(getString(R.string.base_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming always re-enables the timer. An empty ID, which onCreate
                        // gives every newly built timer, selects add; any other ID selects modify.
                        timer.enabled = true;
                        if(timer.ID.isEmpty()){
                            addTimer();
                        }
                        else {
                            modifyTimer();
                        }
                    }
                }).setNeutral(getString(R.string.base_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show(getSupportFragmentManager());
    }

    private void showExpireDialog() {
        // The default message fills the timer's time into the format string. A date string
        // containing "-" switches to the per-day message, whose "DD" placeholder is replaced by
        // that date.
        String s = String.format(getString(R.string.The_set_time_has_expired), timer.time);

        if(timer.getDateStr().contains("-")) {
            s = String.format(getString(R.string.The_set_time_has_expired_on_day), timer.time);
            s = s.replace("DD", timer.getDateStr());
        }


        new CircleDialog.Builder()
                .setText(s)
                .setCancelable(true)
                .configText(params -> params.padding = new int[] { 48, 48, 48, 48 })
                .setPositive(getString(R.string.Reset_Time), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimePicker();
                    }
                }).setNeutral(getString(R.string.Reset_Date), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRepeatPickerActivty();
            }
        }).show(getSupportFragmentManager());
    }


    /**
     * Runs after onCreate and again whenever this screen returns to the foreground. It reads
     * DataManager's timer again and hands it to the adapter; listViewAdapter is already set
     * because onCreate called initView first.
     */
    @Override
    protected void onStart() {
        super.onStart();
        timer = DataManager.getInstance().timer;
        // Only after the repeat picker: a once-only timer uses its own date as the reference, and
        // any other timer uses today's date.
        if(hasShowRepeatPicker) {
            if (timer.isOnce()) {
                dateStr = timer.getDateStr();
            } else {
                dateStr = DataManager.getInstance().getCurrentDateStr();
            }
            hasShowRepeatPicker = false;
        }
        listViewAdapter.setTimer(timer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_edit);
        AppManager.getAppManager().addActivity(this);
        // The device comes as a Parcelable extra under "device"; its did is sent with every add,
        // modify and delete call.
        device = getIntent().getParcelableExtra("device");
        timer = DataManager.getInstance().timer;
        dateStr = DataManager.getInstance().getCurrentDateStr();

        if(timer != null){
            // A timer whose time has passed is moved to today and, if still passed, to tomorrow. A
            // timer that has not passed and is once-only keeps its own date as dateStr.
            if(timer.timeHasPass()){
                timer.setDate(DataManager.getInstance().getCurrentDateStr());
                if (timer.timeHasPass()) {
                    timer.setDate(DataManager.getInstance().getTomorrowDateStr());
                }
            }
            else if(timer.isOnce()) {
                dateStr = timer.getDateStr();
            }
        }

        if(timer == null) {
            // Defaults for a new timer: the weekList holds the single entry "none", time and date
            // are now, and it is enabled and switched on. The empty ID marks it as unsaved for
            // initView and showSaveDialog, and storing it in DataManager lets onStart and
            // RepeatSelectActivity reach the same object.
            timer = new Timer();
            timer.weekList = new ArrayList<>();
            timer.weekList.add("none");
            timer.time = DataManager.getInstance().getCurrentTimeStr();
            timer.date = DataManager.getInstance().getCurrentDateStr();
            timer.enabled = true;
            timer.on_off = true;
            timer.ID = "";
            DataManager.getInstance().timer = timer;
        }

        // cellTypeList has to exist before initView, because the adapter is built on it.
        refrashData();
        initView();
        initListener();
    }

    /**
     * cancelable lets a tap outside dismiss the dialog. isOn, the timer's on_off, is not read here.
     */
    private void showOperationDialog(boolean cancelable, boolean isOn){
        // Item order matters: position 0 is Start Heating and position 1 is Stop Heating, matching
        // the handler below.
        String[] strings = {getResources().getString(R.string.Start_Heating),
                getResources().getString(R.string.Stop_Heating)};


        CircleDialog.Builder dialog = new CircleDialog.Builder()
                .setCancelable(cancelable)
                .setTitle(getString(R.string.toast_reset_units));
        dialog.configItems(params -> {
            params.dividerHeight = 1;
            params.textSize = 20;
        });
        // Any position other than 0 switches the timer off; setTimer then redraws the list so the
        // OPERATION row shows the new icon and label.
        dialog.setItems(strings, (view, position) ->{
                    if(position == 0) {
                        timer.on_off = true;
                    }
                    else {
                        timer.on_off = false;
                    }
                    listViewAdapter.setTimer(timer);
                    return true;
                }
        ).setNegative(getString(R.string.base_cancel), null);

        dialog.configItems(params -> {
            params.textColor = getResources().getColor(R.color.app_theme_color);
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Builds a fixed list of nine rows: the four tappable rows each sit below a GROUP header, and
     * the footer summary comes last. Adding or reordering entries changes both the drawn rows and
     * what each tap position does.
     */
    public void refrashData() {
        cellTypeList = new ArrayList<>();
        cellTypeList.add(TimeEditCellType.GROUP);
        cellTypeList.add(TimeEditCellType.OPERATION);
        cellTypeList.add(TimeEditCellType.GROUP);
        cellTypeList.add(TimeEditCellType.TIME);
        cellTypeList.add(TimeEditCellType.GROUP);
        cellTypeList.add(TimeEditCellType.WEEK);
        cellTypeList.add(TimeEditCellType.GROUP);
        cellTypeList.add(TimeEditCellType.SAVE);
        cellTypeList.add(TimeEditCellType.DETAILTEXT);
    }

    /**
     * Looks up the tapped position in cellTypeList; GROUP and DETAILTEXT positions match no case
     * and are ignored.
     */
    protected void initListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TimeEditCellType type = cellTypeList.get(position);
                switch (type) {
                    case OPERATION:{
                        showOperationDialog(true, timer.on_off);
                        break;
                    }
                    case TIME:{
                        showTimePicker();
                        break;
                    }
                    case WEEK:{
                        showRepeatPickerActivty();
                        break;
                    }
                    case SAVE:{
                        saveTimeing();
                        break;
                    }
                }
            }
        });
    }

    private void showDeleteDialog() {

        // NO has no listener, so it only closes the dialog; YES, tinted with the delete colour,
        // starts deleteTimer.
        new CircleDialog.Builder()
                .setText(getString(R.string.Are_you_sure_you_want_to_delete_this_timing))
                .setCancelable(true)
                .configText(params -> params.padding = new int[] { 48, 48, 48, 48 })
                .setNegative(getString(R.string.NO), null)
                .configPositive(params -> params.textColor = getResources().getColor(R.color.delete_color)).setPositive(getString(R.string.YES), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteTimer();
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * Expects timer.time as "HH:mm". The string is split on ':' and both parts are parsed as
     * integers to preset the picker, so a value without a colon or with non-digits throws here.
     */
    private void showTimePicker(){
        String timeStr = timer.time;
        String[] timeAry = timeStr.split(":");

        String hour = timeAry[0];
        String min  = timeAry[1];

        PickerViewUint pickerView = PickerViewUint.getShareInstance();
        pickerView.showTimePicker(this, R.string.Execution_Time, Integer.parseInt(hour), Integer.parseInt(min), new PickerViewUint.TimePickerListener() {
            @Override
            public void timepickerSelected(int hour, int min) {
                // Zero-pads the chosen values, e.g. hour 7 and minute 5 become "07:05".
                timer.time = String.format("%02d:%02d", hour, min);
                // The date is reset to dateStr only when dateStr is today, so a once-only timer on
                // another day keeps its date. If the new time then counts as passed, the timer
                // moves to tomorrow.
                if(dateStr.equals(DataManager.getInstance().getCurrentDateStr())) {
                    timer.date = dateStr;
                }
                if(timer.timeHasPass()){
                    timer.date = DataManager.getInstance().getTomorrowDateStr();
                }

                listViewAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * The flag must be set before startActivity, because onStart checks it when this screen
     * returns from the picker.
     */
    private void showRepeatPickerActivty() {
        final Intent intent = new Intent(this, RepeatSelectActivity.class);
        hasShowRepeatPicker = true;
        startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        // An empty ID means a new timer: it gets the add title and no delete button. Saved timers
        // get the edit title plus the trash menu.
        if(timer.ID.isEmpty()){
            setTitle(getString(R.string.Add_Timing));
        }
        else {
            setTitle(getString(R.string.Edit_Timing));
            setRightNavBtn(R.menu.trash_nav_btn);
        }

        listView = bindView(R.id.device_setting_lv);
        listViewAdapter = new TimeEditListAdapter(this,timer,cellTypeList);
        listView.setAdapter(listViewAdapter);
    }

    /**
     * Every menu item click opens the delete confirmation, so the only menu added, the trash
     * button, leads straight to it.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        showDeleteDialog();
        return true;
    }

    /**
     * Draws one row per entry of the shared cellTypeList, reading the timer it was last given
     * through the constructor or setTimer.
     */
    private static class TimeEditListAdapter extends ArrayAdapter<TimeEditCellType> {

        public TimeEditListAdapter(Context context , Timer timer, List<TimeEditCellType> list) {
            super(context, 0, list);
            this.cellTypeList = list;
            this.timer = timer;
        }

        private List<TimeEditCellType> cellTypeList = null;
        public Timer timer = null;

        public void setTimer(Timer _timer){
            timer = _timer;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent){
            String text = "";
            String subTitleMsg = "";
            View view = null;
            TimeEditCellType type = cellTypeList.get(position);
            TextView textView = null;
            TextView detailTextView = null;
            ImageView imageView = null;
            // Default icon used by the TIME row; the WEEK case replaces it with its own drawable.
            Drawable img = getContext().getResources().getDrawable(R.drawable.device_ctr_timer);

            switch (type){
                case SAVE: {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_center_text, null);
                    textView = view.findViewById(R.id.item_center_text_tv);
                    View contentView = view.findViewById(R.id.content_view);
                    contentView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_recet_cell));
                    text = getContext().getString(R.string.save);
                    textView.setText(text);
                    textView.setTextColor(getContext().getResources().getColor(R.color.white));
                    return view;
                }
                case OPERATION: {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_icon_text, null);
                    textView = view.findViewById(R.id.textView);
                    imageView = view.findViewById(R.id.icon_view);
                    ConstraintLayout constraintLayout = view.findViewById(R.id.contentView);
                    View dividerView = view.findViewById(R.id.dividerView);
                    dividerView.setVisibility(View.GONE);
                    constraintLayout.setBackground(getContext().getResources().getDrawable(R.drawable.shape_cell));
                    // The icon and the label both follow on_off, so the row always shows the
                    // operation the timer will carry out.
                    if (timer.on_off) {
                        imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.time_start_heating));
                    } else {
                        imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.time_stop_heating));
                    }
                    text = getContext().getString(R.string.Start_Heating);
                    if(!timer.on_off) {
                        text = getContext().getString(R.string.Stop_Heating);
                    }
                    textView.setText(text);
                    return view;
                }
                case TIME: {
                    text = getContext().getString(R.string.Execution_Time);
                    subTitleMsg = timer.time;
                    imageView = null;
                    break;
                }
                case WEEK:{
                    text = getContext().getString(R.string.Repeat);
                    subTitleMsg = timer.getWeekStr();
                    img = getContext().getResources().getDrawable(R.drawable.time_week);
                    break;
                }
                case GROUP:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.group_list_normal_header, null);
                    return view;
                case DETAILTEXT:{
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_foot_center_text, null);
                    textView = view.findViewById(R.id.textView);
                    textView.setText(timer.getTimeText(getContext()));
                    return view;
                }
            }

            // Shared layout for TIME and WEEK: the divider is hidden and the text, the subtitle
            // and the icon chosen above are filled in.
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_icon_subtitle, null);
            View dividerView = view.findViewById(R.id.dividerView);
            dividerView.setVisibility(View.GONE);

            textView = view.findViewById(R.id.textView);
            detailTextView = view.findViewById(R.id.detailTextView);
            imageView = view.findViewById(R.id.icon_view);
            imageView.setImageDrawable(img);

            //set text
            textView.setText(text);
            detailTextView.setText(subTitleMsg);
            return view;
        }
    }


}
