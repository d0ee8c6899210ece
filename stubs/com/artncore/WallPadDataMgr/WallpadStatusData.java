/*
 * Stand-in for the wall pad platform's status data (com.artncore.WallPadDataMgr.WallpadStatusData), shared by
 * the call app, the settings app and the platform services. First values come from the settings file read by
 * wallpaddbmgr (key named after the getter: GetAlarmStatus -> "AlarmStatus"); what the app writes is kept in
 * memory and read back. The weather table lives in memory too.
 */
package com.artncore.WallPadDataMgr;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WallpadStatusData extends wallpaddbmgr {
    private static final String TAG = "WallpadStatusData";
    private static final List<WeatherItem> mWeather = new ArrayList<WeatherItem>();

    public WallpadStatusData(Context context) {
        super(context);
    }

    public static class WeatherItem {
        public String date;
        public String text;
        public String code;
        public String low;
        public String high;
        public String am;
        public String pm;
    }

    /** The daily forecast table, in the order the entries were added. */
    public static class WeatherTable {
        public void InitWeatherTable() {
            synchronized (mWeather) {
                mWeather.clear();
            }
        }

        public void AddWeatherData(String date, String text, String code, String low, String high, String am, String pm) {
            WeatherItem item = new WeatherItem();
            item.date = date;
            item.text = text;
            item.code = code;
            item.low = low;
            item.high = high;
            item.am = am;
            item.pm = pm;
            synchronized (mWeather) {
                mWeather.add(item);
            }
        }

        public List<WeatherItem> GetWeatherData() {
            synchronized (mWeather) {
                return new ArrayList<WeatherItem>(mWeather);
            }
        }
    }

    public WeatherTable GetWeatherTableController() {
        return new WeatherTable();
    }

    /** Stores "date:location:loc_code:code:text:curTemp:low:high". */
    public void SetWeatherVer(String weather) { put("WeatherVer", weather); }

    /** The fields of the stored current weather ([3] code, [5] current temperature), or null before any. */
    public String[] GetCurWeatherData() {
        String weather = get("WeatherVer", null);
        return weather == null ? null : weather.split(":");
    }

    public void SetCurWeatherCode(String code) { put("CurWeatherCode", code); }

    /** The device clock is the host's here: the time is only kept as a status value. */
    public void setSystemTime(int year, int month, int day, int hour, int minute, int second) {
        String time = String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
        Log.i(TAG, "setSystemTime " + time);
        put("SystemTime", time);
    }

    public int GetAlarmStatus() { return getInt("AlarmStatus", 0); }
    public void SetAlarmStatus(int status) { put("AlarmStatus", status); }

    /** Slot 0 front, 1 lobby, 2 guard, 3 residence, 4 phone line, 5 front camera brightness; -1 when unset. */
    public int GetCallSound_DoorCamValue(int slot) { return getInt("CallSound_DoorCamValue." + slot, -1); }

    public boolean SetCallSound_DoorCamValue(int slot, int value) {
        put("CallSound_DoorCamValue." + slot, value);
        return true;
    }

    public boolean GetArsControl() { return getBool("ArsControl", false); }
    public boolean GetEasyModeUxUse() { return getBool("EasyModeUxUse", false); }
    public boolean GetCallSoundOfEventAlarm() { return getBool("CallSoundOfEventAlarm", false); }
    public int GetWallPadMasterVolume() { return getInt("WallPadMasterVolume", 5); }
    public String GetUserPW() { return get("UserPW", null); }
    public String GetReliefCallDegree() { return get("ReliefCallDegree", "0:0:0:0"); }
    public boolean GetCallAPKStatusRunning() { return getBool("CallAPKStatusRunning", false); }

    public boolean GetRemoteCallRegistration() { return getBool("RemoteCallRegistration", false); }
    public void SetRemoteCallRegistration(boolean registered) { put("RemoteCallRegistration", registered); }
    public void SetRemoteCallUserCnt(int count) { put("RemoteCallUserCnt", count); }

    public boolean GetStrangerTakePicOnOff() { return getBool("StrangerTakePicOnOff", false); }
    public void SetStrangerTakePicOnOff(boolean on) { put("StrangerTakePicOnOff", on); }
    public int GetSmartDoorCamSensorSensitivity() { return getInt("SmartDoorCamSensorSensitivity", 5); }
    public void SetSmartDoorSensorSensitivity(int value) { put("SmartDoorCamSensorSensitivity", value); }
    public int GetSmartDoorCamSensorPeriod() { return getInt("SmartDoorCamSensorPeriod", 15); }
    public void SetSmartDoorSensorPeriod(int value) { put("SmartDoorCamSensorPeriod", value); }
    public int GetSmartDoorCamBrightness() { return getInt("SmartDoorCamBrightness", 5); }
    public void SetSmartDoorCamBrightness(int value) { put("SmartDoorCamBrightness", value); }

    /** The 1-based room-name index of each room with this kind of device ("light", "heating"). */
    public int[] GetDevRoomIdx(String kind) { return getInts("DevRoomIdx." + kind); }
    public int[] GetDevRoomIdx() { return getInts("DevRoomIdx"); }

    public int GetHeatingRoomNum() { return getInt("HeatingRoomNum", -1); }
    public void setHeatingRoomNum(int count) { put("HeatingRoomNum", count); }
}
