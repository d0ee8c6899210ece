/*
 * Process-wide call state lives here as public static fields (sound, current and pending calls,
 * RTP manager, notification, activities, timer), alongside setup and network helpers that write
 * their results into SIPStack statics. initSound and init prepare the media and hardware fields,
 * getSHVE140SLocalIpAddress picks an IPv4 address from the network interfaces, and
 * decideCodecChange samples Wi-Fi strength. Nothing here synchronizes access, so every thread
 * reads and writes the same fields directly.
 */
package kr.co.evnoto.callengine.sip;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import bssoft.stack.sip.SIPCall;
import bssoft.stack.sip.SIPStack;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Timer;

public class SIPController {

	static String TAG = "SIPController";

	public static SIPSound sipSound;

	public static SIPCall sipCall;
	public static RTPManager audioRTPManager;
	public static Notification notification;

	public static SIPCall MultiCall;
	public static boolean bMulticallSupport = false;

	public static Forward forward = new Forward();

	public static SIPCall pendingCall;

	public static Timer BACKGROUNDTimer;
	public static Activity mainContent;
	public static Activity ownerContent;

	public static Vibrator vibe;
	public static DatagramPacket dp = null;

	public static int latestMenu = 0;

	public static boolean bMulticallBusyResponse = true;
	public static boolean bSinglecallBusyResponse = false;
	
	public static boolean bMobileCall = false;

	/**
	 * Replaces any previous SIPSound. If the constructor throws, the failure is counted in
	 * SIPStack.exceptionCountAtCurrentCall and the method returns early, so the media port flags
	 * keep their old values.
	 */
	public static void initSound(boolean bMobile){
		try {
			Log.d(TAG, "[initSound] bMobile [" + bMobile + "]");
			sipSound = new SIPSound(bMobile);
		} catch (Exception e) {
			System.err.println("SIPSouond unavailable: " + e);
			SIPStack.exceptionCountAtCurrentCall++;
			return;
		}

		// Sets flags 0 to SIP_MEDIA_PORTS - 1 to false; the array must hold at least that many
		// entries or this throws.
		for(int i = 0; i < SIPStack.SIP_MEDIA_PORTS; i++)
			SIPStack.SIP_MEDIA_PORTFLAG[i] = false;
	}

	public static void init() {

		Log.i(TAG, "======== SYSTEM INFO. =======");
		Log.i(TAG, "modelName is : " + Build.MODEL);
		Log.i(TAG, "device is : " + Build.DEVICE);
		Log.i(TAG, "ProductName is : " + Build.PRODUCT);
		Log.i(TAG, "ID is : " + Build.ID);
		Log.i(TAG, "USER is : " + Build.USER);
		Log.i(TAG, "TAGS is : " + Build.TAGS);
		Log.i(TAG, "VERSION is : " + Build.VERSION.SDK_INT);
		Log.i(TAG, "INCREMENTAL is : " + Build.VERSION.INCREMENTAL);
		Log.i(TAG, "RELEASE is : " + Build.VERSION.RELEASE);

		SIPStack.hwModelName = Build.MODEL;
		SIPStack.hwId = Build.ID;
		SIPStack.firmVersion = Build.VERSION.RELEASE;
	}

	/**
	 * Returns the first valid IPv4 address on an interface whose name starts with wlan or eth.
	 * Failing that, it returns the last valid address seen on any other interface, or null when
	 * none qualifies or the interface list cannot be read.
	 */
	public static String getSHVE140SLocalIpAddress() {
		String ipaddress = null;
		try {

			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				boolean isWlan = false;
				boolean isEth = false;

				if (intf != null && intf.getName().length() > 0
						&& intf.getName().startsWith("wlan"))
					isWlan = true;
				else if (intf != null && intf.getName().length() > 0
						&& intf.getName().startsWith("eth"))
					isEth = true;

				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {

					InetAddress inetAddress = enumIpAddr.nextElement();

					if(inetAddress.toString() == null ||
							inetAddress.toString().length() <= 1)
						continue;

					String tempip = inetAddress.toString().substring(1);
					StringTokenizer tk = new StringTokenizer(tempip, ".", true);

					int count = 0;
					int ip1 = 0;
					int ip2 = 0;
					int ip3 = 0;
					int ip4 = 0;
					while (tk.hasMoreTokens()) {
						String token = tk.nextToken().trim();

						// An IPv6 literal without dots arrives as one token containing a colon, so
						// count stays 0 and the address is rejected below.
						if (token != null && token.length() > 0 &&
								token.length() <= 3 &&
								token.compareTo(".") != 0 &&
								!token.contains(":") ) {
							if (count == 0)
								ip1 = Integer.parseInt(token.trim());
							else if (count == 1)
								ip2 = Integer.parseInt(token.trim());
							else if (count == 2)
								ip3 = Integer.parseInt(token.trim());
							else if (count == 3)
								ip4 = Integer.parseInt(token.trim());
							count++;
						}
					}
					if (count != 4 ||
							ip1 <= 0 || ip1 > 255 ||
							ip2 < 0 || ip2 > 255 ||
							ip3 < 0 || ip3 > 255 ||
							ip4 < 0 || ip4 > 255 ||
							(ip1 == 127 && ip2 == 0 && ip3 == 0 && ip4 == 1) )
						continue;

					// wlan/eth addresses win immediately; others are kept as a fallback
					if (isEth || isWlan) {
						return ip1 + "." + ip2 + "." + ip3 + "." + ip4 ;
					} else {
						ipaddress = ip1 + "." + ip2 + "." + ip3 + "."
								+ ip4 ;
					}
				}

			}

		} catch (SocketException ex) {
			SIPStack.exceptionCountAtCurrentCall++;
		}
		return ipaddress;

	}


	/////////////////////
	// Option
	/////////////////////
	public static int nFilterMode = 0;
	public static int[] nFilterPreset = null;


	/**
	 * Returns true only when Wi-Fi is available and connected and its level, bucketed 0 to 4 by
	 * calculateSignalLevel, is at or below SIPStack.WIFI_CALL_SIGNAL_MIN; level 1 against a
	 * minimum of 1 gives true. The level is zeroed first, so it stays 0 when Wi-Fi is down or a
	 * lookup fails.
	 */
	public static boolean decideCodecChange(Context _oContext) {
		boolean ischangecall = false;

		SIPStack.WIFI_SIGNAL_VALUE = 0;

		try {

			NetworkInfo wifi = ((ConnectivityManager)_oContext.getSystemService(_oContext.CONNECTIVITY_SERVICE))
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(wifi.isAvailable()){
				if(wifi.isConnected()){
					WifiManager oWifiManager = (WifiManager)_oContext.getSystemService(_oContext.WIFI_SERVICE);
					
					if(oWifiManager != null){
						WifiInfo oWifiInfo = oWifiManager.getConnectionInfo();
						SIPStack.WIFI_SIGNAL_VALUE = oWifiManager.calculateSignalLevel(oWifiInfo.getRssi(), 5);
						if(SIPStack.WIFI_SIGNAL_VALUE <= SIPStack.WIFI_CALL_SIGNAL_MIN)
							ischangecall = true;
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a null NetworkInfo, lands here and leaves the result false.
			Log.e(TAG, "[Exception decideCodecChange(context)");
		}

		// Stamped on every call, whether or not Wi-Fi was measured.
		SIPStack.networkInfoCheckTime = new Date();

		return ischangecall;

	}



}
