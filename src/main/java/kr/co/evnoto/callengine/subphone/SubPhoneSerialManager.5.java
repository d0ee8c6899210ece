package kr.co.evnoto.callengine.subphone;

import android.app.Service;
import android.util.Log;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.wallpadapi.ElectricRange_API;
import com.artncore.wallpadapi.HeatingV2API;
import com.artncore.wallpadapi.VentiAPI;
import com.artncore.wallpadapi.WallPadAPI;
import java.util.Calendar;
import java.util.List;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Global;

/**
 * Builds and sends serial packets from the wallpad to sub phones, and loads bath phone and kitchen
 * TV settings from the device settings DB. Every method catches its own exceptions, so any failure
 * only logs and skips that send or setting.
 */
public class SubPhoneSerialManager extends Service {
	static String TAG = "SubPhoneSerialManager";
	
	public WallPadAPI mWallPadAPI = null;
	
	/**
	 * The recipe info packet is addressed here, while the weather packet goes to
	 * SubPhoneCmds.ID_KITCHENTV[0].
	 */
	byte hKitchenTVID;
	
	/**
	 * Sends one weather packet for the list entry whose MMDD date matches today. If no entry
	 * matches, or a field does not parse, nothing is sent.
	 */
	private void sendTodayWeather() {
		try {
			LOG("[sendTodayWeather] =================== for kitchen TV ===================");
			
			// The declared packet length is packetLen + 7, which is the 11 data bytes plus the
			// 7-byte header, so 18.
			final int packetLen = 11;
			byte[] packet = new byte[packetLen];
			for (int i = 0; i < packetLen; i++) {
				packet[i] = (byte)0;
			}
			
			WallpadStatusData mWallpadStatusData = new WallpadStatusData(SubPhoneSerialManager.this);
			List<WallpadStatusData.WeatherItem> mWeatherList = mWallpadStatusData.GetWeatherTableController().GetWeatherData();
			String[] curWeather = mWallpadStatusData.GetCurWeatherData();
			mWallpadStatusData.closeDB();
			// The calendar is read once, so every date field in the packet comes from the same
			// instant.
			Calendar calendar = Calendar.getInstance();
			for (int idx = 0; idx < mWeatherList.size(); idx++) {
				String year = String.valueOf(calendar.get(Calendar.YEAR));
				int month = calendar.get(Calendar.MONTH) + 1;
				int date = calendar.get(Calendar.DATE);
				// Each entry's date must start with two-digit month then two-digit day, e.g.
				// "0315" gives month 3 and day 15.
				int reMonth = Integer.parseInt(mWeatherList.get(idx).date.substring(0, 2));
				int reDate = Integer.parseInt(mWeatherList.get(idx).date.substring(2, 4));
				
				String[] daysLabel = {"Today", "Tomorrow", "The day after tomorrow"};
				// The match must have at least two more entries after it. Only the first match is
				// sent, because of the break below.
				if (((month == reMonth) & (date == reDate)) && (idx < mWeatherList.size() - 2)) {
					LOG("[sendTodayWeather] =================== " + daysLabel[idx] + " ===================");
					String strcode = mWeatherList.get(idx).code;
					int temperLow = Integer.parseInt(mWeatherList.get(idx).low);
					int temperHigh = Integer.parseInt(mWeatherList.get(idx).high);
					LOG("[sendTodayWeather] temperLow [" + temperLow + "], temperHigh [" + temperHigh + "]");
					String dustAM = mWeatherList.get(idx).am;
					String dustPM = mWeatherList.get(idx).pm;
					
					// The year is split into century and year-of-century strings, e.g. 2024 gives
					// "20" and "24".
					packet[0] = Global.getDecToHex(year.substring(0, 2));
					packet[1] = Global.getDecToHex(year.substring(2, 4));
					packet[2] = Global.getDecToHex(String.valueOf(month));
					packet[3] = Global.getDecToHex(String.valueOf(calendar.get(Calendar.DATE)));
					packet[4] = Global.getDecToHex(strcode);
					
					// 0xFF marks a missing current reading. Both bytes 5 and 6 use it when
					// curWeather[5] is "NONE".
					if (curWeather[5].equals("NONE") == false) {
						packet[5] = (byte)Integer.parseInt(curWeather[3]);
					}
					else {
						packet[5] = (byte)0xFF;
					}
					
					if (curWeather[5].equals("NONE") == false) {
						packet[6] = Global.getSignedHex(Integer.parseInt(curWeather[5]));
					}
					else {
						packet[6] = (byte)0xFF;
					}
					
					packet[7] = Global.getSignedHex(temperHigh);
					packet[8] = Global.getSignedHex(temperLow);
					packet[9] = Global.getDecToHex(dustAM);
					packet[10] = Global.getDecToHex(dustPM);
					
					DataClasses.SubPhonePacket subphonePacket = new DataClasses.SubPhonePacket();
					subphonePacket.setAllData(SubPhoneCmds.ID_KITCHENTV[0], SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_NOTIFY_WEATHER_UPDATE,
							(byte)(packetLen + 7), packet);
					
					byte[] data = makeSerialPacketVariableLength(subphonePacket);
					sendSerialData(data);
					break;
				}
				else {
					Log.w(TAG, "[sendTodayWeather] month [" + month + "], reMonth [" + reMonth + "], date [" + date
							+ "], reDate [" + reDate + "], mWeatherList.size() [" + mWeatherList.size() + "]");
				}
				
			}
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] sendTodayWeather()");
			e.printStackTrace();
		}
	}
	
	/**
	 * A negative room count means nothing is sent. The count goes in the first of the four data
	 * bytes.
	 */
	private void sendNotifyHeatingRoomNum() {
		try {
			WallpadStatusData mWallpadStatusData = new WallpadStatusData(getApplicationContext());
			int roomNum = mWallpadStatusData.GetHeatingRoomNum();
			LOG("[sendNotifyHeatingRoomNum] roomNum [" + roomNum + "]");
			
			if (roomNum >= 0) {
				DataClasses.SubPhonePacket packet = new DataClasses.SubPhonePacket();
				packet.setAllData(SubPhoneCmds.ID_SUBWALLPAD, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_NOTIFY_HEATING_ROOM_NUM,
						(byte)roomNum, (byte)0, (byte)0, (byte)0);
				
				byte[] data = makeSerialPacket(packet);
				sendSerialData(data);
			}
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] sendNotifyHeatingRoomNum()");
			e.printStackTrace();
		}
	}
	
	/**
	 * The ack goes back to hID, the sender's ID, with four zero data bytes.
	 */
	private void sendACKStartRecipeMode(byte hID) {
		try {
			DataClasses.SubPhonePacket packet = new DataClasses.SubPhonePacket();
			packet.setAllData(hID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_START_RECIPE_MODE,
					(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00);
			
			byte[] data = makeSerialPacket(packet);
			sendSerialData(data);
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] sendACKStartRecipeMode");
			e.printStackTrace();
		}
	}
	
	private void sendACKFinishRecipeMode(byte hID) {
		try {
			DataClasses.SubPhonePacket packet = new DataClasses.SubPhonePacket();
			packet.setAllData(hID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_ACK_FINISH_RECIPE_MODE,
					(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00);
			
			byte[] data = makeSerialPacket(packet);
			sendSerialData(data);
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] sendACKFinishRecipeMode");
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the 21-byte recipe packet in this order: heating temperature in bytes 0-1, ventilation
	 * power in byte 2, then 6 bytes for each of three fire holes. It returns without sending if
	 * any controller is null, any Refresh fails, or the temperature is out of range. mWallPadAPI
	 * must already be set.
	 */
	private void sendNotifyRecipeInfo() {
		try {
			byte[] sendBuf = new byte[21];
			for (int i = 0; i < 21; i++) {
				sendBuf[i] = (byte)0;
			}
			
			byte[] EleRanKinds = new byte[3];
			byte[] EleRanStatus = new byte[3];
			byte[] EleRanRemainHeat = new byte[3];
			byte[] EleRanMode = new byte[3];
			byte[] EleRanLevel = new byte[3];
			byte[] EleRanTimeU = new byte[3];
			byte[] EleRanTimeL = new byte[3];
			boolean[] EleRanFuseErr = new boolean[3];
			boolean[] EleRanSenErr = new boolean[3];
			
			ElectricRange_API mElectricRangeAPI = mWallPadAPI.Get_ElectricRange_API();
			if (mElectricRangeAPI == null) {
				LOG_WARN("[sendNotifyRecipeInfo] mElectricRangeAPI is null!!!");
				return;
			}
			
			int rtn = mElectricRangeAPI.Refresh((byte)-1, false);
			if (rtn < 0) {
				LOG_WARN("[sendNotifyRecipeInfo] mElectricRangeAPI Refresh Failed!!!");
				return;
			}
			
			// The arrays hold three holes. Holes beyond FireHoleCount stay zero. A count above 3
			// throws, and the catch then drops the whole send.
			int fireNum = mElectricRangeAPI.data.Device[0].info.FireHoleCount;
			for (int i = 0; i < fireNum; i++) {
				EleRanKinds[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].Kind;
				EleRanStatus[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].Status;
				EleRanRemainHeat[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].RemainHeat;
				EleRanMode[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].Mode;
				EleRanLevel[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].Level;
				EleRanTimeU[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].Timer_Upper;
				EleRanTimeL[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].Timer_Lower;
				EleRanFuseErr[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].Fault.FuseError;
				EleRanSenErr[i] = mElectricRangeAPI.data.Device[0].device.FireHoles[i].Fault.SensorError;
			}
			
			HeatingV2API mHeatingV2API = mWallPadAPI.Get_HeatingV2Controller();
			if (mHeatingV2API == null) {
				LOG_WARN("[sendNotifyRecipeInfo] mHeatingV2API is null!!!");
				return;
			}
			
			rtn = mHeatingV2API.Refresh((byte)0, false);
			if (rtn < 0) {
				LOG_WARN("[sendNotifyRecipeInfo] mHeatingV2API Refresh Failed!!!");
				return;
			}
			
			// The temperature is sent in tenths of a degree, from 0 to 600, as a high byte (0-2)
			// and a low byte. For example, 23.5 gives 235, sent as 0x00, 235. 30.0 gives 300, sent
			// as 0x01, 44. 60.0 gives 600, sent as 0x02, 88. The (int) cast drops any fraction
			// below a tenth.
			double nowTemp = mHeatingV2API.data.Device.Room[0].NowTemp * 10.0;
			if ((0x00 <= nowTemp) && (nowTemp <= 0x258)) {
				if (nowTemp < Math.pow(0x02, 0x08)) {	// 0 <= nowTemp < 256
					sendBuf[0] = (byte)0x00;
					sendBuf[1] = (byte)(int)nowTemp;
				}
				else if ((Math.pow(0x02, 0x08) <= nowTemp) && (nowTemp < Math.pow(0x02, 0x09))) { // 256 <= nowTemp < 512
					sendBuf[0] = (byte)0x01;
					sendBuf[1] = (byte)(int)(nowTemp - Math.pow(0x02, 0x08));
				}
				else {
					sendBuf[0] = (byte)0x02;
					sendBuf[1] = (byte)(int)(nowTemp - Math.pow(0x02, 0x09));
				}
			
				// Ventilation is refreshed only after the temperature has passed its range check.
				VentiAPI mVentiAPI = mWallPadAPI.Get_VentiController();
				if (mVentiAPI == null) {
					LOG_WARN("[sendNotifyRecipeInfo] mVentiAPI is null!!!");
					return;
				}
				
				rtn = mVentiAPI.Refresh(false);
				if (rtn < 0) {
					LOG_WARN("[sendNotifyRecipeInfo] mVentiAPI Refresh Failed!!!");
					return;
				}
				
				boolean bPower = mVentiAPI.data.OnOff;
				if (bPower == true) {
					sendBuf[2] = (byte)0x01;
				}
				else {
					sendBuf[2] = (byte)0x00;
				}
				
				// Fire hole i uses bytes 3+6i to 8+6i, so hole 2 ends at byte 20, the last one.
				for (int i = 0; i < 3; i++) {
					sendBuf[(6 * i) + 3] = EleRanKinds[i];
				}
				
				for (int i = 0; i < 3; i++) {
					// The two values share one byte: RemainHeat goes in the upper nibble and
					// Status in the lower. Status must stay within 0..15 or it overwrites
					// RemainHeat bits. The same applies to Level on the next byte.
					sendBuf[(6 * i) + 4] = (byte)((EleRanRemainHeat[i] << 4) | EleRanStatus[i]);
				}
				
				for (int i = 0; i < 3; i++) {
					sendBuf[(6 * i) + 5] = (byte)((EleRanMode[i] << 4) | EleRanLevel[i]);
				}
				
				for (int i = 0; i < 3; i++) {
					sendBuf[(6 * i) + 6] = EleRanTimeU[i];
				}
				
				for (int i = 0; i < 3; i++) {
					sendBuf[(6 * i) + 7] = EleRanTimeL[i];
				}
				
				for (int i = 0; i < 3; i++) {
					// The sensor error goes in bit 1 and the fuse error in bit 0, e.g. both set
					// gives 0x03.
					sendBuf[(6 * i) + 8] = (byte)(((((EleRanSenErr[i] == true)?0x01:0x00) & 0xff) << 1) | 
							(((EleRanFuseErr[i] == true)?0x01:0x00) & 0xff));
				}
			
				DataClasses.SubPhonePacket packet = new DataClasses.SubPhonePacket();
				packet.setAllData(hKitchenTVID, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_NOTIFY_RECIPE_INFO,
						(byte)0x1c, sendBuf);	// 0x1c = 28: header (7 bytes) + data (21 bytes)
				
				byte[] dataPacket = makeSerialPacketVariableLength(packet);
				sendSerialData(dataPacket);
			}
			else {
				LOG_WARN("[sendNotifyRecipeInfo] nowTemp is not Correct!!!");
			}
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] sendNotifyRecipeInfo()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the bath phone count and five TX/RX pairs into Global.ConfigValues. The setting string
	 * must split into exactly 14 fields: field 1 is the count, 2 the key, 3 the enable flag, then
	 * five label/value pairs in fields 4-13. Returns true only when all of these parse.
	 */
	private boolean setBathPhoneConfigSetting() {
		String[] bathphoneSet = null;
		try {
			WallpadDeviceSet mWallpadDeviceSet = new WallpadDeviceSet(getApplicationContext());
			bathphoneSet = mWallpadDeviceSet.GetSettingData(Global.ConfigValueKeys.BATHPHONE_VOLUME);
			mWallpadDeviceSet.closeDB();

			if (bathphoneSet != null) {
				List<String> deviceInfo = Global.parseDevInfo(bathphoneSet[1]);
				if (deviceInfo.size() == 14) {
					if (deviceInfo.get(2).equals(Global.ConfigValueKeys.BATHPHONE_VOLUME)
							&& deviceInfo.get(3).equals(Global.ConfigValueKeys.ENABLE)) {
						// The count is stored before the labels are checked, so a false return can
						// still leave it updated.
						Global.ConfigValues.BATHPHONE_CNT = Integer.parseInt(deviceInfo.get(1));

						// Labels must appear in this exact order, and each value must look like
						// "TX:RX". If a parseInt throws partway through, the pairs already
						// assigned keep their new values.
						if (deviceInfo.get(4).equals("현관") && deviceInfo.get(6).equals("로비")
								&& deviceInfo.get(8).equals("경비") && deviceInfo.get(10).equals("세대")
								&& deviceInfo.get(12).equals("국선") && deviceInfo.get(5).contains(":")
								&& deviceInfo.get(7).contains(":") && deviceInfo.get(9).contains(":")
								&& deviceInfo.get(11).contains(":") && deviceInfo.get(13).contains(":")) {
							Global.ConfigValues.BATHPHONE_FRONT[0] = Integer.parseInt(deviceInfo.get(5).split(":")[0]);
							Global.ConfigValues.BATHPHONE_FRONT[1] = Integer.parseInt(deviceInfo.get(5).split(":")[1]);
							Global.ConfigValues.BATHPHONE_LOBBY[0] = Integer.parseInt(deviceInfo.get(7).split(":")[0]);
							Global.ConfigValues.BATHPHONE_LOBBY[1] = Integer.parseInt(deviceInfo.get(7).split(":")[1]);
							Global.ConfigValues.BATHPHONE_GUARD[0] = Integer.parseInt(deviceInfo.get(9).split(":")[0]);
							Global.ConfigValues.BATHPHONE_GUARD[1] = Integer.parseInt(deviceInfo.get(9).split(":")[1]);
							Global.ConfigValues.BATHPHONE_RESI[0] = Integer.parseInt(deviceInfo.get(11).split(":")[0]);
							Global.ConfigValues.BATHPHONE_RESI[1] = Integer.parseInt(deviceInfo.get(11).split(":")[1]);
							Global.ConfigValues.BATHPHONE_PSTN[0] = Integer.parseInt(deviceInfo.get(13).split(":")[0]);
							Global.ConfigValues.BATHPHONE_PSTN[1] = Integer.parseInt(deviceInfo.get(13).split(":")[1]);

							printBathPhoneConfigSetting();
							return true;
						}
					}
				}
			}
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] setBathPhoneConfigSetting()");
			e.printStackTrace();
		}
		return false;
	}
	
	private void printBathPhoneConfigSetting() {
		try {
			LOG("******** [printBathPhoneConfigSetting] ********");
			LOG("* [printBathPhoneConfigSetting] BATHPHONE_CNT " + Global.ConfigValues.BATHPHONE_CNT);
			LOG("* [printBathPhoneConfigSetting] FRONT TX/RX: " + Global.ConfigValues.BATHPHONE_FRONT[0] + "/"
					+ Global.ConfigValues.BATHPHONE_FRONT[1]);
			LOG("* [printBathPhoneConfigSetting] LOBBY TX/RX: " + Global.ConfigValues.BATHPHONE_LOBBY[0] + "/"
					+ Global.ConfigValues.BATHPHONE_LOBBY[1]);
			LOG("* [printBathPhoneConfigSetting] GUARD TX/RX: " + Global.ConfigValues.BATHPHONE_GUARD[0] + "/"
					+ Global.ConfigValues.BATHPHONE_GUARD[1]);
			LOG("* [printBathPhoneConfigSetting] RESI TX/RX: " + Global.ConfigValues.BATHPHONE_RESI[0] + "/"
					+ Global.ConfigValues.BATHPHONE_RESI[1]);
			LOG("* [printBathPhoneConfigSetting] PSTN TX/RX: " + Global.ConfigValues.BATHPHONE_PSTN[0] + "/"
					+ Global.ConfigValues.BATHPHONE_PSTN[1]);
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] printBathPhoneConfigSetting()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Same 14-field layout and rules as setBathPhoneConfigSetting, but it writes the KITCHENTV_*
	 * values.
	 */
	private boolean setKitchenTVConfigSetting() {
		String[] kitchenTVSet = null;
		try {
			WallpadDeviceSet mWallpadDeviceSet = new WallpadDeviceSet(getApplicationContext());
			kitchenTVSet = mWallpadDeviceSet.GetSettingData(Global.ConfigValueKeys.KITCHENTV_VOLUME);
			mWallpadDeviceSet.closeDB();

			if (kitchenTVSet != null) {
				List<String> deviceInfo = Global.parseDevInfo(kitchenTVSet[1]);
				if (deviceInfo.size() == 14) {
					if (deviceInfo.get(2).equals(Global.ConfigValueKeys.KITCHENTV_VOLUME)
							&& deviceInfo.get(3).equals(Global.ConfigValueKeys.ENABLE)) {
						// As with the bath phone, the count is stored even if the label check
						// below fails.
						Global.ConfigValues.KITCHENTV_CNT = Integer.parseInt(deviceInfo.get(1));

						if (deviceInfo.get(4).equals("현관") && deviceInfo.get(6).equals("로비")
								&& deviceInfo.get(8).equals("경비") && deviceInfo.get(10).equals("세대")
								&& deviceInfo.get(12).equals("국선") && deviceInfo.get(5).contains(":")
								&& deviceInfo.get(7).contains(":") && deviceInfo.get(9).contains(":")
								&& deviceInfo.get(11).contains(":") && deviceInfo.get(13).contains(":")) {
							Global.ConfigValues.KITCHENTV_FRONT[0] = Integer.parseInt(deviceInfo.get(5).split(":")[0]);
							Global.ConfigValues.KITCHENTV_FRONT[1] = Integer.parseInt(deviceInfo.get(5).split(":")[1]);
							Global.ConfigValues.KITCHENTV_LOBBY[0] = Integer.parseInt(deviceInfo.get(7).split(":")[0]);
							Global.ConfigValues.KITCHENTV_LOBBY[1] = Integer.parseInt(deviceInfo.get(7).split(":")[1]);
							Global.ConfigValues.KITCHENTV_GUARD[0] = Integer.parseInt(deviceInfo.get(9).split(":")[0]);
							Global.ConfigValues.KITCHENTV_GUARD[1] = Integer.parseInt(deviceInfo.get(9).split(":")[1]);
							Global.ConfigValues.KITCHENTV_RESI[0] = Integer.parseInt(deviceInfo.get(11).split(":")[0]);
							Global.ConfigValues.KITCHENTV_RESI[1] = Integer.parseInt(deviceInfo.get(11).split(":")[1]);
							Global.ConfigValues.KITCHENTV_PSTN[0] = Integer.parseInt(deviceInfo.get(13).split(":")[0]);
							Global.ConfigValues.KITCHENTV_PSTN[1] = Integer.parseInt(deviceInfo.get(13).split(":")[1]);

							printKitchenTVConfigSetting();
							return true;
						}
					}
				}
			}
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] setKitchenTVConfigSetting()");
			e.printStackTrace();
		}
		return false;
	}
	
	private void printKitchenTVConfigSetting() {
		try {
			LOG("******** [printKitchenTVConfigSetting] ********");
			LOG("* [printKitchenTVConfigSetting] KITCHENTV_CNT " + Global.ConfigValues.KITCHENTV_CNT);
			LOG("* [printKitchenTVConfigSetting] FRONT TX/RX: " + Global.ConfigValues.KITCHENTV_FRONT[0] + "/"
					+ Global.ConfigValues.KITCHENTV_FRONT[1]);
			LOG("* [printKitchenTVConfigSetting] LOBBY TX/RX: " + Global.ConfigValues.KITCHENTV_LOBBY[0] + "/"
					+ Global.ConfigValues.KITCHENTV_LOBBY[1]);
			LOG("* [printKitchenTVConfigSetting] GUARD TX/RX: " + Global.ConfigValues.KITCHENTV_GUARD[0] + "/"
					+ Global.ConfigValues.KITCHENTV_GUARD[1]);
			LOG("* [printKitchenTVConfigSetting] RESI TX/RX: " + Global.ConfigValues.KITCHENTV_RESI[0] + "/"
					+ Global.ConfigValues.KITCHENTV_RESI[1]);
			LOG("* [printKitchenTVConfigSetting] PSTN TX/RX: " + Global.ConfigValues.KITCHENTV_PSTN[0] + "/"
					+ Global.ConfigValues.KITCHENTV_PSTN[1]);
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] printKitchenTVConfigSetting()");
			e.printStackTrace();
		}
	}
}
