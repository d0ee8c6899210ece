/*
 * Stand-in for the wall pad platform's table of remote-visitor users (com.artncore.WallPadDataMgr.
 * WallPadRemoteCallUserData). The users live in memory for the process; rights are "1" allowed, "0" not,
 * and a new user starts with none.
 */
package com.artncore.WallPadDataMgr;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WallPadRemoteCallUserData {
    private static final List<RemoteCallUserClass> mUsers = new ArrayList<RemoteCallUserClass>();

    public static class RemoteCallUserClass {
        public String PhoneKey;
        public String Name;
        public String MonitorAuth = "0";
        public String LobbyOpenAuth = "0";
        public String DoorOpenAuth = "0";
        public String HomeViewerAuth = "0";
    }

    public WallPadRemoteCallUserData(Context context) {
    }

    public int GetRemoteCallUserCnt() {
        synchronized (mUsers) {
            return mUsers.size();
        }
    }

    public List<RemoteCallUserClass> GetRemoteCallUserData() {
        synchronized (mUsers) {
            return new ArrayList<RemoteCallUserClass>(mUsers);
        }
    }

    /** Adds the user, or renames the one with this phone key. */
    public void AddRemoteCallUserInfo(String phoneKey, String name) {
        synchronized (mUsers) {
            RemoteCallUserClass user = find(phoneKey);
            if (user == null) {
                user = new RemoteCallUserClass();
                user.PhoneKey = phoneKey;
                mUsers.add(user);
            }
            user.Name = name;
        }
    }

    /** Column: NAME, MONITOR_AUTH, LOBBY_OPEN, DOOR_OPEN or HOME_VIEWER. False for an unknown user or column. */
    public boolean UpdateRemoteCallUserInfo(String phoneKey, String column, String value) {
        synchronized (mUsers) {
            RemoteCallUserClass user = find(phoneKey);
            if (user == null)
                return false;
            if ("NAME".equals(column)) user.Name = value;
            else if ("MONITOR_AUTH".equals(column)) user.MonitorAuth = value;
            else if ("LOBBY_OPEN".equals(column)) user.LobbyOpenAuth = value;
            else if ("DOOR_OPEN".equals(column)) user.DoorOpenAuth = value;
            else if ("HOME_VIEWER".equals(column)) user.HomeViewerAuth = value;
            else return false;
            return true;
        }
    }

    private static RemoteCallUserClass find(String phoneKey) {
        for (RemoteCallUserClass user : mUsers)
            if (user.PhoneKey != null && user.PhoneKey.equals(phoneKey))
                return user;
        return null;
    }
}
