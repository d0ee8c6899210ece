/*
 * Stand-in for the wall pad platform's heating controller, version 2 (com.artncore.wallpadapi.HeatingV2API):
 * the thermostat rooms (count from the status value HeatingRoomNum) held in memory, each with a mode of
 * com.artncore.commons.DataClasses.HeatingV2.MODE. A change is broadcast with the action given to regChangedBR.
 */
package com.artncore.wallpadapi;

import android.content.Context;

import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.commons.DataClasses;

public class HeatingV2API {
    public static class RoomData {
        public byte Mode = DataClasses.HeatingV2.MODE.HeatingON;
        public double SetTemp = 23.0;
        public double NowTemp = 21.5;
    }

    public static class Info {
        public byte RoomCount;
    }

    public static class DeviceData {
        public Info info = new Info();
        public RoomData[] Room;
    }

    public static class Data {
        public DeviceData Device = new DeviceData();
    }

    private static Data mState;
    private static String strChangedAction;

    private final Context mContext;
    public Data data;

    HeatingV2API(Context context) {
        mContext = context;
        synchronized (HeatingV2API.class) {
            if (mState == null) {
                mState = new Data();
                mState.Device.info.RoomCount = (byte) Math.max(new WallpadStatusData(null).GetHeatingRoomNum(), 0);
                mState.Device.Room = new RoomData[mState.Device.info.RoomCount];
                for (int i = 0; i < mState.Device.info.RoomCount; i++)
                    mState.Device.Room[i] = new RoomData();
            }
            data = mState;
        }
    }

    public void regChangedBR(String action) {
        strChangedAction = action;
    }

    /** Reads room nRoom (0-based, 0xFF: all). */
    public int Refresh(byte nRoom, boolean bWait) {
        return nRoom == (byte) 0xFF || (nRoom >= 0 && nRoom < data.Device.info.RoomCount) ? 0 : -1;
    }

    /** The set temperature goes in 0.5 degree steps. */
    public int SetEachRoomStatus(byte nRoom, byte nMode, double dSetTemp) {
        if (nRoom < 0 || nRoom >= data.Device.info.RoomCount)
            return -1;
        data.Device.Room[nRoom].Mode = nMode;
        data.Device.Room[nRoom].SetTemp = Math.round(dSetTemp * 2) / 2.0;
        WallPadAPI.notifyChanged(mContext, strChangedAction);
        return 0;
    }

    int setAll(boolean bOn) {
        for (RoomData room : data.Device.Room)
            room.Mode = bOn ? DataClasses.HeatingV2.MODE.HeatingON : DataClasses.HeatingV2.MODE.HeatingOFF;
        WallPadAPI.notifyChanged(mContext, strChangedAction);
        return 0;
    }
}
