/*
 * Stand-in for the wall pad platform's multi-switch light controller (com.artncore.wallpadapi.MultiSwitchAPI):
 * one switch with the lights counted by the installation setting Light_info ([2]), held in memory.
 */
package com.artncore.wallpadapi;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;

public class MultiSwitchAPI {
    public static class Switch {
        public byte LightCount;
        boolean[] OnOff;

        /** Light nIndex, 0-based. */
        public boolean GetLightOnOff(int nIndex) {
            return OnOff[nIndex];
        }
    }

    public static class SwitchData {
        public Switch device = new Switch();
    }

    public static class Data {
        public int DeviceCnt = 1;
        public SwitchData[] Device = {new SwitchData()};
    }

    private static Data mState;

    public Data data;

    MultiSwitchAPI() {
        synchronized (MultiSwitchAPI.class) {
            if (mState == null) {
                mState = new Data();
                Switch device = mState.Device[0].device;
                device.LightCount = (byte) new WallpadDeviceSet(null).Get_Light_info()[2];
                device.OnOff = new boolean[Math.max(device.LightCount, 2)];
            }
            data = mState;
        }
    }

    /** Reads switch nDev (0-based, -1/0xFF: all). */
    public int Refresh(byte nDev, boolean bWait) {
        return nDev == -1 || (nDev >= 0 && nDev < data.DeviceCnt) ? 0 : -1;
    }

    /** Light nIndex (1-based, -1/0xFF: all) of switch nDev. */
    public int SetLightOnOff(byte nDev, byte nIndex, boolean bOn) {
        if (nDev < 0 || nDev >= data.DeviceCnt)
            return -1;
        Switch device = data.Device[nDev].device;
        if (nIndex != -1 && (nIndex < 1 || nIndex > device.LightCount))
            return -1;
        for (int i = 0; i < device.LightCount; i++)
            if (nIndex == -1 || nIndex == i + 1)
                device.OnOff[i] = bOn;
        return 0;
    }
}
