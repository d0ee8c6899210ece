package kr.co.evnoto.callengine.subphone;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.wallpadapi.EnergyMeterAPI;
import com.artncore.wallpadapi.HeatingV1API;
import com.artncore.wallpadapi.HeatingV2API;
import com.artncore.wallpadapi.MultiSwitchAPI;
import com.artncore.wallpadapi.WallPadAPI;

import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.Version;

public class SubPhoneSerialManager extends Service {
    static String TAG = "SubPhoneSerialManager";
    public WallPadAPI mWallPadAPI = null;

    int DEVICE_BOARDTYPE = 0;
    int DEVICE_MODELTYPE = 0;
    int PACKETSIZE_REG_PACKET;
    boolean bRemoteControllerEnabled;

    /**
     * SUB DEVICE 설정값(VOLUME) 전송<br>
     * <br>
     *
     * @param   hCMD - 명령값
     * @param   hDID - 디바이스 아이디
     */
    private void sendSubDeviceVolumeSet(byte hCMD, byte hDID) {
        try {
            LOG("[sendSubDeviceVolumeSet] hCMD ["+Global.HextoString(hCMD)+"], hDID ["+hDID+"]");
            byte[] bTarget = new byte[10];
            for (int i=0; i<bTarget.length; i++) bTarget[i] = 0;

            // When an ID is both a bath phone and a kitchen TV, the kitchen TV values below
            // overwrite these.
            if (Global.getBathPhoneIdx(hDID) >= 0) {
                // A negative FRONT start means the ranges are unset. A failure broadcast is sent
                // and no frame goes out.
                if (Global.ConfigValues.BATHPHONE_FRONT[0] <= -1) {
                    LOG_WARN("[sendSubDeviceVolumeSet] BATHPHONE TX/RX Range not correct!!!"); // 비정상적인 상황
                    sendSubDeviceVolumeSetBR(Global.getBathPhoneOwner(Global.getBathPhoneIdx(hDID)), 0);
                    return;
                }

                bTarget[0] = (byte) Global.ConfigValues.BATHPHONE_FRONT[0];
                bTarget[1] = (byte) Global.ConfigValues.BATHPHONE_FRONT[1];
                bTarget[2] = (byte) Global.ConfigValues.BATHPHONE_LOBBY[0];
                bTarget[3] = (byte) Global.ConfigValues.BATHPHONE_LOBBY[1];
                bTarget[4] = (byte) Global.ConfigValues.BATHPHONE_GUARD[0];
                bTarget[5] = (byte) Global.ConfigValues.BATHPHONE_GUARD[1];
                bTarget[6] = (byte) Global.ConfigValues.BATHPHONE_RESI[0];
                bTarget[7] = (byte) Global.ConfigValues.BATHPHONE_RESI[1];
                bTarget[8] = (byte) Global.ConfigValues.BATHPHONE_PSTN[0];
                bTarget[9] = (byte) Global.ConfigValues.BATHPHONE_PSTN[1];
            }

            if (Global.getKitchenTVIdx(hDID) >= 0) {
                if (Global.ConfigValues.KITCHENTV_FRONT[0] <= -1) {
                    LOG_WARN("[sendSubDeviceVolumeSet] KITCHENTV TX/RX Range not correct!!!"); // 비정상적인 상황
                    sendSubDeviceVolumeSetBR(Global.getKitchenTVOwner(Global.getKitchenTVIdx(hDID)), 0);
                    return;
                }

                bTarget[0] = (byte) Global.ConfigValues.KITCHENTV_FRONT[0];
                bTarget[1] = (byte) Global.ConfigValues.KITCHENTV_FRONT[1];
                bTarget[2] = (byte) Global.ConfigValues.KITCHENTV_LOBBY[0];
                bTarget[3] = (byte) Global.ConfigValues.KITCHENTV_LOBBY[1];
                bTarget[4] = (byte) Global.ConfigValues.KITCHENTV_GUARD[0];
                bTarget[5] = (byte) Global.ConfigValues.KITCHENTV_GUARD[1];
                bTarget[6] = (byte) Global.ConfigValues.KITCHENTV_RESI[0];
                bTarget[7] = (byte) Global.ConfigValues.KITCHENTV_RESI[1];
                bTarget[8] = (byte) Global.ConfigValues.KITCHENTV_PSTN[0];
                bTarget[9] = (byte) Global.ConfigValues.KITCHENTV_PSTN[1];
            }

            // For an ID that is neither a bath phone nor a kitchen TV, an all-zero target is still
            // sent and nothing is broadcast.
            DataClasses.SubPhonePacket packet = new DataClasses.SubPhonePacket();
            packet.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, hCMD, (byte) 0x10, bTarget);
            this.sendSerialData(this.makeSerialPacketVariableLength_noLength(packet));

            // A success broadcast means only that the frame was handed to sendSerialData, not that
            // the device acknowledged it.
            if (Global.getBathPhoneIdx(hDID) >= 0) sendSubDeviceVolumeSetBR(Global.getBathPhoneOwner(Global.getBathPhoneIdx(hDID)), 1);
            if (Global.getKitchenTVIdx(hDID) >= 0) sendSubDeviceVolumeSetBR(Global.getKitchenTVOwner(Global.getKitchenTVIdx(hDID)), 1);

            // Back-to-back calls send their frames at least 50 ms apart.
            Thread.sleep(50);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendSubDeviceVolumeSet(byte hCMD, byte hDID)");
            e.printStackTrace();
        }
    }

    /**
     * SUB DEVICE 설정값(VOLUME) 변경 Broadcast 전송<br>
     * <br>
     *
     * @param   eCallOwner - 통화 주체
     * @param   nSuccess - 성공 여부 (1:성공 / 0:실패)
     */
    private void sendSubDeviceVolumeSetBR(CallManager.CALLOWNER eCallOwner, int nSuccess) {
        try {
            LOG("[sendSubDeviceVolumeSetBR] eCallOwner ["+eCallOwner+"], nSuccess ["+nSuccess+"]");
            Intent intent = new Intent();
            intent.setAction("SEND_SUBDEVICE_VOLUMESET");
            // KIND is 1 when the frame was sent and 0 when the range was unset.
            intent.putExtra("KIND", nSuccess);
            // The owner is sent as the enum constant name, so receivers must parse that exact
            // string.
            intent.putExtra(Declare.CALLTRIGGER.CALLOWNER, eCallOwner.toString());
            sendBroadcast(intent);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendSubDeviceVolumeSetBR(CALLOWNER eCallOwner, boolean bSuccess)");
            e.printStackTrace();
        }
    }

    /**
     * WIRELESS 리모콘 사용 여부 반환<br>
     * <br>
     *
     * @return - WIRELESS 리모콘 사용 여부
     */
    private boolean getRemoconEnabled() {
        try {
            return bRemoteControllerEnabled;

        } catch (Exception e) {
            Log.e(TAG, "[Exception] getRemoconEnabled()");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * WIRELESS 리모콘 등록 요청<br>
     * <br>
     */
    private void sendRemoconReg() {
        try {
            sendSerialData(makeWirelessRemoconRegPacket());

        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendRemoconReg()");
            e.printStackTrace();
        }
    }

    /**
     * WIRELESS 리모콘 등록 PACKET 생성<br>
     * <br>
     *
     * @return - 리모콘 등록 PACKET, 실패 시 null
     */
    private byte[] makeWirelessRemoconRegPacket() {
        try {
            Log.i(TAG, "[makeWirelessRemoconRegPacket] ========== START ==========");

            // DB 방구조 인덱스(1부터 시작)를 패킷의 방 번호로 변환하는 표
            byte[] DBARRAY_ROOMIDX = {
                    11, 34, 37, 38, 39, 40, 41, 42, 43, 44,
                    53, 54, 55, 57, 60, 63,
                    67,
                    92,
                    98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114
            };

            // While PACKETSIZE_REG_PACKET is still 0, the first write below throws and the method
            // returns null.
            byte[] aryData = new byte[PACKETSIZE_REG_PACKET];
            for (int i=0; i<aryData.length; i++) aryData[i] = 0;
            aryData[0] = SubPhoneCmds.STX;
            aryData[1] = SubPhoneCmds.ID_UNIVERSALDEVICE;
            aryData[2] = SubPhoneCmds.ID_WALLPAD;
            aryData[3] = SubPhoneCmds.CMD_REQUEST_REG_REMOCON;

            WallpadDeviceSet DeviceConfig = new WallpadDeviceSet(this);
            // Energy data is used only on board types 1 and 3. While DEVICE_BOARDTYPE is still 0
            // from before setDeviceType, energy is off.
            byte CurECO = (byte) ((DEVICE_BOARDTYPE == 1 || DEVICE_BOARDTYPE == 3) && DeviceConfig.Get_Energy_Devices_Info() == 1 ? 1 : 0);
            byte CurCallGate = (byte) (DeviceConfig.Get_GAS_Info() == 1 ? 1 : 0);
            byte CurHeating = (byte) (DeviceConfig.Get_Temper_Info() == 1 ? 1 : 0);
            byte CurDoorLock = (byte) (DeviceConfig.Get_DoorLock_Info()[0] == 1 ? 1 : 0);
            byte CurCurtain = (byte) (DeviceConfig.Get_CURTAIN_Info()[0] == 1 ? 1 : 0);
            byte CurVentil = (byte) (DeviceConfig.Get_Ventil_Info()[0] == 1 ? 1 : 0);
            int[] aryLightInfos = DeviceConfig.Get_Light_info();
            byte CurLight = (byte) (aryLightInfos[0] == 1 ? 1 : 0);
            byte CurGasValve = (byte) (DeviceConfig.Get_AirCON_Info() == 1 ? 1 : 0);
            byte CurRoomName = (byte) (DeviceConfig.GetEachRoomNameInfo() == true ? 1 : 0);
            DeviceConfig.closeDB();

            byte CurRoomCnt = (byte) 0;
            byte CurConSumer1 = (byte) 0;
            byte CurHTG = (byte) 0; // 난방 방의 수
            int[] aryRoomIdxOfElec = null;
            int[] aryRoomIdxOfLight = null;
            int[] aryRoomIdxOfHTG = null;

            // The room index arrays are loaded only here. The loops below read the light and
            // heating arrays when room names are on, and the plain array otherwise.
            if (CurECO > 0 || CurHeating > 0) {
                WallpadStatusData DataConfig = new WallpadStatusData(this);
                if (CurRoomName > 0) {
                    aryRoomIdxOfLight = DataConfig.GetDevRoomIdx("light");
                    aryRoomIdxOfHTG = DataConfig.GetDevRoomIdx("heating");
                }
                else
                    aryRoomIdxOfElec = DataConfig.GetDevRoomIdx();
                DataConfig.closeDB();
            }

            if (CurLight > 0) CurConSumer1 = (byte) aryLightInfos[2];

            if (CurECO > 0) {
                // If mWallPadAPI is null, the exception is caught and the whole packet becomes
                // null.
                EnergyMeterAPI apiECO = mWallPadAPI.Get_EnergyMeterController();
                apiECO.Refresh((byte) 0xFF, false);
                CurRoomCnt = apiECO.data.Em.info.RoomCnt;
            }

            if (CurHeating > 0) {

                try {
                    // Only heating kinds 1 and 2 are read. Any other kind, or a failed read,
                    // leaves the heating room count at 0, so all 8 heating slots become 0xAA.
                    switch (mWallPadAPI.GetHeatingKind()) {
                        case 1:
                            HeatingV1API apiHTG_1 = mWallPadAPI.Get_HeatingV1Controller();
                            apiHTG_1.Refresh((byte) 0xFF, false);
                            CurHTG = apiHTG_1.data.Device.RoomCount;
                            break;

                        case 2:
                            HeatingV2API apiHTG_2 = mWallPadAPI.Get_HeatingV2Controller();
                            apiHTG_2.Refresh((byte) 0xFF, false);
                            CurHTG = apiHTG_2.data.Device.info.RoomCount;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CurHTG = (byte) 0;
                }
            }

            // Byte 4 is a bitmask of enabled devices, from energy at 0x80 down to gas valve at
            // 0x01. Energy, heating and light alone give 0xA2.
            if (CurECO > 0) aryData[4] |= (byte) 0x80;
            if (CurCallGate > 0) aryData[4] |= (byte) 0x40;
            if (CurHeating > 0) aryData[4] |= (byte) 0x20;
            if (CurDoorLock > 0) aryData[4] |= (byte) 0x10;
            if (CurCurtain > 0) aryData[4] |= (byte) 0x08;
            if (CurVentil > 0) aryData[4] |= (byte) 0x04;
            if (CurLight > 0) aryData[4] |= (byte) 0x02;
            if (CurGasValve > 0) aryData[4] |= (byte) 0x01;

            // 전기방의 개수는 상위 4비트에 넣는다
            if (DEVICE_BOARDTYPE == 1 || DEVICE_BOARDTYPE == 3) {
                // RoomCnt 3 gives 0x30. Counts of 16 or more overflow the 4 bits.
                aryData[5] =  (byte) (CurECO > 0 ? ((byte)(CurRoomCnt << 4) & 0xF0) : 0);
            }

            if (CurLight > 0) {
                if (DEVICE_BOARDTYPE == 1 || DEVICE_BOARDTYPE == 3) {
                    aryData[6] = CurConSumer1;
                }
                else {
                    try {
                        // Light kind 11 takes the count from the DB setting. Kind 12 asks the
                        // first multi-switch for it. Any other kind sends 0.
                        if (aryLightInfos[1] == 11) {
                            aryData[6] = CurConSumer1;
                        } else if (aryLightInfos[1] == 12) {
                            MultiSwitchAPI api = mWallPadAPI.Get_MultiSwitchController();
                            api.Refresh((byte) 0x00, false);
                            aryData[6] = api.data.Device[0].device.LightCount;
                        } else {
                            aryData[6] = (byte) 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        aryData[6] = (byte) 0;
                    }
                }
            }

            if (CurHeating > 0) aryData[7] = CurHTG;

            // Every block below has a fixed width whether or not its device is enabled: 16 energy
            // bytes, then 8 heating, 8 light and 8 gas valve bytes. The trailer therefore always
            // lands at indices 48 and 49. PACKETSIZE_REG_PACKET must be at least 50, or the write
            // throws and the method returns null.
            int nCurByteIndex = 8;
            if (CurECO > 0) {
                // Only the first 8 energy rooms are sent. Each sent room uses two bytes, and each
                // unused room slot is filled with 0xAA 0xAA.
                for (byte i = 0; i < 8; i ++) {
                    if (i < CurRoomCnt) {
                        // Room indices from the DB start at 1, so index 1 maps to 11. An index of
                        // 0 or above 35 throws and discards the whole packet, not just this room.
                        if (CurRoomName == 1) aryData[nCurByteIndex++] = DBARRAY_ROOMIDX[aryRoomIdxOfLight[i] - 1];
                        else aryData[nCurByteIndex++] = DBARRAY_ROOMIDX[aryRoomIdxOfElec[i] - 1];

                        EnergyMeterAPI apiECO = mWallPadAPI.Get_EnergyMeterController();
                        // The first Refresh with 0xFF only reads the room count. Each room is
                        // refreshed on its own before its eachRoom entry is read.
                        apiECO.Refresh((byte) i, false);
                        // 상위 4비트: 조명 수, 하위: 콘센트 수(최대 2)
                        byte hLightCnt = (byte) ((byte) (apiECO.data.Em.eachRoom[i].LightCnt << 4) & 0xF0);
                        byte hConCnt = apiECO.data.Em.eachRoom[i].ConCnt;
                        if (hConCnt > 2) hConCnt = 2;
                        aryData[nCurByteIndex++] = (byte) (hConCnt | hLightCnt);
                    }
                    else {
                        aryData[nCurByteIndex++] = (byte) 0xAA; aryData[nCurByteIndex++] = (byte) 0xAA;
                    }
                }
            }
            else {
                for (int i = 0; i < 16; i++) aryData[nCurByteIndex++] = (byte) 0xAA;
            }

            if (CurHeating > 0) {
                for (byte i = 0; i < 8; i++) {
                    if (i < CurHTG) {
                        if (CurRoomName == 1) aryData[nCurByteIndex++] = DBARRAY_ROOMIDX[aryRoomIdxOfHTG[i] - 1];
                        else aryData[nCurByteIndex++] = DBARRAY_ROOMIDX[aryRoomIdxOfElec[i] - 1];
                    }
                    else aryData[nCurByteIndex++] = (byte) 0xAA;
                }
            }
            else {
                for (int i = 0; i < 8; i++) aryData[nCurByteIndex++] = (byte) 0xAA;
            }

            if (CurLight > 0) {
                for (byte i = 0; i < 8; i++) {
                    // Light slots are numbered from 0x18. A count of 3 gives 0x18, 0x19 and 0x1A,
                    // followed by five 0xAA bytes. Counts above 8 are cut to 8.
                    if (i < CurConSumer1) aryData[nCurByteIndex++] = (byte) (0x18 + i);
                    else aryData[nCurByteIndex++] = (byte) 0xAA;
                }
            }
            else {
                for (int i = 0; i < 8; i++) aryData[nCurByteIndex++] = (byte) 0xAA;
            }

            if (CurGasValve > 0) {
                for (int i = 0; i < 8; i++) aryData[nCurByteIndex++] = (byte) 0xAA;
            }
            else {
                for (int i = 0; i < 8; i++) aryData[nCurByteIndex++] = (byte) 0xAA;
            }

            aryData[nCurByteIndex++] = 0x00;
            aryData[nCurByteIndex] = 3;
            // The checksum XORs bytes from index 3 (the command) up to length-3, so STX, both IDs
            // and the last two bytes are left out. The trailer written just above is included only
            // when it falls inside that range.
            aryData[PACKETSIZE_REG_PACKET - 2] = setCheckSumRemoconRegPacket(aryData);

            return aryData;

        } catch (Exception e) {
            Log.e(TAG, "[Exception] makeWirelessRemoconRegPacket()");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * WIRELESS 리모콘 등록 PACKET CS 생성<br>
     * <br>
     *
     * @return - CS
     */
    private byte setCheckSumRemoconRegPacket(byte[] hTarget) {
        try {
            // Starting at index 3 leaves STX and both IDs out of the checksum.
            byte hCS = hTarget[3];
            int nIndex = 4;
            for (nIndex = 4; nIndex < (hTarget.length -2); nIndex++) hCS ^= hTarget[nIndex];
            Log.d(TAG, "[setCheckSumRemoconRegPacket] hCS = "+String.format("%d[%X]", nIndex, hCS));
            return hCS;

        } catch (Exception e) {
            Log.e(TAG, "[Exception] setCheckSumRemoconRegPacket(byte[] hTarget)");
            e.printStackTrace();
        }
        return (byte)0;
    }

    /**
     * Board Type 반환<br>
     * <br>
     *
     * @return - Board Type
     */
    private int getDeviceType() {
        try {
            return getBoardType(Version.getModelType());

        } catch (Exception e) {
            Log.e(TAG, "[Exception] getDeviceType()");
            e.printStackTrace();
        }
        return -99;
    }

    /**
     * Board Type 설정값 저장<br>
     * <br>
     */
    private void setDeviceType() {
        try {
            DEVICE_MODELTYPE = Version.getModelType();
            DEVICE_BOARDTYPE = getBoardType(DEVICE_MODELTYPE);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] setDeviceType()");
            e.printStackTrace();
        }
    }

    /**
     * Board 종류 분류<br>
     * <br>
     *
     * @param nModelType - 디바이스의 MODELTYPE
     * @return - Board 종류를 구별하기 위한 값
     */
    private int getBoardType(int nModelType) {
        try {
            Log.i(TAG, "[getBoardType] nModelType ["+nModelType+"]");
            switch (nModelType) {
                case 31100: case 31120: case 31170:
                case 31500: case 31520: case 31570:
                    // The first model group gives board type 3 on AOS version 7 or later and 1
                    // otherwise. The second group gives 4 or 2. Unknown models give -99.
                    return Global.ConfigValues.AOS_VERSION >= 7 ? 3 : 1;

                case 31110: case 31130: case 31140: case 31150: case 31160: case 31180:
                case 31510: case 31530: case 31540: case 31550: case 31560: case 31580:
                case 31590: case 31600: case 31610: case 31620:
                    if (Global.ConfigValues.AOS_VERSION >= 7) return 4; else return 2;

                default:
                    return -99;
            }

        } catch (Exception e) {
            Log.e(TAG, "[Exception] getBoardType(int nModelType)");
            e.printStackTrace();
        }
        return -99;
    }

    /**
     * Wireless Remote Controller 사용 여부 확인<br>
     * <br>
     */
    protected void setRemoteControllerUsage() {
        try {
            WallpadDeviceSet DeviceConfig = new WallpadDeviceSet(this);
            int nRemoconInfo = DeviceConfig.Get_RemoteCon_Info();
            DeviceConfig.closeDB();

            // This only ever sets the flag to true. A later setting of 0 does not clear it for
            // this instance.
            if (nRemoconInfo == 1) {
                bRemoteControllerEnabled = true;
            }

        } catch (Exception e) {
            Log.e(TAG, "[Exception] setRemoteControllerUsage()");
            e.printStackTrace();
        }
    }

}
