/*
 * Stand-in for the wall pad platform's gas valve controller (com.artncore.wallpadapi.GasAPI): one valve held
 * in memory. A close order moves an open valve through Operation to Close in CLOSING_MS; Refresh updates it.
 */
package com.artncore.wallpadapi;

public class GasAPI {
    static final long CLOSING_MS = 1000;

    public static class GASSTATUS {
        public static final int Open = 1;
        public static final int Close = 2;
        public static final int Operation = 3;
    }

    public static class Valve {
        public byte GasStatus = GASSTATUS.Open;
        long lClosedAt;
    }

    public static class Data {
        public int DeviceCnt = 1;
        public Valve[] Device = {new Valve()};
    }

    private static final Data mState = new Data();

    public Data data = mState;
    public int ErrorCode;

    GasAPI() {
    }

    /** Reads valve nDev (0xFF: all). */
    public int Refresh(byte nDev, boolean bWait) {
        synchronized (mState) {
            if (nDev != (byte) 0xFF && (nDev < 0 || nDev >= mState.DeviceCnt))
                return ErrorCode = -1;
            for (Valve valve : mState.Device)
                if (valve.GasStatus == GASSTATUS.Operation && System.currentTimeMillis() >= valve.lClosedAt)
                    valve.GasStatus = GASSTATUS.Close;
            return ErrorCode = 0;
        }
    }

    /** Closes valve nDev (0xFF: all). */
    public int SetClose(byte nDev) {
        synchronized (mState) {
            if (nDev != (byte) 0xFF && (nDev < 0 || nDev >= mState.DeviceCnt))
                return ErrorCode = -1;
            for (int i = 0; i < mState.DeviceCnt; i++) {
                Valve valve = mState.Device[i];
                if ((nDev == (byte) 0xFF || nDev == i) && valve.GasStatus == GASSTATUS.Open) {
                    valve.GasStatus = GASSTATUS.Operation;
                    valve.lClosedAt = System.currentTimeMillis() + CLOSING_MS;
                }
            }
            return ErrorCode = 0;
        }
    }

    /** 0 when every valve is closed already, 5 when some are still closing. */
    int closeAll() {
        SetClose((byte) 0xFF);
        Refresh((byte) 0xFF, false);
        for (Valve valve : mState.Device)
            if (valve.GasStatus != GASSTATUS.Close)
                return 5;
        return 0;
    }
}
