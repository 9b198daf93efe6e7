package com.garteria.app.device.mvp.presenter;

import java.util.Map;

/**
 * A timer as the cloud scheduler stores it (UTC): repeat is "none" or days joined with commas,
 * attrs holds "onoff".
 */
public class TimerResult {
    public String id;
    public String did;
    public String remark;
    public String repeat;
    public String time;
    public String date;
    public boolean enabled;
    public Map<String, Object> attrs;
}
