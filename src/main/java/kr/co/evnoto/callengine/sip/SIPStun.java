package kr.co.evnoto.callengine.sip;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.audiofx.Equalizer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import bssoft.stack.sip.BSSVideo;
import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPStack;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import kr.co.evnoto.callengine.remotecall.AVPacket;

/**
 * Background service that owns the SIP stack: it sets up networking, the SIP receiver and audio
 * routing once, and tracks whether the wallpad call app is alive.
 */
public class SIPStun extends Service {

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // checkWallPadLive
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    class checkWallPadLive extends Thread {
        public checkWallPadLive() {
            Log.w(TAG, "[Thread.checkWallPadLive] bCheckThreadRun [" + bCheckThreadRun + "]");
        }

        @Override
        public void run() {
            super.run();

            try {
                // Counts down once per second; the wallpad call app is considered dead once the count runs out
                while(bCheckThreadRun) {
                    // The count falls from MAX_WALLPADCALL_LIVE_CNT to -1 before the flag is
                    // cleared. With 3 that is four decrements plus one more tick, so about four to
                    // five seconds after the last ACK.
                    if(nWallPadCallACKCnt >= 0) {
                        nWallPadCallACKCnt--;
                    } else {
                        bWallPadCallLive = false;
                    }
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                Log.e(TAG, "[Exception] checkWallPadLive.run()");
                e.printStackTrace();
            }
        }
    }

    final static String TAG = "SIPStun";
    /**
     * Device types are compared by reference in getMyroomname, so a type only matches when
     * makeDeviceName returns these exact String objects.
     */
    public static class DeviceString {
        public static String strType_Ihub = "Ihub";
        public static String strType_Lobby = "Lobby";
        public static String strType_Guard = "Guard";
        public static String strType_Resi = "Resi";
        public static String strType_RentResi = "RentResi";
    }

    boolean bLOG = true;
    boolean bLOG_DEBUG = true;
    boolean bLOG_INFO = true;
    boolean bLOG_WARN = true;
    boolean bLOG_ERROR = true;
    public SIPSignalReceiver mSIPSignalReceiver = null;                             //	SIP Signal Receiver

    static Equalizer mEqualizer;                                                         //	Audio Equalizer
    Ringtone oRingTone = null;
    MediaPlayer oRingbackTone = null;

    CMCore cmcore		= null;
    ConnectivityManager connectivityManager = null;

    // IPC
    protected int latestMenu		= 0;
    ArrayList<Messenger> mClients 	= new ArrayList<Messenger>();

    /**
     * Set true at the end of onCreate even when setup threw, so it means onCreate finished, not
     * that the stack is up.
     */
    static private boolean isRunning = false;

    static protected String padNumber = "";
    protected static int officeNumber = 0;

    // Internal use
    public static boolean bBlackCall = false;
    public static boolean bBlackcallBackgroundMode = true;
    public static short nEQ_60 = -1500;
    public static short nEQ_14K = -1500;
    public static short nEQ_4K = -1500;
    public static short nEQ_230 = 0;
    public static short nEQ_910 = 0;
    public static boolean bBlackCallSupport = true;

    /**
     * Set by BR_BLOCK_SIPCALL and cleared by StunHandler message 100 about five seconds later.
     */
    boolean bBLOCK_INVITE_MSG = false;

    private boolean bLobbyCallUse = false;
    private boolean bGuardCallUse = false;
    private boolean bResiCallUse = false;
    boolean bRECEIVE_REMOTE_AUDIO = false;

    static AVPacket avPacket;

    private void LOG(String strLOG) {
        if(bLOG)
            Log.v(TAG, strLOG);
    }
    private void LOG_DEBUG(String strLOG) {
        if(bLOG_DEBUG)
            Log.d(TAG, strLOG);
    }
    private void LOG_INFO(String strLOG) {
        if(bLOG_INFO)
            Log.i(TAG, strLOG);
    }
    private void LOG_WARN(String strLOG) {
        if(bLOG_WARN)
            Log.w(TAG, strLOG);
    }
    private void LOG_ERROR(String strLOG) {
        if(bLOG_ERROR)
            Log.e(TAG, strLOG);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Impliments SERVICE overrided Functions
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    final Messenger mMessenger = new Messenger(new CmPiper());

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /**
     * Bound to the main looper, so every case runs on the UI thread.
     */
    public Handler StunHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LOG("[StunHandler] StunHandler : what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "]");
            switch (msg.what) {
                // Ends the INVITE block started by BR_BLOCK_SIPCALL
                case 100: {
                    bBLOCK_INVITE_MSG = false;
                }
                break;

                case 200: {

                }
                break;

                case 300: {

                }
                break;

                case 400: {

                }
                break;

                case 500: {

                }
                break;

                case 600: {

                }
                break;

                default:
                    LOG("StunHandler : " + msg.what);
                    break;
            }
        }
    };

