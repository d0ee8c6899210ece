package kr.co.evnoto.callengine.subphone;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.wallpadapi.DLockAPI;
import com.artncore.wallpadapi.EnergyMeterAPI;
import com.artncore.wallpadapi.GasAPI;
import com.artncore.wallpadapi.IntLightAPI;
import com.artncore.wallpadapi.LightAPI;
import com.artncore.wallpadapi.MultiSwitchAPI;
import com.artncore.wallpadapi.WallPadAPI;
import kr.co.evnoto.wallpadcall.declare.DataClasses;

/**
 * A Service that answers packets from the universal device. Each proc method reads or drives a
 * wallpad device through mWallPadAPI, queues at most one reply with sendReplyToUniRemocon, and
 * catches its own exceptions.
 */
public class SubPhoneSerialManager extends Service {

    static String TAG = "SubPhoneSerialManager";

    ////////////////////////////////////////////////////////////////////////////////////////////////

    //  Object Class Part.

    public WallPadAPI mWallPadAPI= null;

    ////////////////////////////////////////////////////////////////////////////////////////////////

    //  Primitive part.

    int DEVICE_BOARDTYPE = 0;

    //  String Part.

    String strWallPadCallPackageName;

    ////////////////////////////////////////////////////////////////////////////////////////////////

    //  Handler Part.

    public Handler mSubphoneHandler;

    ////////////////////////////////////////////////////////////////////////////////////////////////

    //  Array Part.

