/*
 * Stand-in for the wall pad platform's light controller (com.artncore.wallpadapi.LightAPI): the lights counted
 * by the installation setting Light_info ([2]), held in memory.
 */
package com.artncore.wallpadapi;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;

public class LightAPI {
    public static class Data {
        public int LightCount;
        public boolean[] OnOff;
    }

    private static Data mState;

    public Data data;

    LightAPI() {
        synchronized (LightAPI.class) {
            if (mState == null) {
                mState = new Data();
                mState.LightCount = new WallpadDeviceSet(null).Get_Light_info()[2];
                mState.OnOff = new boolean[Math.max(mState.LightCount, 2)];
            }
            data = mState;
        }
    }

    public int Refresh(boolean bWait) {
        return 0;
    }

    /** Light nIndex (1-based, 0xFF: all). */
    public int SetLightOnOff(byte nIndex, boolean bOn) {
        if (nIndex != (byte) 0xFF && (nIndex < 1 || nIndex > data.LightCount))
            return -1;
        for (int i = 0; i < data.LightCount; i++)
            if (nIndex == (byte) 0xFF || nIndex == i + 1)
                data.OnOff[i] = bOn;
        return 0;
    }
}
