/*
 * Stand-in for the wall pad platform's energy meter controller (com.artncore.wallpadapi.EnergyMeterAPI): one
 * room per entry of the status value DevRoomIdx, each with 2 lights and 2 sockets, held in memory.
 */
package com.artncore.wallpadapi;

import com.artncore.WallPadDataMgr.WallpadStatusData;

public class EnergyMeterAPI {
    public static class Info {
        public byte RoomCnt;
    }

    public static class Room {
        public byte LightCnt = 2;
        public byte ConCnt = 2;
        public boolean[] LightOnOff = new boolean[2];
        public boolean[] ConOnOff = {true, true};
    }

    public static class Meter {
        public Info info = new Info();
        public Room[] eachRoom;
    }

    public static class Data {
        public Meter Em = new Meter();
    }

    private static Data mState;

    public Data data;

    EnergyMeterAPI() {
        synchronized (EnergyMeterAPI.class) {
            if (mState == null) {
                mState = new Data();
                mState.Em.info.RoomCnt = (byte) new WallpadStatusData(null).GetDevRoomIdx().length;
                mState.Em.eachRoom = new Room[mState.Em.info.RoomCnt];
                for (int i = 0; i < mState.Em.info.RoomCnt; i++)
                    mState.Em.eachRoom[i] = new Room();
            }
            data = mState;
        }
    }

    /** Reads room nRoom (0-based, 0xFF: all). */
    public int Refresh(byte nRoom, boolean bWait) {
        return nRoom == (byte) 0xFF || (nRoom >= 0 && nRoom < data.Em.info.RoomCnt) ? 0 : -1;
    }

    /** Light nIndex (0-based, -1: all) of room nRoom (0-based). */
    public int SetLightOnOff(byte nRoom, byte nIndex, boolean bOn) {
        return nRoom < 0 || nRoom >= data.Em.info.RoomCnt ? -1 : set(data.Em.eachRoom[nRoom].LightOnOff, nIndex, bOn);
    }

    /** Socket nIndex (0-based, -1: all) of room nRoom (0-based). */
    public int SetConcentOnOff(byte nRoom, byte nIndex, boolean bOn) {
        return nRoom < 0 || nRoom >= data.Em.info.RoomCnt ? -1 : set(data.Em.eachRoom[nRoom].ConOnOff, nIndex, bOn);
    }

    private static int set(boolean[] onOff, byte nIndex, boolean bOn) {
        if (nIndex < -1 || nIndex >= onOff.length)
            return -1;
        for (int i = 0; i < onOff.length; i++)
            if (nIndex == -1 || nIndex == i)
                onOff[i] = bOn;
        return 0;
    }
}
