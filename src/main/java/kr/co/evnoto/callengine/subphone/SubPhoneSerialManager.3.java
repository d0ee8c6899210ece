package kr.co.evnoto.callengine.subphone;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import java.io.OutputStream;

import kr.co.evnoto.callengine.engine.CallManager.CALLOWNER;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.wallpadcall.declare.DataClasses.SubPhonePacket;
import kr.co.evnoto.wallpadcall.declare.Global;

/**
 * Service that turns call events into fixed-layout serial frames (STX, DID, SID, CMD, data,
 * checksum, ETX) for devices on the shared serial line, and broadcasts the LCD backlight state.
 * Every sender catches its own exceptions, so a bad bundle or a failed write only produces a log
 * entry.
 */
public class SubPhoneSerialManager extends Service {
    static String TAG = "SubPhoneSerialManager";

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Member Var
    ////////////////////////////////////////////////////////////////////////////////////////////////
    static protected OutputStream mOutputStream = null;
    /**
     * This sets the size of fixed-layout frames and must be at least 10 before any fixed frame is
     * built.
     */
    int SERIAL_PACKET_EXPECTED_LENGTH;

    private void sendLCDBacklightStatus(boolean bOn) {
        try {
            Log.d(TAG, "[sendLCDBacklightStatus] bOn [" + bOn + "]");

            // This is an implicit broadcast with only an action set, so any receiver registered
            // for that action gets it.
            Intent intent = new Intent();
            if (bOn) {
                intent.setAction("NOTIFY_ACNAME_LCD_BACKLIGHT_ON");
            } else {
                intent.setAction("NOTIFY_ACNAME_LCD_BACKLIGHT_OFF");
            }
            getApplicationContext().sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendLCDBacklightStatus(boolean bOn)");
            e.printStackTrace();
        }
    }

    private String getTopActivity() {
        try {
            ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // An empty task list makes get(0) throw, so this returns null. Since Android 5.0,
            // getRunningTasks only reports the caller's own tasks.
            String strTopActivity = mActivityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            LOG("[getTopActivity] strTopActivity [" + strTopActivity + "]");
            return strTopActivity;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getTopActivity()");
            e.printStackTrace();
        }
        // Callers get null on any failure and must check for it before use.
        return null;
    }

    private boolean sendSerialData(byte[] hPacket) {
        try {
            LOG_DEBUG("[sendSerialData] hPacket [" + Global.printHexs(hPacket) + "]");

            // The stream is static, so every instance shares it. Sends are dropped while it is
            // null and return false.
            if (mOutputStream != null) {
                mOutputStream.write(hPacket);
                // The flush pushes each frame out right away rather than leaving it buffered with
                // the next one.
                mOutputStream.flush();
                return true;
            } else {
                Log.w(TAG, "[sendSerialData] mOutputStream is null!!");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendSerialData(byte[] hPacket)");
            e.printStackTrace();
        }
        return false;
    }

    private byte[] makeSerialPacket(SubPhonePacket Packet) {
        try {
            // The frame layout below writes indices 0 through 9, so SERIAL_PACKET_EXPECTED_LENGTH
            // must be at least 10; a smaller value throws here and the method returns null.
            byte[] hPacket = new byte[SERIAL_PACKET_EXPECTED_LENGTH];
            hPacket[0] = SubPhoneCmds.STX;
            hPacket[1] = Packet.getDID();
            hPacket[2] = Packet.getSID();
            hPacket[3] = Packet.getCmd();
            hPacket[4] = Packet.getData(0);
            hPacket[5] = Packet.getData(1);
            hPacket[6] = Packet.getData(2);
            hPacket[7] = Packet.getData(3);
            hPacket[8] = Packet.getChecksum();
            hPacket[9] = SubPhoneCmds.ETX;

            return hPacket;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] makeSerialPacket(SubPhonePacket Packet)");
            e.printStackTrace();
        }
        return null;
    }

