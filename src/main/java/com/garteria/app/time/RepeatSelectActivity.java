/*
 * Edits the repeat of the Timer object DataManager holds, through a multiple-choice list whose row
 * 0 means once and rows 1 to 7 mean Monday to Sunday. Each tap rewrites timer.weekList, then
 * showChecks sets every row from the timer again. The timer stays the single source of truth, and
 * the list's own toggling never decides what is shown.
 */
package com.garteria.app.time;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garteria.app.AppManager;
import com.garteria.app.R;
import com.garteria.app.base.NavBaseActivity;
import com.garteria.app.device.mvp.presenter.DataManager;

import java.util.ArrayList;

/**
 * Picks DataManager.getInstance().timer's repeat: "Once" on a date, or any of the seven days.
 * Each tap changes the shared timer at once, so leaving the screen keeps the choice.
 */
public class RepeatSelectActivity extends NavBaseActivity {
    /**
     * Row i (1 to 7) stands for DAYS[i - 1].
     */
    private static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
    private ListView listView;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_edit);
        AppManager.getAppManager().addActivity(this);
        // This is the same object DataManager holds, not a copy, so edits made here are seen by
        // the screen that opened this one.
        timer = DataManager.getInstance().timer;
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.Repeat));
        listView = bindView(R.id.device_setting_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice,
                getResources().getStringArray(R.array.Repeat_Items)));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Choosing once drops all days; the date picker then sets the one-off date.
            if (position == 0) {
                setWeekList(new ArrayList<>());
                showDatePicker();
            } else {
                // Rebuilt in week order from the rows' new check marks.
                ArrayList<String> list = new ArrayList<>();
                for (int i = 1; i <= DAYS.length; i++) {
                    if (listView.isItemChecked(i)) {
                        list.add(DAYS[i - 1]);
                    }
                }
                setWeekList(list);
            }
        });
        showChecks();
    }

    /**
     * An empty selection means once.
     */
    private void setWeekList(ArrayList<String> list) {
        // "none" marks a one-off. For example, unchecking the last checked day gives [], which
        // becomes ["none"], and showChecks then checks row 0.
        if (list.isEmpty()) {
            list.add("none");
        }
        timer.weekList = list;
        // The list view has already toggled the tapped row. Redrawing from the timer undoes a
        // toggle the model rejects, such as unchecking row 0 while the timer is still once.
        showChecks();
    }

    private void showChecks() {
        listView.setItemChecked(0, timer.isOnce());
        for (int i = 1; i <= DAYS.length; i++) {
            listView.setItemChecked(i, timer.weekList.contains(DAYS[i - 1]));
        }
    }

    private void showDatePicker() {
        // timer.date must be "yyyy-MM-dd". DatePickerDialog counts months from 0, so month "03"
        // opens as 2 and is saved back as "03".
        String[] date = timer.date.split("-");
        new DatePickerDialog(this, (view, year, month, day) ->
                timer.date = String.format("%d-%02d-%02d", year, month + 1, day),
                Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2])).show();
    }
}
