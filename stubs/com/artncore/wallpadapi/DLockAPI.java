/*
 * Stand-in for the wall pad platform's front door lock controller (com.artncore.wallpadapi.DLockAPI): one lock
 * held in memory. DoorStatus 0 locked, 1 open; an opened door locks again after RELOCK_MS.
 */
package com.artncore.wallpadapi;

public class DLockAPI {
    static final long RELOCK_MS = 5000;

    public static class Data {
        public byte DoorStatus;
        long lRelockAt;
    }

    private static final Data mState = new Data();

    public Data data = mState;

    DLockAPI() {
    }

    public int Refresh(boolean bWait) {
        synchronized (mState) {
            if (mState.DoorStatus == 1 && System.currentTimeMillis() >= mState.lRelockAt)
                mState.DoorStatus = 0;
            return 0;
        }
    }

    /** Opens the door (the fingerprint door lock's own call; WallPadAPI.SetDoorLock_Open for the others). */
    public int SetDoorOpen() {
        synchronized (mState) {
            mState.DoorStatus = 1;
            mState.lRelockAt = System.currentTimeMillis() + RELOCK_MS;
            return 0;
        }
    }
}