    private byte[] makeSerialPacketVariableLength(SubPhonePacket Packet) {
        try {
            LOG("[makeSerialPacketVariableLength] Packet [" + Packet.getLength() + "]");

            // getLength() is the whole frame: 5 header bytes (STX, DID, SID, CMD, length), length
            // - 7 data bytes, checksum, ETX. For example, length 12 puts data at 5..9, the
            // checksum at 10 and ETX at 11.
            byte[] hPacket = new byte[Packet.getLength()];
            hPacket[0] = SubPhoneCmds.STX;
            hPacket[1] = Packet.getDID();
            hPacket[2] = Packet.getSID();
            hPacket[3] = Packet.getCmd();
            // The frame length is sent as one byte, so lengths above 127 go out as negative bytes
            // and lengths above 255 wrap.
            hPacket[4] = (byte)Packet.getLength();
            for (int i = 0; i < Packet.getLength() - 7; i++) {
                hPacket[5 + i] = Packet.getData(i);
            }
            // This needs length >= 7. With a shorter length the checksum and ETX land on header
            // bytes, and below 5 the writes throw and null is returned.
            hPacket[Packet.getLength() - 2] = Packet.getVariableChecksum();
            hPacket[Packet.getLength() - 1] = SubPhoneCmds.ETX;

            return hPacket;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] makeSerialPacketVariableLength(SubPhonePacket Packet)");
            e.printStackTrace();
        }
        return null;
    }

    private byte[] makeSerialPacketVariableLength_noLength(SubPhonePacket Packet) {
        try {
            LOG("[makeSerialPacketVariableLength_noLength] Packet [" + Packet.getLength() + "]");

            // Without the length byte the header is 4 bytes and the data is length - 6 bytes. For
            // example, length 10 puts data at 4..7, the checksum at 8 and ETX at 9, the same
            // positions as the fixed frame.
            byte[] hPacket = new byte[Packet.getLength()];
            hPacket[0] = SubPhoneCmds.STX;
            hPacket[1] = Packet.getDID();
            hPacket[2] = Packet.getSID();
            hPacket[3] = Packet.getCmd();
            for (int i = 0; i < Packet.getLength() - 6; i++) {
                hPacket[4 + i] = Packet.getData(i);
            }
            // This needs length >= 6 for the same reason as the variable-length builder; shorter
            // frames overlap the header or throw.
            hPacket[Packet.getLength() - 2] = Packet.getVariableChecksum();
            hPacket[Packet.getLength() - 1] = SubPhoneCmds.ETX;

            return hPacket;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] makeSerialPacketVariableLength_noLength(SubPhonePacket Packet)");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The bundle must hold the owner, call type, guard and option strings under the
     * SUBPHONEHANDELKEY keys. A null bundle throws, the exception is caught, and nothing is sent.
     */
    private void sendNotifyNewCall(Bundle mBundle) {
        try {
            CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER));
            CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE));
            String strGuardID = mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD);
            String strOption = mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.OPTION);

            LOG_INFO("[sendNotifyNewCall] eCallOwner [" + eCallOwner + "]" + ", eCallType [" + eCallType + "]" + ", strGuardID [" + strGuardID + "]" + ", strOption [" + strOption + "]");

            /////////////////////////////////////////////////////////////////////////////////////////
            // DID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte DID = SubPhoneCmds.ID_ALL;
            if (eCallOwner == CALLOWNER.NONE) {
                DID = SubPhoneCmds.ID_ALL;
            } else if (eCallOwner == CALLOWNER.WALLPAD) {
                DID = SubPhoneCmds.ID_WALLPAD;
            } else if (eCallOwner == CALLOWNER.SUB_WALLPAD) {
                DID = SubPhoneCmds.ID_SUBWALLPAD;
            } else if (Global.getKitchenTVIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_KITCHENTV[Global.getKitchenTVIdx(eCallOwner)];
            } else if (Global.getBathPhoneIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_BATHPHONE[Global.getBathPhoneIdx(eCallOwner)];
            } else if (Global.getBathTVIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_BATHTV[Global.getBathTVIdx(eCallOwner)];
            } else if (eCallOwner == CALLOWNER.UNIVERSAL_DEVICE) {
                DID = SubPhoneCmds.ID_UNIVERSALDEVICE;
            } else if (eCallOwner == CALLOWNER.MOBILE) {
                DID = SubPhoneCmds.ID_MOBILE;
            } else {
                // An unknown owner leaves DID as ID_ALL, and the packet is still sent.
                LOG_WARN("[sendNotifyNewCall] eCallOwner is wrong!! [" + eCallOwner + "]");
            }

            /////////////////////////////////////////////////////////////////////////////////////////
            // SID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte SID = SubPhoneCmds.ID_WALLPAD;

            /////////////////////////////////////////////////////////////////////////////////////////
            // CMD
            /////////////////////////////////////////////////////////////////////////////////////////
            byte CMD = SubPhoneCmds.CMD_NOTIFY_NEW_CALL;

            /////////////////////////////////////////////////////////////////////////////////////////
            // Data
            /////////////////////////////////////////////////////////////////////////////////////////
            byte Data1 = 0;
            byte Data2 = 0;
            byte Data3 = 0;
            byte Data4 = 0;
            if (eCallType == CALLTYPE.FRONT) {
                Data1 = SubPhoneCmds.CALLTYPE_FRONT;
                // Data4 carries the SmartIoT camera usage flag only for FRONT calls when the front
                // camera type is SMARTIOT; otherwise it stays 0.
                if (Global.ConfigValues.eFrontCameraType == Global.FRONTCAMERATYPE.SMARTIOT) {
                    Data4 = getSmartIoTCameraUsage() ? (byte)1 : (byte)0;
                }
            } else if (eCallType == CALLTYPE.LOBBY) {
                Data1 = SubPhoneCmds.CALLTYPE_LOBBY;
            } else if (eCallType == CALLTYPE.GUARD) {
                Data1 = SubPhoneCmds.CALLTYPE_GUARD;
                // Guard calls need a guard ID, because Data2 carries the guard number.
                if (strGuardID == null) {
                    Log.w(TAG, "[sendNotifyNewCall] strGuardID is null!!");
                    return;
                } else if (strGuardID.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_01)) {
                    Data2 = 0;
                } else if (strGuardID.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_02)) {
                    Data2 = 2;
                } else if (strGuardID.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_03)) {
                    Data2 = 3;
                } else if (strGuardID.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_04)) {
                    Data2 = 1;
                } else {
                    Log.w(TAG, "[sendNotifyNewCall] strGuardID is not available!! -> strGuardID [" + strGuardID + "]");
                    return;
                }

                // Only the exact, case-sensitive string "true" sets 0x10 in Data3. A null option
                // throws, the catch below logs it, and no packet is sent.
                if (strOption.equals("true")) {
                    Data3 = 0x10;
                }
            } else if (eCallType == CALLTYPE.PSTN) {
                Data1 = SubPhoneCmds.CALLTYPE_PSTN;
            } else if (eCallType == CALLTYPE.RESIDENCE) {
                Data1 = SubPhoneCmds.CALLTYPE_RESIDENCE;
            } else {
                // An unknown call type leaves Data1 as 0, and the packet is still sent.
                LOG_WARN("[sendNotifyNewCall] eCallType is wrong!! [" + eCallType + "]");
            }

            SubPhonePacket mSPPacket = new SubPhonePacket();
            mSPPacket.setAllData(DID, SID, CMD, Data1, Data2, Data3, Data4);
            byte[] hPacket = makeSerialPacket(mSPPacket);
            // The send result is ignored; if the stream is null or the write fails, the
            // notification is dropped without a retry.
            sendSerialData(hPacket);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendNotifyNewCall(Bundle mBundle)");
            e.printStackTrace();
        }
    }

    private void sendNotifyStartCall(Bundle mBundle) {
        try {
            CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER));
            CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE));

            LOG_INFO("[sendNotifyStartCall] eCallOwner [" + eCallOwner + "]" + ", eCallType [" + eCallType + "]");

            /////////////////////////////////////////////////////////////////////////////////////////
            // DID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte DID = SubPhoneCmds.ID_ALL;
            if (eCallOwner == CALLOWNER.NONE) {
                DID = SubPhoneCmds.ID_ALL;
            } else if (eCallOwner == CALLOWNER.WALLPAD) {
                // Unlike the new-call notification, a WALLPAD owner here is sent to ID_ALL.
                DID = SubPhoneCmds.ID_ALL;
            } else if (eCallOwner == CALLOWNER.SUB_WALLPAD) {
                DID = SubPhoneCmds.ID_SUBWALLPAD;
            } else if (Global.getKitchenTVIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_KITCHENTV[Global.getKitchenTVIdx(eCallOwner)];
            } else if (Global.getBathPhoneIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_BATHPHONE[Global.getBathPhoneIdx(eCallOwner)];
            } else if (Global.getBathTVIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_BATHTV[Global.getBathTVIdx(eCallOwner)];
            } else if (eCallOwner == CALLOWNER.UNIVERSAL_DEVICE) {
                DID = SubPhoneCmds.ID_UNIVERSALDEVICE;
            } else if (eCallOwner == CALLOWNER.MOBILE) {
                DID = SubPhoneCmds.ID_MOBILE;
            } else {
                LOG_WARN("[sendNotifyStartCall] eCallOwner is wrong!! [" + eCallOwner + "]");
            }

            /////////////////////////////////////////////////////////////////////////////////////////
            // SID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte SID = SubPhoneCmds.ID_WALLPAD;

            /////////////////////////////////////////////////////////////////////////////////////////
            // CMD
            /////////////////////////////////////////////////////////////////////////////////////////
            byte CMD = SubPhoneCmds.CMD_NOTIFY_START_CALL;

            /////////////////////////////////////////////////////////////////////////////////////////
            // Data
            /////////////////////////////////////////////////////////////////////////////////////////
            byte Data1 = 0;
            byte Data2 = 0;
            byte Data3 = 0;
            byte Data4 = 0;
            if (eCallType == CALLTYPE.FRONT) {
                Data1 = SubPhoneCmds.CALLTYPE_FRONT;
            } else if (eCallType == CALLTYPE.LOBBY) {
                Data1 = SubPhoneCmds.CALLTYPE_LOBBY;
            } else if (eCallType == CALLTYPE.GUARD) {
                Data1 = SubPhoneCmds.CALLTYPE_GUARD;
            } else if (eCallType == CALLTYPE.PSTN) {
                Data1 = SubPhoneCmds.CALLTYPE_PSTN;
            } else if (eCallType == CALLTYPE.RESIDENCE) {
                Data1 = SubPhoneCmds.CALLTYPE_RESIDENCE;
            } else {
                LOG_WARN("[sendNotifyStartCall] eCallType is wrong!! [" + eCallType + "]");
            }

            SubPhonePacket mSPPacket = new SubPhonePacket();
            mSPPacket.setAllData(DID, SID, CMD, Data1, Data2, Data3, Data4);
            byte[] hPacket = makeSerialPacket(mSPPacket);
            sendSerialData(hPacket);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendNotifyStartCall(Bundle mBundle)");
            e.printStackTrace();
        }
    }

    private void sendNotifyMobileStartCall(Bundle mBundle) {
        try {
            // The owner is read only for the log; this notification always goes to ID_ALL from
            // ID_MOBILE.
            CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER));
            CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE));

            LOG_INFO("[sendNotifyMobileStartCall] eCallOwner [" + eCallOwner + "]" + ", eCallType [" + eCallType + "]");

            /////////////////////////////////////////////////////////////////////////////////////////
            // DID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte DID = SubPhoneCmds.ID_ALL;

            /////////////////////////////////////////////////////////////////////////////////////////
            // SID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte SID = SubPhoneCmds.ID_MOBILE;

            /////////////////////////////////////////////////////////////////////////////////////////
            // CMD
            /////////////////////////////////////////////////////////////////////////////////////////
            byte CMD = SubPhoneCmds.CMD_NOTIFY_START_CALL;

            /////////////////////////////////////////////////////////////////////////////////////////
            // Data
            /////////////////////////////////////////////////////////////////////////////////////////
            byte Data1 = 0;
            byte Data2 = 0;
            byte Data3 = 0;
            byte Data4 = 0;
            if (eCallType == CALLTYPE.FRONT) {
                Data1 = SubPhoneCmds.CALLTYPE_FRONT;
            } else if (eCallType == CALLTYPE.LOBBY) {
                Data1 = SubPhoneCmds.CALLTYPE_LOBBY;
            } else if (eCallType == CALLTYPE.GUARD) {
                Data1 = SubPhoneCmds.CALLTYPE_GUARD;
            } else if (eCallType == CALLTYPE.PSTN) {
                Data1 = SubPhoneCmds.CALLTYPE_PSTN;
            } else if (eCallType == CALLTYPE.RESIDENCE) {
                Data1 = SubPhoneCmds.CALLTYPE_RESIDENCE;
            } else {
                LOG_WARN("[sendNotifyStartCall] eCallType is wrong!! [" + eCallType + "]");
            }

            SubPhonePacket mSPPacket = new SubPhonePacket();
            mSPPacket.setAllData(DID, SID, CMD, Data1, Data2, Data3, Data4);
            byte[] hPacket = makeSerialPacket(mSPPacket);
            sendSerialData(hPacket);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendNotifyMobileStartCall(Bundle mBundle)");
            e.printStackTrace();
        }
    }

    private void sendNotifyEndCall(Bundle mBundle) {
        try {
            CALLOWNER eCallOwner = CALLOWNER.getCALLOWNER(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER));
            CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE));

            LOG_INFO("[sendNotifyEndCall] eCallOwner [" + eCallOwner + "]" + ", eCallType [" + eCallType + "]");

            /////////////////////////////////////////////////////////////////////////////////////////
            // DID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte DID = SubPhoneCmds.ID_ALL;
            if (eCallOwner == CALLOWNER.NONE) {
                DID = SubPhoneCmds.ID_ALL;
            } else if (eCallOwner == CALLOWNER.WALLPAD) {
                // As in the start notification, a WALLPAD owner goes to ID_ALL here.
                DID = SubPhoneCmds.ID_ALL;
            } else if (eCallOwner == CALLOWNER.SUB_WALLPAD) {
                DID = SubPhoneCmds.ID_SUBWALLPAD;
            } else if (Global.getKitchenTVIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_KITCHENTV[Global.getKitchenTVIdx(eCallOwner)];
            } else if (Global.getBathPhoneIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_BATHPHONE[Global.getBathPhoneIdx(eCallOwner)];
            } else if (Global.getBathTVIdx(eCallOwner) >= 0) {
                DID = SubPhoneCmds.ID_BATHTV[Global.getBathTVIdx(eCallOwner)];
            } else if (eCallOwner == CALLOWNER.UNIVERSAL_DEVICE) {
                DID = SubPhoneCmds.ID_UNIVERSALDEVICE;
            } else if (eCallOwner == CALLOWNER.MOBILE) {
                DID = SubPhoneCmds.ID_MOBILE;
            } else {
                LOG_WARN("[sendNotifyEndCall] eCallOwner is wrong!! [" + eCallOwner + "]");
            }

            /////////////////////////////////////////////////////////////////////////////////////////
            // SID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte SID = SubPhoneCmds.ID_WALLPAD;

            /////////////////////////////////////////////////////////////////////////////////////////
            // CMD
            /////////////////////////////////////////////////////////////////////////////////////////
            byte CMD = SubPhoneCmds.CMD_NOTIFY_END_CALL;

            /////////////////////////////////////////////////////////////////////////////////////////
            // Data
            /////////////////////////////////////////////////////////////////////////////////////////
            byte Data1 = 0;
            byte Data2 = 0;
            byte Data3 = 0;
            byte Data4 = 0;
            if (eCallType == CALLTYPE.FRONT) {
                Data1 = SubPhoneCmds.CALLTYPE_FRONT;
            } else if (eCallType == CALLTYPE.LOBBY) {
                Data1 = SubPhoneCmds.CALLTYPE_LOBBY;
            } else if (eCallType == CALLTYPE.GUARD) {
                Data1 = SubPhoneCmds.CALLTYPE_GUARD;
            } else if (eCallType == CALLTYPE.PSTN) {
                Data1 = SubPhoneCmds.CALLTYPE_PSTN;
            } else if (eCallType == CALLTYPE.RESIDENCE) {
                Data1 = SubPhoneCmds.CALLTYPE_RESIDENCE;
            } else {
                LOG_WARN("[sendNotifyEndCall] eCallType is wrong!! [" + eCallType + "]");
            }

            SubPhonePacket mSPPacket = new SubPhonePacket();
            mSPPacket.setAllData(DID, SID, CMD, Data1, Data2, Data3, Data4);
            byte[] hPacket = makeSerialPacket(mSPPacket);
            sendSerialData(hPacket);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendNotifyEndCall(Bundle mBundle)");
            e.printStackTrace();
        }
    }

    private void sendInitializeStatus() {
        try {
            LOG_INFO("[sendInitializeStatus]");
            /////////////////////////////////////////////////////////////////////////////////////////
            // DID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte DID = SubPhoneCmds.ID_ALL;

            /////////////////////////////////////////////////////////////////////////////////////////
            // SID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte SID = SubPhoneCmds.ID_WALLPAD;

            /////////////////////////////////////////////////////////////////////////////////////////
            // CMD
            /////////////////////////////////////////////////////////////////////////////////////////
            byte CMD = SubPhoneCmds.CMD_NOTIFY_INITIALIZATION;

            /////////////////////////////////////////////////////////////////////////////////////////
            // Data
            /////////////////////////////////////////////////////////////////////////////////////////
            byte Data1 = 0;
            byte Data2 = 0;
            byte Data3 = 0;
            byte Data4 = 0;

            SubPhonePacket mSPPacket = new SubPhonePacket();
            mSPPacket.setAllData(DID, SID, CMD, Data1, Data2, Data3, Data4);
            byte[] hPacket = makeSerialPacket(mSPPacket);
            sendSerialData(hPacket);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendInitializeStatus()");
            e.printStackTrace();
        }
    }

    private void sendBusyCall(Bundle mBundle) {
        try {
            CALLTYPE eCallType = CALLTYPE.getCALLTYPE(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE));
            LOG_INFO("[sendBusyCall] eCallType [" + eCallType + "]");

            /////////////////////////////////////////////////////////////////////////////////////////
            // DID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte DID = SubPhoneCmds.ID_ALL;

            /////////////////////////////////////////////////////////////////////////////////////////
            // SID
            /////////////////////////////////////////////////////////////////////////////////////////
            byte SID = SubPhoneCmds.ID_WALLPAD;

            /////////////////////////////////////////////////////////////////////////////////////////
            // CMD
            /////////////////////////////////////////////////////////////////////////////////////////
            byte CMD = SubPhoneCmds.CMD_BUSY;

            /////////////////////////////////////////////////////////////////////////////////////////
            // Data
            /////////////////////////////////////////////////////////////////////////////////////////
            byte Data1 = 0;
            byte Data2 = 0;
            byte Data3 = 0;
            byte Data4 = 0;
            if (eCallType == CALLTYPE.FRONT) {
                Data1 = SubPhoneCmds.CALLTYPE_FRONT;
            } else if (eCallType == CALLTYPE.LOBBY) {
                Data1 = SubPhoneCmds.CALLTYPE_LOBBY;
            } else if (eCallType == CALLTYPE.GUARD) {
                Data1 = SubPhoneCmds.CALLTYPE_GUARD;
            } else if (eCallType == CALLTYPE.PSTN) {
                Data1 = SubPhoneCmds.CALLTYPE_PSTN;
            } else if (eCallType == CALLTYPE.RESIDENCE) {
                Data1 = SubPhoneCmds.CALLTYPE_RESIDENCE;
            } else {
                LOG_WARN("[sendBusyCall] eCallType is wrong!! [" + eCallType + "]");
            }
            // Data2 is always 1 for busy, whatever the call type.
            Data2 = 1;

            SubPhonePacket mSPPacket = new SubPhonePacket();
            mSPPacket.setAllData(DID, SID, CMD, Data1, Data2, Data3, Data4);
            byte[] hPacket = makeSerialPacket(mSPPacket);
            sendSerialData(hPacket);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendBusyCall(Bundle mBundle)");
            e.printStackTrace();
        }
    }
}
