package kr.co.evnoto.callengine.subphone;

import android.app.Service;
import android.os.Bundle;
import android.util.Log;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.WallPadDataMgr.WallpadStatusData;
import java.util.Calendar;
import java.util.List;

import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Global;

/**
 * Service that builds SubPhonePacket frames sent from ID_WALLPAD and writes them to the sub-phone
 * serial line. Every sender catches its own exceptions and logs them, so a failure drops that one
 * packet without propagating.
 */
public class SubPhoneSerialManager extends Service {
    static String TAG = "SubPhoneSerialManager";
    private void sendBusyCall(CallManager.CALLTYPE eCallType) {
        try {
            LOG_INFO("[sendBusyCall] eCallType [" + eCallType + "]");
            byte hDID = SubPhoneCmds.ID_ALL;
            byte cType = 0;
            
            if (eCallType == CallManager.CALLTYPE.FRONT)
                cType = SubPhoneCmds.CALLTYPE_FRONT;
            else if (eCallType == CallManager.CALLTYPE.LOBBY)
                cType = SubPhoneCmds.CALLTYPE_LOBBY;
            else if (eCallType == CallManager.CALLTYPE.GUARD)
                cType = SubPhoneCmds.CALLTYPE_GUARD;
            else if (eCallType == CallManager.CALLTYPE.PSTN)
                cType = SubPhoneCmds.CALLTYPE_PSTN;
            else if (eCallType == CallManager.CALLTYPE.RESIDENCE)
                cType = SubPhoneCmds.CALLTYPE_RESIDENCE;
            else {
                // Unknown call types are still broadcast, with a call-type byte of 0.
                cType = 0;
                LOG_WARN("[sendBusyCall] eCallType is wrong!! [" + eCallType + "]");
            }
            
            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            subPacket.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_BUSY, cType, (byte) 1, (byte) 0, (byte) 0);
            sendSerialData(makeSerialPacket(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendBusyCall(CALLTYPE eCallType)");
            e.printStackTrace();
        }
    }

    private void sendACKFrontMonitoring(Bundle mBundle) {
        try {
            final CallManager.CALLOWNER eCallOwner = CallManager.CALLOWNER.getCALLOWNER(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER));
            final CallManager.CALLTYPE eCallType = CallManager.CALLTYPE.getCALLTYPE(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE));

            LOG_INFO("[sendACKFrontMonitoring] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");

            byte hDID = SubPhoneCmds.ID_ALL;
            byte cType = 0;

            // An unmatched owner only logs, so the acknowledgement still goes out broadcast to
            // ID_ALL. An unmatched call type, by contrast, returns without sending.
            if (Global.getKitchenTVIdx(eCallOwner) >= 0)
                hDID = SubPhoneCmds.ID_KITCHENTV[Global.getKitchenTVIdx(eCallOwner)];
            else if (Global.getBathTVIdx(eCallOwner) >= 0)
                hDID = SubPhoneCmds.ID_BATHTV[Global.getBathTVIdx(eCallOwner)];
            else
                LOG_WARN("[sendACKFrontMonitoring] eCallOwner is wrong!! [" + eCallOwner + "]");

            if (eCallType == CallManager.CALLTYPE.FRONT)
                cType = SubPhoneCmds.CALLTYPE_FRONT;
            else {
                LOG_WARN("[sendACKFrontMonitoring] eCallType is wrong!! [" + eCallType + "]");
                return;
            }
            
            // The last data byte is 1 when the smart IoT camera is in use and 0 otherwise.
            boolean bResult = getSmartIoTCameraUsage();
            int iResult = (bResult ? 1 : 0);

            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            subPacket.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_FRONT_MONITORING, cType, (byte) 0, (byte) 0,(byte) iResult);
            sendSerialData(makeSerialPacket(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendACKFrontMonitoring(Bundle mBundle)");
            e.printStackTrace();
        }
    }

