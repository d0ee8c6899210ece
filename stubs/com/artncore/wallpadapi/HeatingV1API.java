/*
 * Stand-in for the wall pad platform's heating controller, version 1 (com.artncore.wallpadapi.HeatingV1API):
 * the thermostat rooms (count from the status value HeatingRoomNum) held in memory.
 */
package com.artncore.wallpadapi;

import com.artncore.WallPadDataMgr.WallpadStatusData;

public class HeatingV1API {
    public static class RoomData {
        public boolean bOnOff = true;
        public double SetTemp = 23.0;
        public double NowTemp = 21.5;
    }

    public static class DeviceData {
        public byte RoomCount;
        public RoomData[] Room;
    }

    public static class Data {
        public DeviceData Device = new DeviceData();
    }

    private static Data mState;

    public Data data;

    HeatingV1API() {
        synchronized (HeatingV1API.class) {
            if (mState == null) {
                mState = new Data();
                mState.Device.RoomCount = (byte) Math.max(new WallpadStatusData(null).GetHeatingRoomNum(), 0);
                mState.Device.Room = new RoomData[mState.Device.RoomCount];
                for (int i = 0; i < mState.Device.RoomCount; i++)
                    mState.Device.Room[i] = new RoomData();
            }
            data = mState;
        }
    }

    /** Reads room nRoom (0-based, 0xFF: all). */
    public int Refresh(byte nRoom, boolean bWait) {
        return nRoom == (byte) 0xFF || (nRoom >= 0 && nRoom < data.Device.RoomCount) ? 0 : -1;
    }

    /** nOnOff 1 on, 2 off; the set temperature goes in 0.5 degree steps. */
    public int SetEachRoomStatus(byte nRoom, byte nOnOff, double dSetTemp) {
        if (nRoom < 0 || nRoom >= data.Device.RoomCount || (nOnOff != 1 && nOnOff != 2))
            return -1;
        data.Device.Room[nRoom].bOnOff = nOnOff == 1;
        data.Device.Room[nRoom].SetTemp = Math.round(dSetTemp * 2) / 2.0;
        return 0;
    }

    int setAll(boolean bOn) {
        for (RoomData room : data.Device.Room)
            room.bOnOff = bOn;
        return 0;
    }
}