    public final byte[] BIT_ARRAY;

////////////////////////////////////////////////////////////////////////////////////////////////
//  Control Proc Part.
////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * @brief [CMD_REQ_CTRL_ENERGYMETER][Packet part] CMD_REQ_CTRL_ENERGYMETER Packet Process
     * 		    SubPhonePacket structure(Data.Data1~4)
     * 		    Data.getData(0) : Room Number (lower 7 bits)
     * 			Data.getData(1) : Control Type(0x00-Light, otherwise-Concent)
     * 			Data.getData(2) : Control Index (1-based, -1 or 0x00 : All)
     * 			Data.getData(3) : On & Off
     * 			[0]	: Off(0x00), [1]	: On(not 0x00)
     * @param Data 수신한 패킷(not null)
     */
    protected void procCtrlEnergyMeter(DataClasses.SubPhonePacket Data) {
        // Answers with CMD_ACK_CTRL_ENERGYMETER unless an exception is thrown. Data 1 is 0x01 only
        // when the device state was read back, data 2 is the light bitmap and data 3 is the
        // concent bitmap.
        try {
            //  Local Declare Part.

            byte    hEnergyMeterStatus     = 0;
            byte    hPreLightStatus = 0;
            byte    hPreConcentStatus = 0;

            // Bit 7 is masked off, and hRoomNo - 1 is used as the room index below, so room
            // numbers are 1-based: 0x83 and 0x03 both address room index 2.
            byte    hRoomNo                 = (byte) (Data.getData(0) & 0x7F);///< 메시지로 전달 받은 Byte 0 데이터

            byte    hCtrlType               = Data.getData(1);      ///< 제어타입
            byte    lnLightIndex_         = Data.getData(2);  ///< Light Index
            byte    hOnOff                  = Data.getData(3);   ///< 켜짐 체크

            // Index 0xFF stays -1 and every other value becomes 0-based, so 0x00 also ends up as
            // -1 (0 - 1). For example, 0x03 gives 2, while 0x00 and 0xFF both give -1, meaning all
            // lights or concents of the room.
            lnLightIndex_ = ((lnLightIndex_ != -1) ? (byte) (lnLightIndex_ - 1) : -1);

            boolean bOnOff          = (hOnOff != 0);

            //  Local Value Create part.

            EnergyMeterAPI mEnergyMeterAPI = mWallPadAPI.Get_EnergyMeterController();

            //  Main Proc.

            if (mEnergyMeterAPI != null) {
                int result = mEnergyMeterAPI.Refresh((byte)0xFF, false);
                if (result >= 0) {
                    if (hCtrlType == 0x00) {
                        // Light Control.
                        result = mEnergyMeterAPI.SetLightOnOff((byte)(hRoomNo - 1), (byte)lnLightIndex_, bOnOff);
                        if (result < 0) {
                            Log.w(TAG, "[procCtrlEnergyMeter] Light control failed!! ("
                                    + String.format("0x%02X", (hRoomNo - 1)) + ", "
                                    + String.format("0x%02X", lnLightIndex_) + ", "
                                    + bOnOff + ")");
                            // A failed control replies with four zero bytes, so data 1 of 0x00
                            // tells the sender the energy meter state is not valid. The return
                            // skips the read-back below.
                            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_ENERGYMETER,
                                (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
                            return;
                        }
                    } else {
                        // Concent Control.
                        result = mEnergyMeterAPI.SetConcentOnOff((byte)(hRoomNo - 1), (byte)lnLightIndex_, bOnOff);
                        if (result < 0) {
                            Log.w(TAG, "[procCtrlEnergyMeter] Concent control failed!! ("
                                + String.format("0x%02X", (hRoomNo - 1)) + ", "
                                + String.format("0x%02X", lnLightIndex_) + ", "
                                + bOnOff + ")");
                            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_ENERGYMETER,
                                (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
                            return;
                        }
                    }

                    // getEnergyMeter refreshes the device a second time, after the control call,
                    // and the reply starts from that read-back state.
                    byte[] energyMeter = this.getEnergyMeter((hRoomNo - 1));
                    if (energyMeter != null) {
                        hEnergyMeterStatus = energyMeter[0];
                        hPreLightStatus = energyMeter[1];
                        hPreConcentStatus = energyMeter[2];
                        // The byte for the controlled kind is rebuilt from the request on top of
                        // the read-back value, and the other kind's byte is sent as read. Control
                        // types other than 0x00 and 0x01 were passed to SetConcentOnOff above, but
                        // they keep the read-back concent byte here.
                        switch (hCtrlType) {
                            case 0x00: {
                                if (lnLightIndex_ == -1) {
                                    if (bOnOff) {
                                        //  All lights of the room on, plus the "all on" bit.
                                        byte hCnt = mEnergyMeterAPI.data.Em.eachRoom[hRoomNo - 1].LightCnt;
                                        byte hAllBits = 0;
                                        for (byte i = 0; i < hCnt; i++) {
                                            hAllBits |= BIT_ARRAY[i];
                                        }
                                        // Example: with LightCnt 3 the byte is BIT_ARRAY[0] |
                                        // BIT_ARRAY[1] | BIT_ARRAY[2] | 0x80. A count of zero or
                                        // less gives 0x80 alone.
                                        hPreLightStatus = (byte)(hAllBits | 0x80);
                                    } else {
                                        // All off also clears the 0x80 all-on bit.
                                        hPreLightStatus = 0x00;
                                    }
                                } else {
                                    if(bOnOff == true) {
                                        // A single index only sets or clears its own bit. The 0x80
                                        // all-on bit stays as read back, even if this change turns
                                        // every light on or off.
                                        hPreLightStatus |= BIT_ARRAY[lnLightIndex_];
                                    } else {
                                        hPreLightStatus &= ~BIT_ARRAY[lnLightIndex_];
                                    }
                                }
                                break;
                            }
                            case 0x01: {
                                if (lnLightIndex_ == -1) {
                                    if (bOnOff) {
                                        //  At most 2 concents are reported, plus the "all on" bit.
                                        byte hCnt = mEnergyMeterAPI.data.Em.eachRoom[hRoomNo - 1].ConCnt;
                                        // This is the same cap of 2 that getEnergyMeter uses, so
                                        // this byte has the same layout as a status read of the
                                        // room.
                                        hCnt = hCnt <= 2 ? hCnt : 2;
                                        byte hAllBits = 0;
                                        for (byte i = 0; i < hCnt; i++) {
                                            hAllBits |= BIT_ARRAY[i];
                                        }
                                        hPreConcentStatus = (byte)(hAllBits | 0x80);
                                    } else {
                                        hPreConcentStatus = 0x00;
                                    }
                                } else {
                                    if(bOnOff == true) {
                                        hPreConcentStatus |= BIT_ARRAY[lnLightIndex_];
                                    } else {
                                        hPreConcentStatus &= ~BIT_ARRAY[lnLightIndex_];
                                    }
                                }
                                break;
                            }
                            default: {
                                Log.w(TAG, "[procCtrlEnergyMeter] hCtrlType is out of range!! ("
                                    + String.format("0x%02X", hCtrlType) + ")");
                                break;
                            }
                        }
                    } else {
                        Log.w(TAG, "[procCtrlEnergyMeter] hEnergyMeterStatus is null!!");
                    }
                } else {
                    Log.e(TAG, "[procCtrlEnergyMeter] Device info. refresh failed!!");
                }

            } else {
                Log.w(TAG, "[procCtrlEnergyMeter] mMultiSwitchAPI is null!!");
            }

            // Every path that reaches this point sends one ACK. When the controller is missing,
            // the refresh fails or the read-back is null, all three status bytes are still 0. An
            // exception ends in the catch instead, and then no ACK is queued.
            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_ENERGYMETER,
                    hEnergyMeterStatus, hPreLightStatus, hPreConcentStatus, (byte)0x00, 100);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] procCtrlEnergyMeter(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    /**
     * @brief [CMD_REQ_STATUS_DOORLOCK][CMD_ACK_STATUS_DOORLOCK][Packet part]CMD_REQ_STATUS_DOORLOCK Proc
     * 		   Reply data 1 : Doorlock status valid(0x01) or not(0x00)
     * 		   Reply data 2 : Door status 1 or 3(0x01), otherwise(0x00)
     * @param Data 수신한 패킷(not null)
     */
    protected void procGetStatusDoorLock(DataClasses.SubPhonePacket Data) {
        // Always queues one CMD_ACK_STATUS_DOORLOCK unless an exception is thrown. When the
        // controller is missing or the refresh fails, data 1 and data 2 are both 0x00, and data 3
        // and data 4 are 0x00 on every path.
        try {
            //  Local Declare Part.

            byte    nDoorlockStatus			= 0;
            byte    hLockStatus             = 0;
            byte    nLockAlarmStatus        = 0;
            byte    hAct                    = 0;
            byte    nEncounterStatus        = 0;

            //  Local Value Create part.

            DLockAPI mDLockAPI = mWallPadAPI.Get_DLockController();

            //  Main Proc.

            if (mDLockAPI != null) {
                int result = mDLockAPI.Refresh(false);
                if (result >= 0) {
                    nDoorlockStatus = mDLockAPI.data.DoorStatus;

                    Log.e(TAG, "[procGetStatusDoorLock] nDoorlockStatus ["
                            + nDoorlockStatus + "]");

                    // DoorStatus is held in a byte, so raw values 0x80 to 0xFF read as negative
                    // and count as invalid. Any value from 0 to 127 marks the doorlock valid (data
                    // 1 = 0x01).
                    if(nDoorlockStatus >= 0) {
                        hLockStatus |= 0x01;
                        // Only status 1 or 3 sets data 2; status 0, 2 and anything from 4 upward
                        // reply 0x00.
                        if (nDoorlockStatus == 1 || nDoorlockStatus == 3) {
                            nLockAlarmStatus |= 0x01;
                        }
                    } else {
                        Log.e(TAG, "[procGetStatusDoorLock] Doorlock status is out of range!!");
                    }
                } else {
                    Log.e(TAG, "[procGetStatusDoorLock] Device info. refresh failed!!");
                }
            } else {
                Log.w(TAG, "[procGetStatusDoorLock] mDLockAPI is null!!");
            }

            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_DOORLOCK,
                    hLockStatus, nLockAlarmStatus, nEncounterStatus, hAct, 100);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] procGetStatusDoorLock(SubPhonePacket Data)");
            e.printStackTrace();
        }

    }


    /**
     * @brief [CMD_REQ_DOOR_OPEN][CMD_ACK_DOOR_OPEN][Packet part] CMD_REQ_DOOR_OPEN Packet process
     * 		  While the call screen is on top, Data.getData(0) 0x06 is passed to the remote MSNs.
     * 		  Otherwise CMD_ACK_DOOR_OPEN(0x06) is sent to UniversalRemocon.
     * @param Data 수신한 패킷(not null)
     */
    protected void procCtrlDoorLock(DataClasses.SubPhonePacket Data) {
        try {
            // The request is handled one of two ways, depending on whether the call package is the
            // top activity: it is either forwarded to the remote MSNs or answered directly.
            if (getTopActivity().equals(strWallPadCallPackageName)) {
                byte hResult = Data.getData(0);
                if (hResult == 0x06) {
                    // hResult is Data.getData(0), so getCallType always receives 0x06 on this
                    // path.
                    sendMsgToRemoteMsns(0x131, getOwner(Data.getSID()), getCallType(Data.getData(0)));
                } else {
                    // Any other value is only logged, and neither an ACK nor a forward is sent.
                    Log.w(TAG, "[procCtrlDoorLock] Data.getData(0) is unavailable ["
                            + String.format("%02X", Data.getData(0)) + "]");
                }
            } else {
                // On this path the ACK is always 0x06, whatever Data.getData(0) holds.
                sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_DOOR_OPEN, (byte)0x6, (byte)0x00, (byte)0x00, (byte)0x00, 100);
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] procCtrlDoorLock(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    /**
     * @brief [CMD_REQ_STATUS_SYSTEMAIRCON][CMD_ACK_STATUS_SYSTEMAIRCON][Packet part]
     * 		   Not supported, replies with all zero data.
     * @param Data 수신한 패킷(not null)
     */
    protected void procGetStatusSystemAircon(DataClasses.SubPhonePacket Data) {
        try {
            Log.w(TAG, "[procGetStatusSystemAircon] This CMD is not supported!! ["
                    + String.format("%02X", Data.getCmd()) + "]");

            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_SYSTEMAIRCON, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] procGetStatusSystemAircon(SubPhonePacket Data)");
            e.printStackTrace();
        }

    }

    /**
     * @brief [CMD_REQ_CTRL_SYSTEMAIRCON][CMD_ACK_CTRL_SYSTEMAIRCON][Packet part]
     * 		   Not supported, replies with all zero data.
     *
     * @param Data 수신한 패킷(not null)
     */
    protected void procCtrlSystemAircon (DataClasses.SubPhonePacket Data){
        try {
            Log.w(TAG, "[procCtrlSystemAircon] This CMD is not supported!! ["
                    + String.format("%02X", Data.getCmd()) + "]");

            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_SYSTEMAIRCON, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] procCtrlSystemAircon(SubPhonePacket Data)");
            e.printStackTrace();
        }

    }

    /**
     * @brief [CMD_REQ_STATUS_SECURITYMODE][CMD_ACK_STATUS_SECURITYMODE][Packet part]
     * 		   Reply data 2 : Occupied Mode Status.
     * 			[0]		: Off(0x00), [1]	: On(0x01).
     *
     * @param Data 수신한 패킷(not null)
     */
    protected void procGetSecurityMode(DataClasses.SubPhonePacket Data) {
        // Data 1 of the reply is always 0x01. Only data 2 carries the state, and every alarm
        // status other than 4 replies 0x00.
        try {
            //  Local Declare Part.

            byte hSecurityStatus = 0x0;

            //  Local Value Create part.

            WallpadStatusData mWallpadStatusData = new WallpadStatusData(this);

            //  Main Proc.

            //  Alarm status 4 : occupied mode.
            if(mWallpadStatusData.GetAlarmStatus() == 4) {
                hSecurityStatus = 0x01;
            }

            mWallpadStatusData.closeDB();

            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_SECURITYMODE,
                    (byte) 0x01, hSecurityStatus, (byte) 0x00, (byte) 0x00, 100);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] procGetSecurityMode(SubPhonePacket Data)");
            e.printStackTrace();
        }

    }

    /**
     * @brief [CMD_REQ_SET_OCCUPIEDMODE][CMD_ACK_SET_OCCUPIEDMODE][Packet part]
     * 		   Set Occupied Mode
     *
     * @param Data 수신한 패킷(not null)
     */
    protected void procSetOccupiedMode(DataClasses.SubPhonePacket Data) {
        // The order is: store alarm status 4, close the database, broadcast WALLPAD_NOTIFY, then
        // queue the ACK with data 1 = 0x01.
        try {
            //  Local Value Create part.

            WallpadStatusData mWallpadStatusData = new WallpadStatusData(this);

            //  Main Proc.

            mWallpadStatusData.SetAlarmStatus(4);
            mWallpadStatusData.closeDB();

            Intent sendIntent = new Intent();
            sendIntent.setAction("WALLPAD_NOTIFY");
            sendIntent.putExtra("KIND", 1028);
            sendBroadcast(sendIntent);

            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_SET_OCCUPIEDMODE,
                    (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] procSetOccupiedMode(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    /**
     * @brief [CMD_REQ_UNSET_OCCUPIEDMODE][CMD_ACK_UNSET_OCCUPIEDMODE][Packet part]
     *            Unset Occupied Mode
     * @param Data 수신한 패킷(not null)
     */
    protected void procUnsetOccupiedMode (DataClasses.SubPhonePacket Data) {
        // Only alarm status 4 is cleared to 0, and any other status is left as it is. The
        // broadcast and the ACK are sent in both cases, and the ACK's data 1 is 0x00, unlike the
        // 0x01 from procSetOccupiedMode.
        try {
            //  Local Value Create part.

            WallpadStatusData mWallpadStatusData = new WallpadStatusData(this);

            //  Main Proc.

            if(mWallpadStatusData.GetAlarmStatus() == 4) {
                mWallpadStatusData.SetAlarmStatus(0);
            }
            mWallpadStatusData.closeDB();

            Intent sendIntent = new Intent();
            sendIntent.setAction("WALLPAD_NOTIFY");
            sendIntent.putExtra("KIND", 1028);
            sendBroadcast(sendIntent);

            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_UNSET_OCCUPIEDMODE,
                    (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] procUnsetOccupiedMode(SubPhonePacket Data)");
            e.printStackTrace();
        }

    }

    /**
     * @brief 가스밸브상태 가져오기
     * @return int 가스밸브 상태(GasAPI.GASSTATUS value, unavailable(-1), Error_(-100))
     */
    private int getGasValveState() {
        // Returns the state of the first device found in Operation or Open, or Close when none is.
        // It returns -1 when the controller is missing or the first refresh fails, and -100 when
        // anything throws.
        try {
            //  Local Declare Part.

            int nResult = -1;
            int i = 0;

            //  Local Value Create part.

            GasAPI gasCTR = mWallPadAPI.Get_GasController();

            //  Main Proc.

            if (gasCTR != null) {
                if (gasCTR.Refresh((byte)0x00, false) >= 0) {
                    if (gasCTR.data.DeviceCnt == 2) {
                        // The second device is refreshed only when exactly two are present, and
                        // the result of its refresh is not checked.
                        gasCTR.Refresh((byte)0x01, false);
                    }
                    nResult = GasAPI.GASSTATUS.Close;
                    // Scan order decides, not state: Device[0] in Open with Device[1] in Operation
                    // gives Open. A DeviceCnt of 0 gives Close.
                    for (i = 0; i < gasCTR.data.DeviceCnt; i++) {
                        if (gasCTR.data.Device[i].GasStatus == GasAPI.GASSTATUS.Operation) {
                            nResult = GasAPI.GASSTATUS.Operation;
                            break;
                        }
                        else if (gasCTR.data.Device[i].GasStatus == GasAPI.GASSTATUS.Open) {
                            nResult = GasAPI.GASSTATUS.Open;
                            break;
                        }
                    }
                }
            } else {
                Log.e(TAG, "getGasControllerState() (gasCTR == null)");
            }

            LOG_INFO("[getGasValveState] nResult [" + nResult + "]");

            return nResult;

        } catch (Exception e) {
            Log.e(TAG, "[Exception] getGasValveState()");
            e.printStackTrace();
        }

        return -100;
    }

    /**
     * @brief 거실전등상태 가져오기
     * @return byte[]{Enable Status(disable(0), enable(1)), On & Off Status},
     */
    private byte[] getLivingLightStatus() {
        //  Local Declare Part.

        byte[] hLightStatus = {0, 0};

        // The result is {enabled, bitmap}. Any exception resets both bytes to 0, so a half-built
        // bitmap is never returned.
        try {
            //  Local Value Create part.

            WallpadDeviceSet mWallPadDeviceSet = null;

            //  Main Proc.

            switch (DEVICE_BOARDTYPE) {
                // Interlock Light boards.
                case 1:
                // Board types 1 and 3 use the interlock light controller. Every other value,
                // including the default 0, reads the light device type from WallpadDeviceSet.
                case 3: {
                    IntLightAPI mIntLightAPI = mWallPadAPI.Get_IntLightController();

                    if (mIntLightAPI != null) {
                        int result = mIntLightAPI.Refresh(false);
                        if (result >= 0) {
                            // Each light that is on sets BIT_ARRAY[i], so LightStatus must not be
                            // longer than BIT_ARRAY. Programs 0 and 1 are then ORed into
                            // BIT_ARRAY[6] and BIT_ARRAY[7], the same bits as lights 6 and 7.
                            boolean[]   bLightStatus            = mIntLightAPI.data.LightStatus;

                            Log.e(TAG, "[getLivingLightStatus] bLightStatus.length [" + bLightStatus.length + "]");
                            if(bLightStatus != null) {
                                for (int i = 0; i < bLightStatus.length; i++) {
                                    if (bLightStatus[i] == true) {
                                        hLightStatus[1] |= BIT_ARRAY[i];
                                    }
                                }

                                boolean[]   bProgramLightStatus     = mIntLightAPI.data.ProgramStatus;

                                Log.e(TAG, "[getLivingLightStatus] bProgramLightStatus.length [" + bProgramLightStatus.length + "]");
                                if(bProgramLightStatus != null) {
                                    //  Program number 0 and 1.
                                    for (int i = 0; i < 2; i++) {
                                        if (bProgramLightStatus[i] == true) {
                                            hLightStatus[1] |= BIT_ARRAY[i+6];
                                        }
                                    }

                                    // Enabled is set only after both arrays have been read.
                                    // ProgramStatus needs at least two entries, otherwise the
                                    // catch returns {0, 0}.
                                    hLightStatus[0] = 0x01;
                                } else {
                                    Log.e(TAG, "[getLivingLightStatus] bProgramLightStatus is null!!");
                                }
                            }
                            else {
                                Log.e(TAG, "[getLivingLightStatus] bLightStatus is null!!");
                            }
                        }
                        else {
                            Log.e(TAG, "[getLivingLightStatus] Device info. refresh failed!!");
                        }
                    }
                    else {
                        Log.e(TAG, "[getLivingLightStatus] mIntLightAPI is null!!");
                    }
                    break;
                }

                default: {
                    mWallPadDeviceSet = new WallpadDeviceSet(this);
                    int[] nLightInfo = mWallPadDeviceSet.Get_Light_info();
                    mWallPadDeviceSet.closeDB();
                    // Type 11 reads LightAPI and type 12 reads MultiSwitchAPI; any other type
                    // returns {0, 0}.
                    if (nLightInfo[1] == 11) {
                        LightAPI mLightAPI = mWallPadAPI.Get_LightController();
                        if (mLightAPI != null) {
                            hLightStatus[0] = 0x01;

                            int hDeviceCount = mLightAPI.data.LightCount;
                            boolean[]    bOnOff          = mLightAPI.data.OnOff;

                            for (int i = 0; i < hDeviceCount; i++) {
                                if (bOnOff[i])
                                    hLightStatus[1] |= BIT_ARRAY[i];
                            }

                            // Besides its own bit, light 0 also sets 0x40 and light 1 sets 0x80,
                            // so OnOff needs at least two entries even when LightCount is smaller.
                            // For example, LightCount 3 with lights 0 and 2 on gives BIT_ARRAY[0]
                            // | BIT_ARRAY[2] | 0x40.
                            if (bOnOff[0]) {
                                hLightStatus[1] |= 0x40;
                            }

                            if (bOnOff[1]) {
                                hLightStatus[1] |= (byte) 0x80;
                            }
                        } else {
                            Log.e(TAG, "[getLivingLightStatus] mLightAPI is null!!");
                        }
                    } else if (nLightInfo[1] == 12) {
                        MultiSwitchAPI mMultiSwitchAPI = mWallPadAPI.Get_MultiSwitchController();

                        if (mMultiSwitchAPI != null) {
                            hLightStatus[0] = 0x01;
                            // Only Device[0] of the multi switch is read, with the same 0x40 and
                            // 0x80 flags for lights 0 and 1 as in the LightAPI branch.
                            byte hDeviceCount = mMultiSwitchAPI.data.Device[0].device.LightCount;
                            for (int i = 0; i < hDeviceCount; i++) {
                                if (mMultiSwitchAPI.data.Device[0].device.GetLightOnOff(i)) {
                                    hLightStatus[1] |= BIT_ARRAY[i];
                                }
                            }
                            if (mMultiSwitchAPI.data.Device[0].device.GetLightOnOff(0)) {
                                hLightStatus[1] |= 0x40;
                            }
                            if (mMultiSwitchAPI.data.Device[0].device.GetLightOnOff(1)) {
                                hLightStatus[1] |= (byte) 0x80;
                            }
                        } else {
                            Log.e(TAG, "[getLivingLightStatus] mMultiSwitchAPI is null!!");
                        }
                    } else {
                        Log.w(TAG, "[getLivingLightStatus] Not supported naLightInfo[1]!! ["
                                + String.format("%02X", nLightInfo[1]) + "]");
                    }
                    break;
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "[Exception] getLivingLightStatus()");
            e.printStackTrace();
            hLightStatus[0] = 0;
            hLightStatus[1] = 0;
        }

        return hLightStatus;
    }

    /**
     * @brief 전력량상태 가져오기
     * @return byte[]{disable(0) or enable(1), Light On & Off Status, Concent On & Off Status}, null on failure
     */
    private byte[] getEnergyMeter(int RoomIndex) {
        // RoomIndex is 0-based and must lie inside eachRoom. The result is {valid, light bitmap,
        // concent bitmap}, or null when the controller is missing, the refresh fails or anything
        // throws, so callers have to check for null.
        try {
            //  Local Value Create part.

            EnergyMeterAPI mEnergyMeterAPI = mWallPadAPI.Get_EnergyMeterController();

            //  Main Proc.

            if (mEnergyMeterAPI != null) {
                byte[] hEMstatus = new byte[]{0, 0, 0};

                int result = mEnergyMeterAPI.Refresh((byte)0xFF, false);
                if (result >= 0) {
                    hEMstatus[0] = 0x01;
                    byte hCnt;
                    byte hOnCnt = 0;
                    //	GetLightCount :: Light of On only.
                    hCnt = mEnergyMeterAPI.data.Em.eachRoom[RoomIndex].LightCnt;
                    for (byte i = 0; i < hCnt; i++) {
                        if (mEnergyMeterAPI.data.Em.eachRoom[RoomIndex].LightOnOff[i]) {
                            hEMstatus[1] |= BIT_ARRAY[i];
                            hOnCnt++;
                        }
                    }
                    //	Is All Light On?
                    if (hCnt == hOnCnt) {
                        hEMstatus[1] |= (byte) 0x80;
                    }

                    // The on counter is reused for the concents, so it has to start again from
                    // zero.
                    hOnCnt = 0;
                    //	GetConcentCount :: Concent Count of On only.
                    hCnt = mEnergyMeterAPI.data.Em.eachRoom[RoomIndex].ConCnt;
                    // Only the first two concents are read. With ConCnt 3, concents 0 and 1 on and
                    // concent 2 off, the byte is BIT_ARRAY[0] | BIT_ARRAY[1] | 0x80.
                    hCnt = hCnt <= 2 ? hCnt : 2;
                    for (byte i = 0; i < hCnt; i++) {
                        if (mEnergyMeterAPI.data.Em.eachRoom[RoomIndex].ConOnOff[i]) {
                            hEMstatus[2] |= BIT_ARRAY[i];
                            hOnCnt++;
                        }
                    }
                    //	Is All Concent On?
                    if (hCnt == hOnCnt) {
                        hEMstatus[2] |= (byte) 0x80;
                    }
                    return hEMstatus;
                } else {
                    Log.e(TAG, "[getEnergyMeter] Device info. refresh failed!!");
                }

            } else {
                Log.e(TAG, "[getEnergyMeter] mEnergyMeterAPI is null!!");
            }

        } catch (Exception e) {
            Log.e(TAG, "[Exception] getEnergyMeter(int RoomIndex)");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @brief Whether the value rounded to one decimal has a fraction of 0.5 or more.
     */
    private boolean PointExist(double f) {
        // The value is rounded to one decimal before the fraction is tested: 23.5 gives true, 23.4
        // gives false, and 23.96 formats as 24.0 and gives false. Negative values leave a negative
        // fraction, so they always give false.
        String nr = String.format("%.1f", f);
        double dNr = Double.parseDouble(nr);
        int i = (int)dNr;
        dNr -= i;
        return dNr >= 0.5;
    }

    /**
     * @brief Temperature to byte, 0x40 flags a half degree.
     */
    private byte ConverterTemp(double dbTemp) {
        // The cast truncates toward zero, while PointExist rounds. So 23.5 gives 0x17 | 0x40 =
        // 0x57, but 23.96 gives 0x17. Only integer parts from 0 to 63 leave bit 0x40 free for the
        // half flag.
        byte bTemp = (byte)dbTemp;
        if (PointExist(dbTemp)) {
            bTemp |= 0x40;
        }
        return bTemp;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //  Control Part.
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * @brief Control Sleep func.
     * @param time 소요 시간
     */
    public void Sleep(long time) {
        // Any exception, including an interrupt, is logged and swallowed. Thread.sleep clears the
        // interrupt status when it throws, so callers cannot tell that the wait was cut short.
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] Sleep(long time)");
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //  Communication Part.
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void sendReplyToUniRemocon(byte hCMD, byte hDATA1, byte hDATA2, byte hDATA3, byte hDATA4, long lsendDelay) {
        // The reply is not sent from the calling thread. It is queued on mSubphoneHandler as
        // message 100 after lsendDelay milliseconds, and every proc method here passes 100.
        try {
            DataClasses.SubPhonePacket packet = new DataClasses.SubPhonePacket();
            packet.setAllData(SubPhoneCmds.ID_UNIVERSALDEVICE, SubPhoneCmds.ID_WALLPAD, hCMD, hDATA1, hDATA2, hDATA3, hDATA4);

            sendHandlerMsgDelayed(100, 0, 0, packet, lsendDelay);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendReplyToUniRemocon(byte hCMD, byte hDATA1, byte hDATA2, byte hDATA3, byte hDATA4, long lsendDelay)");
            e.printStackTrace();
        }
    }

    /**
     * @brief Message ParamBundle Set & Send Handler.
     * @param what  Message ID.
     * @param arg1  Message argument.
     * @param arg2  Message argument.
     * @param obj   Message object.
     */
    public void sendHandlerMsg(int what, int arg1, int arg2, Object obj) {
        // The Message is taken from the handler's pool. If mSubphoneHandler is null, the
        // NullPointerException lands in the catch and the message is dropped.
        try {
            LOG("[sendHandlerMsg] what [" + what + "], arg1 [" + arg1
                    + "], arg2 [" + arg2 + "], obj [" + obj + "]");

            Message  msg = mSubphoneHandler.obtainMessage();
            //  Set Message.
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;

            mSubphoneHandler.sendMessage(msg);  //  Send Message.
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendHandlerMsg(int what, int arg1, int arg2, Object obj)");
            e.printStackTrace();
        }
    }

    /**
     * @brief Message ParamBundle Set & Send Handler delay.
     * @param what  Message ID.
     * @param arg1  Message argument.
     * @param arg2  Message argument.
     * @param obj   Message object.
     * @param time  Message delay time.
     */
    public void sendHandlerMsgDelayed(int what, int arg1, int arg2, Object obj, long time) {
        // Works like sendHandlerMsg, but the delay runs on the uptime clock, so time the device
        // spends in deep sleep does not count toward it.
        try {
            LOG("[sendHandlerMsgDelayed] what [" + what + "], arg1 [" + arg1
                    + "], arg2 [" + arg2 + "], obj [" + obj + "], delay [" + time + "]");

            Message  msg = mSubphoneHandler.obtainMessage();
            //  Set Message.
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;

            mSubphoneHandler.sendMessageDelayed(msg, time);  //  Send Message.
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendHandlerMsgDelayed(int what, int arg1, int arg2, Object obj, long delay)");
            e.printStackTrace();
        }
    }

    /**
     * @brief 스마트IOT 카메라 겸용 확인
     * @return boolean  (정문Cam 전용(false), 스마트IOT카메라 겸용(true))
     */
    public boolean getSmartIoTCameraUsage() {
        // Returns true only when entry [1] of the front camera info is 56, and false when the info
        // is null. The database is closed on every path, including the exception path.
        WallpadDeviceSet mWallpadDeviceSet = new WallpadDeviceSet(getApplicationContext());
        int[] anFrontCameraType;
        try {
            anFrontCameraType = mWallpadDeviceSet.Get_RFDoorCAM_Info();
            mWallpadDeviceSet.closeDB();
            if (anFrontCameraType != null) {
                return (anFrontCameraType[1] == 56);
            } else {
                Log.w(TAG, "[getSmartIoTCameraUsage] anFrontCameraType is null!!");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getSmartIoTCameraUsage()");
            e.printStackTrace();
            mWallpadDeviceSet.closeDB();
            return false;
        }
    }

}
