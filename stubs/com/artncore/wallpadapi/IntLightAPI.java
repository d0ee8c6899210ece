/*
 * Stand-in for the wall pad platform's interlocked living-room light controller on the IGW300 I/O board
 * (com.artncore.wallpadapi.IntLightAPI): the lights counted by the installation setting Light_info ([2], at
 * most 8) and two light programs, held in memory.
 */
package com.artncore.wallpadapi;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;

public class IntLightAPI {
    public static class Data {
        public boolean[] LightStatus;
        public boolean[] ProgramStatus = new boolean[2];
    }

    private static Data mState;

    public Data data;

    IntLightAPI() {
        synchronized (IntLightAPI.class) {
            if (mState == null) {
                mState = new Data();
                mState.LightStatus = new boolean[Math.min(new WallpadDeviceSet(null).Get_Light_info()[2], 8)];
            }
            data = mState;
        }
    }

    public int Refresh(boolean bWait) {
        return 0;
    }

    /** Light nIndex (1-based, 0xFF: all). */
    public int LightControl(byte nIndex, boolean bOn) {
        if (nIndex != (byte) 0xFF && (nIndex < 1 || nIndex > data.LightStatus.length))
            return -1;
        for (int i = 0; i < data.LightStatus.length; i++)
            if (nIndex == (byte) 0xFF || nIndex == i + 1)
                data.LightStatus[i] = bOn;
        return 0;
    }

    /** Program nProgram (1 or 2) on (1) or off (0). */
    public int LightProgramControl(byte nProgram, byte nOnOff) {
        if (nProgram < 1 || nProgram > 2 || nOnOff < 0 || nOnOff > 1)
            return -1;
        data.ProgramStatus[nProgram - 1] = nOnOff == 1;
        return 0;
    }
}
