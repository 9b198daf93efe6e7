package com.garteria.app.time;

import android.content.Context;
import android.text.TextUtils;

import com.garteria.app.R;
import com.garteria.app.device.mvp.presenter.DataManager;

import java.util.ArrayList;

/**
 * A device timer in local time. weekList is ["none"] for a one-off on date, otherwise the repeat
 * days "mon".."sun". on_off true starts heating, false stops it.
 */
public class Timer {
    public String ID;
    public boolean enabled;
    public String time;
    public String date;
    public ArrayList<String> weekList;
    public boolean on_off;
    public String remark;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isOn_off() {
        return on_off;
    }

    public void setOn_off(boolean on_off) {
        this.on_off = on_off;
    }

    public ArrayList<String> getWeekList() {
        return weekList;
    }

    public void setWeekList(ArrayList<String> weekList) {
        this.weekList = weekList;
    }

    public boolean isOnce() {
        return weekList.contains("none");
    }

    /**
     * True when date and time are now or earlier. Both sides are "yyyy-MM-ddHH:mm", so the text
     * order is the time order.
     */
    public boolean timeHasPass() {
        DataManager manager = DataManager.getInstance();
        return (date + time).compareTo(manager.getCurrentDateStr() + manager.getCurrentTimeStr()) <= 0;
    }

    /**
     * The date of a one-off, otherwise the repeat days joined with commas, e.g. "mon,wed".
     */
    public String getDateStr() {
        return isOnce() ? date : TextUtils.join(",", weekList);
    }

    /**
     * The date of a one-off, otherwise the repeat day names in week order, e.g. "Mon Wed".
     */
    public String getWeekStr() {
        if (isOnce()) {
            return date;
        }
        StringBuilder sb = new StringBuilder();
        for (String day : new String[]{"mon", "tue", "wed", "thu", "fri", "sat", "sun"}) {
            if (weekList.contains(day)) {
                sb.append(sb.length() > 0 ? " " : "").append(day.substring(0, 1).toUpperCase()).append(day.substring(1));
            }
        }
        return sb.toString();
    }

    /**
     * What the timer does and when, e.g. "Start Heating at 07:30 on 2026-12-18".
     */
    public String getTimeText(Context context) {
        String action = context.getString(on_off ? R.string.Start_Heating : R.string.Stop_Heating);
        return context.getString(isOnce() ? R.string.Timer_text_once : R.string.Timer_text_repeat, action, time, getWeekStr());
    }
}
