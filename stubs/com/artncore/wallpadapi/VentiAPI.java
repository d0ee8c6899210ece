/*
 * Stand-in for the wall pad platform's ventilation controller (com.artncore.wallpadapi.VentiAPI): one fan held
 * in memory, wind levels 1 to 3, off-timer in hours. A change is broadcast with the action given to
 * regChangedBR.
 */
package com.artncore.wallpadapi;

import android.content.Context;

public class VentiAPI {
    public static class Data {
        public boolean OnOff;
        public byte Wind = 1;
        public int Timer;
    }

    private static final Data mState = new Data();
    private static String strChangedAction;

    private final Context mContext;
    public Data data = mState;

    VentiAPI(Context context) {
        mContext = context;
    }

    public void regChangedBR(String action) {
        strChangedAction = action;
    }

    public int Refresh(boolean bWait) {
        return 0;
    }

    public int SetOnOff(boolean bOn) {
        data.OnOff = bOn;
        WallPadAPI.notifyChanged(mContext, strChangedAction);
        return 0;
    }

    public int SetWind(byte nLevel) {
        if (nLevel < 1 || nLevel > 3)
            return -1;
        data.Wind = nLevel;
        WallPadAPI.notifyChanged(mContext, strChangedAction);
        return 0;
    }

    public int SetTimer(byte nHours) {
        if (nHours < 0)
            return -1;
        data.Timer = nHours;
        WallPadAPI.notifyChanged(mContext, strChangedAction);
        return 0;
    }
}
