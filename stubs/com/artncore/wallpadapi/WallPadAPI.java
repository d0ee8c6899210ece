/*
 * Stand-in for the wall pad platform's home-device bridge (com.artncore.wallpadapi.WallPadAPI) and its device
 * controllers. The devices' state is held in memory for the process, shared by every WallPadAPI; which devices
 * are installed comes from the installation settings (WallpadDeviceSet). The bridge connects on the main
 * looper after it is made; before that, and for devices the settings say are absent, Get_* return null.
 */
package com.artncore.wallpadapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;

import java.util.Arrays;

public class WallPadAPI {
    /** Models whose board carries the IGW300 I/O board (the same list as Global.getBoardType). */
    private static final String[] IGW300_MODELS = {"31100", "31120", "31170", "31500", "31520", "31570"};

    private final Context mContext;
    private volatile boolean bConnected;
    private volatile boolean bDoorCamPollingStopped;

    public WallPadAPI(Context context) {
        mContext = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                bConnected = true;
            }
        });
    }

    public boolean Check_Connect() {
        return bConnected;
    }

    /** The bridge stays connected while the activity is in the background. */
    public void Resume() {
    }

    public void Pause() {
    }

    private static WallpadDeviceSet settings() {
        return new WallpadDeviceSet(null);
    }

    private static String setting(String key) {
        String[] row = settings().GetSettingData(key);
        return row == null ? "" : row[1];
    }

    /** Broadcasts a controller's regChangedBR action after its device changed. */
    static void notifyChanged(Context context, String action) {
        if (context != null && action != null)
            context.sendBroadcast(new Intent(action));
    }

    /** 1 HeatingV1API, 2 HeatingV2API (setting row "HeatingKind"), 0 without a thermostat. */
    public int GetHeatingKind() {
        if (settings().Get_Temper_Info() != 1)
            return 0;
        String kind = setting("HeatingKind");
        return kind.isEmpty() ? 0 : Integer.parseInt(kind.trim());
    }

    /**
     * Type 1: all thermostat rooms, bOff true turns them off. Type 2: gas valves, false closes them: 0 when
     * all are closed already, 5 while they are closing (poll GasAPI until GASSTATUS.Close). Otherwise -1.
     */
    public int DeviceBatchControl(int nType, boolean bValue) {
        if (nType == 1) {
            HeatingV1API v1 = Get_HeatingV1Controller();
            HeatingV2API v2 = Get_HeatingV2Controller();
            if (v1 != null)
                return v1.setAll(!bValue);
            if (v2 != null)
                return v2.setAll(!bValue);
        } else if (nType == 2 && !bValue) {
            GasAPI gas = Get_GasController();
            if (gas != null)
                return gas.closeAll();
        }
        return -1;
    }

    /** True stops polling the RF front camera, false starts it again. */
    public void SetDevService_DoorCamUseOnOff(boolean bStop) {
        bDoorCamPollingStopped = bStop;
    }

    /** Opens the front door lock; -1 without one. */
    public int SetDoorLock_Open() {
        DLockAPI lock = Get_DLockController();
        return lock == null ? -1 : lock.SetDoorOpen();
    }

    public GasAPI Get_GasController() {
        return bConnected && settings().Get_GAS_Info() == 1 ? new GasAPI() : null;
    }

    public HeatingV1API Get_HeatingV1Controller() {
        return bConnected && GetHeatingKind() == 1 ? new HeatingV1API() : null;
    }

    public HeatingV2API Get_HeatingV2Controller() {
        return bConnected && GetHeatingKind() == 2 ? new HeatingV2API(mContext) : null;
    }

    public VentiAPI Get_VentiController() {
        return bConnected && settings().Get_Ventil_Info()[0] == 1 ? new VentiAPI(mContext) : null;
    }

    /** The electric range of the smart kitchen. */
    public ElectricRange_API Get_ElectricRange_API() {
        return bConnected && setting("스마트키친").contains("사용함") ? new ElectricRange_API(mContext) : null;
    }

    public EnergyMeterAPI Get_EnergyMeterController() {
        return bConnected && settings().Get_Energy_Devices_Info() == 1 ? new EnergyMeterAPI() : null;
    }

    public LightAPI Get_LightController() {
        int[] light = settings().Get_Light_info();
        return bConnected && light[0] == 1 && light[1] == 11 ? new LightAPI() : null;
    }

    public MultiSwitchAPI Get_MultiSwitchController() {
        int[] light = settings().Get_Light_info();
        return bConnected && light[0] == 1 && light[1] == 12 ? new MultiSwitchAPI() : null;
    }

    /** The living-room lights wired to the IGW300 I/O board. */
    public IntLightAPI Get_IntLightController() {
        return bConnected && hasIGW300() && settings().Get_Light_info()[0] == 1 ? new IntLightAPI() : null;
    }

    public Sdb_LivingRoomLightAPI Get_Sdb_LivingRoomLightAPI() {
        return Get_IntLightController() == null ? null : new Sdb_LivingRoomLightAPI();
    }

    public DLockAPI Get_DLockController() {
        return bConnected && settings().Get_DoorLock_Info()[0] == 1 ? new DLockAPI() : null;
    }

    public IGW300API Get_IGW300Controller() {
        return bConnected && hasIGW300() ? new IGW300API() : null;
    }

    /** The smart front cameras (codes 0x38 to 0x3A). */
    public SmartKeyRfDoorAPI Get_SmartKeyRfDoorController() {
        int code = settings().Get_RFDoorCAM_Info()[1];
        return bConnected && code >= 0x38 && code <= 0x3A ? new SmartKeyRfDoorAPI() : null;
    }

    private static boolean hasIGW300() {
        return Arrays.asList(IGW300_MODELS).contains(setting("model_type").trim());
    }
}
