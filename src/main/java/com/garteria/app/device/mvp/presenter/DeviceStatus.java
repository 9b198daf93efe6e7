/*
 * Turns a device status report, held in nested ConcurrentHashMaps, into public fields for timers,
 * temperatures, power, heating and one alert type. initDeviceStatusWithMap reads the "data" map
 * first to fill time and temperature fields and to derive heated, startTimer and isCookFinished.
 * It then reads the optional "alerts" map, which picks one DeviceStatusWorkStatus and can
 * overwrite heated and startTimer.
 */
package com.garteria.app.device.mvp.presenter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceStatus implements Serializable {
    /**
     * Alert kinds; valueOf(int) follows declaration order, from 0 for None up to 8 for
     * Word_hour100.
     */
    public enum DeviceStatusWorkStatus implements Serializable {
        DeviceStatusWorkStatusNone,
        DeviceStatusWorkStatusCooking_finish,
        DeviceStatusWorkStatusLoss_power,
        DeviceStatusWorkStatusLow_water_level,
        DeviceStatusWorkStatusNo_water,
        DeviceStatusWorkStatusNot_working_properly,
        DeviceStatusWorkStatusWater_hated,
        DeviceStatusWorkStatusWork_alert,
        DeviceStatusWorkStatusWord_hour100;

        /**
         * Overloads the generated valueOf(String); any flag outside 0 to 8, negatives included,
         * also yields DeviceStatusWorkStatusWord_hour100.
         */
        public static DeviceStatusWorkStatus valueOf(int flag) {

            switch (flag) {

                case 0:
                    return DeviceStatusWorkStatusNone;
                case 1:
                    return DeviceStatusWorkStatusCooking_finish;
                case 2:
                    return DeviceStatusWorkStatusLoss_power;
                case 3:
                    return DeviceStatusWorkStatusLow_water_level;
                case 4:
                    return DeviceStatusWorkStatusNo_water;
                case 5:
                    return DeviceStatusWorkStatusNot_working_properly;
                case 6:
                    return DeviceStatusWorkStatusWater_hated;
                case 7:
                    return DeviceStatusWorkStatusWork_alert;
                case 8:
                    return DeviceStatusWorkStatusWord_hour100;
                default:
                    return DeviceStatusWorkStatusWord_hour100;
            }
        }
    }

    public Integer remaining_time_hour;
    public Integer remaining_time_min;
    public Integer set_time_hour;
    public Integer set_time_min;
    /**
     * Each temperature is split into a whole part and a tenths part, so 60 and 5 stand for 60.5 in
     * the heating check below.
     */
    public Integer realTempInteger;
    public Integer realTempdecimal;
    public Integer setTempInteger;
    public Integer setTempDecimal;
    public boolean heated;
    public boolean isCelsius;
    public boolean onoff;
    public boolean startTimer;
    public boolean isCookFinished;
    public DeviceStatusWorkStatus deviceStatusAlertType;


    // 根据状态信息初始化 设备 status
    public void initDeviceStatusWithMap(ConcurrentHashMap<String, Object> dic) {
        // An empty report, a missing "data" entry or a data map with fewer than 17 entries returns
        // without touching any field, so earlier values remain.
        if (dic.size() == 0) {
            return;
        }

        Object data = dic.get("data");
        if (data == null) {
            return;
        }
        ConcurrentHashMap<String, Object> dataDic = (ConcurrentHashMap<String, Object>) data;
        if (dataDic.size() < 17) {
            return;
        }

        remaining_time_hour = (Integer) dataDic.get("remaining_time_hour");
        remaining_time_min = (Integer) dataDic.get("remaining_time_min");
        set_time_hour = (Integer) dataDic.get("set_time_hour");
        set_time_min = (Integer) dataDic.get("set_time_min");

        realTempInteger = (Integer) dataDic.get("real_temp_integer");
        realTempdecimal = (Integer) dataDic.get("real_temp_decimal");
        setTempInteger = (Integer) dataDic.get("set_temp_integer");
        setTempDecimal = (Integer) dataDic.get("set_temp_decimal");
        // 温度单位：0 表示摄氏度
        Integer temp = (Integer) dataDic.get("temp_unit");
        // temp_unit, onoff, res1 and res2 must be present, since unboxing a null value throws
        // NullPointerException.
        isCelsius = temp == 0;
        onoff = (boolean) dataDic.get("onoff");
        // The derived flags are reset on every parse, so they describe only this report; while the
        // device is off they stay false.
        startTimer = false;
        heated = false;
        isCookFinished = false;
        if (onoff == true) {
            int res1 = (int) dataDic.get("res1");
            int res2 = (int) dataDic.get("res2");
            // With res1 and res2 both 0 the device counts as heated with its timer running, and
            // cooking is finished once remaining hours plus minutes add up to 0.
            if (res1 == 0 && res2 == 0) {
                heated = true;
                startTimer = true;
                if (startTimer && (remaining_time_hour + remaining_time_min) == 0) {
                    isCookFinished = true;
                }
            }
            else if (((int) dataDic.get("res1") )== 1) {
                double diff =  setTempInteger + setTempDecimal/10.0 - (realTempInteger +realTempdecimal/10.0);

                if (diff < 0) {
                    diff = diff * -1;
                }
                // 设定温度与实际温度相差不超过 0.4 度即视为已加热
                double result = new BigDecimal(diff*10*0.1).setScale(1, RoundingMode.HALF_UP).doubleValue();
                if (result <= new BigDecimal(0.4).setScale(1, RoundingMode.HALF_UP).doubleValue()) {
                    heated = true;
                }else {
                    heated = false;
                }
            }

        }
        // Reset before reading alerts, so a report without an "alerts" map clears an earlier
        // alert.
        deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusNone;
        Object alerts = dic.get("alerts");
        if (alerts != null) {
            ConcurrentHashMap<String, Object> alertsDic = (ConcurrentHashMap<String, Object>) alerts;
            // Flags are checked in fixed priority order and the first true one wins; a later key
            // is read only when every earlier flag is false.
            boolean cookingFinish = (boolean) alertsDic.get("cooking_finish");
            if (cookingFinish == true) {
                deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusCooking_finish;
            }
            else if ((boolean) alertsDic.get("loss_power")) {
                deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusLoss_power;
            }
            else if ((boolean) alertsDic.get("low_water_level")) {
                deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusLow_water_level;
            }
            else if ((boolean) alertsDic.get("no_water")) {
                deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusNo_water;
            }
            else if ((boolean) alertsDic.get("water_hated")) {
                // A water_hated alert with a nonzero res1 or res2 marks the device heated but
                // stops the timer, overriding what the data map gave.
                if ((int) dataDic.get("res1") != 0 || (int) dataDic.get("res2") != 0) {
                    heated = true;
                    startTimer = false;
                }
                deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusWater_hated;
            }
            else if ((boolean) alertsDic.get("work_alert")) {
                deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusWork_alert;
            }
            else if ((boolean) alertsDic.get("not_working_properly")) {
                deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusNot_working_properly;
            }
            else if ((boolean) alertsDic.get("word_hour100")) {
                deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusWord_hour100;
            }
        }
    }

}
