/*
 * Stand-in for the wall pad platform's installation settings (com.artncore.WallPadDataMgr.WallpadDeviceSet),
 * read-only for this app. Values come from the settings file read by wallpaddbmgr: the getters read the key
 * named after them (Get_GAS_Info -> "GAS_Info"), setting rows are "setting.<key>", guards "guard.<n>=name,number".
 */
package com.artncore.WallPadDataMgr;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WallpadDeviceSet extends wallpaddbmgr {

    public WallpadDeviceSet(Context context) {
        super(context);
    }

    /** One settings row {key, value}, or null when there is none. */
    public String[] GetSettingData(String key) {
        String value = get("setting." + key, null);
        return value == null ? null : new String[] {key, value};
    }

    /** Each entry {guard name, guard number}, in the order guard.1, guard.2, ... */
    public List<String[]> GetGuardList() {
        List<String[]> list = new ArrayList<String[]>();
        for (int i = 1; get("guard." + i, null) != null; i++)
            list.add(get("guard." + i, null).split(",", 2));
        return list;
    }

    public boolean GetSubWpdUse() { return getBool("SubWpdUse", false); }
    public boolean Get_EasyModeUX_Support() { return getBool("EasyModeUX_Support", false); }
    public boolean Get_FrontCallUse() { return getBool("FrontCallUse", false); }
    public boolean Get_GuardCallUse() { return getBool("GuardCallUse", false); }
    public boolean Get_LobbyCallUse() { return getBool("LobbyCallUse", false); }
    public boolean Get_ResidenceCallUse() { return getBool("ResidenceCallUse", false); }
    public boolean Get_PSTNCallUse() { return getBool("PSTNCallUse", false); }
    public boolean Get_RemoteCall_HomeViewerUse() { return getBool("RemoteCall_HomeViewerUse", false); }
    public boolean GetNewDanjiServer() { return getBool("NewDanjiServer", false); }
    public boolean GetEachRoomNameInfo() { return getBool("EachRoomNameInfo", false); }
    public boolean Get_SendWeather_ReverseUse() { return getBool("SendWeather_ReverseUse", false); }

    public int Get_Energy_Devices_Info() { return getInt("Energy_Devices_Info", 0); }
    public int Get_GAS_Info() { return getInt("GAS_Info", 0); }
    public int Get_Temper_Info() { return getInt("Temper_Info", 0); }
    public int Get_AirCON_Info() { return getInt("AirCON_Info", 0); }
    public int Get_RemoteCon_Info() { return getInt("RemoteCon_Info", 0); }

    public int[] Get_RFDoorCAM_Info() { return getInts("RFDoorCAM_Info"); }
    public int[] Get_DoorLock_Info() { return getInts("DoorLock_Info"); }
    public int[] Get_CURTAIN_Info() { return getInts("CURTAIN_Info"); }
    public int[] Get_Ventil_Info() { return getInts("Ventil_Info"); }
    public int[] Get_Light_info() { return getInts("Light_info"); }
}