    private void sendACKNewCall(Bundle mBundle) {
        try {
            final CallManager.CALLOWNER eCallOwner = CallManager.CALLOWNER.getCALLOWNER(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER));
            final CallManager.CALLTYPE eCallType = CallManager.CALLTYPE.getCALLTYPE(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE));
            String guardVal = "";
            LOG_INFO("[sendACKNewCall] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");

            byte hDID = SubPhoneCmds.ID_ALL;
            byte cType = 0;
            byte gType = 0;
            int gFlagCount = 0;
            
            // The order of these checks decides the target when an owner matches more than one
            // index lookup. An owner that matches none aborts without sending.
            if (Global.getKitchenTVIdx(eCallOwner) >= 0)
                hDID = SubPhoneCmds.ID_KITCHENTV[Global.getKitchenTVIdx(eCallOwner)];
            else if (Global.getBathPhoneIdx(eCallOwner) >= 0)
                hDID = SubPhoneCmds.ID_BATHPHONE[Global.getBathPhoneIdx(eCallOwner)];
            else if (eCallOwner == CallManager.CALLOWNER.SUB_WALLPAD)
                hDID = SubPhoneCmds.ID_SUBWALLPAD;
            else if (eCallOwner == CallManager.CALLOWNER.UNIVERSAL_DEVICE)
                hDID = SubPhoneCmds.ID_UNIVERSALDEVICE;
            else if (Global.getBathTVIdx(eCallOwner) >= 0)
                hDID = SubPhoneCmds.ID_BATHTV[Global.getBathTVIdx(eCallOwner)];
            else if (eCallOwner == CallManager.CALLOWNER.MOBILE)
                hDID = SubPhoneCmds.ID_MOBILE;
            else {
                LOG_WARN("[sendACKNewCall] eCallOwner is wrong!! [" + eCallOwner + "]");
                return;
            }

