package kr.co.evnoto.callengine.subphone;
import android.app.Service;
import android.util.Log;
import com.artncore.wallpadapi.GasAPI;
import com.artncore.wallpadapi.HeatingV1API;
import com.artncore.wallpadapi.HeatingV2API;
import com.artncore.wallpadapi.WallPadAPI;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;

/**
 * Service that answers sub-phone remote controller packets, mostly by replying through
 * sendReplyToUniRemocon. Each handler catches its own exceptions. When one is thrown, nothing is
 * replied, so the remote gets no ack.
 */
public class SubPhoneSerialManager extends Service {
    /**
     * Must be assigned before packets arrive. While it is null, every device handler throws
     * NullPointerException inside its try, and no reply goes out.
     */
    public WallPadAPI mWallPadAPI = null;
    static String TAG = "SubPhoneSerialManager";

    /**
     * Dispatches on the command byte. Each command maps to exactly one handler.
     */
    protected void procRemoteController(DataClasses.SubPhonePacket data) {
        try {
            if(data.getCmd() == SubPhoneCmds.CMD_ACK_REG_REMOCON) {
                procRegisterRemote(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_LIGHT) {
                procGetStatusLight(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_LIGHT) {
                procCtrlLight(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_GAS) {
                procGetStatusGas(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_GAS) {
                procCtrlGas(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_HEATING) {
                procGetStatusHeating(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_HEATING) {
                procCtrlHeating(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_CURTAIN) {
                procGetStatusCurtain(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_CURTAIN) {
                procCtrlCurtain(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_VENT) {
                procGetStatusVent(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_VENT) {
                procCtrlVent(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_LIVINGLIGHT) {
                procGetStatusLivingLight(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_LIVINGLIGHT) {
                procCtrlLivingLight(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_ENERGYMETER) {
                procGetStatusEnergyMeter(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_ENERGYMETER) {
                procCtrlEnergyMeter(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_DOORLOCK) {
                procGetStatusDoorLock(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_DOOR_OPEN) {
                procCtrlDoorLock(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_SYSTEMAIRCON) {
                procGetStatusSystemAircon(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_CTRL_SYSTEMAIRCON) {
                procCtrlSystemAircon(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_STATUS_SECURITYMODE) {
                procGetSecurityMode(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_SET_OCCUPIEDMODE) {
                procSetOccupiedMode(data);
            } else if(data.getCmd() == SubPhoneCmds.CMD_REQUEST_UNSET_OCCUPIEDMODE) {
                procUnsetOccupiedMode(data);
            } else {
                // An unknown command is only logged and gets no reply.
                Log.w(TAG, "[procRemoteController] No match CMD [" + String.format("%02X", data.getCmd()) + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] procRemoteController(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    /**
     * Data byte 0 carries the registration result, which is forwarded as a broadcast. Any other
     * value is only logged.
     */
    protected void procRegisterRemote(DataClasses.SubPhonePacket data) {
        try {
            if(data.getData(0) == SubPhoneCmds.DATA01_REMOCON_REG_SUCCESS) {
                sendSubPhoneServiceBR(Declare.BR.CMD_REG_REPLY_SUCCESS);
            } else if(data.getData(0) == SubPhoneCmds.DATA01_REMOCON_REG_FAIL) {
                sendSubPhoneServiceBR(Declare.BR.CMD_REG_REPLY_FAIL);
            } else {
                Log.w(TAG, "[procRegisterRemote] Unknown Result!! [" + String.format("%02X", data.getData(0)) + "]");
            }
        } catch(Exception e) {
            Log.e(TAG, "[Exception] procRegisterRemote(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    protected void procGetStatusLight(DataClasses.SubPhonePacket data) {
        try {
            Log.w(TAG, "[procGetStatusLight] This CMD is not supported!! [" + String.format("%02X", data.getCmd()) + "]");
            // Light status is not handled. A failure ack with all-zero data is still sent so the
            // remote is answered.
            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_LIGHT, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);

        } catch(Exception e) {
            Log.e(TAG, "[Exception] procGetStatusLight(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    protected void procCtrlLight(DataClasses.SubPhonePacket data) {
        try {
            Log.w(TAG, "[procCtrlLight] This CMD is not supported!! [" + String.format("%02X", data.getCmd()) + "]");
            // Light control is not handled, but a failure ack is still sent so the remote is
            // answered.
            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIGHT, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);

        } catch(Exception e) {
            Log.e(TAG, "[Exception] procCtrlLight(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    protected void procGetStatusGas(DataClasses.SubPhonePacket data) {
        try {
            GasAPI mGasAPI = mWallPadAPI.Get_GasController();
            if(mGasAPI != null) {
                // Device 0 is refreshed first, and device 1 only when exactly two devices are
                // reported. Only the first two devices are ever read into the reply.
                int nResult = mGasAPI.Refresh((byte)0x00, false);
                if(nResult >= 0) {
                    // With two devices, the second needs its own refresh. Its result is not
                    // checked, so stale data for device 1 may be used.
                    if(mGasAPI.data.DeviceCnt == 2) {
                        mGasAPI.Refresh((byte)0x01, false);
                    }

                    byte GasStatus1 = 0;
                    byte GasStatus2 = 0;

                    // Loop bound is DeviceCnt. With zero devices both statuses stay 0, yet the
                    // reply still reports success.
                    for(int i = 0; i < mGasAPI.data.DeviceCnt; i++) {
                        if(i == 0) {
                            GasStatus1 = mGasAPI.data.Device[i].GasStatus;
                        } else if(i == 1) {
                            GasStatus2 = mGasAPI.data.Device[i].GasStatus;
                        } else {
                            Log.w(TAG, "[procGetStatusGas] Not supported Cnt [" + i + "], mGasAPI.ErrorCode = " + mGasAPI.ErrorCode);
                        }
                    }

                    // The merged status goes in GasStatus1: either device at 1 makes it 1,
                    // otherwise either at 2 makes it 2, otherwise device 1's value stays.
                    // GasStatus2 is still sent unmerged.
                    if(mGasAPI.data.DeviceCnt == 2) {
                        // Combine both devices: status 1 takes precedence, then status 2
                        if(GasStatus1 == 1 || GasStatus2 == 1) {
                            GasStatus1 = 1;
                        }
                        else if(GasStatus1 == 2 || GasStatus2 == 2) {
                            GasStatus1 = 2;
                        }
                    }

                    // A first data byte of 0x01 marks success. Every failure path below replies
                    // with 0x00 and zeroed data.
                    sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_GAS, (byte) 0x01, (byte) GasStatus1, (byte) GasStatus2, (byte) 0x00, 100);

                } else {
                    Log.e(TAG, "[procGetStatusGas] Device info. refresh failed!! [" + nResult + "]");
                    sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_GAS, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                }

            } else {
                Log.e(TAG, "[procGetStatusGas] mGasAPI is null!!");
                sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_GAS, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
            }

        } catch(Exception e) {
            Log.e(TAG, "[Exception] procGetStatusGas(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    protected void procCtrlGas(DataClasses.SubPhonePacket data) {
        try {
            GasAPI mGasAPI = mWallPadAPI.Get_GasController();
            if(mGasAPI != null) {
                // The close is issued first and only then refreshed, so the status in the ack
                // reflects the state after closing. A failed close skips the refresh entirely.
                int nResult = mGasAPI.SetClose((byte)0xFF);
                if(nResult >= 0) {
                    nResult = mGasAPI.Refresh((byte)0x00, false);
                    if(nResult >= 0) {
                        // Same two-device refresh and merge as the status request, but the reply
                        // uses the control ack command.
                        if(mGasAPI.data.DeviceCnt == 2) {
                            mGasAPI.Refresh((byte)0x01, false);
                        }

                        byte GasStatus1 = 0;
                        byte GasStatus2 = 0;

                        for(int i = 0; i < mGasAPI.data.DeviceCnt; i++) {
                            if(i == 0) {
                                GasStatus1 = mGasAPI.data.Device[i].GasStatus;
                            } else if(i == 1) {
                                GasStatus2 = mGasAPI.data.Device[i].GasStatus;
                            } else {
                                Log.w(TAG, "[procCtrlGas] Not supported Cnt [" + i + "]");
                            }
                        }

                        if(mGasAPI.data.DeviceCnt == 2) {
                            // Combine both devices: status 1 takes precedence, then status 2
                            if(GasStatus1 == 1 || GasStatus2 == 1) {
                                GasStatus1 = 1;
                            }
                            else if(GasStatus1 == 2 || GasStatus2 == 2) {
                                GasStatus1 = 2;
                            }
                        }

                        sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_GAS, (byte) 0x01, (byte) GasStatus1, (byte) GasStatus2, (byte) 0x00, 100);

                    } else {
                        Log.e(TAG, "[procCtrlGas] Device info. refresh failed!!");
                        sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_GAS, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                    }

                } else {
                    Log.e(TAG, "[procCtrlGas] Gas close failed!!");
                    sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_GAS, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                }

            } else {
                Log.e(TAG, "[procCtrlGas] mGasAPI is null!!");
                sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_GAS, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
            }

        } catch(Exception e) {
            Log.e(TAG, "[Exception] procCtrlGas(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    protected void procGetStatusHeating(DataClasses.SubPhonePacket data) {
        try {
            // Heating kind is read before the room byte is validated. Every path below sends
            // exactly one status ack.
            int nHeatingKind = mWallPadAPI.GetHeatingKind();
            // Heating kind 1 and 2 use different APIs and different room layouts. Any other kind
            // gets a failure ack.
            if(data.getData(0) > 0) {
                if(nHeatingKind == 1) {
                    HeatingV1API mHeatingV1API = mWallPadAPI.Get_HeatingV1Controller();
                    if(mHeatingV1API != null) {
                        int nResult = mHeatingV1API.Refresh((byte)0xFF, false);
                        if(nResult >= 0) {
                            // Room numbers are 1-based and checked against RoomCount before Room[]
                            // is indexed with data - 1.
                            if(1 <= data.getData(0) && data.getData(0) <= mHeatingV1API.data.Device.RoomCount) {
                                byte nOnOff = 0;
                                if(mHeatingV1API.data.Device.Room[(data.getData(0) - 1)].bOnOff == true) {
                                    nOnOff = 2;
                                }

                                byte nSetTemp = ConverterTemp(mHeatingV1API.data.Device.Room[(data.getData(0) - 1)].SetTemp);
                                byte nNowTemp = ConverterTemp(mHeatingV1API.data.Device.Room[(data.getData(0) - 1)].NowTemp);

                                // Bit 7 of the set-temperature byte marks the room as ON in the
                                // reply. The same encoding is used in the control reply.
                                if(nOnOff > 1) {
                                    nSetTemp |= 0x80;   // ON
                                }

                                sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x01, data.getData(0), nSetTemp, nNowTemp, 100);

                            } else {
                                Log.w(TAG, "[procGetStatusGas] Out of range Data1 [" + String.format("%02X", data.getData(0)) + "], RoomCount [" + (int) mHeatingV1API.data.Device.RoomCount + "]");
                                sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                            }

                        } else {
                            Log.e(TAG, "[procGetStatusGas] Device info. refresh failed!!");
                            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                        }

                    } else {
                        Log.w(TAG, "[procGetStatusGas] mHeatingV1API is null!!");
                        sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                    }

                } else if(nHeatingKind == 2) {
                    HeatingV2API mHeatingV2API = mWallPadAPI.Get_HeatingV2Controller();
                    if(mHeatingV2API != null) {
                        int nResult = mHeatingV2API.Refresh((byte)0xFF, false);
                        if(nResult >= 0) {
                            if(1 <= data.getData(0) && data.getData(0) <= mHeatingV2API.data.Device.info.RoomCount) {
                                byte nMode = mHeatingV2API.data.Device.Room[(data.getData(0) - 1)].Mode;
                                byte nSetTemp = ConverterTemp(mHeatingV2API.data.Device.Room[(data.getData(0) - 1)].SetTemp);
                                byte nNowTemp = ConverterTemp(mHeatingV2API.data.Device.Room[(data.getData(0) - 1)].NowTemp);

                                // V2 keeps on/off inside the Mode byte, so it is tested through
                                // GetOnOff instead of a boolean field.
                                if(com.artncore.commons.DataClasses.HeatingV2.MODE.GetOnOff(nMode)) {
                                    nSetTemp |= 0x80;   // ON
                                }

                                sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x01, data.getData(0), nSetTemp, nNowTemp, 100);

                            } else {
                                Log.w(TAG, "[procGetStatusGas] Out of range Data1 [" + String.format("%02X", data.getData(0)) + "], RoomCount [" + (int) mHeatingV2API.data.Device.info.RoomCount + "]");
                                sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                            }

                        } else {
                            Log.e(TAG, "[procGetStatusGas] Device info. refresh failed!!");
                            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                        }

                    } else {
                        Log.w(TAG, "[procGetStatusGas] mHeatingV2API is null!!");
                        sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                    }

                } else {
                    Log.w(TAG, "[procGetStatusGas] nHeatingKind is not supported [" + nHeatingKind + "]");
                    sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
                }

            } else {
                Log.w(TAG, "[procCtrlHeating] Wrong Data!! [" + String.format("%02X", data.getData(0)) + "]");
                sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_HEATING, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);
            }

        } catch(Exception e) {
            Log.e(TAG, "[Exception] procGetStatusHeating(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    protected void procCtrlHeating(DataClasses.SubPhonePacket data) {
        // Collects the outcome of every branch so a single reply can be sent at the end.
        byte nResult = 0;   // nResult: 0 - Failed,  1 - Success
        byte mData1 = 0;
        byte mData2 = 0;
        byte mData3 = 0;

        try {
            int nHeatingKind = mWallPadAPI.GetHeatingKind();

            // Because the room byte is signed, values 0x80-0xFF are negative and are rejected here
            // along with 0. The room index used below is this value minus 1.
            if(data.getData(0) > 0) {
                // Byte 1 packs the setpoint: bits 0-5 are whole degrees, bit 6 adds 0.5 and bit 7
                // is the on flag. For example, 0xD7 gives 0x17 = 23, plus 0.5, so 23.5 with
                // heating ON.
                double SetTemp = data.getData(1) & 0x3F;    // Lower 6 bits: whole degrees
                if((data.getData(1) & 0x40) > 0) SetTemp += 0.5;    // Bit 6: half degree

                if(nHeatingKind == 1) {
                    HeatingV1API mHeatingV1API = mWallPadAPI.Get_HeatingV1Controller();
                    if(mHeatingV1API != null) {
                        // Control proceeds only if a full refresh succeeds first. Otherwise the
                        // failure ack is sent.
                        int nResult1 = mHeatingV1API.Refresh((byte)0xFF, false);
                        if(nResult1 >= 0) {
                            byte OnOff;
                            // getData returns a signed byte, so bit 7 survives the widening to int
                            // and the test stays correct for values 0x80 and above.
                            if(((data.getData(1) & 0x80) == 0))
                                OnOff = 2;  // OFF
                            else
                                OnOff = 1;  // ON

                            // For V1 the on/off argument is 2 for OFF and 1 for ON. Readback,
                            // however, goes through bOnOff, not this code.
                            nResult1 = mHeatingV1API.SetEachRoomStatus((byte) (data.getData(0) - 1), OnOff, SetTemp);  // 2 - OFF, 1 - ON
                            if(nResult1 >= 0) {
                                nResult = 1;    // Success!!
                                mData1 = data.getData(0);

                                // Re-read after the set so the reply reports what the device now
                                // holds, not the requested values. The result of this refresh is
                                // not checked.
                                mHeatingV1API.Refresh((byte)0xFF, false);

                                byte nOnOff = 0;
                                if(mHeatingV1API.data.Device.Room[(data.getData(0) - 1)].bOnOff == true) {
                                    nOnOff = 2;
                                }

                                mData2 = ConverterTemp(mHeatingV1API.data.Device.Room[(data.getData(0) - 1)].SetTemp);
                                mData3 = ConverterTemp(mHeatingV1API.data.Device.Room[(data.getData(0) - 1)].NowTemp);

                                if(nOnOff > 1) {
                                    mData2 |= 0x80;   // ON
                                }

                            } else {
                                Log.w(TAG, "[procCtrlHeating] Ctrl failed!! [" + nResult1 + "]");
                            }

                        } else {
                            Log.e(TAG, "[procCtrlHeating] Device info. refresh failed!!");
                        }

                    } else {
                        Log.w(TAG, "[procCtrlHeating] mHeatingV1API is null!!");
                    }

                } else if(nHeatingKind == 2) {
                    HeatingV2API mHeatingV2API = mWallPadAPI.Get_HeatingV2Controller();
                    if(mHeatingV2API != null) {
                        int nResult1 = mHeatingV2API.Refresh((byte)0xFF, false);
                        if(nResult1 >= 0) {
                            byte OnOff;
                            if(((data.getData(1) & 0x80) == 0))
                                OnOff = com.artncore.commons.DataClasses.HeatingV2.MODE.HeatingOFF;  // OFF
                            else
                                OnOff = com.artncore.commons.DataClasses.HeatingV2.MODE.HeatingON;  // ON

                            // For V2 the on/off argument is a Mode constant, not the 1/2 values
                            // used for V1.
                            nResult1 = mHeatingV2API.SetEachRoomStatus((byte) (data.getData(0) - 1), OnOff, SetTemp);
                            if(nResult1 >= 0) {
                                nResult = 1;    // Success!!
                                mData1 = data.getData(0);

                                // Re-read after the set so Mode, setpoint and current temperature
                                // in the reply come from the device.
                                mHeatingV2API.Refresh((byte)0xFF, false);

                                byte nMode = mHeatingV2API.data.Device.Room[(data.getData(0) - 1)].Mode;
                                mData2 = ConverterTemp(mHeatingV2API.data.Device.Room[(data.getData(0) - 1)].SetTemp);
                                mData3 = ConverterTemp(mHeatingV2API.data.Device.Room[(data.getData(0) - 1)].NowTemp);

                                if(com.artncore.commons.DataClasses.HeatingV2.MODE.GetOnOff(nMode)) {
                                    mData2 |= 0x80;   // ON
                                }

                            } else {
                                Log.w(TAG, "[procCtrlHeating] Ctrl failed!! [" + nResult1 + "]");
                            }

                        } else {
                            Log.e(TAG, "[procCtrlHeating] Device info. refresh failed!!");
                        }

                    } else {
                        Log.w(TAG, "[procCtrlHeating] mHeatingV2API is null!!");
                    }

                } else {
                    Log.w(TAG, "[procCtrlHeating] nHeatingKind is not supported [" + nHeatingKind + "]");
                }

            } else {
                Log.w(TAG, "[procCtrlHeating] Wrong Data!! [" + String.format("%02X", data.getData(0)) + "]");
            }
            // Exactly one reply is sent for every path that doesn't throw. It stays at result 0
            // with zeroed data unless a SetEachRoomStatus call succeeded.
            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_HEATING, nResult, mData1, mData2, mData3, 100);

        } catch(Exception e) {
            Log.e(TAG, "[Exception] procCtrlHeating(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    protected void procGetStatusCurtain(DataClasses.SubPhonePacket data) {
        try {
            Log.w(TAG, "[procGetStatusCurtain] This CMD is not supported!! [" + String.format("%02X", data.getCmd()) + "]");
            // Curtain status is not handled. A failure ack is sent so the remote is answered.
            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_CURTAIN, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);

        } catch(Exception e) {
            Log.e(TAG, "[Exception] procGetStatusCurtain(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }

    protected void procCtrlCurtain(DataClasses.SubPhonePacket data) {
        try {
            Log.w(TAG, "[procCtrlCurtain] This CMD is not supported!! [" + String.format("%02X", data.getCmd()) + "]");
            // Curtain control is not handled. A failure ack is sent so the remote is answered.
            sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_CURTAIN, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 100);

        } catch(Exception e) {
            Log.e(TAG, "[Exception] procCtrlCurtain(SubPhonePacket Data)");
            e.printStackTrace();
        }
    }
}
