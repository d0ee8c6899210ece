package kr.co.evnoto.callengine.subphone;

import android.app.Service;
import android.util.Log;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.wallpadapi.IntLightAPI;
import com.artncore.wallpadapi.LightAPI;
import com.artncore.wallpadapi.MultiSwitchAPI;
import com.artncore.wallpadapi.VentiAPI;
import com.artncore.wallpadapi.WallPadAPI;
import kr.co.evnoto.wallpadcall.declare.DataClasses;

/**
 * Handles sub-phone requests for ventilation, living-room lights and energy meters. Each handler
 * answers with one result byte and three data bytes through sendReplyToUniRemocon.
 */
public class SubPhoneSerialManager extends Service
{
	static String TAG = SubPhoneSerialManager.class.getSimpleName();
	///////////////////////////////////////////
	public WallPadAPI mWallPadAPI = null;
	/**
	 * Defaults to 0, which sends living-light control through the stored light-info path.
	 */
	int DEVICE_BOARDTYPE = 0;
	/**
	 * Indexed by light number minus one to get that light's bit in the status mask.
	 */
	public final byte[] BIT_ARRAY;

	///////////////////////////////////////////
    //Status - Vent
    protected void procGetStatusVent(DataClasses.SubPhonePacket Data)
    {
    	try
    	{
    		// If mWallPadAPI is null, the resulting exception is caught below and no reply is sent
    		// at all.
    		VentiAPI mVentiAPI = mWallPadAPI.Get_VentiController();
    		boolean bRet = false;
    		boolean bOnOff = false;
    		byte bWind = 0;
    		byte bTimer = 0;
    		
    		if( null != mVentiAPI )
        	{
        		if( mVentiAPI.Refresh(false) >= 0 )
        		{
        			// The payload byte is signed, so request values 0x80 to 0xFF read as negative
        			// and are refused; only 0x00 to 0x7F succeed.
        			if( Data.getData((byte)0) >= 0 )
        			{
        				bRet = true;
        				
        				bOnOff = mVentiAPI.data.OnOff;
        				bWind = mVentiAPI.data.Wind;
        				// The timer value is truncated to its low 8 bits for the reply.
        				bTimer = (byte) mVentiAPI.data.Timer;
        			}
        			else
        			{
        				Log.w(TAG, "[procGetStatusVent] Not supported Data!! [" + String.format("%02X",Data.getData((byte)0)) + "]");
        			}
        		}
        		else
        		{
        			Log.e(TAG, "[procGetStatusVent] Device info. refresh failed!!");
        		}
        			
        	}
        	else
        	{
        		Log.e(TAG, "[procGetStatusVent] mVentiAPI is null!!");
        	}
    		
    		// A reply is always sent. On any failure it carries result 0x00 and zeroed data bytes.
    		sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_VENT, bRet ? (byte)0x01 : 0x00, bOnOff ? (byte)0x01 : (byte)0x00, bWind, bTimer, 100);
    	}
    	catch( Exception Ex )
    	{
    		Log.e(TAG, "[Exception] procGetStatusVent(SubPhonePacket Data)");
    		Ex.printStackTrace();
    	}
    }
    //Control - Vent
    protected void procCtrlVent(DataClasses.SubPhonePacket Data)
    {
    	try
    	{
    		VentiAPI mVentiAPI = mWallPadAPI.Get_VentiController();
    		boolean bRet = false;
    		//On success the request data is echoed back
    		boolean bEcho = false;
    		byte bData0 = 0;
    		byte bData1 = 0;
    		byte bData2 = 0;
    		
    		if( null != mVentiAPI )
        	{
        		if( mVentiAPI.Refresh(false) >= 0 )
        		{
        			if( Data.getData((byte)0) >= 0 )
        			{
        				byte hCtrlType = Data.getData((byte)1);
        				byte hCtrlTypeDetail = Data.getData((byte)2);
        				
        				// Only control types 0x00, 0x01 and 0x03 are handled. Any other type
        				// leaves bRet false, so a failure reply is sent.
        				switch( hCtrlType )
        				{
        					//On / Off
        					case 0x00 :
        					{
        						// Any non-zero detail byte means on.
        						boolean bOnOff = (0x00 != hCtrlTypeDetail);
        						if( mVentiAPI.SetOnOff(bOnOff) < 0 )
        						{
        							Log.w(TAG, "[procCtrlVent] SetOnOff failed!! bOnOff [" + bOnOff + "]");
        						}
        						//Turning on also sets the default wind level
        						else if( bOnOff && (mVentiAPI.SetWind((byte)0x01) < 0) )
        						{
        							Log.w(TAG, "[procCtrlVent] SetWind failed!! bOnOff -> Default [" + bOnOff + "]");
        						}
        						else
        						{
        							// bRet marks the command as accepted even if the following
        							// refresh fails. In that case the reply reports success with
        							// all-zero data bytes.
        							bRet = true;
        							// Only switching on is followed by a refresh. Switching off
        							// echoes the request without re-reading the device.
        							if( bOnOff && (mVentiAPI.Refresh(false) < 0) )
        							{
        								Log.e(TAG, "[procCtrlVent] Device info. refresh failed!! -> SetOnOff");
        							}
        							else
        							{
        								bEcho = true;
        							}
        						}
        						break;
        					}
        					//Wind
        					case 0x01 :
        						if( mVentiAPI.SetWind(hCtrlTypeDetail) < 0 )
        						{
        							Log.w(TAG, "[procCtrlVent] SetWind failed!! hCtrlTypeDetail [" + String.format("%02X", hCtrlTypeDetail) + "]");
        						}
        						else
        						{
        							bRet = true;
        							if( mVentiAPI.Refresh(false) < 0 )
        							{
        								Log.e(TAG, "[procCtrlVent] Device info. refresh failed!! -> SetWind");
        							}
        							else
        							{
        								bEcho = true;
        							}
        						}
        						break;
        					//Timer
        					case 0x03 :
        						if( mVentiAPI.SetTimer(hCtrlTypeDetail) < 0 )
        						{
        							Log.w(TAG, "[procCtrlVent] SetTimer failed!! hCtrlTypeDetail [" + String.format("%02X", hCtrlTypeDetail) + "]");
        						}
        						else
        						{
        							bRet = true;
        							if( mVentiAPI.Refresh(false) < 0 )
        							{
        								Log.e(TAG, "[procCtrlVent] Device info. refresh failed!! -> SetTimer");
        							}
        							else
        							{
        								bEcho = true;
        							}
        						}
        						break;
        					default :
        						Log.w(TAG, "[procCtrlVent] Not supported hCtrlType!! [" + String.format("%02X", hCtrlType) + "]");
        						break;
        				}
        				
        				if( bEcho )
        				{
        					// The echo returns the request bytes as received, not the device state
        					// just refreshed.
        					bData0 = Data.getData((byte)0);
        					bData1 = Data.getData((byte)1);
        					bData2 = Data.getData((byte)2);
        				}
        			}
        			else
        			{
        				Log.w(TAG, "[procCtrlVent] Not supported Data!! [" + String.format("%02X",Data.getData((byte)0)) + "]");
        			}
        		}
        		else
        		{
        			Log.e(TAG, "[procCtrlVent] Device info. refresh failed!!");
        		}
        			
        	}
        	else
        	{
        		Log.e(TAG, "[procCtrlVent] mVentiAPI is null!!");
        	}
    		
    		// Data bytes are non-zero only when the request was echoed after a successful refresh.
    		sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_VENT, bRet ? (byte)0x01 : 0x00, bData0, bData1, bData2, 100);
    	}
    	catch( Exception Ex )
    	{
    		Log.e(TAG, "[Exception] procCtrlVent(SubPhonePacket Data)");
    		Ex.printStackTrace();
    	}
    }
    //Status - Living Light
    protected void procGetStatusLivingLight(DataClasses.SubPhonePacket Data)
    {
    	try
    	{
    		byte bRet = 0;
    		byte bLightStatus = 0;
    		byte[] bLightStatus_ = getLivingLightStatus();
    		
			// The returned array is read as a result byte followed by the light status mask.
			bRet = bLightStatus_[0];
			bLightStatus = bLightStatus_[1];
			
			sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_LIVINGLIGHT, bRet, bLightStatus, (byte)0x00, (byte)0x00, 100);
    	}
    	catch( Exception Ex )
    	{
    		Log.e(TAG, "[Exception] procCtrlVent(SubPhonePacket Data)");
    		Ex.printStackTrace();
    	}
    }
    //Control - Living Light
    protected void procCtrlLivingLight(DataClasses.SubPhonePacket Data)
    {
    	try
    	{
    		byte hFloor = Data.getData((byte)0);
    		byte hIndex = Data.getData((byte)1);
    		byte hOnOff = Data.getData((byte)2);
    		
    		// Only floor 0x00 is accepted. Any other floor gets a failure reply without touching
    		// the device.
    		if( 0x00 != hFloor )
    		{
    			Log.w(TAG, "[procCtrlLivingLight] hFloor. Out Of Range (hFloor : " 
    					+ String.format("0x%02X", hFloor) + ")");
    			// Every rejection path sends the same all-zero reply before returning, so the
    			// requester is always answered.
    			sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    			return;
    		}
    		//0x21, 0x22 : light program control
    		boolean bLightProgramControl = false;
    		// Index 0xFF skips index validation and is passed to the light driver unchanged.
    		if( (byte)0xFF != hIndex )
    		{
    			if( (0x21 == hIndex) || (0x22 == hIndex) )
    			{
    				bLightProgramControl = true;
    			}
    			else
    			{
    				// Plain light indexes are 1 to 8, and they map to BIT_ARRAY[hIndex - 1], so
    				// BIT_ARRAY needs at least eight entries.
    				switch( (int)hIndex )
    				{
    					case 0x01 : case 0x02 : case 0x03 : case 0x04 :
    					case 0x05 : case 0x06 : case 0x07 : case 0x08 :
    						break;
    					default :
    						Log.w(TAG, "[procCtrlLivingLight] hIndex. Out Of Range (hIndex : " 
    								+ String.format("0x%02X", hIndex) + ")");
    						sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    						return;
    				}
    			}
    		}
    		// hOnOff must be 0 or 1 even for program indexes 0x21 and 0x22, although those paths
    		// ignore its value.
    		if( (0x00 != hOnOff) && (0x01 != hOnOff) )
    		{
    			Log.w(TAG, "[procCtrlLivingLight] hOnOff. Out Of Range (hOnOff : " 
    					+ String.format("0x%02X", hOnOff) + ")");
    			sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    			return;
    		}
    		
    		// Board types 1 and 3 drive lights through IntLightAPI. Every other value, including
    		// the default 0, picks a driver from the stored light info.
    		if( (1 == DEVICE_BOARDTYPE) || (3 == DEVICE_BOARDTYPE) )
    		{
    			IntLightAPI mIntLightAPI = mWallPadAPI.Get_IntLightController();
    			
    			if( null != mIntLightAPI )
    			{
    				if( 0 <= mIntLightAPI.Refresh(false) )
    				{
    					if( bLightProgramControl )
    					{
    						boolean[] bProgramStatus = mIntLightAPI.data.ProgramStatus;
    						//Toggle program 1
    						if( 0x21 == hIndex )
    						{
    							// The program is switched to the opposite of its refreshed status:
    							// 1 when it was off, 0 when it was on.
    							int iProgramOnOff = !bProgramStatus[0] ? 1 : 0;
    							int iResult = mIntLightAPI.LightProgramControl((byte)0x01, (byte)iProgramOnOff);
    							Log.i(TAG, "[procCtrlLivingLight] mIntLightAPI.LightProgramControl((byte) 0x01, " + iProgramOnOff + ") = " + iResult);
    							if( 0 <= iResult )
    							{
    								byte[] bLightStatus_ = getLivingLightStatus();
    								byte bRet = bLightStatus_[0];
    								// Program 1 is reported as bit 0x40 added to the light mask;
    								// for example, 0x05 becomes 0x45. Switching the program off
    								// sends 0x00 for the whole mask, not just a cleared bit.
    								byte bLightStatus = (1 == iProgramOnOff) ? (byte)(bLightStatus_[1] | 0x40) : (byte)0x00;
    								
    								sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, bRet, bLightStatus, (byte)0x00, (byte)0x00, 100);
    							}
    							else
    							{
    								Log.w(TAG, "[procCtrlLivingLight] Light control failed!! (P1)");
    								sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    							}
    						}
    						//Toggle program 2
    						else if( 0x22 == hIndex )
    						{
    							int iProgramOnOff = !bProgramStatus[1] ? 1 : 0;
    							int iResult = mIntLightAPI.LightProgramControl((byte)0x02, (byte)iProgramOnOff);
    							Log.i(TAG, "[procCtrlLivingLight] mIntLightAPI.LightProgramControl((byte) 0x02, " + iProgramOnOff + ") = " + iResult);
    							if( 0 <= iResult )
    							{
    								byte[] bLightStatus_ = getLivingLightStatus();
    								byte bRet = bLightStatus_[0];
    								// Program 2 uses bit 0x80, the same way as program 1 uses
    								// 0x40.
    								byte bLightStatus = (1 == iProgramOnOff) ? (byte)(bLightStatus_[1] | 0x80) : (byte)0x00;
    								
    								sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, bRet, bLightStatus, (byte)0x00, (byte)0x00, 100);
    							}
    							else
    							{
    								Log.w(TAG, "[procCtrlLivingLight] Light control failed!! (P2)");
    								sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    							}
    						}
    					}
    					else
    					{
    						boolean bOnOff = (1 == hOnOff);
    						
		    				int iResult = mIntLightAPI.LightControl(hIndex, bOnOff);
		    				Log.i(TAG, "[procCtrlLivingLight] mIntLightAPI.LightControl(" + hIndex + ", " + bOnOff + ") = " + iResult);
		    				if( 0 <= iResult )
							{
									byte bRet = 0;
									byte bLightStatus = 0;
									byte[] bLightStatus_ = getLivingLightStatus();
				
									bRet = bLightStatus_[0];
									bLightStatus = bLightStatus_[1];
									
									//조명 ON 정보 처리
									if( bOnOff )
									{
										// The requested state of this light is forced into the
										// reply mask, whatever getLivingLightStatus reported. For
										// example, index 3 sets BIT_ARRAY[2].
										bLightStatus |= BIT_ARRAY[hIndex - 1];
									}
									//조명 OFF 정보 처리
									else
									{
										// Clears only this light's bit. For example, if
										// BIT_ARRAY[hIndex - 1] is 0x04 and the status is 0x07,
										// the reply becomes 0x03.
										bLightStatus = (byte)(~(BIT_ARRAY[hIndex - 1]) & bLightStatus);
									}
				    				
									sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, bRet, bLightStatus, (byte)0x00, (byte)0x00, 100);
		    				}
		    				else
		    				{
		    					Log.w(TAG, "[procCtrlLivingLight] Light control failed!! (" + String.format("0x%02X", hIndex) + ", " + String.format("0x%02X", bOnOff ? 1 : 0) + ")");
		    					sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
		        			}
    					}
    				}
    				else
    				{
    					Log.e(TAG, "[procCtrlLivingLight] Device info. refresh failed!!");
    					sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
        			}
    			}
    			else
    			{
    				Log.w(TAG, "[procCtrlLivingLight] mIntLightAPI is null!!");
    				sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    			}
    		}
    		else
    		{
    			WallpadDeviceSet WPDev = new WallpadDeviceSet(this);
    			// Element 1 selects the driver: 11 is LightAPI, 12 is MultiSwitchAPI, and any
    			// other value is answered with a failure reply.
    			int[] DEVICE_TYPE = WPDev.Get_Light_info();
    			// The device database is closed right after reading the light info, before any
    			// device call.
    			WPDev.closeDB();
    			//Light Device Type : LightAPI
    			if( 11 == DEVICE_TYPE[1] )
    			{
    				LightAPI mLightAPI = mWallPadAPI.Get_LightController();
    				
    				if( null != mLightAPI)
    				{
    					if( 0 <= mLightAPI.Refresh(false) )
    					{
    						boolean bOnOff = false;
    						byte hLightIndex = 0;
    						if( bLightProgramControl )
    						{
    							//Program index toggles a single light: on when it is off, otherwise off
    							boolean[] bOnOffStatus = mLightAPI.data.OnOff;
	    						// The toggle decision uses the state just read by Refresh, so this
	    						// step must stay after the refresh check.
	    						if( 0x21 == hIndex )
	    						{
	    							if( !bOnOffStatus[0] )
    								{
    									bOnOff = true;
    									hLightIndex = 0x01;
	    							}
	    							else
	    							{
	    								bOnOff = false;
    									// When a program index turns its light off, -1 is sent as
    									// the light index, not the light's own number.
    									hLightIndex = -1;
	    							}
	    						}
	    						else if( 0x22 == hIndex )
	    						{
	    							if( !bOnOffStatus[1] )
    								{
    									bOnOff = true;
    									hLightIndex = 0x02;
	    							}
	    							else
	    							{
	    								bOnOff = false;
    									hLightIndex = -1;
	    							}
	    						}
    						}
    						else
    						{
    							bOnOff = (0x00 != hOnOff);
    							hLightIndex = hIndex;
    						}
    						
    						int iResult = mLightAPI.SetLightOnOff(hLightIndex, bOnOff);
    						Log.i(TAG, "[procCtrlLivingLight] mLightAPI.SetLightOnOff(" + hLightIndex + ", " + bOnOff + ") = " + iResult);
    						if( 0 <= iResult )
    						{
    							byte bRet = 0;
    							byte bLightStatus = 0;
    							byte[] bLightStatus_ = getLivingLightStatus();
    							
    							bRet = bLightStatus_[0];
    							bLightStatus = bLightStatus_[1];
    							
    							//조명 ON 정보 처리
    							if( bOnOff )
    							{
    								bLightStatus |= BIT_ARRAY[hIndex - 1];
    							}
    							//조명 OFF 정보 처리
    							else
    							{
    								bLightStatus = (byte)(~(BIT_ARRAY[hIndex - 1]) & bLightStatus);
    							}
    							
    							sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, bRet, bLightStatus, (byte)0x00, (byte)0x00, 100);
    						}
    	    				else
    	    				{
    	    					Log.w(TAG, "[procCtrlLivingLight] Light control failed!! (" + String.format("0x%02X", hIndex) + ", " + String.format("0x%02X", bOnOff ? 1 : 0) + ")");
    	    					sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    	        			}
    					}
    					else
	    				{
	    					Log.e(TAG, "[procCtrlLivingLight] Device info. refresh failed!!");
	    					sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
	        			}
    				}
    				else
    				{
    					Log.w(TAG, "[procCtrlLivingLight] mLightAPI is null!!");
    					sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    				}
    			}
    			//Light Device Type : MultiSwitchAPI
    			else if( 12 == DEVICE_TYPE[1] )
    			{
    				MultiSwitchAPI mMultiSwitchAPI = mWallPadAPI.Get_MultiSwitchController();
    				
    				if( null != mMultiSwitchAPI)
    				{
    					// Refresh is called with -1 as its first argument before the switch state
    					// is read.
    					if( 0 <= mMultiSwitchAPI.Refresh((byte)-1, false) )
    					{
    						boolean bOnOff = false;
    						byte hLightIndex = 0;
    						if( bLightProgramControl )
    						{
    							//Program index toggles a single light: on when it is off, otherwise off
	    						if( 0x21 == hIndex )
	    						{
	    							// Program toggles on a multi-switch only look at lights 0 and
	    							// 1 of device 0.
	    							if( !mMultiSwitchAPI.data.Device[0].device.GetLightOnOff(0) )
    								{
    									bOnOff = true;
    									hLightIndex = 0x01;
	    							}
	    							else
	    							{
	    								bOnOff = false;
    									hLightIndex = -1;
	    							}
	    						}
	    						else if( 0x22 == hIndex )
	    						{
	    							if( !mMultiSwitchAPI.data.Device[0].device.GetLightOnOff(1) )
    								{
    									bOnOff = true;
    									hLightIndex = 0x02;
	    							}
	    							else
	    							{
	    								bOnOff = false;
    									hLightIndex = -1;
	    							}
	    						}
    						}
    						else
    						{
    							bOnOff = (0x00 != hOnOff);
    							hLightIndex = hIndex;
    						}
    						
    						// Control always targets multi-switch device 0.
    						int iResult = mMultiSwitchAPI.SetLightOnOff((byte)0, hLightIndex, bOnOff);
    						Log.i(TAG, "[procCtrlLivingLight] mMultiSwitchAPI.SetLightOnOff(" + hLightIndex + ", " + bOnOff + ") = " + iResult);
    						if( 0 <= iResult )
    						{
    							byte bRet = 0;
    							byte bLightStatus = 0;
    							byte[] bLightStatus_ = getLivingLightStatus();
    							
    							bRet = bLightStatus_[0];
    							bLightStatus = bLightStatus_[1];
    							
    							//조명 ON 정보 처리
    							if( bOnOff )
    							{
    								bLightStatus |= BIT_ARRAY[hIndex - 1];
    							}
    							//조명 OFF 정보 처리
    							else
    							{
    								bLightStatus = (byte)(~(BIT_ARRAY[hIndex - 1]) & bLightStatus);
    							}
    							
    							sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, bRet, bLightStatus, (byte)0x00, (byte)0x00, 100);
    						}
    	    				else
    	    				{
    	    					Log.w(TAG, "[procCtrlLivingLight] Light control failed!! (" + String.format("0x%02X", hIndex) + ", " + String.format("0x%02X", bOnOff ? 1 : 0) + ")");
    	    					sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    	        			}
    					}
    					else
	    				{
	    					Log.e(TAG, "[procCtrlLivingLight] Device info. refresh failed!!");
	    					sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
	        			}
    				}
    				else
    				{
    					Log.w(TAG, "[procCtrlLivingLight] mMultiSwitchAPI is null!!");
    					sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    				}
    			}
    			else
    			{
    				Log.w(TAG, "[procCtrlLivingLight] Not supported device type!!");
	    			sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_CTRL_LIVINGLIGHT, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 100);
    			}
    		}
    	}
    	catch( Exception Ex )
    	{
    		Log.e(TAG, "[Exception] procCtrlLivingLight(SubPhonePacket Data)");
    		Ex.printStackTrace();
    	}
    }
	//Status - Energy Meter
    protected void procGetStatusEnergyMeter(DataClasses.SubPhonePacket Data)
    {
    	try
    	{
    		byte bRet = 0;
    		byte bEnergyMeterStatus = 0;
    		byte bEnergyMeterAlarm = 0;
    		
    		// The top bit is masked off and the type is made zero-based before lookup. For
    		// example, 0x81 becomes 0x01 and then 0x00, while 0x00 becomes -1.
    		byte hEnergyMeterType = (byte) (Data.getData((byte)0) & 0x7F);
    		hEnergyMeterType--;
    		
    		byte[] hEnergyMeterStatus = getEnergyMeter(hEnergyMeterType);
    		
    		// A null status array produces a reply with result 0x00 and zero status and alarm
    		// bytes.
    		if( null != hEnergyMeterStatus )
			{
				// The array is read as result, status and alarm, in that order.
				bRet = hEnergyMeterStatus[0];
				bEnergyMeterStatus = hEnergyMeterStatus[1];
				bEnergyMeterAlarm = hEnergyMeterStatus[2];
			}
    		else
    		{
    			Log.w(TAG, "[procGetStatusEnergyMeter] hEnergyMeterStatus is null!!");
    		}
    		
    		sendReplyToUniRemocon(SubPhoneCmds.CMD_ACK_STATUS_ENERGYMETER, bRet, bEnergyMeterStatus, bEnergyMeterAlarm, (byte)0x00, 100);
    	}
    	catch( Exception Ex )
    	{
    		Log.e(TAG, "[Exception] procGetStatusEnergyMeter(SubPhonePacket Data)");
    		Ex.printStackTrace();
    	}
    }
}