    /**
     * Failures are logged and swallowed, so callers never see an exception.
     */
    public void sendHandlerMsg(int nHandlerWhat, int nArg1, int nArg2) {
        try {
            LOG("[sendHandlerMsg] what [" + nHandlerWhat + "], arg1 [" + nArg1 + "], arg2 [" + nArg2 + "]");

            Message msg = StunHandler.obtainMessage();
            msg.what = nHandlerWhat;
            msg.arg1 = nArg1;
            msg.arg2 = nArg2;
            StunHandler.sendMessage(msg);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
            e.printStackTrace();
        }
    }

    public void sendHandlerMsg(int nHandlerWhat, int nArg1, int nArg2, Object objParent) {
        try {
            LOG("[sendHandlerMsg] what [" + nHandlerWhat + "], arg1 [" + nArg1 + "], arg2 [" + nArg2 + "]");

            Message msg = StunHandler.obtainMessage();
            msg.what = nHandlerWhat;
            msg.arg1 = nArg1;
            msg.arg2 = nArg2;
            msg.obj = objParent;
            StunHandler.sendMessage(msg);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendHandlerMsg(msg)");
            e.printStackTrace();
        }
    }

    /**
     * nDelayTime is in milliseconds.
     */
    public void sendHandlerMsgDelayed(int nHandlerWhat, int nArg1, int nArg2, long nDelayTime) {
        try {
            LOG("[sendHandlerMsgDelayed] what [" + nHandlerWhat + "], arg1 [" + nArg1 + "], arg2 [" + nArg2 + "], delay [" + nDelayTime + "]");

            Message msg = StunHandler.obtainMessage();
            msg.what = nHandlerWhat;
            msg.arg1 = nArg1;
            msg.arg2 = nArg2;
            StunHandler.sendMessageDelayed(msg, nDelayTime);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] sendHandlerMsgDelayed(msg)");
            e.printStackTrace();
        }
    }

    boolean bPrintSIPMsg = true;
    boolean bPrintSIPMsgIO = true;

    // Dotted IPv4 address
    private Pattern mPattern = Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

    @Override
    public void onCreate() {
        SIPStack.SIP_MESSAGE_DEBUG = true;
        Log.i(TAG, " SIPStun onCreate called newly");
        super.onCreate();

        SIPStack.setLicense("LICENSE_KEY_PLACEHOLDER");
        SIPStack.bootTime = new Date();

        // All OFF status
        BSSVideo.bService 		= false;
        BSSVideo.bViewme 		= false;

        SIPStack.ventureCall = true;
        // 1st boot status
        BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED = BSSVideo.HNS_SERVICE_NEIGHBOR;		// Initial call start mode
        BSSVideo.HNS_SERVICE_RECEIVER_SELECTED   = BSSVideo.HNS_SERVICE_NONE;			// Initial receiver mode

        // default menu = neighbor
        latestMenu = BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED;
        if(BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_GUARD )
            this.officeNumber = 1;
        else
            this.officeNumber = 0;

        // Stack setup is guarded by SIPStack.bActive, so a recreated service reuses the running
        // stack and only re-registers the receiver.
        if (SIPStack.bActive == false) {
            if (SIPController.BACKGROUNDTimer != null)
                SIPController.BACKGROUNDTimer.cancel();
            Log.i(TAG, "===================== SIPStack.init!! =====================");
            SIPController.init();
            SIPStack.bNetworkActive = false;
        }
        SIPStack.bBackgroundRunning = false;
        SIPStack.bGeneralPhoneDetected = false;

        // Must run before any SIPStack.stackkey field is read below.
        getStackKey();

        WallpadDeviceSet oWallpadDeviceSet = new WallpadDeviceSet(this);
        bLobbyCallUse = oWallpadDeviceSet.Get_LobbyCallUse();
        bGuardCallUse = oWallpadDeviceSet.Get_GuardCallUse();
        bResiCallUse = oWallpadDeviceSet.Get_ResidenceCallUse();
        oWallpadDeviceSet.closeDB();

        LOG("[onCreate] bLobbyCallUse [" + bLobbyCallUse + "], bGuardCallUse [" + bGuardCallUse + "], bResiCallUse [" + bResiCallUse + "]");

        try {
            String hostAddress = SIPController.getSHVE140SLocalIpAddress();

            InetAddress ip = null;
            Log.i(TAG, "Host : " + hostAddress);
            // With no usable local address, the loopback address is used, so ip is never null.
            if(hostAddress!=null && hostAddress.length()>0)
                ip = InetAddress.getByName(hostAddress);
            else
                ip = InetAddress.getByName("127.0.0.1");

            byte[] bip = ip.getAddress();
            // Only IPv4 is converted. Otherwise SIPStack.strLocalip keeps whatever value it
            // already had.
            if(bip.length==4) {
                // Convert signed bytes to unsigned octets
                byte b_ip1 = bip[0];
                byte b_ip2 = bip[1];
                byte b_ip3 = bip[2];
                byte b_ip4 = bip[3];

                int ip1 = 0, ip2 = 0, ip3 = 0, ip4 = 0;
                // Java bytes are signed, so an octet such as 0xC0 reads as -64 and becomes 192
                // after adding 256.
                if (b_ip1 < 0) {
                    ip1 = b_ip1 + 256;
                } else {
                    ip1 = b_ip1;
                }

                if (b_ip2 < 0) {
                    ip2 = b_ip2 + 256;
                } else {
                    ip2 = b_ip2;
                }

                if (b_ip3 < 0) {
                    ip3 = b_ip3 + 256;
                } else {
                    ip3 = b_ip3;
                }

                if (b_ip4 < 0) {
                    ip4 = b_ip4 + 256;
                } else {
                    ip4 = b_ip4;
                }

                SIPStack.strLocalip = ip1 + "." + ip2 + "." + ip3 + "." + ip4;
            } else {
                if(SIPStack.SIP_MESSAGE_DEBUG) Log.i(TAG, "no ipv4.");
            }
            if(SIPStack.SIP_MESSAGE_DEBUG) Log.i(TAG, SIPStack.strLocalip + " founded.");

            // Replaced with "" so initializeCm always receives a non-null domain.
            if (SIPStack.stackkey.strServerDomain == null)
                SIPStack.stackkey.strServerDomain = "";


            // getMyroomname overwrites strLocalip, strId and strAuthid, so it must run before
            // initializeCm reads them. It can block the main thread for about ten seconds.
            if (SIPStack.bDirectCall) {
                if(getMyroomname() == false) {
                    Log.i("SIPStun", "Invalid room");
                    dialerPadNumber("");
                } else {
                    dialerPadNumber(padNumber);
                }
            }


            if (SIPStack.bActive == false)
                SIPController.initSound(SIPController.bMobileCall);
            if (SIPStack.bActive == false) {
                // The receiver gets localPort as it stands before the next line sets it to
                // SIP_SIGNAL_PORT. initializeCm gets the new value.
                mSIPSignalReceiver = new SIPSignalReceiver(ip, SIPStack.localPort);		    //	SIP Signal Thread
                mSIPSignalReceiver.start();
                SIPStack.localPort = SIPStack.SIP_SIGNAL_PORT;

                SIPStack.ipdns.bSipAddressResolved = false;

                cmcore = new CMCore();
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                // getBytes() uses the platform default charset. A null id or password throws here,
                // leaving bActive false so the next onCreate retries the whole setup.
                initializeCm(bip, SIPStack.strLocalip.getBytes(), SIPStack.localPort,
                        SIPStack.stackkey.strServerHost, SIPStack.stackkey.serverPort, SIPStack.stackkey.strServerDomain,
                        SIPStack.stackkey.strId.getBytes(),
                        SIPStack.stackkey.strCid.getBytes(),
                        SIPStack.stackkey.strAuthid.getBytes(),
                        SIPStack.stackkey.strAuthpassword.getBytes());

                // Audio enc/dec processor
                SIPController.audioRTPManager = new RTPManager(this, SIPStack.SIP_MEDIATYPE_AUDIO);

                // Intercomm setup
                // Audio Route for Callengine
                SIPSound.amAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                SIPSound.initRoute();

                if (SIPController.sipCall != null) {
                } else {
                    Log.i(TAG, "sipCall is null");
                }

                // Set last so that only a fully completed setup is skipped next time.
                SIPStack.bActive = true;
            }

            // WallPadCallLive / ACK
            registerWallPadCallLiveBRReceiver();
        } catch (UnknownHostException e) {
            Log.e(TAG, "[UnknownHostException] onCreate()");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onCreate()");
            e.printStackTrace();
        }
        Log.i(TAG, "===================== Service Started!! =====================");
        CMCore.bPausing = false;
        isRunning = true;
    }

    /**
     * Resolves the local IPv4 address, derives padNumber and the SIP id/auth id from it, and
     * returns false on any exception.
     */
    public boolean getMyroomname() {
        try {
            padNumber = "";

            SIPStack.strLocalip = getDeviceIPAddress();

            Log.i(TAG, "[getMyroomname] SIPStack.strLocalip [" + SIPStack.strLocalip + "]");

            // Retry up to 10 times, one second apart, until a valid address is found
            int nCnt = 0;
            while (validateIPAddress(SIPStack.strLocalip) == false) {
                // After ten failed tries the loop gives up and the invalid address, possibly "",
                // is passed on to makeDeviceName.
                if(nCnt < 10) {
                    Thread.sleep(1000);
                    SIPStack.strLocalip = getDeviceIPAddress();
                    nCnt++;
                } else {
                    break;
                }
            }

            Log.i(TAG, "[getMyroomname] After while loof!! SIPStack.strLocalip [" + SIPStack.strLocalip + "], nCnt [" + nCnt + "]");

            // Needs at least three elements. Index 0 is the type, and 1 and 2 are joined with the
            // Korean unit words.
            String[] strTmp = makeDeviceName(SIPStack.strLocalip);
            if (strTmp[0] == DeviceString.strType_Lobby) {
                padNumber = strTmp[1] + "동 " + strTmp[2] + "번 로비";
            } else if (strTmp[0] == DeviceString.strType_Guard) {
                padNumber = strTmp[1] + "동 " + strTmp[2] + "번 경비실";
            } else if (strTmp[0] == DeviceString.strType_RentResi) {
                padNumber = strTmp[1] + "동 " + strTmp[2] + "-1호";
            }else {
                padNumber = strTmp[1] + "동 " +strTmp[2] + "호";
            }

            SIPStack.stackkey.strId 	= makeSIPID(SIPStack.strLocalip);
            SIPStack.stackkey.strAuthid = makeSIPID(SIPStack.strLocalip);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getMyroomname()");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean validateIPAddress(final String ip) {
        Log.i(TAG, "[validateIPAddress] IPAddress [" + ip + "]");

        // A null address is treated as invalid instead of throwing in the matcher.
        if(ip == null) {
            return false;
        } else {
            boolean bResult = false;
            bResult = mPattern.matcher(ip).matches();

            return bResult;
        }
    }

    /**
     * Returns "" when no address is found or any step throws, for example a non-numeric release
     * string or a missing eth0.
     */
    public String getDeviceIPAddress() {
        try {
            LOG("[getDeviceIPAddress] START!");
            // Uses the major version of the release string, so "6.0.1" takes the eth0 path and
            // "7.1.2" scans all interfaces.
            if(Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]) < 7) {
                String eth = "eth0";								//	wlan0 = wifi, eth0 = ethernet
                NetworkInterface nif = NetworkInterface.getByName(eth);
                String temp = nif.toString();
                String strNetInfo = temp;
                LOG_DEBUG("strNetInfo " + strNetInfo);
                LOG("[getDeviceIPAddress] strNetInfo : " + strNetInfo + "]");

                strNetInfo.trim();
                String[] arrNetInfo = strNetInfo.split("\\]");
                // Takes the text after the last ']' and then the part after its first '/'. If
                // there is no '/', it throws and the method returns "".
                String ip = arrNetInfo[arrNetInfo.length-1].split("\\/")[1];

                LOG("[getDeviceIPAddress] DONE! [IP Address : " + ip + "]");

                return ip;
            } else {
                // Returns the first non-loopback address without ':' in enumeration order,
                // whichever interface it belongs to.
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                    for (InetAddress addr : addrs) {
                        if (!addr.isLoopbackAddress()) {
                            String ip = addr.getHostAddress();

                            boolean isIPv4 = ip.indexOf(':') < 0;
                            if (isIPv4)
                                return ip;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getDeviceIPAddress()");
            e.printStackTrace();
        }
        return "";
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // WallPadCallLive / ACK
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    public static boolean bWallPadCallLive = false;

    String strWallPadCallPackageName = "kr.co.evnoto.wallpadcall";

    int MAX_WALLPADCALL_LIVE_CNT = 3;
    int nWallPadCallACKCnt = MAX_WALLPADCALL_LIVE_CNT;
    checkWallPadLive mcheckWallPadLive;
    boolean bCheckThreadRun = false;

    BroadcastReceiver SIPStunBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String strActionName = intent.getAction();
                // A broadcast with no action throws here and is only logged.
                if(strActionName.equals("kr.co.evnoto.wallpad.BR_ACK_WALLPADCALL_LIVE")) {
                    bWallPadCallLive = true;
                    nWallPadCallACKCnt = MAX_WALLPADCALL_LIVE_CNT;
                } else if(strActionName.equals("kr.co.evnoto.wallpad.BR_BLOCK_SIPCALL")) {
                    // Block incoming INVITEs for 5 seconds
                    bBLOCK_INVITE_MSG = true;
                    // Dropping any pending 100 first makes each block broadcast restart the
                    // five-second window, so an older message cannot end it early.
                    StunHandler.removeMessages(100);
                    sendHandlerMsgDelayed(100, 0,0, 5000);
                }
                else {
                    Log.w(TAG, "[SIPStunBR] Not supported strActionName [" + strActionName + "]");
                }
            } catch (Exception e) {
                Log.e(TAG, "[Exception] BroadcastReceiver -> SIPStunBR");
                e.printStackTrace();
            }
        }
    };

}