            if (eCallType == CallManager.CALLTYPE.FRONT)
                cType = SubPhoneCmds.CALLTYPE_FRONT;
            else if (eCallType == CallManager.CALLTYPE.LOBBY)
                cType = SubPhoneCmds.CALLTYPE_LOBBY;
            else if (eCallType == CallManager.CALLTYPE.GUARD) {
                cType = SubPhoneCmds.CALLTYPE_GUARD;
                guardVal = mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD);
                // getString may return null for the guard or option keys. equals would then throw,
                // the catch logs it, and no acknowledgement is sent. A guard value that matches
                // none of the keys leaves gType at 0.
                if (guardVal.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_01))
                    gType = SubPhoneCmds.GUARDTYPE_MAIN;
                else if (guardVal.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_02))
                    gType = SubPhoneCmds.GUARDTYPE_FRONT;
                else if (guardVal.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_03))
                    gType = SubPhoneCmds.GUARDTYPE_REAR;
                else if (guardVal.equals(SubPhoneCmds.SUBPHONEHANDELKEY.GUARD_04))
                    gType = SubPhoneCmds.GUARDTYPE_OFFICE;

                guardVal = "";
                guardVal = mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.OPTION);
                // Only the exact string "true" sets the flag byte to 16. Anything else leaves it
                // at 0.
                if (guardVal.equals("false"))
                    gFlagCount = 0;
                else if (guardVal.equals("true"))
                    gFlagCount = 16;
            } else if (eCallType == CallManager.CALLTYPE.RESIDENCE) {
                cType = SubPhoneCmds.CALLTYPE_RESIDENCE;
            } else if (eCallType == CallManager.CALLTYPE.PSTN)
                cType = SubPhoneCmds.CALLTYPE_PSTN;
            else {
                LOG_WARN("[sendACKNewCall] eCallType is wrong!! [" + eCallType + "]");
                return;
            }

            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            subPacket.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_NOTIFY_NEW_CALL, cType, gType, (byte) gFlagCount, (byte) 0);
            sendSerialData(makeSerialPacket(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendACKNewCall(Bundle mBundle)");
            e.printStackTrace();
        }
    }

    private void sendACKDoorOpen(Bundle mBundle) {
        try {
            final CallManager.CALLOWNER eCallOwner = CallManager.CALLOWNER.getCALLOWNER(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLOWNER));
            final CallManager.CALLTYPE eCallType = CallManager.CALLTYPE.getCALLTYPE(mBundle.getString(SubPhoneCmds.SUBPHONEHANDELKEY.CALLTYPE));

            LOG_INFO("[sendACKDoorOpen] eCallOwner [" + eCallOwner + "], eCallType [" + eCallType + "]");

            byte hDID = SubPhoneCmds.ID_ALL;
            byte cType = 0;
            
            // NONE and WALLPAD owners both acknowledge to every device. Only FRONT and LOBBY call
            // types are acknowledged.
            if (eCallOwner == CallManager.CALLOWNER.NONE)
                hDID = SubPhoneCmds.ID_ALL;
            else if (eCallOwner == CallManager.CALLOWNER.WALLPAD)
                hDID = SubPhoneCmds.ID_ALL;
            else if (eCallOwner == CallManager.CALLOWNER.SUB_WALLPAD)
                hDID = SubPhoneCmds.ID_SUBWALLPAD;
            else if (Global.getKitchenTVIdx(eCallOwner) >= 0)
                hDID = SubPhoneCmds.ID_KITCHENTV[Global.getKitchenTVIdx(eCallOwner)];
            else if (Global.getBathPhoneIdx(eCallOwner) >= 0)
                hDID = SubPhoneCmds.ID_BATHPHONE[Global.getBathPhoneIdx(eCallOwner)];
            else if (Global.getBathTVIdx(eCallOwner) >= 0)
                hDID = SubPhoneCmds.ID_BATHTV[Global.getBathTVIdx(eCallOwner)];
            else if (eCallOwner == CallManager.CALLOWNER.UNIVERSAL_DEVICE)
                hDID = SubPhoneCmds.ID_UNIVERSALDEVICE;
            else if (eCallOwner == CallManager.CALLOWNER.MOBILE)
                hDID = SubPhoneCmds.ID_MOBILE;
            else {
                LOG_WARN("[sendNotifyStartCall] eCallOwner is wrong!! [" + eCallOwner + "]");
                return;
            }

            if (eCallType == CallManager.CALLTYPE.FRONT)
                cType = SubPhoneCmds.CALLTYPE_FRONT;
            else if (eCallType == CallManager.CALLTYPE.LOBBY)
                cType = SubPhoneCmds.CALLTYPE_LOBBY;
            else {
                LOG_WARN("[sendNotifyStartCall] eCallType is wrong!! [" + eCallType + "]");
                return;
            }

            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            subPacket.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_DOOR_OPEN, cType, (byte) 0, (byte) 0, (byte) 0);

            // Lobby door-open acknowledgements go out through the handler after a short delay
            if(eCallType == CallManager.CALLTYPE.LOBBY)
                sendHandlerMsgDelayed(200, 0, 0, subPacket, 900);
            else
                sendSerialData(makeSerialPacket(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendACKDoorOpen(Bundle mBundle)");
            e.printStackTrace();
        }
    }
    
    /**
     * The reply goes only to the device that reported the emergency. The release notice below is
     * broadcast to ID_ALL instead.
     */
    private void sendACKEmergency(byte hDID) {
        try {            
            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            subPacket.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_EMERGENCY_OCCURED, SubPhoneCmds.DATA01_EMERGENCY, (byte) 0, (byte) 0, (byte) 0);
            sendSerialData(makeSerialPacket(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendACKEmergency(byte hDID)");
            e.printStackTrace();
        }
    }
    
    private void sendNotifyReleaseEmergency() {
        try {            
            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            subPacket.setAllData(SubPhoneCmds.ID_ALL, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_NOTIFY_EMERGENCY_RELEASE, SubPhoneCmds.DATA01_EMERGENCY, (byte) 0, (byte) 0, (byte) 0);
            sendSerialData(makeSerialPacket(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendACKEmergency(byte hDID)");
            e.printStackTrace();
        }
    }

    private void sendACKTimeSync(byte hDID) {
        try {
            // Blocks the calling thread for 500 ms before the reply is built. The time fields all
            // fit a byte (hour 0–23, minute and second 0–59).
            Thread.sleep(500);
            Calendar cal = Calendar.getInstance();
            byte iHour = (byte) cal.get(Calendar.HOUR_OF_DAY);
            byte iMin = (byte) cal.get(Calendar.MINUTE);
            byte iSec = (byte) cal.get(Calendar.SECOND);
            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            subPacket.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_TIME_SYNC, iHour, (byte) iMin, (byte) iSec, (byte) 0);
            sendSerialData(makeSerialPacket(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendACKTimeSync(byte hDID)");
            e.printStackTrace();
        }
    }

    private void sendACKTimeSyncV2(byte hDID) {
        try {
            Thread.sleep(500);
            byte[] b = new byte[8];
            for (int i = 0; i < b.length; i++)
                b[i] = 0;
            Calendar cal = Calendar.getInstance();
            int iYear = cal.get(Calendar.YEAR);

            // Calendar.MONTH is zero-based, hence the +1. DAY_OF_WEEK runs from 1 (Sunday) to 7
            // (Saturday). The year is split as in 2024 → 20, 24.
            b[0] = (byte) (iYear/100);
            b[1] = (byte) (iYear%100);
            b[2] = (byte) (cal.get(Calendar.MONTH) + 1);
            b[3] = (byte) cal.get(Calendar.DATE);
            b[4] = (byte) cal.get(Calendar.HOUR_OF_DAY);
            b[5] = (byte) cal.get(Calendar.MINUTE);
            b[6] = (byte) cal.get(Calendar.SECOND);
            b[7] = (byte) cal.get(Calendar.DAY_OF_WEEK);

            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            subPacket.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_TIME_SYNC_V2, (byte)0x0f, b);
            sendSerialData(makeSerialPacketVariableLength(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendACKTimeSync(byte hDID)");
            e.printStackTrace();
        }
    }

    private void sendACKTSubDeviceBaudrate(byte hDID) {
        try {
            byte[] b = new byte[4];
            for (int i = 0; i < b.length; i++)
                b[i] = 0;

            // The baud rate string is split after its first two characters, and each part is
            // converted separately. A string shorter than two characters throws, and no reply is
            // sent. b[2] and b[3] are always 0.
            b[0] = Global.getDecToHex(getSubPhoneBaudrate().substring(0, 2));
            b[1] = Global.getDecToHex(getSubPhoneBaudrate().substring(2));

            DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
            subPacket.setAllData(hDID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_SUBDEVICE_BAUDRATE, b[0], b[1], b[2], b[3]);
            sendSerialData(makeSerialPacket(subPacket));
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendACKTSubDeviceBaudrate(byte hDID)");
            e.printStackTrace();
        }
    }
    
    private void procWeatherInfoRcv() {
        try {
            byte[] b = new byte[11];
            for (int i = 0; i < b.length; i++)
                b[i] = 0;
            WallpadStatusData mStatusData = new WallpadStatusData(this);
            List<WallpadStatusData.WeatherItem> weatherList = mStatusData.GetWeatherTableController().GetWeatherData();
            String[] WeatheritemArr = mStatusData.GetCurWeatherData();
            mStatusData.closeDB();
            Calendar cal = Calendar.getInstance();
            for (int i = 0; i < weatherList.size(); i++) {
                String year = Integer.toString(cal.get(Calendar.YEAR));
                int month = cal.get(Calendar.MONTH) + 1;
                int date = cal.get(Calendar.DATE);
                // Each entry's date is read as MMDD, so "0315" gives reMonth 3 and reDate 15. A
                // shorter or non-numeric string throws, which skips the remaining packets and
                // sendTodayWeather.
                int reMonth = Integer.parseInt(weatherList.get(i).date.substring(0, 2));
                int reDate = Integer.parseInt(weatherList.get(i).date.substring(2, 4));
                String contentDesc[] = new String[] {"Today", "Tomorrow", "The day after tomorrow"};

                // Send today's entry and the two following days, once today's entry is found with two more after it
                if ((month == reMonth) & (date == reDate) && i < weatherList.size() - 2) {
                    for (int k = i; k < i + 3; k ++) {
                        LOG("[procWeatherInfoRcv] =================== " + contentDesc[k - i] + " ===================");
                        // For the second and third entries the calendar moves forward one day, so
                        // b[3] carries that day's date. The current-weather fields are also marked
                        // "NONE", so only today's packet carries them.
                        if(k > i) {
                            cal.add(Calendar.DATE, 1);
                            WeatheritemArr[5] = "NONE";
                        }

                        String code = weatherList.get(k).code;
                        int temperatureLow = Integer.parseInt(weatherList.get(k).low);
                        int temperatureHigh = Integer.parseInt(weatherList.get(k).high);
                        LOG("[procWeatherInfoRcv] temperLow [" + temperatureLow + "], temperHigh [" + temperatureHigh + "]");
                        String am = weatherList.get(k).am;
                        String pm = weatherList.get(k).pm;

                        // The four-digit year is sent as two bytes, so "2024" yields the strings
                        // "20" and "24". Month and year are taken once per outer iteration and do
                        // not follow the calendar advance.
                        b[0] = Global.getDecToHex(year.substring(0, 2));
                        b[1] = Global.getDecToHex(year.substring(2, 4));
                        b[2] = Global.getDecToHex(String.valueOf(month));
                        b[3] = Global.getDecToHex(String.valueOf(cal.get(Calendar.DATE)));
                        b[4] = Global.getDecToHex(code);
                        // When the current-weather value is "NONE", the bytes sent for b[5] and
                        // b[6] are -1 (0xFF).
                        if (!WeatheritemArr[5].equals("NONE"))
                            b[5] = (byte)Integer.parseInt(WeatheritemArr[3]);
                        else
                            b[5] = -1;
                        if (!WeatheritemArr[5].equals("NONE"))
                            b[6] = Global.getSignedHex(Integer.parseInt(WeatheritemArr[5]));
                        else
                            b[6] = -1;
                        b[7] = Global.getSignedHex(temperatureHigh);
                        b[8] = Global.getSignedHex(temperatureLow);
                        b[9] = Global.getDecToHex(am);
                        b[10] = Global.getDecToHex(pm);

                        DataClasses.SubPhonePacket subPacket = new DataClasses.SubPhonePacket();
                        subPacket.setAllData(SubPhoneCmds.ID_ALL, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_NOTIFY_WEATHER_UPDATE, (byte)b.length, b);
                        sendSerialData(makeSerialPacketVariableLength(subPacket));
                        // Spaces the three weather packets 500 ms apart on the serial line.
                        Thread.sleep(500);
                    }
                    break;
                } else
                    Log.w(TAG, "[procWeatherInfoRcv] month [" + month + "], reMonth [" + reMonth + "], date [" + date + "], reDate [" + reDate + "], mWeatherList.size() [" + weatherList.size() + "]");
            }

            // This runs whether or not any weather packet was sent above.
            if (getWayToSendWeatherInfo())
                sendTodayWeather();
        } catch (Exception e) {
            Log.e(TAG, "[Exception] procWeatherInfoRcv()");
            e.printStackTrace();
        }
    }
    
    /**
     * Defaults to false if the device settings cannot be read. In that case closeDB is not
     * reached.
     */
    public boolean getWayToSendWeatherInfo() {
        boolean bResult = false;
        try {
            WallpadDeviceSet mSet = new WallpadDeviceSet(this);
            bResult = mSet.Get_SendWeather_ReverseUse();
            mSet.closeDB();
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getWayToSendWeatherInfo()");
            e.printStackTrace();
        }

        Log.d(TAG, "[getWayToSendWeatherInfo] bResult [" + bResult + "]");
        return bResult;
    }
}
