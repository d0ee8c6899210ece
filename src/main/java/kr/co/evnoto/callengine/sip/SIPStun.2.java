package kr.co.evnoto.callengine.sip;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;
import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPCall;
import bssoft.stack.sip.SIPStack;
import java.util.Date;

/**
 * Sticky Android service that drives SIP registration through cmcore and sends packets through
 * mSIPSignalReceiver.
 */
public class SIPStun extends Service {
	enum MESSAGE {SEND, RESEND, RECEIVE};
	
	public SIPSignalReceiver mSIPSignalReceiver = null;
	
	CMCore cmcore = null;
	
	ConnectivityManager connectivityManager = null;
	
	boolean bPrintSIPMsg = true;
	
	private static boolean isRunning = false;
	
	private void getStackKey()
	{
		// Missing keys read as empty strings, and every value is trimmed before it is stored in
		// the static stack key.
		SharedPreferences settings = getSharedPreferences("PrefName", 0);
		
		String id			= settings.getString(SIPStack.stackkey.KEY_BSS_ID, "");
		String authid		= settings.getString(SIPStack.stackkey.KEY_BSS_AUTHID, "");
		String authpassword = settings.getString(SIPStack.stackkey.KEY_BSS_PASSWORD, "");

		String cid			= settings.getString(SIPStack.stackkey.KEY_BSS_CID, "");

		String serverhost	= settings.getString(SIPStack.stackkey.KEY_BSS_SERVERIP, "");
		String serverdomain	= settings.getString(SIPStack.stackkey.KEY_BSS_SERVERDOMAIN, "");
		String serverport	= settings.getString(SIPStack.stackkey.KEY_BSS_SERVERPORT, "");

		String imsi				= settings.getString(SIPStack.stackkey.KEY_BSS_IMSI, "");
		String stackGeneralPhone = settings.getString(SIPStack.stackkey.KEY_BSS_GENERALPHONE, "");
		String webID			 = settings.getString(SIPStack.stackkey.KEY_BSS_WEBID, "");
		String webPWD			 = settings.getString(SIPStack.stackkey.KEY_BSS_WEBPWD, "");
		String latestDial       = settings.getString(SIPStack.stackkey.KEY_BSS_LATESTDIAL, "");
		String forward	= settings.getString(SIPStack.stackkey.KEY_BSS_FORWARD, "");

		SIPStack.stackkey.strImsi = imsi.trim();
		SIPStack.stackkey.strGeneralPhone = stackGeneralPhone.trim();
		SIPStack.stackkey.strWebId = webID.trim();
		SIPStack.stackkey.strWebPwd = webPWD.trim();

		SIPStack.userDial.latestDial = latestDial.trim();
		
		Log.i("SIPStun", "[getStackKey] >>>>>WEB ID : " + SIPStack.stackkey.strWebId  +  "   WEB PWD : " + "****");

		SIPStack.stackkey.strId = id.trim();
		SIPStack.stackkey.strCid = cid.trim();
		SIPStack.stackkey.strAuthid = authid.trim();
		SIPStack.stackkey.strAuthpassword = authpassword.trim();

		SIPStack.stackkey.strServerHost = serverhost.trim();
		SIPStack.stackkey.strServerDomain = serverdomain.trim();

		// A blank port falls back to 5060, the standard SIP port. A non-numeric value throws
		// NumberFormatException.
		if(serverport.trim().length() > 0) {
			SIPStack.stackkey.serverPort = Integer.parseInt(serverport.trim());
		}
		else {
			SIPStack.stackkey.serverPort = 5060;
		}
		
		// Fixed account values override the stored ones
		SIPStack.stackkey.strId			= "07000000000";
		SIPStack.stackkey.strAuthid		= "07000000000";
		SIPStack.stackkey.strAuthpassword = "SIP_PASSWORD_PLACEHOLDER";

		SIPStack.stackkey.strServerHost	  = "192.168.10.2";
		SIPStack.stackkey.serverPort = 5060; 
		
		SIPController.forward.setValue((forward.trim()));
		
		if (SIPStack.SIP_MESSAGE_DEBUG) {
			Log.i("SIPStun", "ID : " + SIPStack.stackkey.strId);
			Log.i("SIPStun", "CID : " + SIPStack.stackkey.strCid);
			Log.i("SIPStun", "AUTHID : " + SIPStack.stackkey.strAuthid);
			Log.i("SIPStun", "AUTHPASSWORD : " + "****");
			Log.i("SIPStun", "SERVERHOST : " + SIPStack.stackkey.strServerHost);
			Log.i("SIPStun", "SERVERDOMAIN : " + SIPStack.stackkey.strServerDomain);
			Log.i("SIPStun", "SERVERPORT : " + SIPStack.stackkey.serverPort);
			Log.i("SIPStun", "FORWARD set : " + SIPController.forward.bForward + " type : " + SIPController.forward.iForwardTarget + " number : " + SIPController.forward.number);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		LOG_WARN("[onStartCommand] flags [" + flags + "], startId [" + startId + "]");
		// START_STICKY makes the system recreate the service after it is killed. On that restart
		// the intent can be null.
		return START_STICKY;
	}

	public static boolean isRunning ()
	{
		return isRunning;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy ();

		unregisterWallPadCallLiveBRReceiver();
	  
		// Stops whichever control mechanism initializeCm started, chosen by the same flag.
		if (SIPStack.bUseCtrlTimer) {
			if (cmcore.SIGNALCTRLTimer != null) {
				cmcore.SIGNALCTRLTimer.cancel();
			}
			cmcore.SIGNALCTRLTimer = null;
		}
		else {
			if (cmcore.SIGNALCTRLThread != null) {
				if (cmcore.SIGNALCTRLThread.isAlive()) {
					cmcore.SIGNALCTRLThread.interrupt();
					// The running flag is cleared only when the thread was still alive.
					cmcore.SIGNALCTRLRunning = false;
				}
			}
		}
		
		mSIPSignalReceiver.interrupt();
		
		SIPStack.bActive = false;
		
		Log.i("SIPStun", "===================== Service Stopped!! =====================");
		
		// Cleared last, so isRunning() reports true until teardown is done.
		isRunning = false;
	}

	/** Set initial sip configuration */
	public void initializeCm( final byte[] sessionKeyStr,
							  final byte[] idStr,   final int idntf,
							  final byte[] aidStr,  final int aidntf,
							  final byte[] pwdStr,
							  final byte[] srvhost, final byte[] srvdmain, final byte[] srvport,
							  final byte[] forwardStr )
	{
		// Each initialization replaces the current and pending call objects.
		SIPController.sipCall = new SIPCall();
		SIPController.pendingCall = new SIPCall(true);

		// Only mobile, Wi-Fi and WiMAX update the network flags; any other type leaves them as
		// they were.
		if( this.connectivityManager    != null &&
				this.connectivityManager.getActiveNetworkInfo()  != null ) {
			final int activeNetType = ( this.connectivityManager.getActiveNetworkInfo()).getType();

			switch( activeNetType ) {
				case ConnectivityManager.TYPE_MOBILE: {
					SIPStack.isInternetWiFi  = false;
					SIPStack.isInternetWiMax = false;
					SIPStack.isInternetMobile = true;

					SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
				} break;

				case ConnectivityManager.TYPE_WIFI: {
					SIPStack.isInternetWiMax = false;
					SIPStack.isInternetWiFi  = true;
					SIPStack.isInternetMobile = false;

					SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
				} break;

				case ConnectivityManager.TYPE_WIMAX: {
					SIPStack.isInternetWiMax = true;
					SIPStack.isInternetWiFi  = false;
					SIPStack.isInternetMobile = false;

					SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
				} break;
			}
		}

		this.cmcore.action_0(
				idStr, idntf,
				aidStr, aidntf,
				pwdStr,
				srvhost, srvdmain, srvport,
				forwardStr);

		if (SIPStack.bUseCtrlTimer) {
			// The first control tick runs at once (delay 0), then every SIPCTRL_INTERVAL
			// milliseconds at a fixed rate.
			this.cmcore.SIGNALCTRLTimer.scheduleAtFixedRate(new CTRLTimerTask(), 0, SIPStack.SIPCTRL_INTERVAL);
		}
		else {
			this.cmcore.SIGNALCTRLThread = new SIGNALCTRLThread();
			if (this.cmcore.SIGNALCTRLThread != null) {
				this.cmcore.SIGNALCTRLRunning = true;
				this.cmcore.SIGNALCTRLThread.start();
			}
		}

		if( this.connectivityManager    != null &&
			this.connectivityManager.getActiveNetworkInfo() != null ) {
			final int activeNetType = ( this.connectivityManager.getActiveNetworkInfo()).getType();

			switch( activeNetType ) {
				case ConnectivityManager.TYPE_MOBILE: {
					SIPStack.isInternetWiFi  = false;
					SIPStack.isInternetWiMax = false;
					SIPStack.isInternetMobile = true;

					SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
				} break;

				case ConnectivityManager.TYPE_WIFI: {
					SIPStack.isInternetWiMax = false;
					SIPStack.isInternetWiFi  = true;
					SIPStack.isInternetMobile = false;

					SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
				} break;

				case ConnectivityManager.TYPE_WIMAX: {
					SIPStack.isInternetWiMax = true;
					SIPStack.isInternetWiFi  = false;
					SIPStack.isInternetMobile = false;

					SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
				} break;
			}
		}

		// / 지금 서버 접근 가능한가 여부 파악 하고서 데이터 셋팅하자.
		this.cmcore.netcheckIntervalTimer = new Date();

		try  {
			final String host = SIPController.getSHVE140SLocalIpAddress();
			// REGISTER is sent only when action_net_2 accepts the local address. Any exception
			// ends setup without registering.
			if (true == this.cmcore.action_net_2(host))
			{
				sendRegister ();
			}
		}
		catch ( final Exception ex ) {
			Log.e("SIPStun", "[Exception] String host = SIPController.getSHVE140SLocalIpAddress()");
		}
	}

	/** Set initial sip configuration */
	public void initializeCm( final byte[] sessionKeyStr,
							  final byte[] idStr,   final int    idntf,
							  final String aidStr,  final int    aidntf,
							  final String pwdStr,
							  final byte[] srvhost, final byte[] srvdmain, final byte[] srvport,
							  final byte[] forwardStr )
	{
		SIPController.sipCall = new SIPCall();
		SIPController.pendingCall = new SIPCall(true);

		
		this.cmcore.action_1(sessionKeyStr, 
				idStr, idntf, 
				aidStr, aidntf, 
				pwdStr, 
				srvhost, srvdmain, srvport, 
				forwardStr);
		
		if (SIPStack.bUseCtrlTimer) {
			this.cmcore.SIGNALCTRLTimer.scheduleAtFixedRate(new CTRLTimerTask(), 0, SIPStack.SIPCTRL_INTERVAL);
		}
		else {
			this.cmcore.SIGNALCTRLThread = new SIGNALCTRLThread();
			if (this.cmcore.SIGNALCTRLThread != null) {
				this.cmcore.SIGNALCTRLRunning = true;
				this.cmcore.SIGNALCTRLThread.start();
			}
		}
		
	}

	public void resumeCm(byte[] sessioStrKey, byte[]strKey, int intVar, String strKeyValue, int intVarValue, String strKeyPasswd, byte[]strKeyUserIp, byte[]strKeyRegDomain, byte[]serverPort, byte[]strKeyFwdInfo)
	{
		boolean bSipAddressResolved = true;
		SIPStack.ipdns.bSipAddressResolved = bSipAddressResolved;
		SIPStack.ipdns.sipTry = 0;

		// Refreshes the registration status only when not in direct-call mode.
		if (SIPStack.bDirectCall != true) { // / unregist -> regist
			/*! Refresh registration status */
			dialerRegistStatus  (SIPStack.bNetworkActive);
		}	
	}
	
	
	public void resetConfiguration(String stackKey, String stackAuthID, String stackPSWD, String stackCID, String extraIP, String stackSVNAME, int stackPort)
	{
		
		// Registers at once instead of waiting for the next control tick.
		this.cmcore.action_2(stackKey, stackAuthID, stackPSWD, stackCID, extraIP, stackSVNAME, stackPort);
		
		//need to send register message directly
		sendRegister();
		
	}
	
	public void SIPCTRLRegister()
	{
		// Nothing is registered until the server address is resolved; resumeCm sets this flag to
		// true.
		if (!SIPStack.ipdns.bSipAddressResolved ) {
			return;
		}

		Date cur = new Date();
		// left is the number of seconds since the last registration attempt. It is compared with
		// CS_TIMEOUT_RESPONSE below.
		int left = (int)((cur.getTime() - cmcore.regTime.getTime()) / 1000);
		int left2 = (int)((cur.getTime() - SIPStack.bootTime.getTime()) / 1000);

		// The first REGISTER goes out only while idle, 1 to 9 whole seconds after bootTime, and
		// only once the receiver is ready. The division truncates, so at 999 ms left2 is 0 and
		// nothing is sent yet. At 3 s it sends; from 10 s on, the branches below decide.
		if (cmcore.regState == SIPStack.SIP_REGSTATE_IDLE && left2 > 0 && left2 < 10 && mSIPSignalReceiver != null  && mSIPSignalReceiver.bReady) {
			byte[]              sendBytes = cmcore.message.getBytes();
			if ( cmcore.message.length() > 0 )
			{
				if (bPrintSIPMsg) {
					printSIPMessage(MESSAGE.SEND, cmcore.message);
				}
				
				// The state is set before sending, so the next tick takes the timeout path below
				// and does not start a second fresh registration.
				cmcore.regState = SIPStack.SIP_REGSTATE_REGISTERING;
				
				int sent = 0;
	            // Tries up to REPEAT_SENDCOUNT times and stops at the first send that writes the
	            // whole buffer. A short write resends the full packet.
	            for(int sendTry = 0; sendTry < SIPStack.REPEAT_SENDCOUNT; sendTry++) {
	            	sent = mSIPSignalReceiver.BSSSipSendUdpPacket(cmcore.serverIp, cmcore.serverPort, sendBytes, sendBytes.length);
	            	if(sent == sendBytes.length) {
	            		break;
	            	}
	            }
	            
	            // regTime is refreshed whether or not any attempt succeeded. The resend timeout
	            // counts from here.
	            cmcore.regTime = new Date();
			}
			
			return;
			
		} else if (!decideRegister() || cmcore.regState == SIPStack.SIP_REGSTATE_REGISTERING || cmcore.regState == SIPStack.SIP_REGSTATE_AUTHORIZING || cmcore.regState == SIPStack.SIP_REGSTATE_UNAVAILABLE) {

			// Re-send register after no response
			if(left >= SIPStack.CS_TIMEOUT_RESPONSE && cmcore.regState == SIPStack.SIP_REGSTATE_REGISTERING) {
				// The state stays REGISTERING, so later ticks keep applying the same timeout.
				// AUTHORIZING and UNAVAILABLE never resend from here.
				cmcore.regState = SIPStack.SIP_REGSTATE_REGISTERING;
				sendRegister();
			}
			
			return;
		} else {
			// Reached only when decideRegister() is true and no registration is in progress or
			// blocked.
			cmcore.regState = SIPStack.SIP_REGSTATE_REGISTERING;
			sendRegister();
		}
		
	}
}//end SIPStun
