/*
 * Stand-in for the wall pad platform's electric range controller of the smart kitchen
 * (com.artncore.wallpadapi.ElectricRange_API): one range with three cooking zones held in memory, all off.
 * The wall pad only reads it; regChangedBR keeps the action a change would be broadcast with.
 */
package com.artncore.wallpadapi;

import android.content.Context;

public class ElectricRange_API {
    public static class FaultData {
        public boolean FuseError;
        public boolean SensorError;
    }

    public static class FireHole {
        public byte Kind = 1;
        public byte Status;
        public byte RemainHeat;
        public byte Mode;
        public byte Level;
        public byte Timer_Upper;
        public byte Timer_Lower;
        public FaultData Fault = new FaultData();
    }

    public static class Info {
        public int FireHoleCount = 3;
    }

    public static class DeviceState {
        public FireHole[] FireHoles = {new FireHole(), new FireHole(), new FireHole()};
    }

    public static class RangeData {
        public Info info = new Info();
        public DeviceState device = new DeviceState();
    }

    public static class Data {
        public RangeData[] Device = {new RangeData()};
    }

    private static final Data mState = new Data();
    static String strChangedAction;

    public Data data = mState;

    ElectricRange_API(Context context) {
    }

    public void regChangedBR(String action) {
        strChangedAction = action;
    }

    /** Reads range nDev (0, or -1 for all). */
    public int Refresh(byte nDev, boolean bWait) {
        return nDev == -1 || nDev == 0 ? 0 : -1;
    }
}
