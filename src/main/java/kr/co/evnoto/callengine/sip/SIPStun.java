/*
 * Runs a SIP user agent inside an Android service. SIPSignalReceiver reads UDP datagrams,
 * BSSSipParser hands each one to a SIPParser overload, and the per-method parsers move
 * SIPController.sipCall and SIPController.pendingCall through numbered call states, replying over
 * the same socket. A control loop, either CTRLTimerTask or SIGNALCTRLThread, alternates
 * registration upkeep with call-timer checks. Bound clients register a Messenger through CmPiper
 * and get numbered messages back from the dialer* notifiers. State is shared through static fields
 * of SIPStack, SIPController and CMCore and through the cmcore instance, and onCreate must build
 * all of it before the loop or any parser runs.
 */
package kr.co.evnoto.callengine.sip;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.audiofx.Equalizer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import bssoft.stack.sip.BSSVideo;
import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPCONTACTHeader;
import bssoft.stack.sip.SIPCall;
import bssoft.stack.sip.SIPHeader;
import bssoft.stack.sip.SIPRequestLine;
import bssoft.stack.sip.SIPStack;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.WallPadDataMgr.wallpaddbmgr;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimerTask;
import java.util.regex.Pattern;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.callengine.remotecall.AVPacket;
import kr.co.evnoto.wallpadcall.declare.Declare;

/**
 * Work reaches the service on three paths: client messages arrive through onBind's Messenger,
 * signalling arrives through mSIPSignalReceiver, and timed work runs on the control loop that
 * initializeCm starts. These paths run on the main looper, the receiver thread and the control
 * thread or timer. All three read and write the same SIPController call objects.
 */
public class SIPStun extends Service {

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // checkWallPadLive
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    class checkWallPadLive extends Thread {
        /**
         * Watchdog for the call app. SIPStunBR refills nWallPadCallACKCnt to
         * MAX_WALLPADCALL_LIVE_CNT (3) on each live ACK, and run() lowers it once a second. Trace
         * after an ACK: 3→2, 2→1, 1→0 and 0→-1 on four passes. The fifth pass, about four seconds
         * after the ACK, finds -1 and clears bWallPadCallLive. The count then stays at -1 until
         * the next ACK.
         */
        public checkWallPadLive() {
            Log.w(TAG, "[Thread.checkWallPadLive] bCheckThreadRun [" + bCheckThreadRun + "]");
        }

        @Override
        public void run() {
            super.run();

            try {
                // Counts down once per second; the wallpad call app is considered dead once the count runs out
                while(bCheckThreadRun) {
                    if(nWallPadCallACKCnt >= 0) {
                        nWallPadCallACKCnt--;
                    } else {
                        bWallPadCallLive = false;
                    }
                    // The sleep comes after the check, so clearing bCheckThreadRun stops the loop
                    // within about one second. unregisterWallPadCallLiveBRReceiver only clears the
                    // flag and does not wait for the thread to end.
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
     * These fields are mutable statics. makeSIPID writes them into IDs and receiveNewCall matches
     * them by substring, so changing one changes both the generated IDs and call routing.
     */
    public static class DeviceString {
        /**
         * Only makeSIPID produces strType_Ihub, for a third address octet of 201. makeDeviceName
         * has no such case and reads that octet as the front digits of a residence number.
         */
        public static String strType_Ihub = "Ihub";
        public static String strType_Lobby = "Lobby";
        public static String strType_Guard = "Guard";
        public static String strType_Resi = "Resi";
        /**
         * receiveNewCall tests contains(strType_Resi), and "RentResi" contains "Resi". A
         * rent-residence caller is therefore routed as a RESIDENCE call under bResiCallUse. The
         * same substring rule makes INVITEParser's multi-call check treat Resi and RentResi
         * contacts as one kind.
         */
        public static String strType_RentResi = "RentResi";
    }

    /**
     * Each flag gates one of the LOG helpers below. Calls made directly through Log ignore them.
     */
    boolean bLOG = true;
    boolean bLOG_DEBUG = true;
    boolean bLOG_INFO = true;
    boolean bLOG_WARN = true;
    boolean bLOG_ERROR = true;
    // udp signal receive recv socket
    public SIPSignalReceiver mSIPSignalReceiver = null;                             //	SIP Signal Receiver

    static Equalizer mEqualizer;                                                         //	Audio Equalizer
    Ringtone oRingTone = null;
    MediaPlayer oRingbackTone = null;

    /**
     * SIP Core.
     * Must be assigned before a REGISTER response reaches SIPParser, which uses it without a null
     * check.
     * Must be assigned before any send method runs. The send methods dereference it without a
     * null check.
     */
    CMCore cmcore		= null;
    /**
     * Assigned only in onCreate's first-activation branch. Every reader in this class checks it
     * for null, so network-type detection is skipped until it is set.
     */
    ConnectivityManager connectivityManager = null;

    // IPC
    protected int latestMenu		= 0;
    /**
     * Keeps track of all current registered clients.
     * Every notifier walks this list from the last index down, so a client that throws
     * RemoteException can be removed without skipping the next one.
     */
    ArrayList<Messenger> mClients 	= new ArrayList<Messenger>();

    /**
     * Set true as the last step of onCreate and false as the last step of onDestroy. It is static
     * so that isRunning() can be asked without an instance.
     */
    static private boolean isRunning = false;

    /**
     * Room label built by getMyroomname, for example "103동 512호". It is emptied at the start of
     * each attempt, so an empty value tells CmPiper's client-register case to derive it again.
     */
    static protected String padNumber = "";
    /**
     * Sent to clients by dialerPadType as the part after the dot. onCreate sets it to 1 only when
     * the originator mode is HNS_SERVICE_GUARD.
     */
    protected static int officeNumber = 0;

    // Internal use
    /**
     * Set to false for each new incoming call, and set to true only when that call arrives while
     * CMCore.bDialerActive is false on the direct-call path.
     * Static so it survives across service instances. dialerNotifyCallEnd clears it once that
     * call's end has been sent to the clients.
     */
    public static boolean bBlackCall = false;
    /**
     * When true, a call arriving with the dialer inactive is still answered with 100 and 180 in
     * the background; when false it gets no response at all.
     * Static, so one value is shared by every instance. It picks between the two incoming-call
     * notification paths used on call-control passes.
     */
    public static boolean bBlackcallBackgroundMode = true;
    public static short nEQ_60 = -1500;
    public static short nEQ_14K = -1500;
    public static short nEQ_4K = -1500;
    public static short nEQ_230 = 0;
    public static short nEQ_910 = 0;
    /**
     * Read only when a call flagged by bBlackCall ends. dialerNotifyCallEnd then raises
     * SIPStack.bShutdownApplication, and the next registration pass of the control loop turns that
     * into message 16 to every client.
     */
    public static boolean bBlackCallSupport = true;

    /**
     * Set by BR_BLOCK_SIPCALL and cleared by StunHandler message 100 about five seconds later.
     * While true, every message passed to INVITEParser is answered with 486 before requests and
     * responses are told apart.
     */
    boolean bBLOCK_INVITE_MSG = false;

    /**
     * Read once from device settings in onCreate. receiveNewCall returns without launching the
     * call app when the caller's type is switched off here.
     */
    private boolean bLobbyCallUse = false;
    private boolean bGuardCallUse = false;
    private boolean bResiCallUse = false;
    boolean bRECEIVE_REMOTE_AUDIO = false;

    /**
     * Static and shared by every instance. CmPiper cases 60 and 70 overwrite it with each audio
     * packet before passing its data to SIPSound.
     */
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

    /**
     * Every bind returns the binder of the one mMessenger, so all clients talk to the same
     * CmPiper. A client gets notifications only after it sends message 1 with its own Messenger in
     * replyTo.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /**
     * Runs on the main looper. Only what 100, RELEASE_BLOCK_INVITE_MSG, changes any state. Codes
     * 200 to 600 match the NEWCALL_TRY constants and are taken without action, and any other code
     * is logged.
     */
    public Handler StunHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LOG("[StunHandler] StunHandler : what [" + msg.what + "], arg1 [" + msg.arg1 + "], arg2 [" + msg.arg2 + "]");
            switch (msg.what) {
                // Ends the INVITE block started by BR_BLOCK_SIPCALL
                case HANDLERMSG.RELEASE_BLOCK_INVITE_MSG: {
                    // Posted 5 s after BR_BLOCK_SIPCALL and 3 s after CmPiper message 100.
                    // receiveNewCall posts it with no delay once it has launched the call app.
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
     * Both overloads take a pooled Message from StunHandler and post it to the main looper, so the
     * work runs there whichever thread calls. The second overload also puts an object in msg.obj.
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
     * The delay counts from now on the uptime clock. A delay of 0 still queues the message behind
     * whatever the main looper already holds.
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

    /**
     * Controls logging of outgoing messages only. Received messages are logged under
     * bPrintSIPMsgIO.
     * Controls only printSIPMessage output. Log calls elsewhere log regardless.
     */
    boolean bPrintSIPMsg = true; // SIP 수신, 송신메시지를 화면에 표시하는가?
    /**
     * Gates two things: SIPParser's log of each received message, and the log BSSSipParser's
     * sibling BSSSipSendUdpPacket writes for every datagram it sends. With this flag and
     * bPrintSIPMsg both true, each outgoing message is printed once by its sender method and once
     * more by BSSSipSendUdpPacket.
     */
    boolean bPrintSIPMsgIO = true; // debug run log out (usually "true")

    // Dotted IPv4 address
    private Pattern mPattern = Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

    /**
     * The order of steps matters. The stack key is loaded first. In direct-call mode the room and
     * SIP IDs are then derived from the device address. Only after that are the socket, cmcore and
     * control loop created. That last step runs only while SIPStack.bActive is false, which holds
     * at process start and again after onDestroy clears it.
     */
    @Override
    public void onCreate() {
        SIPStack.SIP_MESSAGE_DEBUG = true;
        Log.i(TAG, " SIPStun onCreate called newly");
        super.onCreate();

        SIPStack.setLicense("LICENSE_KEY_PLACEHOLDER");
        // SIPCTRLRegister sends its first REGISTER only while between 1 and 9 whole seconds have
        // passed since this moment.
        SIPStack.bootTime = new Date();

        // All OFF status
        BSSVideo.bService 		= false;
        BSSVideo.bViewme 		= false;

        // While ventureCall is true, SIPCTRLCall re-sends an unanswered INVITE after more than 3 s
        // instead of waiting for CS_TIMEOUT_T00, then clears the flag. The shortcut therefore
        // applies once per start, except in direct-call mode, which uses it every time.
        SIPStack.ventureCall = true;
        // 1st boot status
        BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED = BSSVideo.HNS_SERVICE_NEIGHBOR;		// Initial call start mode
        BSSVideo.HNS_SERVICE_RECEIVER_SELECTED   = BSSVideo.HNS_SERVICE_NONE;			// Initial receiver mode

        // default menu = neighbor
        latestMenu = BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED;
        // officeNumber follows the originator mode set just above. dialerPadType later sends it to
        // clients.
        if(BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED == BSSVideo.HNS_SERVICE_GUARD )
            this.officeNumber = 1;
        else
            this.officeNumber = 0;

        // The stack's static state outlives a service instance. The one-time init and the
        // BACKGROUNDTimer cancel therefore happen only when no earlier instance left the stack
        // active.
        if (SIPStack.bActive == false) {
            if (SIPController.BACKGROUNDTimer != null)
                SIPController.BACKGROUNDTimer.cancel();
            Log.i(TAG, "===================== SIPStack.init!! =====================");
            SIPController.init();
            SIPStack.bNetworkActive = false;
        }
        // Reset on every creation, whether or not the stack was already active.
        SIPStack.bBackgroundRunning = false;
        SIPStack.bGeneralPhoneDetected = false;

        // Runs before the try block and before initializeCm reads SIPStack.stackkey. A non-numeric
        // stored port makes its parseInt throw out of onCreate.
        getStackKey();

        // Opens the device-settings database, reads the three call-type switches and closes it
        // before anything uses them.
        WallpadDeviceSet oWallpadDeviceSet = new WallpadDeviceSet(this);
        bLobbyCallUse = oWallpadDeviceSet.Get_LobbyCallUse();
        bGuardCallUse = oWallpadDeviceSet.Get_GuardCallUse();
        bResiCallUse = oWallpadDeviceSet.Get_ResidenceCallUse();
        oWallpadDeviceSet.closeDB();

        LOG("[onCreate] bLobbyCallUse [" + bLobbyCallUse + "], bGuardCallUse [" + bGuardCallUse + "], bResiCallUse [" + bResiCallUse + "]");

        try {
            // A null or empty result falls back to the loopback address, so ip is never null
            // below. A host name that does not resolve throws UnknownHostException, which the
            // catch at the end of onCreate absorbs, leaving the stack inactive.
            String hostAddress = SIPController.getSHVE140SLocalIpAddress();

            InetAddress ip = null;
            Log.i(TAG, "Host : " + hostAddress);
            if(hostAddress!=null && hostAddress.length()>0)
                ip = InetAddress.getByName(hostAddress);
            else
                ip = InetAddress.getByName("127.0.0.1");

            // getAddress gives 4 bytes for IPv4 and 16 for IPv6. Only the 4-byte case updates
            // SIPStack.strLocalip; otherwise it keeps its earlier value.
            byte[] bip = ip.getAddress();
            if(bip.length==4) {
                // Convert signed bytes to unsigned octets
                byte b_ip1 = bip[0];
                byte b_ip2 = bip[1];
                byte b_ip3 = bip[2];
                byte b_ip4 = bip[3];

                int ip1 = 0, ip2 = 0, ip3 = 0, ip4 = 0;
                // Java bytes are signed, so octets above 127 come back negative. Adding 256
                // restores them, for example -64 + 256 = 192. Values from 0 to 127 pass unchanged.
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

            // Null is replaced by an empty string, so the domain is never passed to initializeCm
            // as null.
            if (SIPStack.stackkey.strServerDomain == null)
                SIPStack.stackkey.strServerDomain = "";


            // In direct-call mode the room label and SIP IDs are derived from the device address
            // here. Because this runs after getStackKey, they replace its fixed ID values.
            // getMyroomname may wait up to ten seconds for a valid address. mClients is still
            // empty at this point, because clients are added only by CmPiper on this same main
            // thread, so dialerPadNumber reaches no client yet. CmPiper case 1 sends the label
            // again when a client registers.
            if (SIPStack.bDirectCall) {
                if(getMyroomname() == false) {
                    Log.i("SIPStun", "Invalid room");
                    dialerPadNumber("");
                } else {
                    dialerPadNumber(padNumber);
                }
            }


            // Sound set-up is tied to the same first-activation condition as the block below.
            if (SIPStack.bActive == false)
                SIPController.initSound(SIPController.bMobileCall);
            if (SIPStack.bActive == false) {
                // The receiver is created with the current localPort and binds the first free port
                // from there. The next line copies the port it actually bound, recorded in
                // SIPStack.SIP_SIGNAL_PORT, back into localPort, so cmcore uses the real port.
                // Example: if 5060 is taken, the socket binds 5061 and localPort becomes 5061.
                mSIPSignalReceiver = new SIPSignalReceiver(ip, SIPStack.localPort);		    //	SIP Signal Thread
                mSIPSignalReceiver.start();
                SIPStack.localPort = SIPStack.SIP_SIGNAL_PORT;

                // SIPCTRLRegister returns at once while this is false. resumeCm is the only method
                // shown that sets it true.
                SIPStack.ipdns.bSipAddressResolved = false;

                cmcore = new CMCore();
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                // Overload resolution picks the initializeCm that takes aidStr and pwdStr as
                // Strings, because strServerHost and strServerDomain are Strings. That overload
                // runs action_1 with sessionKeyStr. It receives the server host as aidStr, the
                // server port as aidntf and the domain as pwdStr, and the id, cid, authid and
                // password bytes fill the four trailing byte[] slots. It neither checks the
                // network type nor sends a REGISTER, so registration is left to the control loop.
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
                // amAudioManager is assigned on the line before, ahead of initRoute.
                SIPSound.initRoute();

                if (SIPController.sipCall != null) {
                } else {
                    Log.i(TAG, "sipCall is null");
                }

                // Set last inside the try, so any exception above leaves bActive false and the
                // next onCreate repeats the full set-up. The live-ACK receiver below is registered
                // on every creation that gets this far, even when the stack was already active.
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
        // With bPausing false, SIPSignalReceiver passes every datagram to the parser. It no longer
        // drops those that arrive within one second of CMCore.pauseTime.
        CMCore.bPausing = false;
        isRunning = true;
    }

    /**
     * Derives padNumber and the SIP and auth IDs from the device address. Trace: with stored dong
     * 101 and address octets 3, 5 and 12 after the first, makeDeviceName returns {Resi, "103",
     * "512"} and padNumber becomes "103동 512호". When makeDeviceName fails, the method returns
     * false, padNumber stays empty and the SIP IDs are left unchanged.
     */
    public boolean getMyroomname() {
        try {
            padNumber = "";

            SIPStack.strLocalip = getDeviceIPAddress();

            Log.i(TAG, "[getMyroomname] SIPStack.strLocalip [" + SIPStack.strLocalip + "]");

            // Retry up to 10 times, one second apart, until a valid address is found
            int nCnt = 0;
            // Retries at most 10 times, one second apart, so a device with no usable address
            // blocks the calling thread for about ten seconds. After the last try the invalid
            // value still goes on to makeDeviceName. An empty address splits into a single part,
            // so reading part 1 throws there, and its all-null result makes this method return
            // false.
            while (validateIPAddress(SIPStack.strLocalip) == false) {
                if(nCnt < 10) {
                    Thread.sleep(1000);
                    SIPStack.strLocalip = getDeviceIPAddress();
                    nCnt++;
                } else {
                    break;
                }
            }

            Log.i(TAG, "[getMyroomname] After while loof!! SIPStack.strLocalip [" + SIPStack.strLocalip + "], nCnt [" + nCnt + "]");

            String[] strTmp = makeDeviceName(SIPStack.strLocalip);
            if (strTmp[0] == null) {
                return false;
            }
            if (strTmp[0] == DeviceString.strType_Lobby) {
                padNumber = strTmp[1] + "동 " + strTmp[2] + "번 로비";
            } else if (strTmp[0] == DeviceString.strType_Guard) {
                padNumber = strTmp[1] + "동 " + strTmp[2] + "번 경비실";
            } else if (strTmp[0] == DeviceString.strType_RentResi) {
                // A rent residence keeps the number with 200 already taken off the last octet and
                // adds "-1". Octets 5 and 212 give "512-1호".
                padNumber = strTmp[1] + "동 " + strTmp[2] + "-1호";
            }else {
                padNumber = strTmp[1] + "동 " +strTmp[2] + "호";
            }

            // Both IDs come from the same address, so strId and strAuthid match here. makeSIPID
            // returns "ERROR" when it fails, and that text is then stored as the ID.
            SIPStack.stackkey.strId 	= makeSIPID(SIPStack.strLocalip);
            SIPStack.stackkey.strAuthid = makeSIPID(SIPStack.strLocalip);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getMyroomname()");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns false for null. Otherwise the pattern demands exactly four dot-separated parts, each
     * worth 0 to 255 and written with one to three digits, leading zeros allowed. So "010" passes
     * as a part, while "256" or a fifth part fails.
     */
    private boolean validateIPAddress(final String ip) {
        Log.i(TAG, "[validateIPAddress] IPAddress [" + ip + "]");

        if(ip == null) {
            return false;
        } else {
            boolean bResult = false;
            bResult = mPattern.matcher(ip).matches();

            return bResult;
        }
    }

    public String getDeviceIPAddress() {
        try {
            LOG("[getDeviceIPAddress] START!");
            // A configured own address from Declare.SERVER_IP overrides the interface lookup
            // entirely.
            if (Declare.SERVER_IP.ownIP() != null)
                return Declare.SERVER_IP.ownIP();
            // Chooses by the major platform release, which is the text before the first dot.
            // "6.0.1" gives 6 and reads eth0; "10" gives 10 and scans all interfaces. A release
            // whose first part is not a number throws, and "" is returned.
            if(Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]) < 7) {
                String eth = "eth0";								//	wlan0 = wifi, eth0 = ethernet
                NetworkInterface nif = NetworkInterface.getByName(eth);
                String strNetInfo = nif.toString();
                LOG_DEBUG("strNetInfo " + strNetInfo);
                LOG("[getDeviceIPAddress] strNetInfo : " + strNetInfo + "]");

                strNetInfo.trim();
                // Takes the text after the last ']' of eth0's description and returns what follows
                // its first '/'. If eth0 does not exist, or the text has no '/', the exception is
                // caught and "" is returned.
                String[] arrNetInfo = strNetInfo.split("\\]");
                String ip = arrNetInfo[arrNetInfo.length-1].split("\\/")[1];

                LOG("[getDeviceIPAddress] DONE! [IP Address : " + ip + "]");

                return ip;
            } else {
                // Returns the first non-loopback address whose text has no ':', since IPv6 text
                // always contains colons. Interfaces are visited in the order the platform lists
                // them, so with several interfaces up any of them may be chosen. When nothing
                // matches, the method falls through to "".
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

    /**
     * Compared with the top task's package in CanIStartCallApp.
     */
    String strWallPadCallPackageName = "kr.co.evnoto.wallpadcall";

    int MAX_WALLPADCALL_LIVE_CNT = 3;
    int nWallPadCallACKCnt = MAX_WALLPADCALL_LIVE_CNT;
    checkWallPadLive mcheckWallPadLive;
    /**
     * Loop condition for the checkWallPadLive thread. Register and unregister write it on the main
     * thread.
     */
    boolean bCheckThreadRun = false;

    /**
     * Registered for the two actions it handles. onReceive runs on the main thread, the same
     * thread as StunHandler, so a block and its release message are processed in order.
     */
    BroadcastReceiver SIPStunBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String strActionName = intent.getAction();
                // Refills the watchdog count, so the call app counts as live for about four more
                // seconds.
                if(strActionName.equals("kr.co.evnoto.wallpad.BR_ACK_WALLPADCALL_LIVE")) {
                    bWallPadCallLive = true;
                    nWallPadCallACKCnt = MAX_WALLPADCALL_LIVE_CNT;
                } else if(strActionName.equals("kr.co.evnoto.wallpad.BR_BLOCK_SIPCALL")) {
                    // Block incoming INVITEs for 5 seconds
                    bBLOCK_INVITE_MSG = true;
                    // Dropping any pending release first makes each block broadcast restart the
                    // five-second window, so an older message cannot end it early.
                    StunHandler.removeMessages(HANDLERMSG.RELEASE_BLOCK_INVITE_MSG);
                    sendHandlerMsgDelayed(HANDLERMSG.RELEASE_BLOCK_INVITE_MSG, 0,0, 5000);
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



	/**
	 * Label printed at the top of each logged message: SEND for first transmissions, RESEND for
	 * resendBye, RECEIVE for parsed input.
	 */
	enum MESSAGE {
		SEND, RESEND, RECEIVE
	};
	
	/**
	 * Loads account and server settings from the "PrefName" preferences (mode 0, private) into
	 * SIPStack.stackkey and trims each value. It then overrides the id, auth id, password, server
	 * host and port with fixed values. Only cid, domain, IMSI, web credentials, latest dial and
	 * forward keep what was stored.
	 */
	private void getStackKey()
	{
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

		// An empty value means 5060, and a non-numeric one throws NumberFormatException. A few
		// lines down the port is set to 5060 again regardless.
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

		// The host is whatever Declare.SERVER_IP.net returns when given the literal default.
		SIPStack.stackkey.strServerHost	  = Declare.SERVER_IP.net("192.168.10.2");
		SIPStack.stackkey.serverPort = 5060; 
		
		// Forward settings are the one stored value handed to SIPController rather than to
		// stackkey. The debug log below reads them back after setValue.
		SIPController.forward.setValue((forward.trim()));
		
		// Printed only under SIP_MESSAGE_DEBUG, which onCreate sets true before this runs. The
		// password is always masked.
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

	/**
	 * START_STICKY: if the process is killed, the system recreates the service and calls this
	 * again with a null intent. The intent is never read here.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		LOG_WARN("[onStartCommand] flags [" + flags + "], startId [" + startId + "]");
		return START_STICKY;
	}

	public static boolean isRunning ()
	{
		return isRunning;
	}

	/**
	 * Tear-down order: first the live-ACK receiver and watchdog, then the control loop, then the
	 * signal socket, and SIPStack.bActive last, so the next onCreate rebuilds everything. cmcore
	 * and mSIPSignalReceiver are used without null checks. They must therefore have been created
	 * by an onCreate that ran the first-activation branch.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy ();

		unregisterWallPadCallLiveBRReceiver();
	  
		// In timer mode the Timer is cancelled and dropped. In thread mode the thread is
		// interrupted and SIGNALCTRLRunning cleared, which ends its loop at the next check; the
		// thread then clears cmcore.SIGNALCTRLThread itself.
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
					cmcore.SIGNALCTRLRunning = false;
				}
			}
		}
		
		// bReady goes false before the socket closes. The blocked receive() then throws, the
		// receive loop sees bReady false and exits, and BSSSipSendUdpPacket's error handler does
		// not open a replacement socket.
		mSIPSignalReceiver.bReady = false;
		if (mSIPSignalReceiver.theSocket != null) {
			mSIPSignalReceiver.theSocket.close();
		}
		mSIPSignalReceiver.interrupt();
		
		SIPStack.bActive = false;
		
		Log.i("SIPStun", "===================== Service Stopped!! =====================");
		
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
		// The overload that takes the password as bytes; onCreate's call resolves to the other
		// one. It creates fresh call objects, records the network type, runs action_0, starts the
		// control loop and records the network type again. It then starts the network-check window
		// and, when action_net_2 returns true for the current host, sends the first REGISTER at
		// once.
		SIPController.sipCall = new SIPCall();
		SIPController.pendingCall = new SIPCall(true);

		// All three recognised types choose G711U, so the switch only changes which isInternet
		// flag is set. Any other type, or no active network, leaves the flags as they were.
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

		// sessionKeyStr is not passed on; action_0 gets the other nine arguments in declaration
		// order.
		this.cmcore.action_0(
				idStr, idntf,
				aidStr, aidntf,
				pwdStr,
				srvhost, srvdmain, srvport,
				forwardStr);

		// CTRLTimerTask runs every SIPCTRL_INTERVAL ms, starting at once. The thread alternative
		// sleeps SIPCTRL_INTERVAL before each pass. onDestroy stops whichever was started, through
		// the timer field or SIGNALCTRLRunning.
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
			// SIPCTRLCall measures from netcheckIntervalTimer, set just above, to decide when the
			// next interface check is due.
			final String host = SIPController.getSHVE140SLocalIpAddress();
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
		// The overload onCreate reaches. It creates fresh call objects, passes every argument to
		// action_1 and starts the control loop. It neither checks the network type nor sends a
		// REGISTER; SIPCTRLRegister or the loop's re-registration step sends the first one.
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

	/**
	 * Every parameter is ignored. It marks the server address as resolved and resets sipTry, which
	 * lets SIPCTRLRegister pass its first check. In server mode it also reports
	 * SIPStack.bNetworkActive to clients as the registration status (message 20 or 21).
	 */
	public void resumeCm(byte[] sessioStrKey, byte[]strKey, int intVar, String strKeyValue, int intVarValue, String strKeyPasswd, byte[]strKeyUserIp, byte[]strKeyRegDomain, byte[]serverPort, byte[]strKeyFwdInfo)
	{
		boolean bSipAddressResolved = true;
		SIPStack.ipdns.bSipAddressResolved = bSipAddressResolved;
		SIPStack.ipdns.sipTry = 0;

		if (SIPStack.bDirectCall != true) { // / unregist -> regist
			/*! Refresh registration status */
			dialerRegistStatus  (SIPStack.bNetworkActive);
		}	
	}
	
	
	/**
	 * Hands the new settings to action_2 and sends a REGISTER straight away, without changing
	 * cmcore.regState first.
	 */
	public void resetConfiguration(String stackKey, String stackAuthID, String stackPSWD, String stackCID, String extraIP, String stackSVNAME, int stackPort)
	{
		
		this.cmcore.action_2(stackKey, stackAuthID, stackPSWD, stackCID, extraIP, stackSVNAME, stackPort);
		
		//need to send register message directly
		sendRegister();
		
	}
	
	/**
	 * Called on registration passes of the control loop when not in direct-call mode, and it
	 * handles three cases. First: within 1 to 9 s of boot, with regState IDLE and the socket
	 * ready, whatever cmcore.message already holds is sent as the first REGISTER. Second: while
	 * not yet due, or while a registration is in progress or unavailable, nothing is sent except a
	 * retransmit after CS_TIMEOUT_RESPONSE seconds in REGISTERING. Third: otherwise a fresh
	 * REGISTER is built and sent.
	 */
	public void SIPCTRLRegister()
	{
		if (!SIPStack.ipdns.bSipAddressResolved ) {
			return;
		}

		Date cur = new Date();
		// left is the number of seconds since the last REGISTER was sent or answered; left2 is the
		// number of seconds since bootTime. Both truncate, so 1999 ms counts as 1.
		int left = (int)((cur.getTime() - cmcore.regTime.getTime()) / 1000);
		int left2 = (int)((cur.getTime() - SIPStack.bootTime.getTime()) / 1000);

		if (cmcore.regState == SIPStack.SIP_REGSTATE_IDLE && left2 > 0 && left2 < 10 && mSIPSignalReceiver != null  && mSIPSignalReceiver.bReady) {
			byte[]              sendBytes = cmcore.message.getBytes();
			if ( cmcore.message.length() > 0 )
			{
				if (bPrintSIPMsg) {
					printSIPMessage(MESSAGE.SEND, cmcore.message);
				}
				
				cmcore.regState = SIPStack.SIP_REGSTATE_REGISTERING;
				
				int sent = 0;
	            // Retries only while BSSSipSendUdpPacket reports less than the whole message,
	            // which happens on send failures (0 or -1).
	            for(int sendTry = 0; sendTry < SIPStack.REPEAT_SENDCOUNT; sendTry++) {
	            	sent = mSIPSignalReceiver.BSSSipSendUdpPacket(cmcore.serverIp, cmcore.serverPort, sendBytes, sendBytes.length);
	            	if(sent == sendBytes.length) {
	            		break;
	            	}
	            }
	            
	            // regTime serves both as the retransmit clock here and as the base decideRegister
	            // measures expiry from.
	            cmcore.regTime = new Date();
			}
			
			return;
			
		} else if (!decideRegister() || cmcore.regState == SIPStack.SIP_REGSTATE_REGISTERING || cmcore.regState == SIPStack.SIP_REGSTATE_AUTHORIZING || cmcore.regState == SIPStack.SIP_REGSTATE_UNAVAILABLE) {

			// Re-send register after no response
			if(left >= SIPStack.CS_TIMEOUT_RESPONSE && cmcore.regState == SIPStack.SIP_REGSTATE_REGISTERING) {
				cmcore.regState = SIPStack.SIP_REGSTATE_REGISTERING;
				// Only REGISTERING retransmits. AUTHORIZING, UNAVAILABLE and the not-yet-due case
				// wait, since SIPParser sends the authorized REGISTER itself.
				sendRegister();
			}
			
			return;
		} else {
			// Reached when decideRegister says registration is due and none is in progress, for
			// example REGISTERED close to expiry, or IDLE after the boot window.
			cmcore.regState = SIPStack.SIP_REGSTATE_REGISTERING;
			sendRegister();
		}
		
	}

	
	  /**
	   * Call-control pass, skipped when less than 500 ms passed since the last run. Otherwise it
	   * works in this order: it rechecks the network interface every NETWORKIF_CHECK_TIME seconds,
	   * then reports registration status to clients. Next it advances pendingCall's timers and may
	   * swap that call in as the current one. Then it advances sipCall's timers and applies the
	   * timeout for its callState. With no call flagged, it instead reports Ready or Not
	   * registered.
	   */
	  public void SIPCTRLCall(){
			Date date = new Date();
	   		long duration, duration2;
			// Math.abs keeps a clock set backwards from blocking the 500 ms gate. duration2, in
			// seconds, paces the status reports below.
			duration  = Math.abs(date.getTime() - cmcore.ctrlIntervalTimer.getTime());
			duration2 = Math.abs((date.getTime() - cmcore.registStatusTimer.getTime())/1000);
			if(duration< 500)
				return;
			
			cmcore.ctrlIntervalTimer = new Date();
			
			long durationNet;
			durationNet = Math.abs((date.getTime() - cmcore.netcheckIntervalTimer.getTime())/1000);
			if(durationNet>SIPStack.NETWORKIF_CHECK_TIME)
			{
				if(connectivityManager != null)
				{
					if (connectivityManager.getActiveNetworkInfo() != null)
					{
						// a change of the network type asks a background instance to shut down
						switch(connectivityManager.getActiveNetworkInfo().getType())
						{
						case ConnectivityManager.TYPE_WIFI:
							if(!SIPStack.isInternetWiFi && SIPStack.bBackgroundRunning)
								SIPStack.bShutdownApplication = true;
							SIPStack.isInternetWiMax = false;
							SIPStack.isInternetWiFi  = true;
							SIPStack.isInternetMobile = false;
							SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
							break;
						case ConnectivityManager.TYPE_MOBILE:
							if(!SIPStack.isInternetMobile && SIPStack.bBackgroundRunning)
								SIPStack.bShutdownApplication = true;
							SIPStack.isInternetWiMax = false;
							SIPStack.isInternetWiFi  = false;
							SIPStack.isInternetMobile = true;
							SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
							break;
						case ConnectivityManager.TYPE_WIMAX:
							if(!SIPStack.isInternetWiMax && SIPStack.bBackgroundRunning)
								SIPStack.bShutdownApplication = true;
							SIPStack.isInternetWiMax = true;
							SIPStack.isInternetWiFi  = false;
							SIPStack.isInternetMobile = false;
							SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
						}
					}
				}
				
				cmcore.netcheckIntervalTimer = new Date();
				
				try{
					String host = SIPController.getSHVE140SLocalIpAddress();
					// When action_net_3 returns true, the binding is removed from the previous
					// interface's address and port. SIPParser's 200 handling then re-registers if
					// cmcore.bInterfaceChanged is set, or goes IDLE if not.
					if(true == cmcore.action_net_3(host))
					{
						sendUNRegister(cmcore.previfIp, cmcore.previfPort);
						cmcore.regState = SIPStack.SIP_REGSTATE_UNREGISTERING;
					}
				}
				catch(Exception e)
				{
					Log.e("SIPStun", "[Exception] String host = SIPController.getSHVE140SLocalIpAddress()");
				}
			}
			
			if(duration2>0)
			{
			    // during traffic without an active call the status is reported every second, otherwise every few seconds
			    if((SIPStack.bIntraffic || SIPStack.bOuttraffic)
			    		&& SIPController.sipCall != null && SIPController.sipCall.flag==false)
			    {
					// Registration status goes to clients only in server mode, but the timer is
					// reset either way. With traffic and no call flagged, the report repeats about
					// every second; otherwise it comes after 4 s or more (duration2 > 3).
					if (cmcore.regState == SIPStack.SIP_REGSTATE_REGISTERED) {
						if(!SIPStack.bDirectCall)
						{
							dialerRegistStatus(true);
						}
					} else {
					    if(!SIPStack.bDirectCall)
						{
					    	dialerRegistStatus(false);
						}
					}
					cmcore.registStatusTimer = new Date();
			    }
				else if(duration2 > 3)
				{
					if (cmcore.regState == SIPStack.SIP_REGSTATE_REGISTERED) {
						if(!SIPStack.bDirectCall)
						{
							dialerRegistStatus(true);
						}
					} else {
					    if(!SIPStack.bDirectCall)
						{
					    	dialerRegistStatus(false);
						}
					}
					cmcore.registStatusTimer = new Date();
				}
			}
			
		    // Timer fields hold whole seconds since each stamp, except expiresT9, which stays in
		    // milliseconds. The (int) cast applies before the division by 1000, so the millisecond
		    // gap must fit in an int, about 24.8 days.
		    if(SIPController.pendingCall != null && SIPController.pendingCall.flag)
			{
		    	if (SIPController.pendingCall.callTime_TI != null) {
		    		SIPController.pendingCall.expiresTI = (int) (date.getTime() - SIPController.pendingCall.callTime_TI.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T0 != null) {
		    		SIPController.pendingCall.expiresT0 = (int) (date.getTime() - SIPController.pendingCall.callTime_T0.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T00 != null) {
		    		SIPController.pendingCall.expiresT00 = (int) (date.getTime() - SIPController.pendingCall.callTime_T00.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T1 != null) {
		    		SIPController.pendingCall.expiresT1 = (int) (date.getTime() - SIPController.pendingCall.callTime_T1.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T2 != null) {
		    		SIPController.pendingCall.expiresT2 = (int) (date.getTime() - SIPController.pendingCall.callTime_T2.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T3 != null) {
		    		SIPController.pendingCall.expiresT3 = (int) (date.getTime() - SIPController.pendingCall.callTime_T3.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T4 != null) {
		    		SIPController.pendingCall.expiresT4 = (int) (date.getTime() - SIPController.pendingCall.callTime_T4.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T5 != null) {
		    		SIPController.pendingCall.expiresT5 = (int) (date.getTime() - SIPController.pendingCall.callTime_T5.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T6 != null) {
		    		SIPController.pendingCall.expiresT6 = (int) (date.getTime() - SIPController.pendingCall.callTime_T6.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T7 != null) {
		    		SIPController.pendingCall.expiresT7 = (int) (date.getTime() - SIPController.pendingCall.callTime_T7.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T8 != null) {
		    		SIPController.pendingCall.expiresT8 = (int) (date.getTime() - SIPController.pendingCall.callTime_T8.getTime()) / 1000;
				}
		    	if (SIPController.pendingCall.callTime_T9 != null) {
		    		SIPController.pendingCall.expiresT9 = (int) (date.getTime() - SIPController.pendingCall.callTime_T9.getTime());
				}
		    	
		    	// the pending call takes the place of the current one
		    	if (SIPController.pendingCall.bAsMaster) {
					// Order matters. The current call's timers are stopped, its audio ended and
					// its BYE sent while it is still SIPController.sipCall, because sendBye works
					// on that field. Only then is it reset and replaced by the pending call, and a
					// fresh SIPCall takes the pending slot. CmPiper message 40 sets bAsMaster when
					// the user accepts the waiting call.
					SIPController.sipCall.exceptionT4();
					if (SIPController.audioRTPManager != null) {
						SIPController.audioRTPManager.RTPEnd(5);
					}
					if(SIPStack.bDirectCall) {
						dialerVideoSet(false);
					}
					sendBye();
					SIPController.sipCall.resetCall();
					SIPController.sipCall = SIPController.pendingCall;
					SIPController.pendingCall = new SIPCall();
					// If the promoted call is an incoming call still ringing (state 2), it gets a
					// 183 with body and is then accepted at once through directsendAccept(false).
					// That immediate accept is what sets this branch apart from the next one.
					if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN &&	
					    SIPController.sipCall.callState == 2) {
						Log.i("SIPStun", "call exchange : " + SIPController.sipCall.remoteIp);
						BSSVideo.bProgressvideooffer = true;
						sendProgressingwithbody(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort);
						if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN &&
							SIPController.sipCall.callState == 2) { 
							updateDialerStatus("Incoming call accept.", false);
							directsendAccept(false);
						}
					}
		    		return;
				}
		    	else if (SIPController.sipCall.callState == 9 ||
						 SIPController.sipCall.callState == 8 || 
						 SIPController.sipCall.callState == 0) {
					// When the current call is in state 0, 8 or 9, the pending call takes its
					// place without the user accepting. A promoted call that is still ringing only
					// gets a 183 with body.
					SIPController.sipCall.exceptionT4();
					if (SIPController.audioRTPManager != null) {
						SIPController.audioRTPManager.RTPEnd(6);
					}
					if(SIPStack.bDirectCall) {
						dialerVideoSet(false);
					}
					sendBye();
					SIPController.sipCall.resetCall();
					SIPController.sipCall = SIPController.pendingCall;
					SIPController.pendingCall = new SIPCall();
					if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN &&	
						SIPController.sipCall.callState == 2) {
						Log.i("SIPStun", "call exchange : " + SIPController.sipCall.remoteIp);
						BSSVideo.bProgressvideooffer = true;
						sendProgressingwithbody(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort);
					}
					return;
				}
		    	else if (SIPController.pendingCall.bRejectRequest) {
					// CmPiper message 41 sets bRejectRequest. The reply is 486 when
					// SIPController.bMulticallBusyResponse is set and 480 otherwise.
					if(SIPController.bMulticallBusyResponse)
				    	rejectPendingCall(486);
			        else
				    	rejectPendingCall(480);
				}
				else if(SIPController.pendingCall.callState==0){
					// The remaining branches expire a pending call left in one state too long.
					// Most are reset silently, but a ringing pending call (state 2) past
					// CS_TIMEOUT_T7 is first answered with 408.
					if(SIPController.pendingCall.expiresTI>SIPStack.CS_TIMEOUT_TI){
						SIPController.pendingCall.resetCall();
					}
				}
				else if(SIPController.pendingCall.callState==8){
					if(SIPController.pendingCall.expiresT5>SIPStack.CS_TIMEOUT_T5){
						SIPController.pendingCall.resetCall();
					}
				}
				else if(SIPController.pendingCall.callState==9){
					if(SIPController.pendingCall.expiresT6>SIPStack.CS_TIMEOUT_T6){
						SIPController.pendingCall.resetCall();
					}
				}
				else if(SIPController.pendingCall.callState==2){
					if(SIPController.pendingCall.expiresT7>SIPStack.CS_TIMEOUT_T7){
						SIPController.pendingCall.exceptionT7();
						rejectPendingCall(408);
					}
				}
				else if(SIPController.pendingCall.callState==11){
					if(SIPController.pendingCall.expiresT8>SIPStack.CS_TIMEOUT_T8){
						SIPController.pendingCall.resetCall();
					}
				}else if(SIPController.pendingCall.callState==13){
					if(SIPController.pendingCall.expiresT8>SIPStack.CS_TIMEOUT_T8){
						SIPController.pendingCall.resetCall();
					}
				}
				else if(SIPController.pendingCall.callState==14){
					if(SIPController.pendingCall.expiresT8>SIPStack.CS_TIMEOUT_T8){
						SIPController.pendingCall.resetCall();
					}
				}
				else if(SIPController.pendingCall.callState==12){
					if(SIPController.pendingCall.expiresT8>SIPStack.CS_TIMEOUT_T8){
						SIPController.pendingCall.resetCall();
					}
				}

			}
		    
			if(SIPController.sipCall != null &&  SIPController.sipCall.flag)
			{
			 if(SIPController.sipCall != null && SIPController.sipCall.flag) {
				
				if (SIPController.sipCall.callTime_TI != null) {
					SIPController.sipCall.expiresTI = (int) (date.getTime() - SIPController.sipCall.callTime_TI.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T0 != null) {
					SIPController.sipCall.expiresT0 = (int) (date.getTime() - SIPController.sipCall.callTime_T0.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T00 != null) {
					SIPController.sipCall.expiresT00 = (int) (date.getTime() - SIPController.sipCall.callTime_T00.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T1 != null) {
					SIPController.sipCall.expiresT1 = (int) (date.getTime() - SIPController.sipCall.callTime_T1.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T2 != null) {
					SIPController.sipCall.expiresT2 = (int) (date.getTime() - SIPController.sipCall.callTime_T2.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T3 != null) {
					SIPController.sipCall.expiresT3 = (int) (date.getTime() - SIPController.sipCall.callTime_T3.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T4 != null) {
					SIPController.sipCall.expiresT4 = (int) (date.getTime() - SIPController.sipCall.callTime_T4.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T5 != null) {
					SIPController.sipCall.expiresT5 = (int) (date.getTime() - SIPController.sipCall.callTime_T5.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T6 != null) {
					SIPController.sipCall.expiresT6 = (int) (date.getTime() - SIPController.sipCall.callTime_T6.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T7 != null) {
					SIPController.sipCall.expiresT7 = (int) (date.getTime() - SIPController.sipCall.callTime_T7.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T8 != null) {
					SIPController.sipCall.expiresT8 = (int) (date.getTime() - SIPController.sipCall.callTime_T8.getTime()) / 1000;
				}
				if (SIPController.sipCall.callTime_T9 != null) {
					// In milliseconds, as for the pending call. State 8 below compares it with
					// 500, which is half a second.
					SIPController.sipCall.expiresT9 = (int) (date.getTime() - SIPController.sipCall.callTime_T9.getTime());
				}
				
				if (SIPController.sipCall.callState == 0) {
					// State 0 with the flag set times out after CS_TIMEOUT_TI seconds, and the
					// dialer is told Ready with bSet true.
					if (SIPController.sipCall.expiresTI > SIPStack.CS_TIMEOUT_TI) {
						SIPController.sipCall.exceptionTI();
						updateDialerStatus("Ready.", true);
					}
				}
				else if (SIPController.sipCall.callState == 1) {
					// State 1: INVITE sent, nothing heard back. In direct-call mode, or once after
					// start while ventureCall is set, the INVITE is re-sent after more than 3 s;
					// otherwise after CS_TIMEOUT_T00. sendReInvite restamps T00, so in direct mode
					// the INVITE repeats roughly every 4 s. T0 keeps the time of the first send,
					// so a CANCEL follows once CS_TIMEOUT_T000 has passed since then.
					if((SIPStack.ventureCall || SIPStack.bDirectCall) && SIPController.sipCall.expiresT00>3) {
						sendReInvite();
						SIPStack.ventureCall = false;
					}
					else if (SIPController.sipCall.expiresT00 > SIPStack.CS_TIMEOUT_T00) {
						sendReInvite();
						SIPStack.ventureCall = false;
					}
					if(SIPController.sipCall.expiresT0 > SIPStack.CS_TIMEOUT_T000) {
						Log.i("SIPStun", " " + SIPController.sipCall.expiresT0);
						sendCancel();
					}
				}
				else if (SIPController.sipCall.callState == 3) {
					// State 3 (100 received) and state 4 (ringing) give up with CANCEL after their
					// timeouts, stopping audio and video first.
					if (SIPController.sipCall.expiresT1 > SIPStack.CS_TIMEOUT_T1) {
						SIPController.sipCall.exceptionT1();
						if (SIPController.audioRTPManager != null) {
							SIPController.audioRTPManager.RTPEnd(7);
						}
					    if(SIPStack.bDirectCall) {
					    	dialerVideoSet(false);
					    }
						sendCancel();		
					}
				}
				else if (SIPController.sipCall.callState == 4) {
					if (SIPController.sipCall.expiresT2 > SIPStack.CS_TIMEOUT_T2) {
						SIPController.sipCall.exceptionT2();
						if (SIPController.audioRTPManager != null) {
							SIPController.audioRTPManager.RTPEnd(8);
						}
					    if(SIPStack.bDirectCall) {
					    	dialerVideoSet(false);
					    }
						sendCancel();
					}
				}
				else if (SIPController.sipCall.callState == 5 || SIPController.sipCall.callState == 6) {
					// State 5 is our 200 OK waiting for its ACK. State 6 is the peer's 200 OK
					// received without our ACK going out. After CS_TIMEOUT_T3 either one is ended
					// with BYE.
					if (SIPController.sipCall.expiresT3 > SIPStack.CS_TIMEOUT_T3) {
						SIPController.sipCall.exceptionT3();
						if (SIPController.audioRTPManager != null) {
							SIPController.audioRTPManager.RTPEnd(9);
						}
					    if(SIPStack.bDirectCall) {
					    	dialerVideoSet(false);
					    }
						sendBye();
					}
				}
				else if (SIPController.sipCall.callState == 7) {
					// State 7 is a connected call. For outgoing calls, sendAck stamps T4 when the
					// call connects.
					if (SIPController.sipCall.expiresT4 > SIPStack.CS_TIMEOUT_T4) {
						SIPController.sipCall.exceptionT4();
					    if (SIPController.audioRTPManager != null){
					    	SIPController.audioRTPManager.RTPEnd(10);
					    }
					    if(SIPStack.bDirectCall) {
					    	dialerVideoSet(false);
					    }
					    sendBye();
					} else {
						// T40 moves to now whenever at least a whole second has passed, so it
						// stays less than a second behind the current time.
						if (SIPController.sipCall.callTime_T40 != null) {
							if( (int) (date.getTime() - SIPController.sipCall.callTime_T40.getTime()) / 1000 > 0 ) {
								SIPController.sipCall.callTime_T40 = new Date();
							}
						}
						// Silence watchdog, skipped during the first 2 s of the call (expiresT4 >
						// 1) and while voice is disabled. If no RTP packet has arrived for more
						// than 5 * 1000 ms, for example the last one 6200 ms ago, audio stops, BYE
						// goes out and clients are told the call ended. The catch also absorbs a
						// null rtpArrivalTime.
						try {
						    // ends the call when no RTP packet arrived for too long
						    if (SIPController.audioRTPManager != null &&
						            SIPController.sipCall.expiresT4 > 1 &&
						            SIPController.audioRTPManager.bDisableVoice == false) {

						        int muteDuration = (int)(date.getTime() - SIPController.audioRTPManager.rtpCore.rtpArrivalTime.getTime());
                                Log.e("SIPStun", "[SIPStun] ========== RTP END ========== muteDuration ["+ muteDuration + "]");
                                if (muteDuration > 5 * 1000) {
                                    if (SIPController.audioRTPManager != null) {
                                        SIPController.audioRTPManager.RTPEnd(11);
                                    }
                                    if (SIPStack.bDirectCall) {
                                        dialerVideoSet(false);
                                    }
                                    sendBye();
                                    updateDialerStatus("No Audio Packet Received for 3Sec!", false);
                                    dialerNotifyCallEnd("No Audio Packet Received for 3Sec!",
                                            SIPController.sipCall.dnis,
                                            SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort,
                                            false);
                                }
						    }
						} catch (Exception e) {
							Log.e("SIPStun", "[Exception] dialerVideoSet(false)");
						}
					}
				}
				else if (SIPController.sipCall.callState == 2) {
					// State 2, incoming call ringing: if it is still unanswered after
					// CS_TIMEOUT_T7 seconds, it is rejected with 408, which moves it to state 9.
					if (SIPController.sipCall.expiresT7 > SIPStack.CS_TIMEOUT_T7) {
						SIPController.sipCall.exceptionT7();
						if(SIPController.audioRTPManager != null){
							SIPController.audioRTPManager.RTPEnd(12);
						}
					    if(SIPStack.bDirectCall) {
					    	dialerVideoSet(false);
					    }
						rejectCall(408);
					}
				}
				else if (SIPController.sipCall.callState == 8) {
					// State 8, BYE sent. The BYE is repeated every half second while
					// bByedisconnected is set. After CS_TIMEOUT_T5 the call is reset whether or
					// not a 200 arrived.
					if (SIPController.sipCall.bByedisconnected) {
						if(SIPController.sipCall.expiresT9>500) {
							resendBye();
						}
					}
					if (SIPController.sipCall.expiresT5 > SIPStack.CS_TIMEOUT_T5) {
						SIPController.sipCall.exceptionT5();
						SIPController.sipCall.resetCall();
					}
				}
				else if (SIPController.sipCall.callState == 9) {
					// State 9: after CS_TIMEOUT_T6 the clients get the end notice.
					// bRequestReadySet then makes the next idle pass send Ready with bSet true,
					// once. Restamping ctrlIntervalTimer holds that pass back by at least 500 ms.
					if (SIPController.sipCall.expiresT6 > SIPStack.CS_TIMEOUT_T6) {
						dialerNotifyCallEnd("Call Terminating.",
								SIPController.sipCall.dnis,
								SIPController.sipCall.dnis+"@"+SIPController.sipCall.remoteIp+":"+SIPController.sipCall.remotePort,
								false);
						SIPController.sipCall.exceptionT6();
						cmcore.ctrlIntervalTimer = new Date();
						cmcore.bRequestReadySet = true;
					}
				}
				else if (SIPController.sipCall.callState == 11) {
					// State 11, CANCEL sent: after CS_TIMEOUT_T80 the CANCEL goes out again, which
					// moves the call to 13. States 13 and 14 are reset after CS_TIMEOUT_T8, and 14
					// also reports failure code 487.
					if (SIPController.sipCall.expiresT8 > SIPStack.CS_TIMEOUT_T80) {
						sendRecancel();
					}
				}
				else if (SIPController.sipCall.callState == 13) {
					if (SIPController.sipCall.expiresT8 > SIPStack.CS_TIMEOUT_T8) {
						SIPController.sipCall.exceptionT8();
						dialerNotifyCallEnd("전화를 받지 않습니다.",
								SIPController.sipCall.dnis,
								SIPController.sipCall.dnis+"@"+SIPController.sipCall.remoteIp+":"+SIPController.sipCall.remotePort,
								false);
						SIPController.sipCall.resetCall();
					}
				}
				else if (SIPController.sipCall.callState == 14) {
					// makeSIPID turns the remote IP into the ID sent as the third field of the
					// CALLFAIL text.
					if (SIPController.sipCall.expiresT8 > SIPStack.CS_TIMEOUT_T8) {
						dialerNotifyCallFail(487,
								SIPController.sipCall.remoteIp,
								makeSIPID(SIPController.sipCall.remoteIp));
						SIPController.sipCall.exceptionT8();
						SIPController.sipCall.resetCall();
					} 
				}
			 } else {
				int callMode = SIPController.sipCall.callMode;
				int holdMode = SIPStack.SIP_CALLMODE_HOLD;
			 }
			}
			else
			{
				// With no call flagged, clients get Ready, or in server mode Not registered, on
				// every pass. bRequestReadySet chooses message 10 over 11 for a single pass.
				if (cmcore.regState == SIPStack.SIP_REGSTATE_REGISTERED) {
					updateDialerStatus("Ready.", cmcore.bRequestReadySet);
				}
				else 
				{
				    if(!SIPStack.bDirectCall)
					{
					   updateDialerStatus("Not registered.", cmcore.bRequestReadySet);
					}
				}
				
				if (cmcore.bRequestReadySet) {
					cmcore.bRequestReadySet = false;
				}
			}
		}

	
	/**
	 * SIP message parse & action
	 * 	handles the responses to REGISTER
	 * @param msg
	 * @return 0 when handled or ignored, -1 when the message is not a REGISTER response
	 */
	public int SIPParser(String msg, int nMSGType, int nMethodType) {
		if (msg == null || msg.length() <= 0) return 0;
		
		if (bPrintSIPMsgIO) {
			Log.i("SIPStun", "[SIPParser] nMSGType ["+nMSGType+"], nMethodType ["+nMethodType+"]");
			printSIPMessage(MESSAGE.RECEIVE, msg);
		}
		
		// Only REGISTER responses are handled. BSSSipParser sends every other message to the
		// five-argument overload, so the -1 at the end is reached only by a direct caller.
		if ((nMSGType == SIPStack.SIP_MSGTYPE_RESPONSE) && (nMethodType == SIPStack.SIP_METHODTYPE_REGISTER)) { /* Register OK 200, 401, 407, 423 */ 
			SIPRequestLine sipFirstLine = new SIPRequestLine(msg);
			// An unparsable status line is ignored and regState is left as it was.
			if (!sipFirstLine.flag) return 0;
			
			boolean errorRegister = true;
			if (sipFirstLine.code == 200) { // sip message
				// A 200 ends any authentication retry series, so the next challenge starts
				// counting from 0.
				cmcore.repeatRegisterCount = 0;
				// A 200 changes state only while a REGISTER or un-REGISTER is outstanding. A stray
				// or duplicate 200 in any other state is ignored.
				if (cmcore.regState == SIPStack.SIP_REGSTATE_REGISTERING || cmcore.regState == SIPStack.SIP_REGSTATE_AUTHORIZING || cmcore.regState == SIPStack.SIP_REGSTATE_UNREGISTERING) {
					// check message if un-register
					SIPCONTACTHeader contactH = cmcore.action_reg_0(msg);
					// When action_reg_0 returns a Contact whose flag is false, the message's own
					// Contact header is parsed instead. A null result is kept as null.
					if (contactH != null && !contactH.flag)
						contactH = new SIPCONTACTHeader(msg);
					
					// A non-zero Contact expiry outside UNREGISTERING is a refresh. A zero expiry,
					// a missing Contact or UNREGISTERING counts as a completed un-REGISTER. A
					// positive expiry such as 3600 is taken directly. A negative one sends the
					// code to the Expires header, and a non-numeric header keeps the old
					// expiresSeconds.
					if (contactH != null && contactH.flag && contactH.expires != 0 && cmcore.regState != SIPStack.SIP_REGSTATE_UNREGISTERING) {
						if (contactH.expires > 0) {
							// get expire seconds
							cmcore.expiresSeconds = contactH.getExpires();
						} else if (contactH.expires < 0) {
							// parse expire header
							SIPHeader expiresH = new SIPHeader(msg, SIPStack.SIP_HEADERTYPE_EXPIRES);
							if (expiresH.flag && expiresH.headerValue != null && expiresH.headerValue.length() > 0) {
								try {
									cmcore.expiresSeconds = Integer.parseInt(expiresH.headerValue.trim());
								} catch (NumberFormatException e) {
									Log.w("SIPStun", "[SIPParser] invalid Expires value [" + expiresH.headerValue + "]");
								}
							}
						}
						
						// With expiresSeconds 3600, decideRegister makes the next refresh due once
						// more than 3590 s have passed since the regTime stamped here.
						if (cmcore.expiresSeconds > 0) { // register(SIP Endpoint) ok
							cmcore.regTime = new Date();
							cmcore.regState = SIPStack.SIP_REGSTATE_REGISTERED;
							
							// Ready is shown only when no call is flagged, so a refresh during a
							// call does not overwrite the call status.
							if (SIPController.sipCall == null || !SIPController.sipCall.flag) {
								updateDialerStatus("Ready.", false);
							}
							
							// unreg old connection
							if (true == cmcore.action_reg_1(msg)) {
								cmcore.regState = SIPStack.SIP_REGSTATE_UNREGISTERING;
								sendUNRegister(cmcore.previfIp, cmcore.previfPort);
							}							
						} else if (cmcore.expiresSeconds == 0) {
							// An expiresSeconds of 0 puts the agent in IDLE and tells clients
							// Service Off mode.
							cmcore.regTime = new Date();
							cmcore.regState = SIPStack.SIP_REGSTATE_IDLE;
							
							updateDialerStatus("Service Off mode", false);
						}
					} else { // unregister ok
						// After an un-REGISTER, a pending interface change triggers a fresh
						// REGISTER; otherwise the agent stays IDLE.
						if (cmcore.bInterfaceChanged) {
							cmcore.bInterfaceChanged = false;
							cmcore.regState = SIPStack.SIP_REGSTATE_REGISTERING;
							sendRegister();
						} else {
							cmcore.regState = SIPStack.SIP_REGSTATE_IDLE;
						}
					}
				}
				errorRegister = false;
			} else if (sipFirstLine.code == 423) { //Registration Time is so small
				// A 423 is passed to action_reg_4 and the REGISTER is re-sent at once, without
				// counting a retry.
				cmcore.action_reg_4(msg);
				sendRegister();
				errorRegister = false;
			} else if (sipFirstLine.code == 401) { // auth message
				// The counter allows four retries. Starting from 0 after a 200, challenges 1 to 4
				// raise it to 4. The fifth finds it above 3, resets it and sets UNAVAILABLE, a
				// state from which SIPCTRLRegister sends nothing.
				if (cmcore.repeatRegisterCount > 3) {
					cmcore.regState = SIPStack.SIP_REGSTATE_UNAVAILABLE;
					cmcore.repeatRegisterCount = 0;
					updateDialerStatus("Server 인증 실패하였습니다.", false);
					errorRegister = false;
				} else {
					cmcore.regState = SIPStack.SIP_REGSTATE_UNAUTHORIZED;
					if (!SIPController.sipCall.flag) updateDialerStatus("Regist Unauthorized.", false);
					// The count rises only when action_reg_2 returns true. Otherwise errorRegister
					// is cleared and no retry is sent.
					if (true == cmcore.action_reg_2(msg)) // make authorization string 
						cmcore.repeatRegisterCount += 1;
					else errorRegister = false;
				}
			} else if (sipFirstLine.code == 407) { // proxy auth message
				if (cmcore.repeatRegisterCount > 3) {
					cmcore.regState = SIPStack.SIP_REGSTATE_UNAVAILABLE;
					cmcore.repeatRegisterCount = 0;
					updateDialerStatus("Server 인증 실패하였습니다.", false);
					errorRegister = false;
				} else {
					updateDialerStatus("Regist Unauthorized.", false);
					// Unlike 401, a 407 counts the attempt before action_reg_3 runs, so a failed
					// build still uses up one retry.
					cmcore.repeatRegisterCount += 1;
					if (true != cmcore.action_reg_3(msg)) // make authorization string 
						errorRegister = false;
				}
			} else {
				// Any other code of 400 or more marks the server unavailable. Lower codes leave
				// regState alone.
				if (sipFirstLine.code >= 400) {
					// unregister
					cmcore.regState = SIPStack.SIP_REGSTATE_UNAVAILABLE;
				}
				errorRegister = false;
			}
			
			// retry register
			if (errorRegister) {
				// Only a 401 or 407 whose action returned true gets here. The REGISTER is re-sent
				// only if cmcore.authorizationH is non-empty.
				cmcore.regState = SIPStack.SIP_REGSTATE_AUTHORIZING;
				if (cmcore.authorizationH != null && cmcore.authorizationH.length() > 0) {
					sendRegister();
				}
			}
			return 0;
		}
		
		return -1;
	}
	
	/**
	 * SIP UPDATE 
	 * 	request  : UPDATE of the current call; a talking call is put on hold and accepted
	 * 	response : responses to an UPDATE sent for an outgoing call on hold
	 * @param msg
	 */
	public void UPDATEParser(String msg, int nMSGType, String remoteIp, int remotePort) { // UPDATE
		// Handles in-dialog messages that INVITEParser forwards: re-INVITE requests for the
		// current call, and responses to our own hold request. When no call matches, it only ACKs
		// error responses.
		Log.d("SIPStun", "[UPDATEParser]");
		
		// Only a flagged call in BASIC or HOLD mode is handled; everything else falls to the last
		// branch.
		if (SIPController.sipCall != null && SIPController.sipCall.flag && (SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_BASIC || SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_HOLD)) {
			if (nMSGType == SIPStack.SIP_MSGTYPE_REQUEST) { // request
				boolean bMatched = false;
				if (SIPController.sipCall != null) {
					if (SIPController.sipCall.flag) {
						// The request must carry the current call's Call-ID. Any other Call-ID is
						// answered with 400 and dropped.
						SIPHeader callidH = new SIPHeader(msg, SIPStack.SIP_HEADERTYPE_CALLID);
						if (callidH.flag && callidH.headerValue != null && callidH.headerValue.length() > 0
								&& SIPController.sipCall.callId != null) {
							if (callidH.headerValue.compareTo(SIPController.sipCall.callId) == 0) {
								bMatched = true;
							}
						}
						if (!bMatched) { // parse error in mid dialog(transaction)
							rejectCall(msg, 400, remoteIp, remotePort);
							return;
						}
					} else { // parse error 
						rejectCall(msg, 400, remoteIp, remotePort);
						return;
					}
				} else { // no call founded
					rejectCall(msg, 400, remoteIp, remotePort);
					return;
				}
				
				// A request that arrives while already in HOLD is ignored without any response.
				if (SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_HOLD) {
					return; 	// ignore mid dialog(transaction) msg. 
				} else if (SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_BASIC) {
	    			// a talking call (state 7) is put on hold (state 23)
	    			if (SIPController.sipCall.callState == 7) {
	    				// A talking call (state 7) switches to HOLD, is marked incoming and moves
	    				// to state 23. A 100 goes out first, then the 200, which moves the call to
	    				// 24. A failed 200, or headers that cannot be rebuilt, get 480.
	    				SIPController.sipCall.callMode = SIPStack.SIP_CALLMODE_HOLD;
	    				SIPController.sipCall.callState = 23;
	    				SIPController.sipCall.callDirection = SIPStack.SIP_CALLDIRECTION_IN;
	    				if (true == SIPController.sipCall.constructUPDATEHeaders(msg, remoteIp, remotePort)) {
	    					// 0. 100 trying
	    					sendProceeding(remoteIp, remotePort);	    					
	    					// 1. 200OK
	    					boolean success = sendUpdateAccept();
	    					if (!success) { // error
	    						rejectCall(msg, 480, remoteIp, remotePort); //reject
	    					}
	    				} else { // wrong call
	    					rejectCall(msg, 480, remoteIp, remotePort);
	    				}
	    			}
					return;
				} else {
					return; // ignore mid dialog(transaction) msg.
				}
			} else if ((nMSGType == SIPStack.SIP_MSGTYPE_RESPONSE) && (SIPController.sipCall.flag)) {
				// Responses are used only for a call we originated that is in HOLD, meaning
				// replies to our own hold request.
				if (SIPController.sipCall.callDirection != SIPStack.SIP_CALLDIRECTION_OUT)	return; // only for outgoing calls
				if (SIPController.sipCall.callMode != SIPStack.SIP_CALLMODE_HOLD) return;
				
				SIPRequestLine sipFirstLine = new SIPRequestLine(msg);

				// the response matches when both call-id and cseq number are the current call's
				boolean bMatched = false;
				SIPHeader callidH = new SIPHeader(msg, SIPStack.SIP_HEADERTYPE_CALLID);
				if (callidH.flag && callidH.headerValue != null && callidH.headerValue.length() > 0
						&& SIPController.sipCall.callId != null
						&& callidH.headerValue.compareTo(SIPController.sipCall.callId) == 0) {
					// A response matches when both its Call-ID and its CSeq number are the call's.
					// A provisional response with the right Call-ID but another CSeq belongs to an
					// older transaction and is dropped; a final one still gets an ACK below.
					if (new SIPHeader(msg, SIPStack.SIP_HEADERTYPE_CSEQ).callSequenceNumber() == SIPController.sipCall.CSEQ_NUMBER) {
						bMatched = true;
					} else if (sipFirstLine.code < 200) { // provisional response of another transaction
						return;	// ignore response data
					}
				}
				if (bMatched) {
					SIPHeader toH = new SIPHeader(msg, SIPStack.SIP_HEADERTYPE_TO);
					SIPController.sipCall.toH = toH.header;
					SIPController.sipCall.toTag = toH.getTag();
				}
				
				SIPHeader cseqH = new SIPHeader(msg, SIPStack.SIP_HEADERTYPE_CSEQ);
				if (bMatched) {
					SIPController.sipCall.remoteIp = remoteIp;
					SIPController.sipCall.remotePort = remotePort;
					
					// Final responses record their CSeq as the call's current number.
					if (sipFirstLine.code >= 200) {
						if (cseqH.flag)
							SIPController.sipCall.CSEQ_NUMBER = cseqH.callSequenceNumber();
					}
					// Progress of the hold transaction: 100 moves to 21; 180 to 183 move to 22
					// with early media; 200 in 20 to 22 moves to 26 and, once ACKed, back to BASIC
					// state 7.
					if (sipFirstLine.code == 100) {        // 1. 100 (Trying)
						SIPController.sipCall.callState = 21;
						SIPController.sipCall.callTime_T1 = new Date();
					} else if (sipFirstLine.code >= 180 && sipFirstLine.code <= 183) { 
						// 2. 1xx (Ringing)
						SIPController.sipCall.callState = 22;
						SIPController.sipCall.callTime_T2 = new Date();
						// update remote sdp info for early neg
						boolean parseResult = SIPController.sipCall.parseRemoteSdp(msg);
						// Early media: a parsed SDP updates the codec choice and the remote RTP
						// address. RTP then starts on the local audio port if it is not running
						// yet.
						if (parseResult) {
							if (SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.flag) {
								// 1. nego audio codec
								SIPController.sipCall.negotiateAudioCodec();
							}
							if (SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag) {
								// negoitiate audio information								
								if (SIPController.audioRTPManager != null) {
									if (SIPController.sipCall.remoteSdp.audioM.flag) {
										if (SIPController.audioRTPManager != null) {
											SIPController.audioRTPManager.setRemoteMediaInfo(SIPController.sipCall.remoteSdp.audioM.commonCodec, 
													SIPController.sipCall.remoteSdp.audioM.mediaIp, SIPController.sipCall.remoteSdp.audioM.mediaPort);
											if (SIPController.sipCall.sdp != null 
													&& SIPController.sipCall.sdp.audioM != null // local media config
													&& !SIPController.audioRTPManager.rtpCore.bActive) {
												SIPController.audioRTPManager.RTPInit(SIPController.sipCall.sdp.audioM.mediaPort, 1);
											}
										}
									}
								}
							}
						}
					} else if (sipFirstLine.code == 200 && (SIPController.sipCall.CSEQ_NUMBER == cseqH.callSequenceNumber())
							&& (SIPController.sipCall.callState == 20
							|| SIPController.sipCall.callState == 21
							|| SIPController.sipCall.callState == 22)) {
						// 3. 200OK : send ACK, call state -> connected
						SIPController.sipCall.callState = 26;
						SIPController.sipCall.callTime_T3 = new Date();
						// The call returns to BASIC state 7 only if the ACK was built and sent;
						// otherwise it stays in 26.
						boolean sendACK = sendAck(msg);
						if (sendACK) {
							SIPController.sipCall.callState = 7;
							SIPController.sipCall.callMode = SIPStack.SIP_CALLMODE_BASIC;
							// Call Sound flush
							SIPSound.resetBufferInfo(); 
							
    						dialerNotifyCallConnected(SIPController.sipCall.dnis, SIPController.sipCall.dnis+"@"+SIPController.sipCall.remoteIp+":"+SIPController.sipCall.remotePort);
						}
    					
						// update remote sdp info for nego
	    				boolean parseResult = SIPController.sipCall.parseRemoteSdp(msg);
	    				if (parseResult) {
	    		        	if (SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.flag) {
	    		        		// 1. nego audio codec
	    		        		SIPController.sipCall.negotiateAudioCodec();
	    		        	}
	    	    			if (SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag) {
	    	    				// negoitiate audio information
	    	    				if (SIPController.audioRTPManager != null) {
	    	    					if (SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag) {
	    	    						if (SIPController.audioRTPManager != null) {
	    	    							SIPController.audioRTPManager.setRemoteMediaInfo(SIPController.sipCall.remoteSdp.audioM.commonCodec, 
	    	    									SIPController.sipCall.remoteSdp.audioM.mediaIp, SIPController.sipCall.remoteSdp.audioM.mediaPort);
	    	    							if (SIPController.sipCall.sdp != null 
	    	    									&& SIPController.sipCall.sdp.audioM != null 
	    	    									&& !SIPController.audioRTPManager.rtpCore.bActive) {
	    	    								SIPController.audioRTPManager.RTPInit(SIPController.sipCall.sdp.audioM.mediaPort, 2);
	    	    							}
	    	    						}
	    	    					}
	    	    				}
	    	    			}
	    				} // end of media 
					} else if (sipFirstLine.code == 401 && (SIPController.sipCall.callState == 20 || SIPController.sipCall.callState == 21 || SIPController.sipCall.callState == 22)) {
						// 4. 401 (Unauthorization) WWW auth
						SIPController.sipCall.callState = 28;
						// A 401 or 407 is ACKed first and the request is then re-sent through the
						// reaction method. If that cannot be sent, audio stops and the call is
						// reset.
						sendFinalAck(msg);
						boolean okWWWAuth = reactionForWWWAUTHENTICATE(msg);
						if (!okWWWAuth) {
							if (SIPController.audioRTPManager != null) SIPController.audioRTPManager.RTPEnd(13);
							SIPController.sipCall.resetCall();
						}
					} else if (sipFirstLine.code == 407 && (SIPController.sipCall.callState == 20 || SIPController.sipCall.callState == 21 || SIPController.sipCall.callState == 22)) {
						// 4. 407 (Unauthorization) Proxy auth
						SIPController.sipCall.callState = 28;
						sendFinalAck(msg);
						boolean okProxyAuth = reactionForPROXYAUTHENTICATE(msg);
						if (!okProxyAuth) {
							if (SIPController.audioRTPManager != null) SIPController.audioRTPManager.RTPEnd(14);
							SIPController.sipCall.resetCall();
						}
					} else if (sipFirstLine.code == 302 && (SIPController.sipCall.callState == 20 
							|| SIPController.sipCall.callState == 21 || SIPController.sipCall.callState == 22)) {
						// A 302, or any other response of 300 or more in states 20 to 22 or 28, is
						// ACKed and ends the call by reset.
						SIPController.sipCall.callState = 9;
						sendFinalAck(msg);
						if (SIPController.audioRTPManager != null) SIPController.audioRTPManager.RTPEnd(15);
						SIPController.sipCall.resetCall();
					} else if (sipFirstLine.code >= 300 && 
							(SIPController.sipCall.callState == 20 || 
							 SIPController.sipCall.callState == 21 || 
							 SIPController.sipCall.callState == 22 || 
							 SIPController.sipCall.callState == 28))  {
						SIPController.sipCall.callState = 9;
						sendFinalAck(msg);
						if (SIPController.audioRTPManager != null) SIPController.audioRTPManager.RTPEnd(16);
						SIPController.sipCall.resetCall();
					}
				} else { // 5. other response without matched call
					// Responses that match no transaction of the current call are still ACKed,
					// addressed to the sender.
					sendFinalAck(msg, remoteIp, remotePort);
				}
				
			}
		} else { // no active call
			if (nMSGType == SIPStack.SIP_MSGTYPE_RESPONSE) {
				SIPRequestLine sipFirstLine = new SIPRequestLine(msg);
				if (sipFirstLine.flag) {
					// With no call to match, only responses of 300 or more are ACKed, so the far
					// end stops retransmitting them.
					if (sipFirstLine.code >= 300) {
						sendFinalAck(msg, remoteIp, remotePort);
					}
				}
			}
		}
		return;
	}



	/**
	 * Handles INVITE requests and responses. A request during a call is either a re-INVITE of the
	 * current dialog, passed to UPDATEParser, or a second call that may become pendingCall. A
	 * request with no call flagged becomes the current incoming call if its To id equals
	 * cmcore.id. Responses move an outgoing call through states 3, 4, 6 and 7, or end it.
	 */
	public void INVITEParser(String strMessage, int messageType, String strRemoteIP,
			int nRemotePort) {
		try {
			Log.w("SIPStun","[INVITEParser] bBLOCK_INVITE_MSG [" + bBLOCK_INVITE_MSG + "]");

			if (bBLOCK_INVITE_MSG) {
				rejectCall(strMessage, 486, strRemoteIP, nRemotePort);
				return;
			}

			if (messageType == SIPStack.SIP_MSGTYPE_REQUEST) /* Request */
			{
				// A missing call object means the stack was never initialised; the caller gets
				// 480.
				if (SIPController.sipCall == null) {
					Log.e("SIPStun", "[INVITEParser] ============ TRACE 15 ============");
					rejectCall(strMessage, 480, strRemoteIP, nRemotePort);
					return;
				} else {
					Log.d("SIPStun","[INVITEParser] [SIPController.sipCall.flag = "
							+ SIPController.sipCall.flag + "]");
					String strFrom = null;
					if (SIPController.sipCall.flag) {
						// isCurrentCall decides whether this INVITE belongs to the current dialog.
						boolean bValidCall = SIPController.sipCall.isCurrentCall(strMessage);
						Log.d("SIPStun", "[INVITEParser] bValidCall = "
								+ bValidCall);

						if (bValidCall) {
							// A re-INVITE is passed on only in HOLD mode, or in BASIC mode while
							// talking (state 7). In any other state it is dropped without a reply.
							if (SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_HOLD) {
								UPDATEParser(strMessage, messageType,
										strRemoteIP, nRemotePort);
								return;
							} else if (SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_BASIC) {
								if (SIPController.sipCall.callState == 7) {
									UPDATEParser(strMessage, messageType,
											strRemoteIP, nRemotePort);
								}
							}

							return;
						} else {
							Log.i("SIPStun", "BUSY CHECK : callState : "
									+ SIPController.sipCall.callState);
							/*
							 * 다자간 통화의 경우 client call handle/FROM 까지 비교한다
							 */

							if (SIPController.sipCall.callState != 7) {
								// A second call is refused with 486 unless the current call is
								// connected (state 7).
								rejectCall(strMessage, 486, strRemoteIP, nRemotePort);
								return;
							}

							/* 다자간 통화 지원 모드 */
							if (SIPController.bMulticallSupport) {
								// Multi-call needs a pendingCall object. If the pending slot
								// already holds a flagged call, a retransmission of that INVITE is
								// ignored and any other INVITE gets 486. Processing continues only
								// when the pending slot is idle.
								if (SIPController.pendingCall != null) {
									if (SIPController.pendingCall.flag) {
										boolean bAnotherCall = SIPController.pendingCall.isCurrentCall(strMessage);
										if (!bAnotherCall) {
											rejectCall(strMessage,
													486,
													strRemoteIP, nRemotePort);
										}
										return;
									}
								} else {
									rejectCall(strMessage,
											486,
											strRemoteIP, nRemotePort);
									return;
								}
							} else {
								/* 다자간 통화 지원 X */
								rejectCall(strMessage, 486, strRemoteIP, nRemotePort);
								return;
							}

							// bDialerActive is set true just before it is tested, so the 486
							// branch below is not taken on this path.
							CMCore.bDialerActive = true;
							if (CMCore.bDialerActive) {
								/* 처리를 계속한다 */
							} else {
								rejectCall(strMessage,
										486,
										strRemoteIP, nRemotePort);

								return;
							}

							SIPHeader toH = new SIPHeader(strMessage,
									SIPStack.SIP_HEADERTYPE_TO);

							if (toH.flag) {
								// The To user part must equal this agent's id, or the call gets
								// 404. The From user part, when present, is passed to
								// activeCallHandle as the caller id.
								String strCallHandle = toH.getId().trim();

								if (null != strCallHandle
										&& strCallHandle.length() > 0) {
									SIPHeader cM = new SIPHeader(strMessage,
											SIPStack.SIP_HEADERTYPE_FROM);

									if (cM.flag) {
										strFrom = cM.getId().trim();
									}
								}

								Log.d("SIPStun",
										"[INVITEParser] cmcore.id [" + cmcore.id
												+ "], toId [" + strCallHandle
												+ "]");

								if (cmcore.id != null
										&& strCallHandle.compareTo(cmcore.id) == 0) {
									boolean bPendingValidCall = false;

									// cmcore.serverDomain is passed only for an INVITE coming from
									// the server's address. A peer sending directly, and every
									// direct-call INVITE, has its own IP passed in that position.
									if (!SIPStack.bDirectCall) {
										if (strRemoteIP
												.compareTo(cmcore.serverIp) == 0) {
											bPendingValidCall = SIPController.pendingCall
													.activeCallHandle(cmcore.id,
															cmcore.cid,
															cmcore.authid,
															cmcore.authpassword,
															strFrom,
															strRemoteIP,
															nRemotePort,
															cmcore.serverDomain,
															cmcore.localIp,
															cmcore.localPort);
										} else {
											bPendingValidCall = SIPController.pendingCall
													.activeCallHandle(cmcore.id,
															cmcore.cid,
															cmcore.authid,
															cmcore.authpassword,
															strFrom,
															strRemoteIP,
															nRemotePort,
															strRemoteIP,
															cmcore.localIp,
															cmcore.localPort);
										}
									} else {
										bPendingValidCall = SIPController.pendingCall
												.activeCallHandle(cmcore.id,
														cmcore.cid,
														cmcore.authid,
														cmcore.authpassword,
														strFrom,
														strRemoteIP,
														nRemotePort,
														strRemoteIP,
														cmcore.localIp,
														cmcore.localPort);
									}

									if (bPendingValidCall) {
										// A valid second call is held in pendingCall as a ringing
										// incoming call (state 2), with T7 starting its answer
										// timeout.
										SIPController.pendingCall.callState = 2;
										SIPController.pendingCall.callDirection = SIPStack.SIP_CALLDIRECTION_IN;
										SIPController.pendingCall.callTime_T7 = new Date();

										/*
										 * Headers receovery for
										 * INVITE/100/180/200
										 */
										if (true == SIPController.pendingCall
												.constructHeaders(strMessage,
														strRemoteIP,
														nRemotePort)) {
											// case 1. 현재 통화가 로비일 때 다자간 통화로 로비가 또 오면 거절해야함
											if (SIPController.sipCall.remoteContactUri
													.contains("Lobby")
													&& SIPController.pendingCall.remoteContactUri
															.contains("Lobby")) {
												// Two calls from the same kind of party are not
												// allowed at once. If both Contact URIs contain
												// Lobby, Guard or Resi, the pending call is refused
												// with 486. Because the test uses contains, a Resi
												// call and a RentResi call count as the same kind.
												rejectPendingCall(486);
												return;
											}
											// case 2. 현재 통화가 경비실일 때 다자간 통화로 경비실이 또 오면 거절해야함
											else if (SIPController.sipCall.remoteContactUri
													.contains("Guard")
													&& SIPController.pendingCall.remoteContactUri
															.contains("Guard")) {
												rejectPendingCall(486);
												return;
											}
											// case 3. 현재 통화가 집일 때 다자간 통화로 집이 또 오면 거절해야함
											else if (SIPController.sipCall.remoteContactUri
													.contains("Resi")
													&& SIPController.pendingCall.remoteContactUri
															.contains("Resi")) {
												rejectPendingCall(486);
												return;
											}

											// The order is 100, then the clients' waiting-call
											// notice (message 32), then 183. SIPCTRLCall acts on
											// the user's accept (CmPiper 40) or reject (41).
											sendPendingProceeding(strRemoteIP,
													nRemotePort);

											dialerNotifyIncomingMultiCall(
													SIPController.pendingCall.dnis,
													SIPController.pendingCall.dnis + "@"
															+ SIPController.pendingCall.remoteIp
															+ ":"
															+ SIPController.pendingCall.remotePort);
											sendPendingProgressing(strRemoteIP,
													nRemotePort);
										} else {
											/* Failed to process invite header */
											rejectCall(
													strMessage,
													480,
													strRemoteIP, nRemotePort);
										}
									} else {
										/* Failed to process call handle */
										rejectCall(
												strMessage,
												480,
												strRemoteIP, nRemotePort);
									}
								} else {
									/* Invalid Call handle */
									rejectCall(strMessage,
											404,
											strRemoteIP, nRemotePort);
								}
							} else {
								/* Invalid TO header */
								rejectCall(strMessage,
										486,
										strRemoteIP, nRemotePort);
							}
						}
					} else {
						// A new call clears the black-call marker. It is set again only on the
						// direct-call path when the dialer is not active.
						bBlackCall = false;
						SIPHeader toH = new SIPHeader(strMessage,
								SIPStack.SIP_HEADERTYPE_TO);

						// An INVITE whose To header does not parse gets no response at all; see
						// the final else.
						if (toH.flag) {
							String strCallHandle = toH.getId().trim();

							if (null != strCallHandle
									&& strCallHandle.length() > 0) {
								SIPHeader cM = new SIPHeader(strMessage,
										SIPStack.SIP_HEADERTYPE_FROM);

								if (cM.flag) {
									strFrom = cM.getId().trim();
								}
							}

							Log.d("SIPStun","[INVITEParser] strMessage "+ strMessage);

							/* The TO header id is checked against the local id */
							String strToId = strCallHandle;
							Log
									.d("SIPStun",
											"[INVITEParser] cmcore.id ["
													+ cmcore.id + "], toId ["
													+ strToId + "]");

							if (cmcore.id != null
									&& strToId.compareTo(cmcore.id) == 0) {
								boolean bValidCall = false;

								// In direct-call mode, receiveNewCall may launch the call app and
								// sets CMCore.bDialerActive to true near its start, so the branch
								// below sets up the dialog. In that branch the local IP is passed
								// as the id, cid and authid arguments of activeCallHandle.
								if (SIPStack.bDirectCall) {
										Log.i("SIPStun","[INVITEParser] New call. Dialer awaken.");
										Log.i("SIPStun","[INVITEParser] strRemoteIP ["
													+ strRemoteIP
													+ "], fromId ["
													+ strFrom + "]");
										receiveNewCall(strRemoteIP,strFrom);
										Log.d("SIPStun","[INVITEParser] CMCore.bDialerActive ["
													+ CMCore.bDialerActive
													+ "]");
										if (CMCore.bDialerActive) {
											Log.i("SIPStun","[INVITEParser] activeCallHandle cmcore.id ["
															+ cmcore.id + "], cmcore.cid ["
															+ cmcore.cid + "], cmcore.localIp ["
															+ cmcore.localIp
															+ "]");
											Log.i("SIPStun","[INVITEParser] activeCallHandle fromId ["
															+ strFrom
															+ "], strRemoteIP ["
															+ strRemoteIP + "], strRemotePort["
															+ nRemotePort
															+ "]");
											Log.i("SIPStun","[INVITEParser] activeCallHandle cmcore.localIp ["
															+ cmcore.localIp + "], cmcore.localPort ["
															+ cmcore.localPort
															+ "]");
											bValidCall = SIPController.sipCall
													.activeCallHandle(
															cmcore.localIp,
															cmcore.localIp,
															cmcore.localIp,
															cmcore.authpassword,
															strFrom,
															strRemoteIP,
															nRemotePort,
															strRemoteIP,
															cmcore.localIp,
															cmcore.localPort);
										} else {
										    // Dialer inactive: the call is marked as a black call.
										    // In background mode it is answered with 100 and 183
										    // and flagged bResponsebackgroundcall, and clients
										    // hear of it only after one registers and the control
										    // loop's one-second wait passes. Without background
										    // mode nothing is sent. Either way the method returns
										    // here.
										    bBlackCall = true;
											Log.d("SIPStun",
													"[INVITEParser] SIPStun.bBlackcallBackgroundMode ["
															+  bBlackcallBackgroundMode + "]");

											if (bBlackcallBackgroundMode) {
												bValidCall = SIPController.sipCall.activeCallHandle(
												cmcore.id,
														cmcore.cid,
														cmcore.authid,
														cmcore.authpassword,
														strFrom,
														strRemoteIP,
														nRemotePort,
														strRemoteIP,
														cmcore.localIp,
														cmcore.localPort);

												if (bValidCall) {
													SIPController.sipCall.callState = 2;
													SIPController.sipCall.callDirection = SIPStack.SIP_CALLDIRECTION_IN;
													SIPController.sipCall.callTime_T7 = new Date();
														/*
														 * Headers receovery for
														 * INVITE/100/180/200
														 */
													if (true == SIPController.sipCall.constructHeaders(strMessage,strRemoteIP,nRemotePort)) {
														sendProceeding(strRemoteIP, nRemotePort);

														SIPController.sipCall.bResponsebackgroundcall  = true;
														SIPController.sipCall.bResponsebackgroundcallReady  = false;
														// latestMenu records the originator: 1 for lobby, 2
														// for guard, 3 for neighbour.
														if(SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_LOBBY)
														{
															SIPController.latestMenu = 1;
														}
														else if(SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_GUARD)
														{
															SIPController.latestMenu = 2;
														}
														else if(SIPController.sipCall.hnsOriginatorServiceType == BSSVideo.HNS_SERVICE_NEIGHBOR)
														{
															SIPController.latestMenu = 3;
														}

														// A 183 with SDP body goes out when video is offered
														// during progress or forwarding is on; otherwise it
														// is a plain 183.
														if ( BSSVideo.bProgressvideooffer ||
																 SIPController.forward.bForward )
														{
															sendProgressingBlackcallwithbody(strRemoteIP, nRemotePort);
														}
														else
														{
															sendProgressing(strRemoteIP, nRemotePort);
														}
													}
												}
											}

											return;
										}

								} else {
									// Server mode: as with the pending call above, the registrar
									// domain is used only when the INVITE comes from the server
									// address.
									if (strRemoteIP.compareTo(cmcore.serverIp) == 0) {
										bValidCall = SIPController.sipCall.activeCallHandle(
												cmcore.id, cmcore.cid, cmcore.authid,
												cmcore.authpassword, strFrom,
												strRemoteIP, nRemotePort,
												cmcore.serverDomain, cmcore.localIp,
												cmcore.localPort);
									} else {
										bValidCall = SIPController.sipCall.activeCallHandle(
												cmcore.id, cmcore.cid, cmcore.authid,
												cmcore.authpassword, strFrom,
												strRemoteIP, nRemotePort,
												strRemoteIP, cmcore.localIp,
												cmcore.localPort);
									}
								}

								if (bValidCall) {
									Log.e("SIPStun",
											"[INVITEParser] ============ TRACE 8 ============");
									// The INVITE becomes the current call, ringing (state 2), with
									// T7 as its answer timer. SIPCTRLCall rejects it with 408 when
									// that timer expires.
									SIPController.sipCall.callState = 2;
									SIPController.sipCall.callDirection = SIPStack.SIP_CALLDIRECTION_IN;
									SIPController.sipCall.callTime_T7 = new Date();

									/*
									 * Headers receovery for INVITE/100/180/200
									 */
									if (true == SIPController.sipCall.constructHeaders(
											strMessage, strRemoteIP, nRemotePort)) {
										Log
												.e("SIPStun",
														"[INVITEParser] ============ TRACE 9 ============");
										// Responses go out in order: 100, status text, the
										// incoming-call notice (message 14, which may wait up to
										// 500 ms for a client), then 183.
										sendProceeding(strRemoteIP, nRemotePort);
										updateDialerStatus("전화가 왔습니다.",
												false);

										/* UI */
										dialerNotifyIncomingCall(
												SIPController.sipCall.dnis,
												SIPController.sipCall.dnis + "@"
														+ SIPController.sipCall.remoteIp + ":"
														+ SIPController.sipCall.remotePort);

										if (BSSVideo.bProgressvideooffer
												|| SIPController.forward.bForward) {
											Log
													.e("SIPStun",
															"[INVITEParser] ============ TRACE 12 ============");
											sendProgressingwithbody(strRemoteIP,
													nRemotePort);
										} else {
											Log
													.e("SIPStun",
															"[INVITEParser] ============ TRACE 13 ============");
											sendProgressing(strRemoteIP,
													nRemotePort);
										}
									} else {
										/* Failed to process invite header */
										Log
												.e("SIPStun",
														"[INVITEParser] ============ TRACE 10 ============");
										rejectCall(strMessage,
												480,
												strRemoteIP, nRemotePort);

										updateDialerStatus("전화를 종료했습니다.", false);
									}
								} else {
									Log
											.e("SIPStun",
													"[INVITEParser] ============ TRACE 11 ============");
									rejectCall(strMessage,
											480,
											strRemoteIP, nRemotePort);
								}
							} else {
								/* Invalid Call handle */
								Log
										.e("SIPStun",
												"[INVITEParser] ============ TRACE 14 ============");
								// The INVITE was addressed to another id.
								rejectCall(strMessage,
										404,
										strRemoteIP, nRemotePort);
							}
						} else {
							return;
						}
					}
				}
			}
			/* Response */
			else if (messageType == SIPStack.SIP_MSGTYPE_RESPONSE) {
				// Responses are handled only when INVITEParser_action_0 returns true. The branches
				// then read sipCall.responseCode instead of parsing the status line here.
				if (true == cmcore
						.INVITEParser_action_0(SIPController.sipCall, strMessage)) {
					SIPHeader H = new SIPHeader(strMessage,
							SIPStack.SIP_HEADERTYPE_TO);
					SIPController.sipCall.toH = H.header;
					SIPController.sipCall.toTag = H.getTag();

					SIPHeader cseqH = new SIPHeader(strMessage,
							SIPStack.SIP_HEADERTYPE_CSEQ);

					/* sipCall hold msg receive.. */
					if (SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_HOLD) {
						// Responses to our hold request go to UPDATEParser, after the To header
						// and tag have been recorded above.
						UPDATEParser(strMessage, messageType, strRemoteIP,
								nRemotePort);
						return;
					}

					// The responder becomes the call's remote address, so later requests go to
					// whichever host answered.
					SIPController.sipCall.remoteIp = strRemoteIP;
					SIPController.sipCall.remotePort = nRemotePort;

					// CSEQ header check
					if (SIPController.sipCall.responseCode >= 200
							&& cseqH.flag) {
						// Final responses update the call's CSeq number.
						SIPController.sipCall.CSEQ_NUMBER = cseqH.callSequenceNumber();
					}

					// A 100 moves the call to state 3 with T1 running. SIPCTRLCall sends a CANCEL
					// if nothing more arrives within CS_TIMEOUT_T1.
					if (SIPController.sipCall.responseCode == 100) {
						SIPController.sipCall.callState = 3;
						SIPController.sipCall.callTime_T1 = new Date();
						updateDialerStatus("Call proceeding.", false);
						return;
					} else if (SIPController.sipCall.responseCode >= 180
							&& SIPController.sipCall.responseCode <= 183) {
						// 180 to 183 move the call to state 4 with ringback. If the response
						// carries SDP, audio parameters are applied for early media. In
						// direct-call mode with a video offer, clients are told to start video and
						// RTP is not started here.
						dialerNotifyRingbackTone(true);

						updateDialerStatus("Call progressing.", false);
						SIPController.sipCall.callState = 4;
						SIPController.sipCall.callTime_T2 = new Date();

						if (true == SIPController.sipCall.parseRemoteSdp(strMessage)) {

							if (null != SIPController.sipCall.sdp && SIPController.sipCall.sdp.flag) {
								SIPController.sipCall.negotiateAudioCodec();
							}

							if (null != SIPController.sipCall.remoteSdp && SIPController.sipCall.remoteSdp.flag) {
								if (SIPController.audioRTPManager != null
										&& SIPController.sipCall.remoteSdp.audioM != null
										&& SIPController.sipCall.remoteSdp.audioM.flag) {
									if (SIPController.audioRTPManager != null) {
										SIPController.audioRTPManager.setRemoteMediaInfo(
												SIPController.sipCall.remoteSdp.audioM.commonCodec,
												SIPController.sipCall.remoteSdp.audioM.mediaIp,
												SIPController.sipCall.remoteSdp.audioM.mediaPort);
									}

									if (SIPController.sipCall.sdp != null
											&& SIPController.sipCall.sdp.audioM != null) {
										if (!SIPController.audioRTPManager.rtpCore.bActive) {
											if (SIPStack.bDirectCall
													&& BSSVideo.bProgressvideooffer) {
												dialerVideoSet(true);
											} else {
												SIPController.audioRTPManager
														.RTPInit(
																SIPController.sipCall.sdp.audioM.mediaPort, 3);
											}
										}
									}
								}
							}
						} else {
							// Without a parsable SDP the ringback notice is sent again, as at the
							// top of this branch.
							dialerNotifyRingbackTone(true);
						}
					} else if (SIPController.sipCall.responseCode == 200
							&& SIPController.sipCall.CSEQ_NUMBER == cseqH.callSequenceNumber()
							&& (SIPController.sipCall.callState == 1
									|| SIPController.sipCall.callState == 3 || SIPController.sipCall.callState == 4)) {
						// A 200 for the current CSeq while calling (1), trying (3) or ringing (4)
						// moves the call to state 6, then to 7 once the ACK is sent. T4 and T40
						// are stamped and the sound buffers are flushed.
						updateDialerStatus("Connected.", false);
						SIPController.sipCall.callState = 6;
						SIPController.sipCall.callTime_T3 = new Date();

						/* sending ACK */
						if (true == sendAck(strMessage)) {
							SIPController.sipCall.callState = 7;
							SIPController.sipCall.callTime_T4 = new Date();
							SIPController.sipCall.callTime_T40 = new Date();

							SIPSound.resetBufferInfo();

							/* Notification */
							dialerNotifyCallConnected(
									SIPController.sipCall.dnis,
									SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp
											+ ":" + SIPController.sipCall.remotePort);
						}

						if (true == SIPController.sipCall.parseRemoteSdp(strMessage)) {
							if (null != SIPController.sipCall.sdp && SIPController.sipCall.sdp.flag) {
								SIPController.sipCall.negotiateAudioCodec();
							}

							if (null != SIPController.sipCall.remoteSdp && SIPController.sipCall.remoteSdp.flag) {
								if (SIPController.audioRTPManager != null
										&& SIPController.sipCall.remoteSdp.audioM != null
										&& SIPController.sipCall.remoteSdp.audioM.flag) {
									if (SIPController.audioRTPManager != null) {
										SIPController.audioRTPManager
												.setRemoteMediaInfo(
														SIPController.sipCall.remoteSdp.audioM.commonCodec,
														SIPController.sipCall.remoteSdp.audioM.mediaIp,
														SIPController.sipCall.remoteSdp.audioM.mediaPort);
									}

									if (SIPController.sipCall.sdp != null
											&& SIPController.sipCall.sdp.audioM != null) {
										if (!SIPController.audioRTPManager.rtpCore.bActive) {

												// RTP starts only if early media did not already
												// start it. Direct-call mode also starts video, and
												// for SIPController.bMobileCall it uses
												// RTPRemoteCallInit instead of RTPInit.
												if (SIPStack.bDirectCall) {
													if (SIPController.bMobileCall) {
														SIPController.audioRTPManager
																.RTPRemoteCallInit(SIPController.sipCall.sdp.audioM.mediaPort);
													} else {
														SIPController.audioRTPManager
																.RTPInit(
																		SIPController.sipCall.sdp.audioM.mediaPort, 4);
													}
													dialerVideoSet(true);
												} else {
													SIPController.audioRTPManager
															.RTPInit(SIPController.sipCall.sdp.audioM.mediaPort,
																	5);
												}

										}
									}
								}
							}
						}
					} else if (SIPController.sipCall.responseCode == 401
							&& (SIPController.sipCall.callState == 1
									|| SIPController.sipCall.callState == 3 || SIPController.sipCall.callState == 4)) {
						updateDialerStatus("Call Unauthorized(401).", false);

						// A 401 or 407 moves the call to state 10. The challenge is ACKed, the
						// earlier ACK authorization cleared and the INVITE re-sent through the
						// reaction method. If that fails, the call is torn down and reported as
						// failed with the response code.
						SIPController.sipCall.callState = 10;
						SIPController.sipCall.authorizationACKH = "";

						sendFinalAck(strMessage);

						if (!reactionForWWWAUTHENTICATE(strMessage)) {
							if (SIPController.audioRTPManager != null) {
								SIPController.audioRTPManager
										.RTPEnd(17);
							}

							if (SIPStack.bDirectCall) {
								dialerVideoSet(false);
							}

							dialerNotifyCallFail(SIPController.sipCall.responseCode,
									SIPController.sipCall.remoteIp, makeSIPID(SIPController.sipCall.remoteIp));

							dialerNotifyCallEnd("Call Unauthorized(401).",
									SIPController.sipCall.dnis,
									SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp
											+ ":" + SIPController.sipCall.remotePort, false);

							SIPController.sipCall.resetCall();
						}

						return;
					} else if (SIPController.sipCall.responseCode == 407
							&& (SIPController.sipCall.callState == 1
									|| SIPController.sipCall.callState == 3 || SIPController.sipCall.callState == 4)) {
						updateDialerStatus("Call Unauthorized(407).", false);

						SIPController.sipCall.callState = 10;
						SIPController.sipCall.authorizationACKH = "";

						sendFinalAck(strMessage);

						if (!reactionForPROXYAUTHENTICATE(strMessage)) {
							if (SIPController.audioRTPManager != null) {
								SIPController.audioRTPManager
										.RTPEnd(18);
							}

							if (SIPStack.bDirectCall) {
								dialerVideoSet(false);
							}

							dialerNotifyCallFail(SIPController.sipCall.responseCode, SIPController.sipCall.remoteIp, makeSIPID(SIPController.sipCall.remoteIp));
							dialerNotifyCallEnd("Call Unauthorized(407).",
									SIPController.sipCall.dnis, SIPController.sipCall.dnis + "@"
											+ SIPController.sipCall.remoteIp + ":"
											+ SIPController.sipCall.remotePort, false);

							SIPController.sipCall.resetCall();
						}

						return;
					} else if (SIPController.sipCall.responseCode == 302
							&& (SIPController.sipCall.callState == 1
									|| SIPController.sipCall.callState == 3 || SIPController.sipCall.callState == 4)) {
						// On a 302 the status text includes the Contact URI from the response
						// (bSet true, message 10). The call is ACKed in state 16 and reset, and no
						// new INVITE is sent from here.
						LOG_INFO("[INVITEParser] BSSVideo.HNS_SERVICE_RECEIVER_SELECTED ["
										+ BSSVideo.HNS_SERVICE_RECEIVER_SELECTED
										+ "]");
						LOG_INFO("[INVITEParser] SIPController.sipCall.remoteIp : "
										+ SIPController.sipCall.remoteIp);
						LOG_INFO("[INVITEParser] SIPController.sipCall.number : "
										+ SIPController.sipCall.number);
						LOG_INFO("[INVITEParser] SIPController.sipCall.cid : "
										+ SIPController.sipCall.cid);
						LOG_INFO("[INVITEParser] SIPController.sipCall.dnis : "
										+ SIPController.sipCall.dnis);
						LOG_INFO("[INVITEParser] SIPController.sipCall.dong_number : "
										+ SIPController.sipCall.dong_number);
						LOG_INFO("[INVITEParser] SIPController.sipCall.ho_number : "
										+ SIPController.sipCall.ho_number);
						LOG_INFO("[INVITEParser] SIPController.sipCall.id : "
										+ SIPController.sipCall.id);

						{
							  updateDialerStatus("Call forwarded."
								  + "/"+ (new SIPCONTACTHeader(strMessage)).getSipuri(),
											  true);

							  SIPController.sipCall.callState = 16; sendRedirectFinalAck(strMessage);

							  if (SIPController.audioRTPManager != null) {
							  SIPController.audioRTPManager .RTPEnd(19);
							  }

							  if (SIPStack.bDirectCall) {
								  dialerVideoSet(false);
							  }

							  SIPController.sipCall.resetCall();

							  return;

						}
					} else if (SIPController.sipCall.responseCode >= 300
							&& (SIPController.sipCall.callState == 1
									|| SIPController.sipCall.callState == 3
									|| SIPController.sipCall.callState == 4
									|| SIPController.sipCall.callState == 10
									|| SIPController.sipCall.callState == 11
									|| SIPController.sipCall.callState == 13 || SIPController.sipCall.callState == 14)) {
						// Any other response of 300 or more in states 1, 3, 4, 10, 11, 13 or 14
						// ends the call. It moves to state 9, is ACKed and its media stopped,
						// failure and end notices go out, and the call is reset.
						updateDialerStatus("Call rejected by remoter.", true);

						SIPController.sipCall.callState = 9;
						sendFinalAck(strMessage);

						if (SIPController.audioRTPManager != null) {
							SIPController.audioRTPManager
									.RTPEnd(20);
						}

						if (SIPStack.bDirectCall) {
							dialerVideoSet(false);
						}

						dialerNotifyCallFail(SIPController.sipCall.responseCode,
								SIPController.sipCall.remoteIp, makeSIPID(SIPController.sipCall.remoteIp));

						dialerNotifyCallEnd("Call rejected by remoter.",
								SIPController.sipCall.dnis, SIPController.sipCall.dnis + "@"
										+ SIPController.sipCall.remoteIp + ":"
										+ SIPController.sipCall.remotePort, false);

						SIPController.sipCall.resetCall();
						return;
					}
				}
			}
		} catch (Exception e) {
			Log
					.e("SIPStun",
							"[Exception] INVITEParser(String message, int msgType, String remoteIp, int remotePort)");
			e.printStackTrace();
		}


	}



	//=================================================================================================//
	// SIP Message Parser
	//=================================================================================================//
	public void ACKParser(String strMessage, int nMSGType, String strRemoteIP, int strRemotePort) {
		// An ACK for the current dialog does one of three things. In HOLD mode it confirms our
		// hold 200. In state 5 it confirms our 200 OK and the call is connected. In states 12 or 9
		// the call is released. An ACK for a pending call in 12 or 9 only resets that call.
		boolean	bCurrentCall = false;
		if( SIPController.sipCall != null && SIPController.sipCall.flag == true ) {
			/* Check CurrentCall ID */
			bCurrentCall = SIPController.sipCall.isCurrentCall(strMessage);
		}
		
		
		if(bCurrentCall == true) {
			if( nMSGType == SIPStack.SIP_MSGTYPE_REQUEST && SIPController.sipCall.flag == true && SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_HOLD ) {
				/* A -> Hold Mode : ACK */
				if( true == cmcore.ACKParser_action_0(SIPController.sipCall, strMessage) ) {
					SIPSound.resetBufferInfo();
					
					dialerNotifyCallConnected(
							SIPController.sipCall.dnis,
							SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort);
				}
			}
			else if( nMSGType == SIPStack.SIP_MSGTYPE_REQUEST && SIPController.sipCall.flag == true && SIPController.sipCall.callState == 5 )
			{
				/* B -> Incoming Call : ACK */
				if( true == cmcore.ACKParser_action_1(SIPController.sipCall, strMessage) ) {
					// State 5 becomes connected: clients get Connected and then message 15, after
					// the sound buffers are reset.
					updateDialerStatus("Connected.", false);
					
					SIPSound.resetBufferInfo();
					
					dialerNotifyCallConnected(
							SIPController.sipCall.dnis, 
							SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort);
				}
			} 
			else if( nMSGType == SIPStack.SIP_MSGTYPE_REQUEST && SIPController.sipCall.flag == true && (SIPController.sipCall.callState == 12 || SIPController.sipCall.callState == 9) )
			{
				/* C/C -> Call Released. : ACK */
				if( true == cmcore.ACKParser_action_2(SIPController.sipCall, strMessage) ) {
					if( SIPController.audioRTPManager != null ) {
						SIPController.audioRTPManager.RTPEnd(21);
					}
					
					/* Direct Call - 화면 전환 */
					if( SIPStack.bDirectCall == true ) {
						dialerVideoSet(false);
					}
					
					dialerNotifyCallEnd(
							"", 
							SIPController.sipCall.dnis, 
							SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort,
							false);
					
					/* Reset */
					SIPController.sipCall.resetCall();
				}
			}
		}
		else {
			// An ACK that is not for the current dialog is checked against the pending call.
			if( SIPController.pendingCall != null && SIPController.pendingCall.flag == true ) {
				/* Check CurrentCall ID */
				bCurrentCall = SIPController.pendingCall.isCurrentCall(strMessage);
			}
			
			if(bCurrentCall == true) {
				if( nMSGType == SIPStack.SIP_MSGTYPE_REQUEST && SIPController.pendingCall.flag == true && (SIPController.pendingCall.callState == 12 || SIPController.pendingCall.callState == 9) ) {
					/* Reset */
					SIPController.pendingCall.resetCall();
				}
			}
		}
	}
	
	public void CANCELParser(String strMessage, int nMSGType, String strRemoteIP, int strRemotePort) {
		// A CANCEL for a ringing incoming call (state 2) is answered with 200. Media is stopped if
		// both sides' audio descriptions are present, and the INVITE is closed with 487, which
		// moves the call to 9. A 200 to our own CANCEL in 11 or 13 moves the call to 14. A ringing
		// pending call gets the same 200 and 487, plus client message 35.
		boolean	bCurrentCall = false;
		if( SIPController.sipCall != null && SIPController.sipCall.flag == true ) {
			/* Check CurrentCall ID */
			bCurrentCall = SIPController.sipCall.isCurrentCall(strMessage);
		}
		
		
		if(bCurrentCall == true) {
			if( nMSGType == SIPStack.SIP_MSGTYPE_REQUEST && SIPController.sipCall.flag == true && SIPController.sipCall.callState == 2 )
			{
				/* A -> Self Connected : CANCEL */
				if( true == cmcore.CANCELParser_action_0(SIPController.sipCall, strMessage) ) {
					/* Make Response for CANCEL( REQUEST ) */
					acceptCancelRequest(strMessage, strRemoteIP, strRemotePort);
					
					if (		SIPController.sipCall.remoteSdp != null 
							&& 	SIPController.sipCall.remoteSdp.flag == true
							&& 	SIPController.audioRTPManager != null
							&& 	SIPController.sipCall.remoteSdp.audioM != null
							&& 	SIPController.sipCall.remoteSdp.audioM.flag  == true
							&&	SIPController.sipCall.sdp != null 
							&& 	SIPController.sipCall.sdp.audioM != null
							&& (SIPController.audioRTPManager != null) ) {
						SIPController.audioRTPManager.RTPEnd(22);
						
						/* Direct Call - 화면 전환 */
						if( SIPStack.bDirectCall == true ) {
							dialerVideoSet(false);
						}
					}
					
					/* Make 487, Release */
					rejectCall(487);
				}
			}
			else if( nMSGType == SIPStack.SIP_MSGTYPE_RESPONSE && SIPController.sipCall.flag == true && (SIPController.sipCall.callState == 11 || SIPController.sipCall.callState == 13) )
			{
				// B -> Self Connected : 200 OK
				if( true == cmcore.CANCELParser_action_1(SIPController.sipCall, strMessage) ) {
					/* Make Action after CANCEL( RESPONSE ) */
					SIPController.sipCall.callState = 14;
				}
			}
		}
		else {
			if( SIPController.pendingCall != null && SIPController.pendingCall.flag == true ) {
				/* Check CurrentCall ID */
				bCurrentCall = SIPController.pendingCall.isCurrentCall(strMessage);
			}
			
			if(bCurrentCall == true) {
				if( nMSGType == SIPStack.SIP_MSGTYPE_REQUEST && SIPController.pendingCall.flag == true && SIPController.pendingCall.callState == 2 )
				{
					if( true == cmcore.CANCELParser_action_0(SIPController.pendingCall, strMessage) ) {
						/* Make Response for CANCEL( REQUEST ) */
						acceptPendingCancelRequest(strMessage, strRemoteIP, strRemotePort);
						
						/* Make 487, Release */
						rejectPendingCall(487);
						
						// getSIPIDfromMessage returns null when no Contact can be cut out, and the
						// notice then carries the text null.
						dialerNotifyMulticallCancel(
								getSIPIDfromMessage(strMessage),
								strRemoteIP);
					}
				}
			}
		}
	}
	
	private String getSIPIDfromMessage(String strMessage) {
		try {
			// Cuts the user part out of the first "Contact: <sip:" header: for "Contact:
			// <sip:ABC@host>" it returns "ABC". The match is exact and case-sensitive, so a
			// compact "m:" header or different spacing throws and null is returned.
			return strMessage.split("Contact: <sip:")[1].split("@")[0];
		} catch(Exception e) {
			Log.e("SIPStun", "[Exception] getSIPIDfromMessage(String strMessage)");
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * A BYE request for a call in state 5, 6 or 7 stops media and is answered with 200. Clients
	 * then get failure code 700, a hang-up status and a call-end notice whose ids are built from
	 * the sender's IP. A 200 to our own BYE in state 8 stops media and tells clients Ready.
	 */
	public void BYEParser(String message, int msgType, String remoteIp, int remotePort) {
		try {
			Log.i("SIPStun", "[BYEParser] msgType [" + msgType + "], remoteIp [" + remoteIp + "], remotePort [" + remotePort + "]");
			
			/* REQEST */
			if( msgType == SIPStack.SIP_MSGTYPE_REQUEST && SIPController.sipCall.flag == true &&
				(SIPController.sipCall.callState == 5 ||
				SIPController.sipCall.callState == 6 ||
				SIPController.sipCall.callState == 7) ) {
				/* MSG Paring */
				if( true == cmcore.action_bye_0(SIPController.sipCall, message) ) {
					if (SIPController.audioRTPManager != null) {
						SIPController.audioRTPManager.RTPEnd(23);
					}
					
					/* Direct Call - 화면 전환 */
					if (SIPStack.bDirectCall == true) {
						dialerVideoSet(false);
					}
					
					int 	respondFactTime	= 0;
					Date 	endTalk	 		= new Date();
					
					/* Calculation CallTime */
					if( SIPController.sipCall.callTime_T4 != null ) {
						// Talk time in seconds from T4. Incoming calls are counted one second
						// shorter, so 61 s becomes 60.
						respondFactTime		=  (int)(endTalk.getTime() - SIPController.sipCall.callTime_T4.getTime())/1000;
						
						if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN) {
							respondFactTime--;
						}
					}
					
					/* BYE RESPONSE 200 OK */
					sendByeResponse(message, remoteIp, remotePort);
					
					/* sipCall실패처리 */
					Log.d("SIPStun", "[BYEParser] SIPController.sipCall.dnis [" + SIPController.sipCall.dnis + "]" +
							", SIPController.sipCall.remoteIp [" + SIPController.sipCall.remoteIp + "]" +
							", SIPController.sipCall.remotePort [" + SIPController.sipCall.remotePort + "]");
					// The remote hang-up is reported with code 700, and the SIP id built from the
					// sender IP appears both in this notice and in the end notice.
					dialerNotifyCallFail(700, remoteIp, makeSIPID(remoteIp));
					updateDialerStatus("상대가 전화를 끊었습니다.", false);
					dialerNotifyCallEnd(
							"상대가 전화를 끊었습니다.", 
							makeSIPID(remoteIp), 
							makeSIPID(remoteIp) + "@" + remoteIp + ":" + remotePort,
							false);
				}
			}
			else if( msgType == SIPStack.SIP_MSGTYPE_RESPONSE && SIPController.sipCall.flag == true && SIPController.sipCall.callState == 8 )
			{
				if( true == cmcore.action_bye_1(SIPController.sipCall, message) ) {
					if( SIPController.audioRTPManager != null )	SIPController.audioRTPManager.RTPEnd(24);

					/* Direct Call - 화면 전환 */
					if( SIPStack.bDirectCall == true ) {
						dialerVideoSet(false);
					}
					
					updateDialerStatus("Ready.", true);
					
					dialerNotifyCallEnd(
							"Ready.", 
							SIPController.sipCall.dnis, 
							SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort,
							false);
				}
			}
		}
		catch(Exception e) {
			Log.e("SIPStun", "[Exception] BYEParser(String message, int msgType, String remoteIp, int remotePort)");
			e.printStackTrace();
		}
	}
	/**
	 * Dispatches traffic by method. OPTIONS and MESSAGE requests get 200, passed as the last
	 * argument of those senders. INFO gets 200 only when action_info_0 returns true. REFER,
	 * NOTIFY, SUBSCRIBE and PRACK are taken without any reply. Returns -1 only when a parser lets
	 * an exception escape.
	 */
	public int SIPParser(String strMessage, int nMSGType, int nMethodType, String strRemoteIP, int strRemotePort) {
		try {
			
			if( bPrintSIPMsgIO == true ) {
				Log.i("SIPStun", "[SIPParser] nMSGType [" + nMSGType + "], nMethodType [" + nMethodType + "], strRemoteIP [" + strRemoteIP + "], strRemotePort [" + strRemotePort + "]");
				printSIPMessage(MESSAGE.RECEIVE, strMessage);
			}
	
			if( nMethodType == SIPStack.SIP_METHODTYPE_INVITE )
			{
				INVITEParser(strMessage, nMSGType, strRemoteIP, strRemotePort);
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_ACK )
			{
				ACKParser(strMessage, nMSGType, strRemoteIP, strRemotePort);
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_OPTIONS )
			{
				if( nMSGType == SIPStack.SIP_MSGTYPE_REQUEST ) {
					sendOptionsResponse(strMessage, strRemoteIP, strRemotePort, 200);
				}
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_INFO ) {
				if( true == cmcore.action_info_0(SIPController.sipCall, strMessage, nMSGType) ) {
					sendInfoResponse(strMessage, strRemoteIP, strRemotePort, 200);
				}
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_CANCEL )
			{
				CANCELParser(strMessage, nMSGType, strRemoteIP, strRemotePort);	
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_BYE ) {
				BYEParser(strMessage, nMSGType, strRemoteIP, strRemotePort);
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_REFER ) {
				
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_NOTIFY ) {
				
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_MESSAGE ) {
				if( nMSGType == SIPStack.SIP_MSGTYPE_REQUEST ) {
					sendMessageResponse(strMessage, strRemoteIP, strRemotePort, 200);
				}
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_SUBSCRIBE ) {
				
			}
			else if( nMethodType == SIPStack.SIP_METHODTYPE_PRACK ) {
				
			}
		}
		catch(Exception e) {
			Log.e("SIPStun", "SIPParser(String strMessage, int nMSGType, int nMethodType, String strRemoteIP, int strRemotePort)");
			e.printStackTrace();
			return -1;
		}
		
		return 0;
	}
	
	
	//=================================================================================================//
	// SIP Register
	//=================================================================================================//
	public void registRTPManager(RTPManager rtpManager, int mediatype) {
		// Only the audio manager is kept; other media types are ignored.
		if( mediatype == SIPStack.SIP_MEDIATYPE_AUDIO ) {
			SIPController.audioRTPManager = rtpManager;
			if( SIPStack.SIP_MESSAGE_DEBUG ) {
				Log.i("SIPStun", "AUDIO RTPMANAGER SET Notified to RegisterManager.");
			}
		}
	}

	/**
	 * Returns false only when makeRegister fails. An empty message or a missing receiver still
	 * returns true with nothing sent. regTime is stamped only when something was handed to the
	 * socket, which restarts SIPCTRLRegister's retransmit timer.
	 */
	public boolean sendRegister() {
		if(cmcore.makeRegister() == true) {
			if( cmcore.message.length() > 0 && mSIPSignalReceiver != null ) {
				byte[] 	packetByteArray = cmcore.message.getBytes();
				int		nLength			= cmcore.message.length();
				
				if( nLength > 0 ) {
					if( bPrintSIPMsg == true ) {
						printSIPMessage(MESSAGE.SEND, cmcore.message);
					}
					
					// This send loop, repeated across the class, stops at the first attempt
					// reported as fully sent. BSSSipSendUdpPacket returns the size on success and
					// 0 or -1 on failure, so the further attempts, up to REPEAT_SENDCOUNT, happen
					// only after failures.
					for(int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
						if( packetByteArray.length == mSIPSignalReceiver.BSSSipSendUdpPacket(cmcore.serverIp, cmcore.serverPort, packetByteArray, packetByteArray.length) )
							break;
					}
					
					/* Manage Local State */
					cmcore.regTime 	= new Date();
				}
			}
		}
		else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Un-REGISTER for the current binding, sent to the registrar as in sendRegister.
	 */
	public boolean sendUNRegister() {
		if( cmcore.makeUNRegister() == true) {
			if( cmcore.message.length() > 0 && mSIPSignalReceiver != null ) {
				byte[] 	packetByteArray = cmcore.message.getBytes();
				int		nLength			= cmcore.message.length();
				
				if( nLength > 0 ) {
					if( bPrintSIPMsg == true ) {
						printSIPMessage(MESSAGE.SEND, cmcore.message);
					}
					
					for(int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
						if( packetByteArray.length == mSIPSignalReceiver.BSSSipSendUdpPacket(cmcore.serverIp, cmcore.serverPort, packetByteArray, packetByteArray.length) )
							break;
					}
					
					/* Manage Local State */
					cmcore.regTime 	= new Date();
				}
			}
		}
		else {
			return false;
		}
		
		return true;
	}

	/**
	 * Builds the un-REGISTER for an earlier address and port, but still sends it to the current
	 * server address.
	 */
	public boolean sendUNRegister(String strPhoneNumber, int strSipPort) {
		if( cmcore.makeUNRegister(strPhoneNumber, strSipPort) == true) {
			if( cmcore.message.length() > 0 && mSIPSignalReceiver != null ) {
				byte[] 	packetByteArray = cmcore.message.getBytes();
				int		nLength			= cmcore.message.length();
				
				if( nLength > 0 ) {
					if( bPrintSIPMsg == true ) {
						printSIPMessage(MESSAGE.SEND, cmcore.message);
					}
					
					for(int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
						if( packetByteArray.length == mSIPSignalReceiver.BSSSipSendUdpPacket(cmcore.serverIp, cmcore.serverPort, packetByteArray, packetByteArray.length) )
							break;
					}
					
					/* Manage Local State */
					cmcore.regTime 	= new Date();
				}
			}
		}
		else {
			return false;
		}
		
		return true;
	}

	/**
	 * True once the binding is within 10 s of expiring; with expiresSeconds 3600 it turns true
	 * after 3591 s. With expiresSeconds 0, any elapsed time counts as due.
	 */
	public boolean decideRegister() {
		/*  Register Keepalive */
		Date currentTime = new Date();
		// The (int) cast applies before the division, so the millisecond span must fit in an int,
		// about 24.8 days.
		int	nRegSpantime = (int)(currentTime.getTime() - cmcore.regTime.getTime())/1000;
		
		/* 대응점 -> 10초전에 재등록 */
		return nRegSpantime > cmcore.expiresSeconds-10;
	}
	
	
	//=================================================================================================//
	// SIP Call
	//=================================================================================================//
	public boolean callActivate(String strNumber) {
		boolean bRET 	= false;

		if( SIPController.sipCall == null ) {
			return bRET;
		}

		if( SIPController.sipCall.flag == false ) {
		
			/* Make New Call Transaction */
			updateDialerStatus("Calling to " + strNumber, false);
			
			/* Number is limited to 32 characters */
			if( strNumber.length() > 32 ) {
				// Numbers over 32 characters are cut to their first 32, so a 40-character number
				// loses its last 8.
				strNumber	= strNumber.substring(0, 32);
			}

			bRET = callMake(new String(strNumber));
			return bRET;
		}
		else if( SIPController.sipCall.callDirection	== SIPStack.SIP_CALLDIRECTION_IN &&
				 SIPController.sipCall.callState 		== 2 )
		{
			updateDialerStatus("Incoming call accept.", false);
			// Answer path: sendAccept moves the call to state 5 and sends 200 OK.
			return sendAccept();
		}
		
		return bRET;
	}

	/**
	 * Direct-call version of callActivate; bMobile picks the RTP start used when answering. Any
	 * exception gives false.
	 */
	public boolean directcallActivate(String strNumber, boolean bMobile) {
		try {
	
			LOG_DEBUG("[directcallActivate] strNumber [" + strNumber + "], bMobile [" + bMobile + "]");
			
			if( SIPController.sipCall == null ) {
				LOG("[directcallActivate] SIPController.sipCall is null!!");
				
				return false;
			}
	
			LOG_DEBUG("[directcallActivate] SIPController.sipCall.flag = " + SIPController.sipCall.flag);
			
			if( SIPController.sipCall != null && SIPController.sipCall.flag == false ) {
				
				/* Make New Direct Call Transaction */
				updateDialerStatus("Calling to " + strNumber, false);
				
				/* Number is limited to 32 characters */
				if( strNumber.length() > 32 ) {
					strNumber	= strNumber.substring(0, 32);
				}
				
				return directcallMake(new String(strNumber));
			}
			else if( SIPController.sipCall.callDirection	== SIPStack.SIP_CALLDIRECTION_IN &&
					 SIPController.sipCall.callState 		== 2 )
			{
				updateDialerStatus("Incoming call accept.", false);
				return directsendAccept(bMobile);
			}
		}
		catch(Exception e) {
			Log.e("SIPStun", "[Exception] directcallActivate(String strNumber)");
			e.printStackTrace();
		}
		
		return false;
	}


	/* OUTBOUND 에만 호출 */
	public boolean callMake(String strPhoneNumber) {
		boolean bRET	= false;

		// Outbound INVITE through the registrar. Without REGISTERED state, clients get a call-end
		// notice with bSet true (message 24) and false is returned.
		if( cmcore.regState != SIPStack.SIP_REGSTATE_REGISTERED ) {
			dialerNotifyCallEnd(
					"Not registered.", 
					"",
					"",
					true);
			
			return false;
		}
		
		if( cmcore.makeCallMake(SIPController.sipCall, strPhoneNumber) == true ) {
			if( SIPController.sipCall.message.length() > 0 && mSIPSignalReceiver != null ) {
				byte[] 	packetByteArray = SIPController.sipCall.message.getBytes();
			
				if( bPrintSIPMsg == true ) {
					printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message);
				}
				
				for(int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					if( packetByteArray.length == mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, packetByteArray, packetByteArray.length) )
						break;
				}
				
				/* Manage Local State */				
				SIPController.sipCall.callTime_T0 	= new Date();
				// T0 and T00 both start at the first send. T0 bounds the whole attempt before a
				// CANCEL, and T00 is the re-send timer that sendReInvite restamps.
				SIPController.sipCall.callTime_T00 = new Date();
				
				SIPController.sipCall.invitingTimes      = SIPController.sipCall.invitingTimes + 1;
				bRET = true;
			}
		}
		
		return bRET;
	}
	
	public boolean directcallMake(String strPhoneNumber) {

		boolean bRET	= false;
		
		// Refuses while a call is already flagged. Unlike callMake, it needs no registration.
		if( SIPController.sipCall == null || SIPController.sipCall.flag == true ) {
			return bRET;
		}
		
		if( cmcore.makeDirectcallMake(SIPController.sipCall, strPhoneNumber) == true ) {
			if( SIPController.sipCall.message.length() > 0 && mSIPSignalReceiver != null ) {
				byte[] 	packetByteArray = SIPController.sipCall.message.getBytes();
				
				if( bPrintSIPMsg == true ) {
					printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message);
				}
				
				for(int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					if( packetByteArray.length == mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, packetByteArray, packetByteArray.length) )
						break;
				}
				
				/* Manage Local State */				
				SIPController.sipCall.callTime_T0 	= new Date();
				SIPController.sipCall.callTime_T00	= new Date();
				
				SIPController.sipCall.invitingTimes      = SIPController.sipCall.invitingTimes + 1;
			}
			// True once the INVITE was built, even if it could not be handed to the socket.
			bRET = true;
		}
		
		return bRET;
	}
	
	/**
	 * Re-sends the INVITE that makeSendReInvite builds and restamps only T00, so the overall T0
	 * limit keeps counting from the first INVITE.
	 */
	public boolean sendReInvite() {
		if( cmcore.makeSendReInvite(SIPController.sipCall) == true ) {
			if( SIPController.sipCall.message.length() > 0 && mSIPSignalReceiver != null ) {
				byte[] 	packetByteArray = SIPController.sipCall.message.getBytes();
				
				if( bPrintSIPMsg == true ) {
					printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message);
				}
				
				for(int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					if( packetByteArray.length == mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, packetByteArray, packetByteArray.length) )
						break;
				}
				
				/* Manage Local State */				
				SIPController.sipCall.callTime_T00 	= new Date();
				SIPController.sipCall.invitingTimes      = SIPController.sipCall.invitingTimes + 1;
				return true;
			}
		}
		
		return false;
	}
	
	public boolean sendRepeatInvite() {
	

		if( SIPController.sipCall == null || SIPController.sipCall.flag == false ) {
			return false;
		}
		
		if( SIPController.sipCall.message == null || SIPController.sipCall.message.length() == 0 ) {
			return false;
		}

		
		if( SIPController.sipCall.message.length() > 0 && mSIPSignalReceiver != null ) {
			byte[] 	packetByteArray = SIPController.sipCall.message.getBytes();
			int		nLength			= SIPController.sipCall.message.length();
			
			if( nLength > 0 )	{
				if( bPrintSIPMsg == true ) {
					printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message);
				}
				
				for(int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					if( packetByteArray.length == mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, packetByteArray, packetByteArray.length) )
						break;
				}
				
				/* Manage Local State */
				SIPController.sipCall.callTime_T00 	= new Date();			/* Manage Timer Use */
				SIPController.sipCall.invitingTimes = SIPController.sipCall.invitingTimes + 1;
			}
		}
					
		return true;
	}



	/******************************************************************
	 * Function: sendRedirectCall
	 * Description:
	 * 		* Redirect콜을 전송한다.
	 * Input:
	 * 		strSendRedirectTarget:전송될 대상주소
	 * Output:
	 * 		발신콜이 송신되면 성공이다.
	******************************************************************/
	public boolean sendRedirectCall(String strSendRedirectTarget)
	{
		int i = 0;
		boolean bSendResult = false;
		
		bSendResult = cmcore.makeSendRedirectCall(SIPController.sipCall, strSendRedirectTarget);
		
		if ( true == bSendResult ) 
		{
			if (SIPController.sipCall.message.length() > 0 && mSIPSignalReceiver != null)
			{
				int sentSize;
				int length = SIPController.sipCall.message.length();
				byte bytesMessage[] = new byte[length];
				
				SIPController.sipCall.message.getBytes(0, SIPController.sipCall.message.length(), bytesMessage, 0);
				if (bPrintSIPMsg)	printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message);
				for (i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++)
				{
					sentSize = mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, length);
					if (sentSize == length) break;
				}
				SIPController.sipCall.callState = 1;
				SIPController.sipCall.callDirection = SIPStack.SIP_CALLDIRECTION_OUT;
				SIPController.sipCall.callTime_T0 = new Date();
				SIPController.sipCall.invitingTimes++;
				return true;
			}
		}
		else
		{
			SIPController.sipCall.resetCall();
		}
	
		return false;
	}
	
	/******************************************************************
	 * Function: reactionForWWWAUTHENTICATE
	 * Description:
	 * 		* INVITE가 WWW-Authentication이 발생하였을때의 처리를 한다.
	 * Input:
	 * 		strWWWAUTHENTICATE:WWW-Authentication Line
	 * Output:
	******************************************************************/
	public boolean reactionForWWWAUTHENTICATE(String strWWWAUTHENTICATE)
	{
		boolean bSendResult = false;
		int i = 0;

		bSendResult = cmcore.makeReactionForWWWAUTHENTICATE(SIPController.sipCall, strWWWAUTHENTICATE);
		if (true == bSendResult)
		{
			if ( SIPController.sipCall.message.length() > 0 && mSIPSignalReceiver != null)
			{
				byte bytesMessage[] = SIPController.sipCall.message.getBytes();
				
				if ( bPrintSIPMsg )	printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message);
				for (i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++)
				{
			    	if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length) )
			    	{
			    		mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length);
			    		break;
			    	}
				}
				SIPController.sipCall.callTime_T0 = new Date();
				SIPController.sipCall.callTime_T00 = new Date();
				return true;
			}
		}
		return false;
	}
	
	

	/******************************************************************
	 * Function: reactionForPROXYAUTHENTICATE
	 * Description:
	 * 		* INVITE가 PROXY-Authentication이 발생하였을때의 처리를 한다.
	 * Input:
	 * 		strPROXYAUTHENTICATE:PROXY-Authentication Line
	 * Output:
	******************************************************************/
	public boolean reactionForPROXYAUTHENTICATE(String strPROXYAUTHENTICATE)
	{
		boolean bSendResult = false;
		int i = 0;

		bSendResult = cmcore.makeReactionForPROXYAUTHENTICATE(SIPController.sipCall, strPROXYAUTHENTICATE);
		if (true == bSendResult)
		{
			if ( SIPController.sipCall.message.length() > 0 && mSIPSignalReceiver != null )
			{
				byte bytesMessage[] = SIPController.sipCall.message.getBytes();
				
				if ( bPrintSIPMsg )	{
					printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message);
				}
				for ( i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ )
				{
			    	if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length) )
			    	{
			    		mSIPSignalReceiver.BSSSipSendUdpPacket(SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length);
			    		break;
			    	}
				}
				SIPController.sipCall.callTime_T0 = new Date();
				SIPController.sipCall.callTime_T00 = new Date();
				return true;
			}
		}
		return false;
	}
	
	/******************************************************************
	 * Function: sendProceeding
	 * Description:
	 * 		* 100Trying응답을 보낸다.
	 * Input:
	 * 		strRemoteIP:이전에 받았던 콜로부터 IP받기
	 * 		nRemotePort:이전에 받았던 콜로부터 IP받기
	 * Output:
	 * 		Proceeding메시지를 보내면 성공이다.
	******************************************************************/
	public boolean sendProceeding(String strRemoteIP, int nRemotePort)
	{
		String strMessage = cmcore.makeSendProceeding(SIPController.sipCall);
		if (strMessage.length() > 0 && mSIPSignalReceiver != null)
		{
			byte bytesMessage[] = strMessage.getBytes();
			if( strMessage.length() > 0 )
			{
				if ( bPrintSIPMsg )		printSIPMessage(MESSAGE.SEND, strMessage);
				SIPController.sipCall.callTime_T6 = new Date();
				int i;
				for ( i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ )
				{
					if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( strRemoteIP, nRemotePort, bytesMessage, bytesMessage.length ) ) break;
				}
			}
		}
		return true;
	}
	
	
	/******************************************************************
	 * Function: sendPendingProceeding
	 * Description:
	 * 		* 100Trying응답을 보낸다.
	 * Input:
	 * 		strRemoteIP:이전에 받았던 콜로부터 IP받기
	 * 		nRemotePort:이전에 받았던 콜로부터 IP받기
	 * Output:
	 * 		Proceeding메시지를 보내면 성공이다.
	******************************************************************/
	public boolean sendPendingProceeding(String strRemoteIP, int nRemotePort)
	{
		String strMessage = cmcore.makeSendProceeding(SIPController.pendingCall);
		if (strMessage.length() > 0 && mSIPSignalReceiver != null)
		{
			byte bytesMessage[] = strMessage.getBytes();
			if( strMessage.length() > 0 )
			{
				if ( bPrintSIPMsg )		printSIPMessage(MESSAGE.SEND, strMessage);
				SIPController.pendingCall.callTime_T6 = new Date();
				int i;
				for ( i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ )
				{
					if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( strRemoteIP, nRemotePort, bytesMessage, bytesMessage.length ) ) break;
				}
			}
		}
		return true;
	}
	
	/******************************************************************
	 * Function: sendProgressing
	 * Description:
	 * 		* 183Session-Progressing응답을 보낸다.
	 * Input:
	 * 		strRemoteIP:이전에 받았던 콜로부터 IP받기
	 * 		nRemotePort:이전에 받았던 콜로부터 IP받기
	 * Output:
	 * 		183메시지를 보내면 성공이다.
	******************************************************************/
	public boolean sendProgressing(String strRemoteIP, int nRemotePort)
	{
		if (SIPController.sipCall == null || SIPController.sipCall.flag == false) return false;
		int i = 0;
		String strMessage = cmcore.makeSendProgressing(SIPController.sipCall);
		Log.d("SIPStun", "sendmessage " + strMessage);
		if ( strMessage.length() > 0 && mSIPSignalReceiver != null)
		{
			byte bytesMessage[] = strMessage.getBytes();
			if (strMessage.length() > 0)
			{
				if( bPrintSIPMsg )		printSIPMessage(MESSAGE.SEND, strMessage);
				SIPController.sipCall.callTime_T6 = new Date();
				int sentSize;
				for(i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++)
				{
					sentSize = mSIPSignalReceiver.BSSSipSendUdpPacket(strRemoteIP, nRemotePort, bytesMessage, bytesMessage.length);
					if (sentSize == bytesMessage.length)
						break;
				}
			}
		}
		
		return true;
	}

	/******************************************************************
	 * Function: sendPendingProgressing
	 * Description:
	 * 		* 183Session-Progressing응답을 보낸다.
	 * Input:
	 * 		strRemoteIP:이전에 받았던 콜로부터 IP받기
	 * 		nRemotePort:이전에 받았던 콜로부터 IP받기
	 * Output:
	 * 		183메시지를 보내면 성공이다.
	******************************************************************/
	public boolean sendPendingProgressing( String strRemoteIP, int nRemotePort )
	{
		if (SIPController.pendingCall == null || SIPController.pendingCall.flag == false) return false;
		int i = 0;
		String strMessage = cmcore.makeSendProgressing(SIPController.pendingCall);
		if ( strMessage.length() > 0 && mSIPSignalReceiver != null )
		{
			byte bytesMessage[] = strMessage.getBytes();
			if ( strMessage.length() > 0 )
			{
				if( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strMessage);
				SIPController.pendingCall.callTime_T6 = new Date();
				for ( i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ )
				{
					if (bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( strRemoteIP, nRemotePort, bytesMessage, bytesMessage.length ) ) {
						break;
					}
				}
			}
		}
		
		return true;
	}
	
	/******************************************************************
	 * Function: sendProgressingwithbody
	 * Description:
	 * 		* 183Session-Progressing응답과 Body를 추가해서 응답을 보낸다.
	 * Input:
	 * 		strRemoteIP:이전에 받았던 콜로부터 IP받기
	 * 		nRemotePort:이전에 받았던 콜로부터 IP받기
	 * Output:
	 * 		183메시지를 보내면 성공이다.
	******************************************************************/
	public boolean sendProgressingwithbody( String strRemoteIP, int nRemotePort )
	{
		Log.d("SIPStun", "[sendProgressingwithbody] remoteIp [" + strRemoteIP + "], remotePort [" + nRemotePort + "]");
		if (SIPController.sipCall == null || SIPController.sipCall.flag == false) return false;
		int i = 0;
		String strMessage;
		
		if(SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN&&SIPController.sipCall.callState==2)
		{
			strMessage = cmcore.makeSendProgressingwithbody(SIPController.sipCall);
			if ( strMessage.length() > 0 && mSIPSignalReceiver != null)
			{
				byte bytesMessage[] = strMessage.getBytes();
				if ( strMessage.length() > 0 )
				{
					if( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strMessage);
					SIPController.sipCall.callTime_T6 = new Date();
					for ( i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ )	{
						if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length ) ) break;
					}
					if (SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag == true &&
						SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag == true && SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null)
					{
						if (SIPController.audioRTPManager != null)  {
							SIPController.audioRTPManager.setRemoteMediaInfo(SIPController.sipCall.remoteSdp.audioM.commonCodec, SIPController.sipCall.remoteSdp.audioM.mediaIp, SIPController.sipCall.remoteSdp.audioM.mediaPort);
							
							if(SIPStack.bDirectCall) {
								dialerVideoSet(true);
							}
						}
					}
				}
			}
		}
		return true;
	}

	/******************************************************************
	 * Function: sendProgressingBlackcallwithbody
	 * Description:
	 * 		* 183Session-Progressing응답과 Body를 추가해서 응답을 보낸다.(블랙콜을 위해)
	 * Input:
	 * 		strRemoteIP:이전에 받았던 콜로부터 IP받기
	 * 		nRemotePort:이전에 받았던 콜로부터 IP받기
	 * Output:
	 * 		183메시지를 보내면 성공이다.
	******************************************************************/
	public boolean sendProgressingBlackcallwithbody(String strRemoteIP, int nRemotePort)
	{
		if (SIPController.sipCall == null || SIPController.sipCall.flag == false) return false;
		int i = 0;
		String strMessage;
		
		if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN && SIPController.sipCall.callState == 2)
		{
			strMessage = cmcore.makeSendProgressingwithbody(SIPController.sipCall);

			if ( strMessage.length() > 0 && mSIPSignalReceiver != null)
			{
				byte bytesMessage[] = strMessage.getBytes();
				if ( strMessage.length() > 0 )
				{
					if( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strMessage);
					SIPController.sipCall.callTime_T6 = new Date();
					for ( i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ )	{
						if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length ) ) {
							break;
						}
					}
					if (SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag == true &&
						SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag == true && SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null) {
						if (SIPController.audioRTPManager != null)  {
							SIPController.audioRTPManager.setRemoteMediaInfo(SIPController.sipCall.remoteSdp.audioM.commonCodec, SIPController.sipCall.remoteSdp.audioM.mediaIp, SIPController.sipCall.remoteSdp.audioM.mediaPort);
						}
					}
				}
			}
		}
		return true;
	}
	
	/******************************************************************
	 * Function: acceptCancelRequest
	 * Description:
	 * 		* 200OK메시지를 보낸다.
	 * Input:
	 * 		strMessage:수신한 SIP메시지
	 * 		strRemoteIP:이전에 받았던 콜로부터 IP받기
	 * 		nRemotePort:이전에 받았던 콜로부터 IP받기
	 * Output:
	 * 		정확히 보냈다.
	******************************************************************/
	public boolean acceptCancelRequest(String strMessage, String strRemoteIP, int nRemotePort)
	{
		try {
			LOG("[acceptCancelRequest] strMessage [" + strMessage + "], strRemoteIP [" + strRemoteIP + "], strRemotePort [" + nRemotePort + "]" );
			
			String strAcceptCancelMessage = cmcore.makeAcceptCancelRequest( SIPController.sipCall, strMessage );
	
			if ( strAcceptCancelMessage.length() > 0 && mSIPSignalReceiver != null )
			{
				byte bytesMessage[] = strAcceptCancelMessage.getBytes();
				if ( strAcceptCancelMessage.length() > 0 )
				{
					if( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strAcceptCancelMessage);
					SIPController.sipCall.callTime_T8 = new Date();
					for ( int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ )		{
						if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( strRemoteIP, nRemotePort, bytesMessage, bytesMessage.length ) ) break;
					}
				}
				return true;
			}
			return false;
		} catch (Exception e) { Log.e("SIPStun", "acceptCancelRequest(String strMessage, String strRemoteIP, int strRemotePort)"); }
		return false;
	}
	
	public boolean acceptPendingCancelRequest(String strMessage, String strRemoteIP, int nRemotePort)
	{
		int i = 0;
		
		String strAcceptCancelMessage = cmcore.makeAcceptCancelRequest(SIPController.pendingCall, strMessage);

		if ( strAcceptCancelMessage.length() > 0 && mSIPSignalReceiver != null)
		{
			byte bytesMessage[] = strAcceptCancelMessage.getBytes();
			if ( strAcceptCancelMessage.length() > 0 )
			{
				if( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strAcceptCancelMessage);
				SIPController.pendingCall.callTime_T8 = new Date();
				for ( i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ )	{
					if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( strRemoteIP, nRemotePort, bytesMessage, bytesMessage.length ) ) break;
				}
			}
			return true;
		}
		
		return false;
	}

	/******************************************************************
	 * Function: sendAccept
	 * Description:
	 * 		* 200OK혹은 200OKack메시지를 보낸다.
	 * Output:
	 * 		정확히 보냈다.
	******************************************************************/
	public boolean sendAccept()
	{
		Log.d("SIPStun", "[sendAccept]");
		String strAcceptMessage = cmcore.makeSendAccept(SIPController.sipCall);

		if ( strAcceptMessage.length() > 0 && mSIPSignalReceiver != null )
		{
			byte bytesMessage[] = strAcceptMessage.getBytes();
			if ( strAcceptMessage.length() > 0 )
			{
				if( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strAcceptMessage);
				SIPController.sipCall.callTime_T3 = new Date();
				// State 5 is set before the 200 OK goes out, so an ACK that follows at once is
				// taken, and before media setup, so it holds even when the SDP checks below fail.
				SIPController.sipCall.callState = 5;
				
				for ( int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ ) {
					if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length ) ) break;
				}
				if ( SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag == true &&  
					SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag == true && SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null )
				{
					if (SIPController.audioRTPManager != null) {
						SIPController.audioRTPManager.setRemoteMediaInfo(SIPController.sipCall.remoteSdp.audioM.commonCodec, SIPController.sipCall.remoteSdp.audioM.mediaIp, SIPController.sipCall.remoteSdp.audioM.mediaPort);
						SIPController.audioRTPManager.RTPInit(SIPController.sipCall.sdp.audioM.mediaPort, 6);
						if ( SIPStack.bDirectCall ) {
							dialerVideoSet(true);
						} 
					}
				}
			}
			return true;
		}

		return false;
	}
	
	/******************************************************************
	 * Function: directsendAccept
	 * Description:
	 * 		* 200OK혹은 200OKack메시지를 보낸다.
	 * Input:
	 * 		bMobile:RTP가 비활성일 때 RTPRemoteCallInit으로 초기화할지 여부
	 * Output:
	 * 		정확히 보냈다.
	******************************************************************/
	public boolean directsendAccept(boolean bMobile)
	{
		try {
			LOG_INFO( "[directsendAccept] bMobile [" + bMobile + "]" );
			
			int i = 0;
				 
			String strAcceptMessage = cmcore.makeDirectsendAccept(SIPController.sipCall);
			strAcceptMessage += ( "m=video 50002 RTP/AVP 34\na=rtpmap:34 H263/90000\n" );

			if ( strAcceptMessage.length() > 0 && mSIPSignalReceiver != null)
			{
				byte bytesMessage[] = strAcceptMessage.getBytes();
				if ( strAcceptMessage.length() > 0 )
				{
					if ( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strAcceptMessage);
					SIPController.sipCall.callTime_T3 = new Date();
					// before the 200 OK goes out, so that an ACK that follows at once is taken
					SIPController.sipCall.callState = 5;
					
					for ( i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++ ) {
						if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length ) ) break;
					}
					
					if ( SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag == true &&  
						SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag == true && SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null )
					{
						if ( SIPController.audioRTPManager != null ) {
							SIPController.audioRTPManager.setRemoteMediaInfo( SIPController.sipCall.remoteSdp.audioM.commonCodec, SIPController.sipCall.remoteSdp.audioM.mediaIp, SIPController.sipCall.remoteSdp.audioM.mediaPort );
							LOG_INFO("[directsendAccept] SIPController.audioRTPManager.rtpCore.bActive [" + SIPController.audioRTPManager.rtpCore.bActive +"]");
							if ( SIPController.audioRTPManager.rtpCore.bActive == false ) {
								if ( bMobile == true ) {
									SIPController.audioRTPManager.RTPRemoteCallInit(SIPController.sipCall.sdp.audioM.mediaPort);
								} else{
									SIPController.audioRTPManager.RTPInit(SIPController.sipCall.sdp.audioM.mediaPort, 7);
								}
							}
							
							if ( SIPStack.bDirectCall ) {
								dialerVideoSet(true);
							}
						}
					}
				}
				return true;
			}
			return false;
		} catch (Exception e) { Log.e("SIPStun", "[Exception] directsendAccept()"); e.printStackTrace(); }
		return false;
	}

	/******************************************************************
	 * Function: sendUpdateAccept
	 * Description:
	 * 		* 200OKack메시지를 보낸다.
	 * Output:
	 * 		정확히 보냈다.
	******************************************************************/
	public boolean sendUpdateAccept()
	{
		Log.d("SIPStun", "[sendUpdateAccept]");
		int i = 0;

		String strAcceptMessage = cmcore.makeSendUpdateAccept(SIPController.sipCall);
		if ( strAcceptMessage.length() > 0 && mSIPSignalReceiver != null)
		{
			byte bytesMessage[] = strAcceptMessage.getBytes();
			if( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strAcceptMessage);
			SIPController.sipCall.callTime_T6 = new Date();

			for (i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++)	{
				if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length ) ) break;
			}
			
			SIPController.sipCall.callState = 24;
			if (SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag == true &&  
				SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag == true)
			{
				if (SIPController.audioRTPManager != null)  {
					SIPController.audioRTPManager.setRemoteMediaInfo(SIPController.sipCall.remoteSdp.audioM.commonCodec, SIPController.sipCall.remoteSdp.audioM.mediaIp, SIPController.sipCall.remoteSdp.audioM.mediaPort);
					if( SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null )	{
						if( SIPController.audioRTPManager.rtpCore.bActive == false ) SIPController.audioRTPManager.RTPInit(SIPController.sipCall.sdp.audioM.mediaPort, 8);
					}
				}
			}
			return true;
		}

		return false;
	}

	
	public boolean rejectCall( int nRejectCode )
	{
		String strRejectMessage = cmcore.makeRejectCall(SIPController.sipCall, nRejectCode);
		if (strRejectMessage.length() > 0  && mSIPSignalReceiver != null)
		{
			byte bytesMessage[] = strRejectMessage.getBytes();
			if( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strRejectMessage);
			SIPController.sipCall.callTime_T6 = new Date();
			
			for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
				if ( bytesMessage.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, bytesMessage, bytesMessage.length ) ) break;
			}
			SIPController.sipCall.callState = 9;
			Log.i("SIPStun", "rejectCall code : " + nRejectCode);
			updateDialerStatus("Call reject.", true);
			return true;
		}
		return false;
	}



	// 클라이언트에서 요청한 redirect에 응답하기
	public boolean redirectResponse(String redirectInfo) {
		String message = cmcore.makeRejectCall(SIPController.sipCall, 302, redirectInfo);

		if (message.length() > 0) {
			if (mSIPSignalReceiver != null) {

				// udp 전송 및 재전송

				byte[] sendData = message.getBytes();

				if (bPrintSIPMsg) {
					printSIPMessage(MESSAGE.SEND, message);
				}

				SIPController.sipCall.callTime_T6 = new Date();

				for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					int sendLength = mSIPSignalReceiver.BSSSipSendUdpPacket(
							SIPController.sipCall.remoteIp,
							SIPController.sipCall.remotePort, sendData,
							sendData.length);

					if (sendLength == sendData.length) {
						break;
					}
				}

				SIPController.sipCall.callState = 9;

				updateDialerStatus("Call reject.", true);

				return true;
			}
		}

		return false;
	}

	public boolean rejectPendingCall(int error_code) {
		// Sip 메시지를 만들고 응답한다 ...

		Log.i("SIPStun", ">>>rejectPendingCall debug 1 " + SIPController.pendingCall.remoteIp + "  port:" + SIPController.pendingCall.remotePort);

		String message = cmcore.makeRejectCall(SIPController.pendingCall, error_code);

		if (message.length() > 0) {
			if (mSIPSignalReceiver != null) {
				byte[] sendData = message.getBytes();

				if (bPrintSIPMsg) {
					printSIPMessage(MESSAGE.SEND, message);
				}

				SIPController.pendingCall.callTime_T6 = new Date();

				for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					int sendLength = mSIPSignalReceiver.BSSSipSendUdpPacket(
							SIPController.pendingCall.remoteIp,
							SIPController.pendingCall.remotePort, sendData,
							sendData.length);

					if (sendLength == sendData.length) {
						break;
					}
				}
				SIPController.pendingCall.callState = 9;
			}
		}
		return true;

	}

	public boolean rejectCall(String callId, int error_code, String remoteIp,
			int remotePort) {
		// Sip 메시지를 만들고 응답한다 ...

		String message = cmcore.makeRejectCall(callId, error_code,
				cmcore.localIp, cmcore.localPort, remoteIp, remotePort);

		if (message.length() > 0) {
			if (mSIPSignalReceiver != null) {

				// udp 전송 및 재전송
				byte[] sendData = message.getBytes();

				if (bPrintSIPMsg) {
					printSIPMessage(MESSAGE.SEND, message);
				}

				for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					int sendLength = mSIPSignalReceiver.BSSSipSendUdpPacket(
							remoteIp, remotePort, sendData, sendData.length);

					if (sendLength == sendData.length) {
						break;
					}
				}
			}
		}

		return true;
	}

	// 수신 통화 착신 전화
	public boolean redirectIncomingCall(String redirectInfo) {

		String message = cmcore.makeRedirectIncomingCall(
				SIPController.sipCall, redirectInfo);

		if (message.length() > 0) {
			if (mSIPSignalReceiver != null) {

				updateDialerStatus("Call forwarding to " + redirectInfo, true);

				// udp 전송 및 재전송

				byte[] sendData = message.getBytes();

				if (bPrintSIPMsg) {
					printSIPMessage(MESSAGE.SEND, message);
				}

				SIPController.sipCall.callTime_T6 = new Date();

				for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					int sendLength = mSIPSignalReceiver.BSSSipSendUdpPacket(
							SIPController.sipCall.remoteIp,
							SIPController.sipCall.remotePort, sendData,
							sendData.length);

					if (sendLength == sendData.length) {
						break;
					}
				}

				SIPController.sipCall.callState = 9;

				return true;
			}
		}

		return false;
	}

	public boolean sendProgressing(String body, String remoteIp, int remotePort) {

		String message = cmcore.makeSendProgressing(SIPController.sipCall, body);

		if (message.length() > 0) {
			if (mSIPSignalReceiver != null) {

				// udp 전송 및 재전송
				byte[] sendData = message.getBytes();

				if (bPrintSIPMsg) {
					printSIPMessage(MESSAGE.SEND, message);
				}

				SIPController.sipCall.callTime_T6 = new Date();

				for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					int sendLength = mSIPSignalReceiver.BSSSipSendUdpPacket(
							remoteIp, remotePort, sendData, sendData.length);

					if (sendLength == sendData.length) {
						break;
					}
				}
			}
		}

		return true;
	}

	// ack 전송 및 재전송 및 타이머 초기화
	public boolean sendAck(String body) {
		if (true == cmcore.makeSendAck(SIPController.sipCall, body)) {

			if (SIPController.sipCall.message.length() > 0) {
				if (mSIPSignalReceiver != null) {

					// udp 전송 및 재전송
					byte[] sendData = SIPController.sipCall.message.getBytes();

					if (bPrintSIPMsg) {
						printSIPMessage(MESSAGE.SEND,
								SIPController.sipCall.message);
					}

					SIPController.sipCall.callTime_T4 = new Date();
					SIPController.sipCall.callTime_T40 = new Date();

					if (SIPController.sipCall.routeIp != null
							&& ((SIPController.sipCall.routeIp.length()) > 0)
							&& (SIPController.sipCall.routePort > 0)) {
						for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
							int sendLength = mSIPSignalReceiver
									.BSSSipSendUdpPacket(
											SIPController.sipCall.routeIp,
											SIPController.sipCall.routePort,
											sendData, sendData.length);

							if (sendLength == sendData.length) {
								break;
							}
						}
					} else {
						for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
							int sendLength = mSIPSignalReceiver
									.BSSSipSendUdpPacket(
											SIPController.sipCall.remoteIp,
											SIPController.sipCall.remotePort,
											sendData, sendData.length);

							if (sendLength == sendData.length) {
								break;
							}
						}
					}

					return true;
				}
			}
		}

		return false;
	}

	// final ACK 전송
	public boolean sendFinalAck(String nat_ipaddr) {
		if (true == cmcore.makeSendFinalAck(SIPController.sipCall, nat_ipaddr)) {

			if (SIPController.sipCall.message.length() > 0) {
				if (mSIPSignalReceiver != null) {

					// udp 전송 및 재전송
					byte[] sendData = SIPController.sipCall.message.getBytes();

					if (bPrintSIPMsg) {
						printSIPMessage(MESSAGE.SEND,
								SIPController.sipCall.message);
					}

					if (SIPController.sipCall.routeIp != null
							&& ((SIPController.sipCall.routeIp.length()) > 0)
							&& (SIPController.sipCall.routePort > 0)) {

						for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
							int sendLength = mSIPSignalReceiver
									.BSSSipSendUdpPacket(
											SIPController.sipCall.routeIp,
											SIPController.sipCall.routePort,
											sendData, sendData.length);

							if (sendLength == sendData.length) {
								mSIPSignalReceiver.BSSSipSendUdpPacket(
										SIPController.sipCall.routeIp,
										SIPController.sipCall.routePort,
										sendData, sendData.length);
								mSIPSignalReceiver.BSSSipSendUdpPacket(
										SIPController.sipCall.routeIp,
										SIPController.sipCall.routePort,
										sendData, sendData.length);
								break;
							}
						}

					} else {

						for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
							int sendLength = mSIPSignalReceiver
									.BSSSipSendUdpPacket(
											SIPController.sipCall.remoteIp,
											SIPController.sipCall.remotePort,
											sendData, sendData.length);

							if (sendLength == sendData.length) {
								mSIPSignalReceiver.BSSSipSendUdpPacket(
										SIPController.sipCall.remoteIp,
										SIPController.sipCall.remotePort,
										sendData, sendData.length);
								mSIPSignalReceiver.BSSSipSendUdpPacket(
										SIPController.sipCall.remoteIp,
										SIPController.sipCall.remotePort,
										sendData, sendData.length);
								break;
							}
						}

					}
					return true;
				}
			}
		}

		return false;
	}

	// final ACK 전송
	public boolean sendFinalAck(String nat_ipaddr, String remoteip, int remotePort) {

		String message = cmcore.makeSendFinalAck(SIPController.sipCall, nat_ipaddr, remoteip, remotePort);

		if (message.length() > 0) {
			if (mSIPSignalReceiver != null) {

				// udp 전송 및 재전송
				byte[] sendData = message.getBytes();

				if (bPrintSIPMsg) {
					printSIPMessage(MESSAGE.SEND, message);
				}

				if (remoteip != null && ((remoteip.length()) > 0)
						&& (remotePort > 0)) {

					for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
						int sendLength = mSIPSignalReceiver
								.BSSSipSendUdpPacket(remoteip, remotePort,
										sendData, sendData.length);

						if (sendLength == sendData.length) {
							mSIPSignalReceiver.BSSSipSendUdpPacket(remoteip,
									remotePort, sendData, sendData.length);
							mSIPSignalReceiver.BSSSipSendUdpPacket(remoteip,
									remotePort, sendData, sendData.length);
							break;
						}
					}

					return true;
				}
			}
		}

		return false;
	}

	public boolean sendRedirectFinalAck(String remoteip) {
		if (true == cmcore.makeSendRedirectFinalAck(SIPController.sipCall, remoteip)) {

			if (SIPController.sipCall.message.length() > 0) {
				if (mSIPSignalReceiver != null) {

					// udp 전송 및 재전송
					byte[] sendData = SIPController.sipCall.message.getBytes();

					if (bPrintSIPMsg) {
						printSIPMessage(MESSAGE.SEND,
								SIPController.sipCall.message);
					}

					if (SIPController.sipCall.routeIp != null
							&& ((SIPController.sipCall.routeIp.length()) > 0)
							&& (SIPController.sipCall.routePort > 0)) {

						for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
							int sendLength = mSIPSignalReceiver
									.BSSSipSendUdpPacket(
											SIPController.sipCall.routeIp,
											SIPController.sipCall.routePort,
											sendData, sendData.length);

							if (sendLength == sendData.length) {
								break;
							}
						}
					} else {
						for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
							int sendLength = mSIPSignalReceiver
									.BSSSipSendUdpPacket(
											SIPController.sipCall.remoteIp,
											SIPController.sipCall.remotePort,
											sendData, sendData.length);

							if (sendLength == sendData.length) {
								break;
							}
						}
					}

					return true;
				}
			}
		}

		return false;
	}

	public boolean callTerminate() {

		if (SIPController.sipCall != null && SIPController.sipCall.flag) {
			SIPController.sipCall.bCancelRequest = false;

			if (SIPController.sipCall.callState == 7
					|| SIPController.sipCall.callState == 5
					|| SIPController.sipCall.callState == 6) {

				updateDialerStatus(
						"Call disconnecting./" + SIPController.sipCall.dnis,
						false);

				// calculate call time
				Date now = new Date();

				int callTime = 0;

				if (SIPController.sipCall.callTime_T4 != null) {

					callTime = (int) (now.getTime() - SIPController.sipCall.callTime_T4
							.getTime()) / 1000;

					if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN) {
						// 수신 통화 인 경우 call-time 을 -1 초로 설정한다
						callTime -= 1;
					}

				}

				if (SIPController.audioRTPManager != null) {
					SIPController.audioRTPManager
							.RTPEnd(25);
				}
				
				if (SIPStack.bDirectCall) {
					dialerVideoSet(false);
				}

				// bye 전문 만들기
				return sendBye();
			}

			else if (SIPController.sipCall.callState == 1
					|| SIPController.sipCall.callState == 3
					|| SIPController.sipCall.callState == 4) {
				updateDialerStatus(
						"Call cancelling./" + SIPController.sipCall.dnis,
						false);

				if (SIPController.audioRTPManager != null) {
					SIPController.audioRTPManager.RTPEnd(26);
				}
				
				if (SIPStack.bDirectCall) {
					dialerVideoSet(false);
				}

				return sendCancel();
			}

			// 수신 통화인 경우 rejectCall 처리한다..
			else if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN
					&& (SIPController.sipCall.callState == 2 || SIPController.sipCall.callState == 12)) {
				int nBusy = 480;

				if (SIPController.bSinglecallBusyResponse == true) {
					SIPController.bSinglecallBusyResponse = false;
					nBusy = 486;
					updateDialerStatus(
							"Busy Call reject./" + SIPController.sipCall.dnis,
							false);
				} else {
					updateDialerStatus(
							"Call reject./" + SIPController.sipCall.dnis, false);
				}

				return rejectCall(nBusy);
			}

			else {

				if (SIPController.sipCall.flag == true
						&& SIPController.sipCall.callState != 9) {

					if (SIPController.audioRTPManager != null) {
						SIPController.audioRTPManager.RTPEnd(27);
					}
					
					if (SIPStack.bDirectCall) {
						dialerVideoSet(false);
					}

					dialerNotifyCallEnd("", SIPController.sipCall.dnis,
							SIPController.sipCall.dnis + "@"
									+ SIPController.sipCall.remoteIp + ":"
									+ SIPController.sipCall.remotePort, false);

					// reset call

					SIPController.sipCall.resetCall();

				} else {
					Log.e("SIPStun", "[callTerminate] " + "NO IF");
				}

				return true;
			}

		}
		return false;
	}

	// 착신전환 종료
	public boolean redirectTerminate(String remoteIp) {

		if (SIPController.sipCall != null && SIPController.sipCall.flag) {

			LOG_INFO("[redirectTerminate] contact [" + remoteIp + "]");

			SIPController.sipCall.bForwardRequest = false;

			// 수신 통화 인 경우로 체크해야한다
			if (SIPController.sipCall.callDirection == SIPStack.SIP_CALLDIRECTION_IN
					&& (SIPController.sipCall.callState == 2)) {

				LOG_INFO("[redirectTerminate] BSSVideo.HNS_SERVICE_RECEIVER_SELECTED ["
						+ BSSVideo.HNS_SERVICE_RECEIVER_SELECTED + "]");
				LOG_INFO("[redirectTerminate] SIPController.sipCall.remoteIp : "
						+ SIPController.sipCall.remoteIp);
				LOG_INFO("[redirectTerminate] SIPController.sipCall.number : "
						+ SIPController.sipCall.number);
				LOG_INFO("[redirectTerminate] SIPController.sipCall.cid : "
						+ SIPController.sipCall.cid);
				LOG_INFO("[redirectTerminate] SIPController.sipCall.dnis : "
						+ SIPController.sipCall.dnis);
				LOG_INFO("[redirectTerminate] SIPController.sipCall.dong_number : "
						+ SIPController.sipCall.dong_number);
				LOG_INFO("[redirectTerminate] SIPController.sipCall.ho_number : "
						+ SIPController.sipCall.ho_number);
				LOG_INFO("[redirectTerminate] SIPController.sipCall.id : "
						+ SIPController.sipCall.id);

				updateDialerStatus("Call forwarded.", false);

				return redirectResponse(remoteIp);

			} else {
				if (SIPController.sipCall.flag == true
						&& SIPController.sipCall.callState != 9) {

					if (SIPController.audioRTPManager != null) {
						SIPController.audioRTPManager
								.RTPEnd(28);
					}
					
					if (SIPStack.bDirectCall) {
						dialerVideoSet(false);
					}

					dialerNotifyCallEnd("", SIPController.sipCall.dnis,
							SIPController.sipCall.dnis + "@"
									+ SIPController.sipCall.remoteIp + ":"
									+ SIPController.sipCall.remotePort, false);

					SIPController.sipCall.resetCall();
				}

			}

			return true;
		}

		return false;
	}

	public boolean sendBye() {
		// bye 전문 만들기

		if (SIPController.sipCall == null
				|| SIPController.sipCall.flag == false) {
			return false;
		}

		if (true == cmcore.makeBye(SIPController.sipCall)) {

			if (SIPController.sipCall.message.length() > 0) {
				if (mSIPSignalReceiver != null) {

					// udp 전송 및 재전송
					byte[] sendData = SIPController.sipCall.message.getBytes();

					if (SIPController.sipCall.message.length() > 0) {
						if (bPrintSIPMsg) {
							printSIPMessage(MESSAGE.SEND,
									SIPController.sipCall.message);
						}
						SIPController.sipCall.callTime_T5 = new Date();
						SIPController.sipCall.callTime_T6 = new Date();
						SIPController.sipCall.callTime_T9 = new Date();

						SIPController.sipCall.bByedisconnected = true;
						SIPController.sipCall.callState = 8;

						for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
							int sendLength = mSIPSignalReceiver
									.BSSSipSendUdpPacket(
											SIPController.sipCall.remoteIp,
											SIPController.sipCall.remotePort,
											sendData, sendData.length);

							if (sendLength == sendData.length) {
								mSIPSignalReceiver.BSSSipSendUdpPacket(
										SIPController.sipCall.remoteIp,
										SIPController.sipCall.remotePort,
										sendData, sendData.length);
								mSIPSignalReceiver.BSSSipSendUdpPacket(
										SIPController.sipCall.remoteIp,
										SIPController.sipCall.remotePort,
										sendData, sendData.length);
								break;
							}
						}
					}
				}
			}

			return true;
		}

		return false;
	}

	public boolean resendBye() {
		// bye 전문 만들기

		if (SIPController.sipCall == null
				|| SIPController.sipCall.flag == false) {
			return false;
		}

		if (SIPController.sipCall.callState != 8) {
			return false;
		}

		if (true == cmcore.makeReBye(SIPController.sipCall)) {

			if (SIPController.sipCall.message.length() > 0) {
				if (mSIPSignalReceiver != null) {

					// udp 전송 및 재전송
					byte[] sendData = SIPController.sipCall.message.getBytes();

					if (SIPController.sipCall.message.length() > 0) {
						if (bPrintSIPMsg) {
							printSIPMessage(MESSAGE.RESEND,
									SIPController.sipCall.message);
						}
						SIPController.sipCall.callTime_T9 = new Date();

						SIPController.sipCall.bByedisconnected = true;

						for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
							int sendLength = mSIPSignalReceiver
									.BSSSipSendUdpPacket(
											SIPController.sipCall.remoteIp,
											SIPController.sipCall.remotePort,
											sendData, sendData.length);

							if (sendLength == sendData.length) {
								mSIPSignalReceiver.BSSSipSendUdpPacket(
										SIPController.sipCall.remoteIp,
										SIPController.sipCall.remotePort,
										sendData, sendData.length);
								mSIPSignalReceiver.BSSSipSendUdpPacket(
										SIPController.sipCall.remoteIp,
										SIPController.sipCall.remotePort,
										sendData, sendData.length);
								break;
							}
						}
					}
				}
			}

			return true;
		}

		return false;
	}

	public boolean sendByeResponse(String message, String remoteIp,
			int remotePort) {

		String byeResponse = cmcore.makeSendByeResponse(SIPController.sipCall, message);

		if (byeResponse.length() > 0) {
			if (mSIPSignalReceiver != null) {

				// udp 전송 및 재전송
				byte[] sendData = byeResponse.getBytes();

				if (bPrintSIPMsg) {
					printSIPMessage(MESSAGE.SEND, byeResponse);
				}

				SIPController.sipCall.callTime_T6 = new Date();

				for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
					int sendLength = mSIPSignalReceiver
							.BSSSipSendUdpPacket(remoteIp, remotePort,
									sendData, sendData.length);

					if (sendLength == sendData.length) {
						mSIPSignalReceiver.BSSSipSendUdpPacket(remoteIp,
								remotePort, sendData, sendData.length);
						mSIPSignalReceiver.BSSSipSendUdpPacket(remoteIp,
								remotePort, sendData, sendData.length);
						break;
					}
				}
			}
		}

		return true;
	}

	// 착신 전화 요청시 cancel 기능
	public boolean sendCancel() {

		if (SIPController.sipCall == null
				|| SIPController.sipCall.flag == false) {
			return false;
		}

		if (true == cmcore.makeCancel(SIPController.sipCall)) {
			// 전송

			if (SIPController.sipCall.message.length() > 0) {
				if (mSIPSignalReceiver != null) {

					// udp 전송 및 재전송
					byte[] sendData = SIPController.sipCall.message.getBytes();

					if (bPrintSIPMsg) {
						printSIPMessage(MESSAGE.SEND,
								SIPController.sipCall.message);
					}

					SIPController.sipCall.callTime_T8 = new Date();

					SIPController.sipCall.callState = 11;

					for (int i = 0; i < SIPStack.REPEAT_SENDCOUNT; i++) {
						int sendLength = mSIPSignalReceiver
								.BSSSipSendUdpPacket(
										SIPController.sipCall.remoteIp,
										SIPController.sipCall.remotePort,
										sendData, sendData.length);

						if (sendLength == sendData.length) {
							break;
						}
					}

					return true;
				}
			}
		}

		return false;
	}



	public boolean sendRecancel( )
	{
		boolean  bRet = false  ;
		int retry = 0 ;
		
		if ( (SIPController.sipCall != null) )
		{
			if ( (SIPController.sipCall.flag) && (true == cmcore.makeRecancel( SIPController.sipCall ) ) 
				&& (SIPController.sipCall.message.length() > 0) 
				&& mSIPSignalReceiver != null)
			{	
				byte[] sip_data = SIPController.sipCall.message.getBytes( );
				
				if ( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message );		

				SIPController.sipCall.callTime_T8 = new Date( );
				SIPController.sipCall.callState = 13;
				// resend until the whole packet has gone out or the retries are used up
				for ( retry = 0; retry < SIPStack.REPEAT_SENDCOUNT ; retry++ )
					if ( sip_data.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, sip_data, sip_data.length ) ) break ;			
				bRet = true ;
			}
		}
		return bRet ;	
	}

	public boolean sendOptionsResponse( String strRequestMsg, String destaddr, int destprt, int len )
	{
		int retry = 0 ;
		
		String strResponseMsg = cmcore.makeSendOptionsResponse( SIPController.sipCall, strRequestMsg, len );		
		if ( (strResponseMsg.length() > 0) && mSIPSignalReceiver != null )
		{
			byte[] sip_data = strResponseMsg.getBytes() ;
			if ( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strResponseMsg) ;
			for ( retry = 0 ; retry < SIPStack.REPEAT_SENDCOUNT ; retry++ )
				if ( sip_data.length == mSIPSignalReceiver.BSSSipSendUdpPacket( destaddr, destprt, sip_data, sip_data.length ) ) break ;

			return true ;
		}
		return false ;
	}
	
	public boolean sendInfoResponse( String strRequestMsg, String destaddr, int destprt, int len )
	{
		int retry = 0 ;
		
		String strResponseMsg = cmcore.makeSendInfoResponse( SIPController.sipCall, strRequestMsg, len );		
		if ( (strResponseMsg.length() > 0) && mSIPSignalReceiver != null )
		{
			byte[] sip_data = strResponseMsg.getBytes() ;
			if ( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strResponseMsg) ;
			for ( retry = 0 ; retry < SIPStack.REPEAT_SENDCOUNT ; retry++ )
				if ( sip_data.length == mSIPSignalReceiver.BSSSipSendUdpPacket( destaddr, destprt, sip_data, sip_data.length ) ) break ;

			// DTMF carried in the INFO body is passed on to the dialer
			SIPHeader ResponseADtype = new SIPHeader( strRequestMsg, SIPStack.SIP_HEADERTYPE_CONTENTTYPE ) ;
			if (ResponseADtype.flag && ResponseADtype.headerValue != null
					&& ResponseADtype.headerValue.length() > 0) {
				if (ResponseADtype.headerValue.compareTo("application/dtmf-relay")==0 ) {
					if ((SIPController.sipCall != null)
							&& SIPController.sipCall.flag) {
						if (true == SIPController.sipCall.parseDtmfSdp(strRequestMsg,SIPStack.SIP_DTMFINFO_DTMFRELAY)) {
							int key = SIPController.sipCall.detectedDtmf;
							dialerNotifyDtmf(key);
						}
					}
				} else if (ResponseADtype.headerValue.compareTo("application/dtmf")==0) {
					if ((SIPController.sipCall != null)
							&& SIPController.sipCall.flag) {
						if (true == SIPController.sipCall.parseDtmfSdp(strRequestMsg,SIPStack.SIP_DTMFINFO_DTMF)) {
							int key = SIPController.sipCall.detectedDtmf;
							dialerNotifyDtmf(key);
						}
					}

				}
			}

			return true ;
		}
		return false ;
	}
	
	
	public boolean sendMessageResponse( String strRequestMsg, String destaddr, int destprt, int len )
	{
		int retry = 0 ;
		
		String strResponseMsg = cmcore.makeSendInfoResponse( SIPController.sipCall, strRequestMsg, len );
		if ( (strResponseMsg.length() > 0) && mSIPSignalReceiver != null )
		{
			byte[] sip_data = strResponseMsg.getBytes() ;
			
			if ( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, strResponseMsg) ;
			

			for ( retry = 0 ; retry < SIPStack.REPEAT_SENDCOUNT ; retry++ )
				if ( sip_data.length == mSIPSignalReceiver.BSSSipSendUdpPacket( destaddr, destprt, sip_data, sip_data.length ) ) break ;
			return true ;
		}			
		return false ;
	}

	public boolean sendUpdate( )
	{
		boolean  bRet = cmcore.makeSendUpdate( SIPController.sipCall );
		
		if(  (true == bRet) 
			&& (SIPController.sipCall.message.length() > 0)
			&& mSIPSignalReceiver != null)
		{
			byte[] sip_data = SIPController.sipCall.message.getBytes( );
			int retry = 0 ;
			if ( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message );		
			for ( retry = 0; retry < SIPStack.REPEAT_SENDCOUNT ; retry++ )
				if ( sip_data.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, sip_data, sip_data.length ) ) break ;

			SIPController.sipCall.callTime_T0 = new Date( );

			bRet = true ;
		}
		else
			bRet = false ;
		
		return bRet ;
	}
	
	public boolean sendUpdate( String MediaFlow )
	{
		boolean  bRet = cmcore.makeSendUpdate( SIPController.sipCall, MediaFlow );
		
		if ( (true == bRet) && (SIPController.sipCall.message.length() > 0)
			&& mSIPSignalReceiver != null )
		{
			byte[] sip_data = SIPController.sipCall.message.getBytes( );
			int retry = 0 ;
			if ( bPrintSIPMsg ) printSIPMessage(MESSAGE.SEND, SIPController.sipCall.message );		
			for ( retry = 0; retry < SIPStack.REPEAT_SENDCOUNT ; retry++ )
				if ( sip_data.length == mSIPSignalReceiver.BSSSipSendUdpPacket( SIPController.sipCall.remoteIp, SIPController.sipCall.remotePort, sip_data, sip_data.length ) ) break ;

			SIPController.sipCall.callTime_T0 = new Date( );

			bRet = true ;
		}
		else
			bRet = false ;
		
		return bRet ;
	}

	public void sendHold( ) 
	{
		if ( (SIPController.sipCall != null)
			&& SIPController.sipCall.flag
			&& SIPController.sipCall.callMode == SIPStack.SIP_CALLMODE_BASIC
			&& SIPController.sipCall.callState == 7 )
		{
			if ( SIPController.sipCall.bHolding )
			{
				SIPController.sipCall.bHolding = false ;
				sendUpdate( "sendrecv" );
				if ( SIPController.sipSound != null )
					SIPController.sipSound.flowIndicator = SIPStack.SIP_MEDIAFLOW_SENDRECV ;
			}
			else 
			{
				SIPController.sipCall.bHolding = true ;
				sendUpdate( );
				if ( SIPController.sipSound != null )
					SIPController.sipSound.flowIndicator = SIPStack.SIP_MEDIAFLOW_SENDONLY ;
			}
		}
	}
	
	public void updateDialerStatus( String arg1, boolean bSet )
	{
		synchronized (mClients) {
		Log.d("SIPStun", "[updateDialerStatus] arg1 [" + arg1 + "], bSet [" + bSet + "]");
		
		for ( int i = this.mClients.size()-1; i >= 0; i-- )
		{
			try
			{
				Bundle bundle = new Bundle();
				bundle.putString("UPDATESTATUS", arg1);
				Message msg = (bSet ? Message.obtain(null, 10) : Message.obtain(null, 11));
				msg.setData(bundle);
				mClients.get(i).send( msg );
			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] updateDialerStatus(String arg1, boolean bSet)");
				e.printStackTrace();
				// The client is dead. Remove it from the list; we are
				// going through the list from back to front so this is
				// safe to do inside the loop.
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] updateDialerStatus(String arg1, boolean bSet)");
				e.printStackTrace();
			}
		} // for
		}
	} // updateDialerStatus

	public void dialerVideoSet( boolean bSet )
	{
		synchronized (mClients) {
		for ( int i = this.mClients.size()-1; i >= 0; i-- )
		{
			try
			{
		        Bundle bundle = new Bundle();
                bundle.putString("VIDEOSET", SIPController.sipCall.dnis);
		        Message msg = Message.obtain(null,bSet? 12 : 13);
		        msg.setData(bundle);
		        
		        mClients.get(i).send(msg);
			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] dialerVideoSet(boolean bSet)");
				e.printStackTrace();
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] dialerVideoSet(boolean bSet)");
				e.printStackTrace();
			}
		} // for
		}
	} // dialerVideoSet
	
	public void dialerNotifyIncomingCall( String dnis , String callerurl )
	{
		Log.i("SIPStun","[dialerNotifyIncomingCall] dn [" + dnis + "], uri [" + callerurl + "], mClients.size() [" + mClients.size() + "]");
		
		// give the dialer a short time to bind before notifying
		for ( int count = 0; mClients.size() == 0; )
		{
			if ( count == 5 ) break ;
			count++ ;
			try
			{
				Thread.sleep( 100 );
			}
			catch (InterruptedException e1)
			{
				Log.e("SIPStun", "[InterruptedException] dialerNotifyIncomingCall(String dn, String uri)");
				e1.printStackTrace();
			}
		}
		synchronized (mClients) {

		for ( int i = this.mClients.size()-1; i >= 0; i-- )
		{
			try
			{
				Bundle bundle = new Bundle();
				bundle.putString("INCOMINGCALL", dnis+";" + callerurl );
				Message msg = Message.obtain(null, 14);
				msg.setData(bundle);
				mClients.get(i).send(msg);
				
			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] dialerNotifyIncomingCall(String dn, String uri)");
				e.printStackTrace();
				// The client is dead. Remove it from the list; we are
				// going through the list from back to front so this is
				// safe to do inside the loop.
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] dialerNotifyIncomingCall(String dn, String uri)");
				e.printStackTrace();
			}
		}
		}
	} // dialerNotifyIncomingCall	
	
	public void dialerNotifyIncomingMultiCall(String dnis, String callerUrl)
	{
		synchronized (mClients) {
		getMultiCallInfo();
		
	    for (int i = mClients.size() - 1; i >= 0; i--)
	    {
	    	try
	    	{
        		Bundle bundle = new Bundle();
        		bundle.putString("INCOMINGMULTICALL", dnis+";" + callerUrl );
        		Message msg = Message.obtain(null, 32);
        		msg.setData(bundle);
        		
	    		mClients.get(i).send(msg);
	    	}
	    	catch(RemoteException e)
	    	{
	    		Log.e("SIPStun", "[RemoteException] dialerNotifyIncomingMultiCall(String dn,String uri)");
	    		e.printStackTrace();
		        // The client is dead.  Remove it from the list;
		        // we are going through the list from back to front
		        // so this is safe to do inside the loop.
	    		mClients.remove(i);
	    	}
	    	catch (Exception e)
	    	{
				Log.e("SIPStun", "[Exception] dialerNotifyIncomingMultiCall(String dn,String uri)");
				e.printStackTrace();
			}
	    }
		}
	}
	
	private void getMultiCallInfo()
	{
		try
		{
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.sipCall.bPending = " + SIPController.sipCall.bPending);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.sipCall.remoteIp = " + SIPController.sipCall.remoteIp);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.sipCall.remoteContactUri = " + SIPController.sipCall.remoteContactUri);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.sipCall.remoteContactIp = " + SIPController.sipCall.remoteContactIp);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.sipCall.cid = " + SIPController.sipCall.cid);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.sipCall.dnis = " + SIPController.sipCall.dnis);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.pendingCall.bPending = " + SIPController.pendingCall.bPending);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.pendingCall.remoteIp = " + SIPController.pendingCall.remoteIp);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.pendingCall.remoteContactUri = " + SIPController.pendingCall.remoteContactUri);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.pendingCall.remoteContactIp = " + SIPController.pendingCall.remoteContactIp);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.pendingCall.cid = " + SIPController.pendingCall.cid);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.pendingCall.dnis = " + SIPController.pendingCall.dnis);
			
			SIPController.MultiCall = new SIPCall();
			SIPController.MultiCall = SIPController.pendingCall;
			
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.MultiCall.bPending = " + SIPController.MultiCall.bPending);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.MultiCall.remoteIp = " + SIPController.MultiCall.remoteIp);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.MultiCall.remoteContactUri = " + SIPController.MultiCall.remoteContactUri);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.MultiCall.remoteContactIp = " + SIPController.MultiCall.remoteContactIp);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.MultiCall.cid = " + SIPController.MultiCall.cid);
			Log.d("SIPStun", "[getMultiCallInfo] SIPController.MultiCall.dnis = " + SIPController.MultiCall.dnis);
		}
		catch (Exception e)
		{
			Log.e("SIPStun", "[Exception] getMultiCallInfo()");
			e.printStackTrace();
		}
	}
	
	public void dialerNotifyCallConnected(String dn, String uri)
	{
		synchronized (mClients) {
	    for (int i = mClients.size() - 1; i >= 0; i--)
	    {
	    	try
	    	{
        		Bundle bundle = new Bundle();
        		bundle.putString("CALLCONNECTED", dn+";" + uri );
        		Message msg = Message.obtain(null,15);
        		msg.setData(bundle);
        		
	    		mClients.get(i).send(msg);
	    	}
	    	catch(RemoteException e)
	    	{
	    		Log.e("SIPStun", "[RemoteException] dialerNotifyCallConnected(String dn, String uri)");
	    		e.printStackTrace();
		        // The client is dead.  Remove it from the list;
		        // we are going through the list from back to front
		        // so this is safe to do inside the loop.
	    		mClients.remove(i);
	    	}
	    	catch (Exception e)
	    	{
				Log.e("SIPStun", "[Exception] dialerNotifyCallConnected(String dn, String uri)");
				e.printStackTrace();
			}
	    }
		}
	}
	
	public void dialerNotifyBackgroundIncomingCall( String dnis , String callerurl )
	{
		synchronized (mClients) {
		for ( int i = this.mClients.size() - 1; i >= 0; i-- )
		{
			try
			{
				Bundle bundle = new Bundle();
				bundle.putString("BACKGROUNDINCOMINGCALL", dnis + ";" + callerurl);
				Message msg = Message.obtain(null, 17);
				msg.setData(bundle);
				mClients.get( i ).send( msg );
			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] dialerNotifyBackgroundIncomingCall(String dn, String uri)");
				e.printStackTrace();
				// The client is dead. Remove it from the list; we are
				// going through the list from back to front so this is
				// safe to do inside the loop.
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] dialerNotifyBackgroundIncomingCall(String dn, String uri)");
				e.printStackTrace();
			}
		}
		}
	} // dialerNotifyBackgroundIncomingCall

	public void dialerShutdownApplication( )
	{
		synchronized (mClients) {
		for ( int i = this.mClients.size()-1; i >= 0; i-- )
		{
			try
			{
				Bundle bundle = new Bundle();
				bundle.putString("SHUTDOWNAPPLICATION", "");
				Message msg = Message.obtain(null, 16);
				msg.setData(bundle);					
				mClients.get( i ).send( msg );
			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] dialerShutdownApplication()");
				e.printStackTrace();
				// The client is dead. Remove it from the list; we are
				// going through the list from back to front so this is
				// safe to do inside the loop.
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] dialerShutdownApplication()");
				e.printStackTrace();
			}
		}
		}
	} // dialerShutdownApplication
	
	public void dialerVibrator( boolean bSet )
	{
		synchronized (mClients) {
		for ( int i = this.mClients.size()-1; i >= 0; i-- )
		{
			try
			{
				Bundle bundle = new Bundle();
				bundle.putString("VIBRATOR", "null");
				Message msg = Message.obtain(null, bSet ? 18 : 19);
				msg.setData(bundle);					
				mClients.get( i ).send( msg );
			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] dialerVibrator(boolean bSet)");
				e.printStackTrace();
				// The client is dead. Remove it from the list; we are
				// going through the list from back to front so this is
				// safe to do inside the loop.
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] dialerVibrator(boolean bSet)");
				e.printStackTrace();
			}
		}
		}
	} // dialerVibrator
	
	
	public void dialerRegistStatus( boolean bSet )
	{
		synchronized (mClients) {
		for ( int i = this.mClients.size()-1; i >= 0; i-- )
		{
			try
			{
				Bundle bundle = new Bundle();
				bundle.putString("REGISTSTATUS", "null");
				Message msg = Message.obtain(null, bSet? 20 : 21);
				msg.setData(bundle);					
				mClients.get( i ).send( msg );

			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] dialerRegistStatus(boolean bSet)");
				e.printStackTrace();
				// The client is dead. Remove it from the list; we are
				// going through the list from back to front so this is
				// safe to do inside the loop.
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] dialerRegistStatus(boolean bSet)");
				e.printStackTrace();
			}
		}
		}
	} // dialerRegistStatus
	
	public void dialerNotifyRingbackTone( boolean bSet )
	{		
		synchronized (mClients) {

		for ( int i = this.mClients.size()-1; i >= 0; i-- )
		{
			try
			{
				Bundle bundle = new Bundle();
				bundle.putString("RINGBACKTONE", SIPController.sipCall.dnis);
				Message msg = Message.obtain(null, bSet ? 22 : 23);
				msg.setData(bundle);					

				mClients.get( i ).send( msg );
			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] dialerNotifyRingbackTone(boolean bSet)");
				e.printStackTrace();
				// The client is dead. Remove it from the list; we are
				// going through the list from back to front so this is
				// safe to do inside the loop.
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] dialerNotifyRingbackTone(boolean bSet)");
				e.printStackTrace();
			}
		}
		}
	}
	public void dialerNotifyCallEnd( String status , String end , String dnis , boolean bSet )
	{
		synchronized (mClients) {
		Log.d("SIPStun", "[dialerNotifyCallEnd] status: " + status);
		for ( int i = this.mClients.size() - 1; i >= 0; i-- )
		{
			try
			{
				Bundle bundle = new Bundle();
				bundle.putString("CALLEND", status + ";" + end + ";" + dnis);
				Message msg = Message.obtain(null, bSet ? 24 : 25);
				msg.setData(bundle);					
				mClients.get( i ).send( msg );
			}
			catch (RemoteException e)
			{
				Log.e("SIPStun", "[RemoteException] dialerNotifyCallEnd(String status, String dn, String uri, boolean bSet)");
				e.printStackTrace();
				// The client is dead. Remove it from the list; we are
				// going through the list from back to front so this is
				// safe to do inside the loop.
				mClients.remove( i );
			}
			catch (Exception e)
			{
				Log.e("SIPStun", "[Exception] dialerNotifyCallEnd(String status, String dn, String uri, boolean bSet)");
				e.printStackTrace();
			}
		}
		}
		if ( bBlackCall )	// Black CallEnd
		{	
			bBlackCall = false ;
			if ( bBlackCallSupport )
			{
				SIPStack.bShutdownApplication = true ;
			}
		}
	} // dialerNotifyCallEnd


	public void dialerNotifyCallFail(int failCode , String dnis , String remoteip )
	{
		synchronized (mClients) {
	    for (int i = mClients.size() - 1; i >= 0; i--)
	    {
	    	try
	    	{
	    		Bundle bundle = new Bundle();
	    		String msg = failCode+"|" + dnis +"|" + remoteip;
	    		bundle.putString("CALLFAIL", msg );
	    		Message message = Message.obtain(null,36);
	    		message.setData(bundle);
	    		mClients.get(i).send(message);
	    	}
	    	catch(RemoteException e)
	    	{
	    		Log.e("SIPStun", "[RemoteException] dialerNotifyCallFail(int finalCode, String remoteip)");
	    		e.printStackTrace();
		        // The client is dead.  Remove it from the list;
		        // we are going through the list from back to front
		        // so this is safe to do inside the loop.
	    		mClients.remove(i);
	    	}
	    	catch (Exception e)
	    	{
				Log.e("SIPStun", "[Exception] dialerNotifyCallFail(int finalCode, String remoteip)");
				e.printStackTrace();
			}
	    }
		}
	}


    /********** BroadcastReceiver **********/
    private void registerWallPadCallLiveBRReceiver() {
        try {
            LOG_INFO("[registerWallPadCallLiveBRReceiver] ========== START ==========");

            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("kr.co.evnoto.wallpad.BR_ACK_WALLPADCALL_LIVE");
            intentfilter.addAction("kr.co.evnoto.wallpad.BR_BLOCK_SIPCALL");
            registerReceiver(SIPStunBR, intentfilter);

            // Start the thread that checks whether WallPadCall is alive
            bCheckThreadRun = true;
            mcheckWallPadLive = new checkWallPadLive();
            mcheckWallPadLive.start();

        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] registerWallPadCallLiveBRReceiver()");
            e.printStackTrace();
        }

    }

    private void unregisterWallPadCallLiveBRReceiver() {
        try {
            LOG_INFO("[unregisterBRReceiver] ========== START ==========");
            unregisterReceiver(SIPStunBR);

            bCheckThreadRun = false;
            mcheckWallPadLive = null;

        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] unregisterWallPadCallLiveBRReceiver()");
            e.printStackTrace();
        }
    }

    /********** Dialer **********/
    // DTMF
    public void dialerNotifyDtmf(int digit) {
        synchronized (mClients) {
        for (int i = mClients.size() - 1; i >= 0; i--) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("OUTBANDDTMF", digit + "");
                Message message = Message.obtain(null, 26);
                message.setData(bundle);
                mClients.get(i).send(message);
            } catch (RemoteException e) {
                // The client is dead. Remove it from the list
                // We are going through the list from back to front so this is
                // safe to do inside the loop.
                Log.e("SIPStun", "[RemoteException] dialerNotifyDtmf(int dtmf)");
                e.printStackTrace();
                mClients.remove(i);
            } catch (Exception e) {
                Log.e("SIPStun", "[Exception] dialerNotifyDtmf(int dtmf)");
                e.printStackTrace();
            }
        }
        }
    }

    public void dialerPadNumber(String number) {
        synchronized (mClients) {
        for (int i = mClients.size() - 1; i >= 0; i--) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("PADNUMBER", number);
                Message message = Message.obtain(null, 27);
                message.setData(bundle);
                mClients.get(i).send(message);
            } catch (RemoteException e) {
                // The client is dead. Remove it from the list
                // We are going through the list from back to front so this is
                // safe to do inside the loop.
                Log.e("SIPStun", "[RemoteException] dialerPadNumber(String number)");
                e.printStackTrace();
                mClients.remove(i);
            } catch (Exception e) {
                Log.e("SIPStun", "[Exception] dialerPadNumber(String number)");
                e.printStackTrace();
            }
        }
        }
    }

    public void dialerPadType(int iDevice, int OfficeNo) {
        synchronized (mClients) {
        for (int i = mClients.size() - 1; i >= 0; i--) {
            try {
                // Send data as an String
                Bundle bundle = new Bundle();
                bundle.putString("PADTYPE", iDevice + "." + OfficeNo);
                Message message = Message.obtain(null, 28);
                message.setData(bundle);
                mClients.get(i).send(message);
            } catch (RemoteException e) {
                // The client is dead. Remove it from the list
                // We are going through the list from back to front so this is
                // safe to do inside the loop.
                Log.e("SIPStun", "[RemoteException] dialerPadType(int padType, int officeNumber)");
                e.printStackTrace();
                mClients.remove(i);
            } catch (Exception e) {
                Log.e("SIPStun", "[Exception] dialerPadType(int padType, int officeNumber)");
                e.printStackTrace();
            }
        }
        }
    }

    public void dialerNotifyMulticallCancel(String strCallerNum, String strCalleeNum) {
        synchronized (mClients) {
        for (int i = mClients.size() - 1; i >= 0; i--) {
            try {
                // Send data as an String
                Bundle bundle = new Bundle();
                bundle.putString("CANCELMULTICALL", strCallerNum + ";" + strCalleeNum);
                Message message = Message.obtain(null, 35);
                message.setData(bundle);
                mClients.get(i).send(message);
            } catch (RemoteException e) {
                // The client is dead. Remove it from the list
                // We are going through the list from back to front so this is
                // safe to do inside the loop.
                Log.e("SIPStun", "[RemoteException] dialerNotifyMulticallCancel()");
                e.printStackTrace();
                mClients.remove(i);
            } catch (Exception e) {
                Log.e("SIPStun", "[Exception] dialerNotifyMulticallCancel()");
                e.printStackTrace();
            }
        }
        }
    }

    /********** Function **********/
    // Print SIP Message on Logcat
    @SuppressWarnings("unused")
    private void printSIPMessage(final MESSAGE eType, final String strMessage) {
        try {

            Log.w("SIPStun", "[printSIPMessage] eType [" + eType + "]");
            Log.d("SIPStun", strMessage);
            Log.w("SIPStun", "[printSIPMessage] End of SIP message");

        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] printSIPMessage(MESSAGE eType, String strMessage)");
            e.printStackTrace();
        }
    }

    public String[] makeDeviceName(String strIPAddress) {

        String[] strResult = new String[3];

        try {

            String strType = DeviceString.strType_Resi;

            String[] strIPPart = strIPAddress.split("\\.");

            // strIPPart[1]: added to the dong base
            // strIPPart[2]: device type or front digits of the number
            // strIPPart[3]: device or room number

            String strDong = Integer.toString(((Integer.parseInt(getDongString()) / 100) * 100) + Integer.parseInt(strIPPart[1]));
            String strNumber = "";

            if (strIPPart[2].equals("128")) {
                strType = DeviceString.strType_Guard;
                strNumber = strIPPart[3];
            }
            else if (strIPPart[2].equals("0")) {
                strType = DeviceString.strType_Lobby;
                strNumber = strIPPart[3];
            }
            else {
                int iMainNum = Integer.parseInt(strIPPart[3]);
                if (iMainNum < 200) {
                    strType = DeviceString.strType_Resi;
                } else {
                    strType = DeviceString.strType_RentResi;
                    iMainNum -= 200;
                }

                strNumber = strIPPart[2] + ZeroPadding_Head(2, Integer.toString(iMainNum));
            }

            strResult[0] = strType;
            strResult[1] = strDong;
            strResult[2] = strNumber;

            return strResult;

        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] makeDeviceName(String ipaddress)");
            e.printStackTrace();

            return strResult;
        }
    }

    // Make SIP ID
    public String makeSIPID(String strIPAddress) {
        // SIP ID Rule
        // [Site__________]_[Lobby,Guard,Ihub,Resi,RentResi]_[Dong]_[XXXX]_[01]

        try {

            LOG_INFO("[makeSIPID] strIPAddress : " + strIPAddress);

            String strType = DeviceString.strType_Resi;

            String[] strIPPart = strIPAddress.split("\\.");

            // strIPPart[1]: added to the dong base
            // strIPPart[2]: device type or front digits of the number
            // strIPPart[3]: device or room number

            if (strIPPart != null) {
                String strDong = Integer.toString(((Integer.parseInt(getDongString()) / 100) * 100) + Integer.parseInt(strIPPart[1]));
                String strNumber = "";

                if (strIPPart[2].equals("128")) {
                    strType = DeviceString.strType_Guard;
                    strNumber = strIPPart[3];
                } else if (strIPPart[2].equals("0")) {
                    strType = DeviceString.strType_Lobby;
                    strNumber = strIPPart[3];
                } else if (strIPPart[2].equals("201")) {
                    strType = DeviceString.strType_Ihub;
                    strNumber = strIPPart[3];
                } else {
                    int iMainNum = Integer.parseInt(strIPPart[3]);
                    if (iMainNum < 200) {
                        strType = DeviceString.strType_Resi;
                    } else {
                        strType = DeviceString.strType_RentResi;
                        iMainNum -= 200;
                    }

                    strNumber = strIPPart[2] + ZeroPadding_Head(2, Integer.toString(iMainNum));
                }

                String SIPID = ZeroPadding_Head(8, getSitecodeString()) + "_" + strType + "_" + ZeroPadding_Head(4, strDong) + "_"
                        + ZeroPadding_Head(4, strNumber) + "_01";

                LOG_INFO("[makeSIPID] SIPID : " + SIPID);

                return SIPID;
            }
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] MakeSIPID(...) : " + e);
            e.printStackTrace();
            return "ERROR";
        }
        return "ERROR";
    }

    private String getSitecodeString() {
        try {

            String strCusName = "";

            WallpadDeviceSet mgr = new WallpadDeviceSet(this);
            String[] strCusname = mgr.GetSettingData("site_code");
            mgr.closeDB();

            if(strCusname != null && strCusname.length > 1){
                strCusName = strCusname[1];
            }

            LOG("[getSitecodeString] strResult [" + strCusName + "]");

            return strCusName;
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] getSitecodeString()");
            return null;
        }
    }

    private String getDongString() {
        try {
            wallpaddbmgr mgr = new wallpaddbmgr(this);
            wallpaddbmgr.AddressSet addressSet = mgr.getAddressMGR();
            mgr.closeDB();

            String strDong = addressSet.Dong;
            LOG("[getDongString] strResult [" + strDong + "]");

            return strDong;
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] getDongString()");
            return null;
        }
    }

    private String getHoString() {
        try {
            wallpaddbmgr mgr = new wallpaddbmgr(this);
            wallpaddbmgr.AddressSet addressSet = mgr.getAddressMGR();
            mgr.closeDB();

            String strHo = addressSet.Ho;
            LOG("[getHoString] strResult [" + strHo + "]");

            return strHo;
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] getHoString()");
            return null;
        }
    }

    public static String ZeroPadding_Head(int nOutLength, String strOriginalString) {
        try {
            if (strOriginalString.length() < nOutLength) {
                int iCnt = strOriginalString.length();
                while (iCnt < nOutLength) {
                    strOriginalString = "0" + strOriginalString;
                    iCnt++;
                }

                return strOriginalString;
            } else if (strOriginalString.length() == nOutLength) {
                return strOriginalString;
            } else {
                Log.d("SIPStun", "[ZeroPadding_Head] strOriginalString(" + strOriginalString.length() + ") is longer than nOutLength(" + nOutLength + ")");
                return strOriginalString;
            }

        } catch (Exception e) {
            Log.e("SIPStun", "[ZeroPadding_Head] (Exception) ZeroPadding_Head(...) + e");
            e.printStackTrace();
            return strOriginalString;
        }
    }

    public void receiveNewCall(String strRemoteIP, String strRemoteSIPID) {
        try {
            LOG_INFO("[receiveNewCall] strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "]");
            LOG_INFO("[receiveNewCall] CMCore.bDialerActive [" + CMCore.bDialerActive + "]");

            if (!CMCore.bDialerActive) {
                CMCore.bDialerActive = true;
            }

            CallManager.CALLEVENTTYPE eCallEventType = CallManager.CALLEVENTTYPE.RECEIVE_CALL;
            CallManager.CALLTYPE eCallType = CallManager.CALLTYPE.NONE;

            if (strRemoteSIPID.contains(DeviceString.strType_Lobby)) {
                if (bLobbyCallUse) {
                    eCallType = CallManager.CALLTYPE.LOBBY;
                } else {
                    return;
                }

            } else if (strRemoteSIPID.contains(DeviceString.strType_Guard)) {
                if (bGuardCallUse) {
                    eCallType = CallManager.CALLTYPE.GUARD;
                } else {
                    return;
                }

            } else if (strRemoteSIPID.contains(DeviceString.strType_Resi)) {
                if (bResiCallUse) {
                    eCallType = CallManager.CALLTYPE.RESIDENCE;
                } else {
                    return;
                }

            } else { // SIP ID is error case
                Log.e("SIPStun", "[receiveNewCall] SIPID is not correct!!!");
                return;
            }
            runCallMainActivity(eCallEventType, eCallType);
            sendHandlerMsgDelayed(HANDLERMSG.RELEASE_BLOCK_INVITE_MSG, 0, 0, 0L);
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] receiveNewCall(String strRemoteIP, String strRemoteSIPID)");
            e.printStackTrace();
        }
    }

    public void runCallMainActivity(CallManager.CALLEVENTTYPE eventType, CallManager.CALLTYPE calltype) {
        try {
            if (!bWallPadCallLive) {

                LOG_WARN("[runCallMainActivity] ########## START ##########");
                // Turn On LCD Backlight
                sendLCDBacklightStatus(true);

                WallpadStatusData mgr_status = new WallpadStatusData(getApplicationContext());
                int iAlarmStatus = mgr_status.GetAlarmStatus();
                mgr_status.closeDB();

                if (iAlarmStatus != 3) {
                    sendBR_AppFinish(getApplicationContext());
                }

                ComponentName name = new ComponentName("kr.co.evnoto.wallpadcall", "kr.co.evnoto.wallpadcall.MainActivity");

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.putExtra(Declare.CALLTRIGGER.CALLEVENTTYPE, eventType.toString());
                intent.putExtra(Declare.CALLTRIGGER.CALLTYPE, calltype.toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(name);
                startActivity(intent);

                Thread.sleep(500);

            } else {
                LOG_WARN("[runCallMainActivity] WallPadCall is already running!!");
            }

        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] runCallMainActivity()");
            e.printStackTrace();
        }
    }

    private void sendLCDBacklightStatus(boolean bOn) {
        try {
            Log.d("SIPStun", "[sendLCDBacklightStatus] bOn [" + bOn + "]");

            Intent intent = new Intent();

            if (bOn) {
                intent.setAction("NOTIFY_ACNAME_LCD_BACKLIGHT_ON");
            } else {
                intent.setAction("NOTIFY_ACNAME_LCD_BACKLIGHT_OFF");
            }

            getApplicationContext().sendBroadcast(intent);
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] sendLCDBacklightStatus(boolean bOn)");
            e.printStackTrace();
        }
    }

    private boolean getCallAppRunningStatus() {
        boolean bRunning = false;

        try {
            WallpadStatusData mgr = new WallpadStatusData(getApplicationContext());
            bRunning = mgr.GetCallAPKStatusRunning();
            mgr.closeDB();

            Log.d("SIPStun", "[getCallAppRunningStatus] bRunning : " + bRunning);

            return bRunning;

        } catch (Exception e) {
            Log.d("SIPStun", "[Exception] getCallAppRunningStatus()");
            e.printStackTrace();
            return bRunning;
        }
    }

    private boolean CanIStartCallApp() {

        try {
            for (int i = 0; i < 10; i++) {

                LOG_WARN("[isCallAppRun] Check Count [" + i + "]");

                if (!getTopActivity().equals(strWallPadCallPackageName)) {
                    return true;

                } else {
                    if (mClients.size() > 0) {
                        LOG_WARN("[isCallAppRun] mClients.size() [" + mClients.size() + "]");
                        return false;

                    } else {
                        Thread.sleep(100);
                    }
                }
            }

        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] CanIStartCallApp()");
            e.printStackTrace();
            return false;
        }

        return false;
    }

    // Get the top Activity
    private String getTopActivity() {
        try {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
            LOG_INFO("[getTopActivity] getClassName = " + taskInfo.get(0).topActivity.getClassName());

            ComponentName componentName = taskInfo.get(0).topActivity;
            LOG_INFO("[getTopActivity] getPackageName = " + componentName.getPackageName());

            return componentName.getPackageName();
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] getTopActivity()");
            e.printStackTrace();
            return null;
        }
    }

    // Send Broadcast App Finish
    private void sendBR_AppFinish(Context cTarget) {
        try {
            LOG_WARN("[sendBR_AppFinish] Send App Finish!!");

            Intent intent = new Intent();
            intent.setAction("kr.co.evnoto.wallpad.BR_APP_FINISH");

            cTarget.sendBroadcast(intent);

        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] sendBR_AppFinish(Context context)");
            e.printStackTrace();
        }
    }

    private void cancelCallForwardToStun() {
        try {
            LOG("[cancelCallForwardToStun]");

            SIPController.sipCall.bForwardRequest = false;

            SIPController.forward.bForward = false;
            SIPController.forward.contact = "";
            SIPController.forward.iForwardTarget = 0;
            SIPController.forward.dong = "";
            SIPController.forward.ho = "";
            SIPController.forward.number = "";
            SIPController.forward.contact = "";
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] cancelCallForwardToStun() : " + e);
            e.printStackTrace();
        }
    }

    /********** Sound Function **********/
    public void replyEQValue() {
        try {
            short[] sEQValue = SIPSound.getEQValues();
            synchronized (mClients) {

            for (int i = mClients.size() - 1; i >= 0; i--) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("cmd", "reply_get_eq_values");
                    bundle.putShort("60", sEQValue[0]);
                    bundle.putShort("230", sEQValue[1]);
                    bundle.putShort("910", sEQValue[2]);
                    bundle.putShort("4k", sEQValue[3]);
                    bundle.putShort("14k", sEQValue[4]);
                    Message message = Message.obtain(null, 3);
                    message.setData(bundle);
                    mClients.get(i).send(message);
                } catch (RemoteException e) {
                    Log.e("SIPStun", "[RemoteException] replyEQValue  -> mClients");
                    e.printStackTrace();
                    mClients.remove(i);
                }
            }
            }
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] replyEQValue()");
            e.printStackTrace();
        }
    }

    public void setEQValue(String strEQ, short Value) {
        try {
            Log.i("SIPStun", "strEQ [" + strEQ + "], Value [" + Value + "]");

            if(strEQ.equals("60")){
                SIPSound.ctrlEQ60(Value);

            }else if(strEQ.equals("230")){
                SIPSound.ctrlEQ230(Value);

            }else if(strEQ.equals("910")){
                SIPSound.ctrlEQ910(Value);

            }else if(strEQ.equals("4k")){
                SIPSound.ctrlEQ4K(Value);

            }else if(strEQ.equals("14k")){
                SIPSound.ctrlEQ14K(Value);

            }else{
                Log.e("SIPStun", "strEQ is not available [" + strEQ + "]");
            }

            replyEQValue();
        } catch (Exception e) {
            Log.e("SIPStun", "[Exception] setEQValue(String strEQ, short Value)");
            e.printStackTrace();
        }
    }



	/**
	 * Periodic task that checks the network state and drives registration and call control.
	 */
	class CTRLTimerTask extends TimerTask {
		public void run() {
			if(cmcore.SIGNALCTRLTimer == null) {
				Log.e("SIPStun", "cmcore.SIGNALCTRLTimer is null!! ");
				return;
			}
						
			Log.w("SIPStun", "[CTRLTimerTask]");
			if(SIPStack.networkStatus != SIPStack.SIP_NETIF_AVAILABLE) {
				if(SIPStack.networkStatus == SIPStack.SIP_NETIF_UNREACHABLE)
					updateDialerStatus("NETWORK UNREACHABLE.", true);
				else if(SIPStack.networkStatus == SIPStack.SIP_NETIF_UNAVAILABLE)
					updateDialerStatus("NETWORK not ready.", true);
					
				if(SIPStack.networkStatus == SIPStack.SIP_NETIF_UNAVAILABLE || SIPStack.networkStatus == SIPStack.SIP_NETIF_UNREACHABLE) {
					if(connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
						int netType = connectivityManager.getActiveNetworkInfo().getType();
						switch(netType) {
						  case ConnectivityManager.TYPE_MOBILE:	
							  if(!SIPStack.isInternetMobile) {
								  if(SIPStack.bBackgroundRunning == true) {
									  SIPStack.bShutdownApplication = true;
								  }
							  }
							  SIPStack.isInternetWiMax = false;
							  SIPStack.isInternetWiFi = false;
							  SIPStack.isInternetMobile = true;
							  SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
							  break;
								
						  case ConnectivityManager.TYPE_WIFI:
							  if(!SIPStack.isInternetWiFi) {
								  if(SIPStack.bBackgroundRunning == true) {
									  SIPStack.bShutdownApplication = true;
								  }							  
							  }
							  SIPStack.isInternetWiMax = false;
						      SIPStack.isInternetWiFi = true;
						      SIPStack.isInternetMobile = false;
						      SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
						      break;
								
						  case ConnectivityManager.TYPE_WIMAX:
							  if(!SIPStack.isInternetWiMax) {
								  if(SIPStack.bBackgroundRunning == true) {
									  SIPStack.bShutdownApplication = true;
								  }
							  }
							  SIPStack.isInternetWiMax = true;
							  SIPStack.isInternetWiFi = false;
							  SIPStack.isInternetMobile = false;
							  SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
							  break;
						}
					}
						
					cmcore.netcheckIntervalTimer = new Date();	
					
					try {
						String host = SIPController.getSHVE140SLocalIpAddress();
						cmcore.action_net_1(host);
					}
					catch(Exception e) {
						Log.e("SIPStun", "[Exception] String host = SIPController.getSHVE140SLocalIpAddress()");
					}
				}
					
				return;
			}
				
			//SIPStack.networkStatus == SIPStack.SIP_NETIF_AVAILABLE		
			if (SIPStack.bDirectCall == false) {			
				//re-registration;			
				if(cmcore.regState != SIPStack.SIP_REGSTATE_REGISTERED) {
					if(true == cmcore.action_net_0()) {
						sendRegister();
					}
				}
			}
				
			if(cmcore.ctrlIndex == 0) {			
				if(SIPStack.bShutdownApplication) {
					if (SIPStack.bDirectCall == false) {
						sendUNRegister();						
					}
					SIPStack.bShutdownApplication = false;
					dialerShutdownApplication();
				}
				if (SIPStack.bDirectCall == false) {
					SIPCTRLRegister();						
				}
			}
			else if(cmcore.ctrlIndex == 1) {
				if(SIPStack.bVibrating == true) {
					if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.sipCall.callState == 2)
						;
					else {						
						dialerVibrator(false);
					}
				}	
				
				if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.sipCall.bResponsebackgroundcall && SIPController.sipCall.bResponsebackgroundcallReady && SIPController.sipCall.callState == 2) {
					if (bBlackcallBackgroundMode) {
						if(SIPController.sipCall.bResponsebackgroundcallReady) {
							Date nowTime = new Date();
							int milliSeconds = (int)(nowTime.getTime() - SIPController.sipCall.responsebackgroundcallTimer.getTime());
							if(milliSeconds > 1000) {
							
					    		Log.i("SIPStun", "MILL TIME : " + milliSeconds);
					    		SIPController.sipCall.responsebackgroundcallTimer = new Date();
						    	SIPController.sipCall.bResponsebackgroundcall = false;
								SIPController.sipCall.bResponsebackgroundcallReady = false;
														
								dialerNotifyIncomingCall(SIPController.sipCall.dnis, SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort);
								if (SIPStack.bDirectCall == true) {
									dialerVideoSet(true);
								}
						    }
						}
					} else {
						Date nowTime = new Date();
						int milliSeconds = (int)(nowTime.getTime() - SIPController.sipCall.responsebackgroundcallTimer.getTime());
				    	int TotalSeconds = milliSeconds / 1000;
						if(TotalSeconds > 0) {
							SIPController.sipCall.bResponsebackgroundcall = false;
							dialerNotifyIncomingCall(SIPController.sipCall.dnis, SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort);
						}
					}
				}
				
				if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.sipCall.bCancelRequest) {
					callTerminate();
					SIPController.sipCall.bCancelRequest = false;
				}
				else if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.sipCall.bRejectRequest) {
					if(SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag && SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag && SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null && SIPController.audioRTPManager != null) {
						SIPController.audioRTPManager.RTPEnd(3);						

						if (SIPStack.bDirectCall == true) {
							dialerVideoSet(false);
						}
					}
					SIPController.sipCall.bRejectRequest = false;
					SIPController.sipCall.bCancelRequest = true;
				}
				else if(SIPController.sipCall != null && SIPController.sipCall.bNewcallRequest) {
					if (SIPController.sipCall.bDirectcall) {
						SIPController.sipCall.bNewcallRequest = false;
						directcallActivate(SIPController.sipCall.number, SIPController.bMobileCall);
					} else {
						if(cmcore.regState == SIPStack.SIP_REGSTATE_REGISTERED) {							
							SIPController.sipCall.bNewcallRequest = false;
							callActivate(SIPController.sipCall.number);						
						}
					}
				}
				else if(SIPController.sipCall != null && SIPController.sipCall.bUpdateRequest) {
					if(SIPController.sipCall.callState == 7) {
						sendHold();
					} 
					SIPController.sipCall.bUpdateRequest = false;					
				}
				else if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.forward.bForward == true && SIPController.sipCall.bForwardRequest) {
					SIPController.sipCall.bForwardRequest = false;
					if(SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag && SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag && SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null && SIPController.audioRTPManager != null) {
						SIPController.audioRTPManager.RTPEnd(4);

						if (SIPStack.bDirectCall == true) {
							dialerVideoSet(false);
						}
					}
					redirectTerminate(SIPController.forward.contact);
					SIPController.forward.contact = "";
				}	
				else {
					SIPCTRLCall();
				}
			}
			
			// alternate between registration control and call control on each tick
			if(cmcore.ctrlIndex == 0)
				cmcore.ctrlIndex = 1;
			else
				cmcore.ctrlIndex = 0;
		}
	}


	/**
	 * Loop thread that checks the network state and drives registration and call control
	 * while cmcore.SIGNALCTRLRunning is set.
	 */
	class SIGNALCTRLThread extends Thread {
		public void run() {
			Log.d("SIPStun", "[SIGNALCTRLThread.run]");
			while(cmcore.SIGNALCTRLRunning) {
				try {
					sleep(SIPStack.SIPCTRL_INTERVAL);
					if(cmcore.SIGNALCTRLThread == null || cmcore.SIGNALCTRLThread.isInterrupted()) 
						break;
					
					if(SIPStack.networkStatus != SIPStack.SIP_NETIF_AVAILABLE) {
						if(SIPStack.networkStatus == SIPStack.SIP_NETIF_UNREACHABLE)
							updateDialerStatus("NETWORK UNREACHABLE.", true);
						else if(SIPStack.networkStatus == SIPStack.SIP_NETIF_UNAVAILABLE)
							updateDialerStatus("NETWORK not ready.", true);
					
						if(SIPStack.networkStatus == SIPStack.SIP_NETIF_UNAVAILABLE || SIPStack.networkStatus == SIPStack.SIP_NETIF_UNREACHABLE) {
							if(connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
								int netType = connectivityManager.getActiveNetworkInfo().getType();
								switch(netType) {
								  case ConnectivityManager.TYPE_MOBILE:	
									  if(!SIPStack.isInternetMobile) {
										  if(SIPStack.bBackgroundRunning == true) {
											  SIPStack.bShutdownApplication = true;
										  }
									  }
									  SIPStack.isInternetWiMax = false;
									  SIPStack.isInternetWiFi = false;
									  SIPStack.isInternetMobile = true;
									  SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
									  break;
										
								  case ConnectivityManager.TYPE_WIFI:
									  if(!SIPStack.isInternetWiFi) {
										  if(SIPStack.bBackgroundRunning == true) {
											  SIPStack.bShutdownApplication = true;
										  }							  
									  }
									  SIPStack.isInternetWiMax = false;
								      SIPStack.isInternetWiFi = true;
								      SIPStack.isInternetMobile = false;
								      SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
								      break;
										
								  case ConnectivityManager.TYPE_WIMAX:
									  if(!SIPStack.isInternetWiMax) {
										  if(SIPStack.bBackgroundRunning == true) {
											  SIPStack.bShutdownApplication = true;
										  }
									  }
									  SIPStack.isInternetWiMax = true;
									  SIPStack.isInternetWiFi = false;
									  SIPStack.isInternetMobile = false;
									  SIPStack.PRIMARY_CODEC_AUDIO = SIPStack.SIP_CODEC_G711U;
									  break;
								}
							}
								
							cmcore.netcheckIntervalTimer = new Date();	
							
							try {
								String host = SIPController.getSHVE140SLocalIpAddress();
								cmcore.action_net_1(host);
							}
							catch(Exception e) {
								Log.e("SIPStun", "[Exception] String host = SIPController.getSHVE140SLocalIpAddress();");
								e.printStackTrace();
							}
						}
							
						continue;
					}
						
					//SIPStack.networkStatus == SIPStack.SIP_NETIF_AVAILABLE		
					if (SIPStack.bDirectCall == false) {			
						//re-registration;			
						if(cmcore.regState != SIPStack.SIP_REGSTATE_REGISTERED) {
							if(true == cmcore.action_net_0()) {
								sendRegister();
							}
						}
					}
						
					if(cmcore.ctrlIndex == 0) {			
						if(SIPStack.bShutdownApplication) {
							if (SIPStack.bDirectCall == false) {
								sendUNRegister();						
							}
							SIPStack.bShutdownApplication = false;
							dialerShutdownApplication();
						}
						if (SIPStack.bDirectCall == false) {
							SIPCTRLRegister();						
						}
					}
					else if(cmcore.ctrlIndex == 1) {						
						if(SIPStack.bVibrating == true) {
							if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.sipCall.callState == 2)
								;
							else
								dialerVibrator(false);
						}		
						
						if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.sipCall.bResponsebackgroundcall && SIPController.sipCall.bResponsebackgroundcallReady && SIPController.sipCall.callState == 2) {
							if (bBlackcallBackgroundMode) {
								if(SIPController.sipCall.bResponsebackgroundcallReady) {
									Date nowTime = new Date();
									long milliSeconds= nowTime.getTime() - SIPController.sipCall.responsebackgroundcallTimer.getTime();
							    	
							    	milliSeconds = Math.abs(milliSeconds);
									if(milliSeconds > 1000) {
							    		Log.i("SIPStun", "MILL TIME : " + milliSeconds);
							    		SIPController.sipCall.responsebackgroundcallTimer = new Date();
								    	SIPController.sipCall.bResponsebackgroundcall = false;
										SIPController.sipCall.bResponsebackgroundcallReady = false;
										
										dialerNotifyIncomingCall(SIPController.sipCall.dnis, SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort);
										if (SIPStack.bDirectCall == true) {
											dialerVideoSet(true);
										}
								    }
								}
							}
							else {							
								Date nowTime = new Date();								
								long milliSeconds= nowTime.getTime() - SIPController.sipCall.responsebackgroundcallTimer.getTime();								
						    	milliSeconds = Math.abs(milliSeconds);
								if( Math.abs( milliSeconds / 1000) > 0) {
									SIPController.sipCall.bResponsebackgroundcall = false;
									dialerNotifyIncomingCall(SIPController.sipCall.dnis, SIPController.sipCall.dnis + "@" + SIPController.sipCall.remoteIp + ":" + SIPController.sipCall.remotePort);
								}
							}
						}
						
						if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.sipCall.bCancelRequest) {
							callTerminate();
							SIPController.sipCall.bCancelRequest = false;
						}
						else if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.sipCall.bRejectRequest) {
							if(SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag && SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag && SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null && SIPController.audioRTPManager != null) {
								SIPController.audioRTPManager.RTPEnd(1);						
	
								if (SIPStack.bDirectCall == true) {
									dialerVideoSet(false);
								}
							}
							SIPController.sipCall.bRejectRequest = false;
							SIPController.sipCall.bCancelRequest = true;
						}
						else if(SIPController.sipCall != null && SIPController.sipCall.bNewcallRequest) {
							if (SIPController.sipCall.bDirectcall) {
								SIPController.sipCall.bNewcallRequest = false;
								directcallActivate(SIPController.sipCall.number, SIPController.bMobileCall);
							} else {
								if(cmcore.regState == SIPStack.SIP_REGSTATE_REGISTERED) {							
									SIPController.sipCall.bNewcallRequest = false;
									callActivate(SIPController.sipCall.number);						
								}
							}
						}
						else if(SIPController.sipCall != null && SIPController.sipCall.bUpdateRequest) {
							if(SIPController.sipCall.callState == 7) {
								sendHold();
							} 
							SIPController.sipCall.bUpdateRequest = false;					
						}
						else if(SIPController.sipCall != null && SIPController.sipCall.flag == true && SIPController.forward.bForward == true && SIPController.sipCall.bForwardRequest) {
							SIPController.sipCall.bForwardRequest = false;
							if(SIPController.sipCall.remoteSdp != null && SIPController.sipCall.remoteSdp.flag && SIPController.audioRTPManager != null && SIPController.sipCall.remoteSdp.audioM != null && SIPController.sipCall.remoteSdp.audioM.flag && SIPController.sipCall.sdp != null && SIPController.sipCall.sdp.audioM != null && SIPController.audioRTPManager != null) {
								SIPController.audioRTPManager.RTPEnd(2);
	
								if (SIPStack.bDirectCall == true) {
									dialerVideoSet(false);
								}
							}
							redirectTerminate(SIPController.forward.contact);
							cancelCallForwardToStun();						
						}	
						else
							SIPCTRLCall();				
					}
					
					// alternate between registration control and call control on each pass
					if(cmcore.ctrlIndex == 0)
						cmcore.ctrlIndex = 1;
					else
						cmcore.ctrlIndex = 0;
				} catch (Exception e) {
					Log.e("SIPStun", "[Exception] SIGNALCTRLThread.while(cmcore.SIGNALCTRLRunning)");
					e.printStackTrace();
				}
			}
			
			cmcore.SIGNALCTRLRunning = false;
			cmcore.SIGNALCTRLThread = null;	
		}
	}

	
	class CmPiper extends Handler 
	{
		/****************************************************************************
		*
		* Function: handleMessage
		*
		****************************************************************************/
		@Override public void handleMessage(Message msg)
		{				
			switch(msg.what)
			{
			case 1: // dialer register
				synchronized (mClients) {
					mClients.add(msg.replyTo);
				}
				Log.i("SIPStun", "SIPStun CmPiper DIALER_REGISTER : " + msg.toString());
				if(SIPStack.bDirectCall)
				{
					if(padNumber != null && padNumber.length() != 0)
					{
						dialerPadNumber(padNumber);
					}
					else
					{
						if(!getMyroomname())
						{
							Log.i("SIPStun", "Invalid room");
							dialerPadNumber("");
						}
						else
						{
							dialerPadNumber(padNumber);
						}
					}
					
					if(bBlackcallBackgroundMode )
					{
						if(bBlackCall&& SIPController.sipCall.flag)
						{
							if(SIPController.sipCall.bResponsebackgroundcall && !SIPController.sipCall.bResponsebackgroundcallReady)
							{
								SIPController.sipCall.bResponsebackgroundcallReady =true;
								SIPController.sipCall.responsebackgroundcallTimer = new Date();
							}
							else
							{
								dialerPadType(BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED, officeNumber);
							}

						}else
						{
							dialerPadType(BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED, officeNumber);
						}
					}
					else
					{
						dialerPadType(BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED, officeNumber);
					}
					
				}
					
				break;
			case 2: // dialer unregister
				synchronized (mClients) {
					mClients.remove(msg.replyTo);
				}
				Log.i("SIPStun", "SIPStun CmPiper CMCore.BSSSIPStun_EVNOTO_UNREGISTER : " + msg.toString());
				callTerminate();
				break;
			case 44: // dialer forward
				String strForward = msg.getData().getString("FORWARD");
				
				if(SIPController.sipCall != null && SIPController.sipCall.flag) 
				{
					Log.i("SIPStun", ">>>SIPStun CmPiper BSSSIPStun_EVNOTO_DIALER_FORWARD : " + strForward);
					SIPController.forward.contact = new String(strForward);	
					SIPController.sipCall.bForwardRequest = true;
				}
				
				
				Log.i("SIPStun", ">>>SIPStun CmPiper BSSSIPStun_EVNOTO_DIALER_FORWARD");
				Log.d("SIPStun", "FORWARD : " + strForward);
				
				break;
			case 50: // contact call neighbor
				String callneighbor = msg.getData().getString("CALLNEIGHBOR");
				Log.i("SIPStun", ">>>SIPStun CmPiper BSSSIPStun_EVNOTO_CONTACT_CALLNEIGHBOR : " + callneighbor);
				break;
			case 51: // contact call guard
				String callguard = msg.getData().getString("CALLGUARD");
				Log.i("SIPStun", ">>>SIPStun CmPiper BSSSIPStun_EVNOTO_CONTACT_CALLGUARD : " + callguard);
				break;
			case 43: // dialer command
				Log.i("SIPStun", "SIPStun CmPiper CMCore.BSSSIPStun_EVNOTO_DIALER_COMMAND : " + msg.toString());
				break;
			case 40: // accept multi call
				msg.getData().getString("ACCEPTMULTICALL");
				
				if(SIPController.pendingCall != null && SIPController.pendingCall.flag) 
				{
					SIPController.pendingCall.bAsMaster = true;
				}
				
				
				Log.i("SIPStun", ">>>SIPStun CmPiper BSSSIPStun_EVNOTO_DIALER_ACCEPTMULTICALL");
				break;
			case 41: // reject multi call
				msg.getData().getString("REJECTMULTICALL");
				
				if(SIPController.pendingCall != null && SIPController.pendingCall.flag) 
				{
					SIPController.pendingCall.bRejectRequest = true;
				}
				Log.i("SIPStun", ">>>SIPStun CmPiper BSSSIPStun_EVNOTO_DIALER_REJECTMULTICALL");
				break;
			case 60: // mobile audio to lobby
				avPacket = (AVPacket)msg.getData().getSerializable("MOBILE_AUDIO_TO_LOBBY");
				SIPSound.bufferringMobileAudio(avPacket.data, avPacket.length);
				break;
			case 70: // mobile audio to guard
				avPacket = (AVPacket)msg.getData().getSerializable("MOBILE_AUDIO_TO_GURAD");
				SIPSound.bufferringMobileAudio(avPacket.data, avPacket.length);
				break;
			case 3: // equalizer control
				
				String strEQCtrl = msg.getData().getString("cmd");

				Log.w("SIPStun", "strEQCtrl ["+strEQCtrl+"]");
				
				if(strEQCtrl.equals("get_eq_values"))
				{
					replyEQValue();
				}
				else if(strEQCtrl.equals("set_eq_value"))
				{
					String strEQ = msg.getData().getString("eq");
					short nVal = msg.getData().getShort("value");
					
					setEQValue(strEQ,nVal);
				}
				break;
			case 100: // block invite messages for a while
				Log.e("SIPStun", "[CmPiper] BSSSIPStun_EVNOTO_BLOCK_INVITE_MSG");
				bBLOCK_INVITE_MSG = true;
				StunHandler.removeMessages(HANDLERMSG.RELEASE_BLOCK_INVITE_MSG);
				sendHandlerMsgDelayed(HANDLERMSG.RELEASE_BLOCK_INVITE_MSG, 0, 0, 3000);
				break;
				
			default:
				Log.i("SIPStun", "SIPStun CmPiper default:" + msg.toString());
				
				
				super.handleMessage(msg);
			}
		}// end handleMessage
	}

	
   class SIPSignalReceiver extends Thread
   {
	 protected boolean bFlag = false;
	 
	 byte[] buffer;
	 protected DatagramSocket theSocket;
	 protected DatagramPacket dp;
	 InetAddress thisComputer;
	 boolean bReady = false;
  	/****************************************************************************
  	*
  	* constructor
  	*
  	****************************************************************************/
	 public SIPSignalReceiver(InetAddress ia, int port) 
	 {
		bReady = false;
		try 
		{
			if(port > 0 && port <= 65556)
			{
				SIPStack.SIP_SIGNAL_PORT = port;			
	
				for(int i = 0; i<SIPStack.MAX_SIGNAL_PORTS; i++)
				{
					SIPStack.SIP_SIGNAL_PORT = port + i;
					Log.i("SIPStun", "try SIP Signal socket create on " + SIPStack.SIP_SIGNAL_PORT);
					try
					{
						theSocket = new DatagramSocket(SIPStack.SIP_SIGNAL_PORT);
					} 
					catch (Exception e)
					{
						Log.e("SIPStun", "[Exception] SipSignalReceiver -> SipSignalReceiver (InetAddress thisComputer, int port)");
					}
					if(theSocket != null)
					{	
						bFlag = true;
						break;
					}
				}
				if(theSocket == null )
				{
					Log.i("SIPStun", "[SipSignalReceiver] theSocket is null!!!");
					bFlag = false;
					return;
				}
				theSocket.setReuseAddress(true);				
				
				thisComputer = ia;
			}
			buffer = new byte[SIPStack.SIP_MAXMESSAGE_SIZE];
		} 
		catch(SocketException e) 
		{
			Log.e("SIPStun", "[SocketException] ERROR SipSignalReceiver Construct");
			System.err.println(e);
			SIPStack.exceptionCountAtCurrentCall++;
		}
		catch (Exception e1)
		{
			Log.e("SIPStun", "[Exception] SipSignalReceiver construct exception occurred.");
		}
	 }

  	/****************************************************************************
  	*
  	* Function: run
  	*
  	****************************************************************************/
	 public void run() 
	 {
		Log.i("SIPStun", "[SipSignalReceiver] run() >>>> Signal Thread receive ready.");
		try
		{
			dp = new DatagramPacket(buffer, buffer.length);
		} 
		catch (NullPointerException e)
		{ 
			System.err.println(e); 
			SIPStack.exceptionCountAtCurrentCall++;
			return; 
		}

		bReady = true;
		setPriority(MIN_PRIORITY);
		while(bReady && theSocket != null && dp != null) 
		{
			try
			{
				Log.i("SIPStun", "[SipSignalReceiver] >>>>  SOCKET SoTimeout : " + theSocket.getSoTimeout());
				dp.setLength(SIPStack.SIP_MAXMESSAGE_SIZE);
				dp.setData(buffer);

				theSocket.receive(dp);
				if(CMCore.bPausing)
				{
					long diff = new Date().getTime() - CMCore.pauseTime.getTime();
					int ret = (int) ((diff));
					if(ret < 1000)
					{
						Log.e("SIPStun", "CMCore.bPausing ["+CMCore.bPausing+"], pause duration ["+ret+"]. signal is ignored!!!");
						continue;
					}
				}
				
				// main parser
				if(BSSSipParser(dp) != 0)
				{
					if(SIPStack.SIP_MESSAGE_DEBUG) Log.i("SIPStun", "SIP MESSAGE PARSER ERROR");
					Thread.yield();
				}
				
				SIPStack.bIntraffic = true;
			}
			catch (SocketTimeoutException e)
			{
				Log.e("SIPStun", "[SocketTimeoutException] Socket time out...");
				e.printStackTrace();
			}
			catch(IOException e)
			{
				Log.e("SIPStun", "[IOException] IOException");
				e.printStackTrace();
				System.err.println(e);
				SIPStack.exceptionCountAtCurrentCall++;
			}
			catch(Exception e1)
			{
				Log.e("SIPStun", "[Exception] +++ SipSignalReceiver receive thread exception occurred.");
				e1.printStackTrace();				
				System.err.println(e1);
				e1.printStackTrace();
			}
		}
		Log.e("SIPStun", "Signal Thread terminated");
	 }//end run
	
		/****************************************************************************
		 * Parses a received SIP datagram and passes it to the SIP parser
		 * as a request or a response.
		 ****************************************************************************/
		public int BSSSipParser(DatagramPacket rdp)
		  {
				if(rdp == null) return -1;
				
				byte[] ipData = rdp.getAddress().getAddress();
				if(ipData == null || ipData.length <= 0 || ipData.length != 4) return -1;
				
				String sHost = "";
				if(ipData[0]<0)
				{
					sHost = (int)(ipData[0] + 256) + ".";
				}
				else
				{
					sHost = (int)(ipData[0]) + ".";
				}
				
				if(ipData[1]<0)
				{
					sHost += (int)(ipData[1] + 256) + ".";
				}
				else
				{
					sHost += (int)(ipData[1]) + ".";
				}
				
				if(ipData[2]<0)
				{
					sHost += (int)(ipData[2] + 256) + ".";
				}
				else
				{
					sHost += (int)(ipData[2]) + ".";
				}
				
				if(ipData[3]<0)
				{
					sHost += (int)(ipData[3] + 256);
				}
				else
				{
					sHost += (int)(ipData[3]);
				}
				
				int iPort = rdp.getPort();
				if(iPort <= 0) return -1;
				
				String temp2 = new String(rdp.getData(), 0, 0, rdp.getLength());
				if(temp2.length() <= 0) return -1;
				
				StringTokenizer st =new StringTokenizer(temp2, "\n", true);
				String str = null;
				if(st.hasMoreTokens() ) 
				{
					str = st.nextToken();
					if(str.length() > 0)
					{
						int iMethod = SIPStack.getRequestlineMethod(str);
						int iMsgType = 0;
						if (iMethod == SIPStack.SIP_METHODTYPE_NONE) //not request
						{
							return 0;
						}
						else if (iMethod == SIPStack.SIP_METHODTYPE_RESPONSE) //response
						{
							iMethod = SIPStack.getCSeqMethod(temp2);
							if(iMethod == SIPStack.SIP_METHODTYPE_NONE)
							{
								return 0;
							}
							
							iMsgType = SIPStack.SIP_MSGTYPE_RESPONSE;
							if(iMethod == SIPStack.SIP_METHODTYPE_REGISTER)
							{
								SIPParser(temp2, iMsgType, iMethod);
							}
							else if(iMethod != SIPStack.SIP_METHODTYPE_NONE)
							{
								SIPParser(temp2, iMsgType, iMethod, sHost, iPort);
							}
							
							return 0;
						}
						else //request
						{
							iMsgType = SIPStack.SIP_MSGTYPE_REQUEST;
							SIPParser(temp2, iMsgType, iMethod, sHost, iPort);
							return 0;
						}
					}
				}
			  

				return 0;
		  }

		  /****************************************************************************
		   * Sends a SIP message as a UDP datagram; returns the sent size,
		   * 0 on failure to send, or -1 on an unexpected exception.
		   ****************************************************************************/
		  public int BSSSipSendUdpPacket(String sIp, int iPort, byte[] data, int dataSize)
		  {
				if(sIp == null || sIp.length() == 0) return 0;
				if(iPort <=0 ) return 0;
				if(dataSize <=0) return 0;
				
				boolean bSent = false;
				try
				{
					InetAddress toThisComputer = InetAddress.getByName(sIp);		
					if(toThisComputer == null)
					{
						return dataSize =  0;
					}
					DatagramPacket p = new DatagramPacket(data, dataSize,
					toThisComputer, iPort);
					theSocket.send(p);
					bSent = true;
					SIPStack.bOuttraffic = true;
					
					if(bPrintSIPMsgIO)
						printSIPMessage(MESSAGE.SEND, new String(data));	
				}
				catch(UnknownHostException e)
				{
					Log.e("SIPStun", "[UnknownHostException] BSSSipSendUdpPacket(String sIp, int iPort, byte[] data, int dataSize)");
					dataSize = 0;	
					System.err.println(e);
					SIPStack.exceptionCountAtCurrentCall++;
				}
				catch (SocketException e2)
				{
					Log.e("SIPStun", "[SocketException] Cause:  " + e2.getCause());
					Log.e("SIPStun", "[SocketException] Reason: " + e2.getMessage());
					dataSize = 0;
					if (e2.getMessage().indexOf("ENETUNREACH") >= 0 ||
							 e2.getMessage().indexOf("Network is unreachable") >= 0)
					{
						SIPStack.networkStatus = SIPStack.SIP_NETIF_UNREACHABLE;
						Log.e("SIPStun", "[BSSSipSendUdpPacket] networkStatus was set to SIP_NETIF_UNREACHABLE");
					}					
					
					System.err.println(e2);
					
					// After a socket error the signal socket is replaced by a new one on the same
					// port, unless onDestroy closed it; if that also fails the old reference is kept.
					try{
						Log.e("SIPStun", "!!! Socket is invalid, renew.");
						if(bReady)
							theSocket = new DatagramSocket(SIPStack.SIP_SIGNAL_PORT);
					}catch(Exception ex){
						Log.e("SIPStun", "[Exception] !!! Socket is invalid, renew.");
					}
					SIPStack.exceptionCountAtCurrentCall++;
				}
				catch(IOException e3)
				{
					Log.e("SIPStun", "[IOException] BSSSipSendUdpPacket(String sIp, int iPort, byte[] data, int dataSize)");
					dataSize = 0;	
					System.err.println(e3);
					SIPStack.exceptionCountAtCurrentCall++;
				}
				catch(Exception e)
				{
					// a failure before the datagram went out reports a size of 0
					if(!bSent)
						dataSize = 0;
					Log.e("SIPStun", "[Exception] BSSSipSendUdpPacket(String sIp, int iPort, byte[] data, int dataSize)");
					Log.e("SIPStun", "!!!BSSSipSendUdpPacket Exception occurred. <BSS> : " + dataSize);
					System.err.println(e);
					dataSize = -1;	

				}
				
				return dataSize;
		  }
	  
   }//end SIPSignalReceiver
   


	public final class HANDLERMSG
	{
		public static final int RELEASE_BLOCK_INVITE_MSG = 100;
		public static final int NEWCALL_TRY_01 = 200; 
		public static final int NEWCALL_TRY_02 = 300; 
		public static final int NEWCALL_TRY_03 = 400; 
		public static final int NEWCALL_TRY_04 = 500;
		public static final int NEWCALL_TRY_05 = 600;
	}
}
