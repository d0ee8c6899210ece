/*
 * An Android service that sets up the call engine behind mCMIF and runs a short handshake ending
 * in an outgoing call. onCreate and onStartCommand do the same setup: create mCMIF, mUASR and
 * mPCMIF if missing, start the TCP server instance with mHandler, and load the stored
 * Configuration row. Setup then either configures and registers mCMIF (init state 0) or runs its
 * TAPS init (state 2). The handshake runs through mHandler and mySocket: code 100 stores the peer
 * address, each ACK posts the next code, and code 102 places the call to that peer. updateConfInfo
 * pushes mostly fixed settings, plus this device's IPv4 address, into mCMIF.
 */
package kr.co.evnoto.callengine.sip;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import ceres.api.Configuration;
import ceres.api.UAStateReceiver;
import ceres.cminterface.CMInterface;
import ceres.db.DBAdapter;
import ceres.pcminterface.PCMInterface;
import ceres.security.Base64Utils;
import ceres.service.MyTCPServer;
import ceres.utils.printlog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Collections;
import java.util.List;

public class CeresSIPService extends Service {
    String TAG = "CeresSIPService";
    boolean sw_log = true;
    /**
     * A SIP_LOG message prints only when its level is above this threshold and sw_log is on, so
     * with 4 the level-5 lifecycle messages print.
     */
    int sw_log_level = 4;

    /**
     * Opened, read and closed again within each setup pass rather than held open.
     */
    private DBAdapter database;
    private MyTCPServer mTCPServer;
    /**
     * Peer address for the handshake, set by message 100 and read by every later step, including
     * the call itself.
     */
    private String clientIP;

    private CMInterface mCMIF = null;
    private PCMInterface mPCMIF = null;
    private Context mContext;
    private UAStateReceiver mUASR = null;

    /**
     * Loaded during setup; updateConfInfo reads its content values and the 102 step stores the
     * redial number in it, so both need setup to have run first.
     */
    protected Configuration conf = null;
    private long conf_Id = -1;

    static Base64Utils base64;
    private mySocket socket;

    void SIP_LOG(String str, int level) {
        if (sw_log_level < level && sw_log)
            Log.d(TAG, str);
    }

    public void onCreate() {
        super.onCreate();

        SIP_LOG("서비스의 onCreate", 5);

        mContext = this;

        // mUASR is only created together with a new mCMIF; if mCMIF already exists, mUASR is left
        // as it is.
        if ( mCMIF == null ) {
            Log.v(TAG, "1");
            mCMIF = new CMInterface();

            if( mUASR == null ) {
                mUASR = new UAStateReceiver(mContext);
            }
        }

        if ( mPCMIF == null ) {
            Log.v(TAG, "2");
            mPCMIF = new PCMInterface();
        }

        // The TCP server instance receives mHandler, whose messages run on the main thread that
        // built this service.
        mTCPServer = MyTCPServer.getInstance(mContext, mHandler);

        // A null instance is only logged, and setup goes on without the server.
        if (mTCPServer == null) {
            Log.v(TAG,"TCPServer is null.");
        } else {
            mTCPServer.start();
        }


        // Reads the id of the active configuration row, then that row, and closes the database
        // before any engine call.
        database = new DBAdapter(this);
        database.open();
        conf_Id = database.getConfId();
        Log.v("sipdev", "conf_Id=" + conf_Id);
        conf = database.getConfValue(conf_Id);
        database.close();

        // In state 0, updateConfInfo runs before CERES_Initialize and CERES_Register comes last,
        // its result only logged; state 2 takes only the TAPS init, and any other state skips
        // both.
        if ( CMInterface.CERES_InitState_get() == 0 ) {
            printlog.v(TAG, "mContext : " + mContext);

            Log.v("sipdev", "Dialer onResume() 11");

            updateConfInfo();
            mCMIF.CERES_Initialize(mContext);

            Log.v("sipdev", "CERES_Register()=" + mCMIF.CERES_Register());

        } else if ( CMInterface.CERES_InitState_get() == 2 ) {
            Log.v("sipdev", "Dialer onResume() 22");
            printlog.v(TAG, "mContext : " + mContext);

            mCMIF.CERES_TAPS_Init(mContext);
        }
    }


    /**
     * Repeats the onCreate setup on every start request. The null checks keep existing engine
     * objects, but the TCP server lookup and start, the configuration load and the init-state
     * branch run again each time.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        SIP_LOG("서비스의 onStartCommand", 5);

        mContext = this;

        if ( mCMIF == null ) {
            Log.v(TAG, "1");
            mCMIF = new CMInterface();

            if( mUASR == null ) {
                mUASR = new UAStateReceiver(mContext);
            }
        }

        if ( mPCMIF == null ) {
            Log.v(TAG, "2");
            mPCMIF = new PCMInterface();
        }

        mTCPServer = MyTCPServer.getInstance(mContext, mHandler);

        if (mTCPServer == null) {
            Log.v(TAG,"TCPServer is null.");
        } else {
            mTCPServer.start();
        }


        database = new DBAdapter(this);
        database.open();
        conf_Id = database.getConfId();
        Log.v("sipdev", "conf_Id=" + conf_Id);
        conf = database.getConfValue(conf_Id);
        database.close();

        if ( CMInterface.CERES_InitState_get() == 0 ) {
            printlog.v(TAG, "mContext : " + mContext);

            Log.v("sipdev", "Dialer onResume() 11");

            updateConfInfo();
            mCMIF.CERES_Initialize(mContext);

            Log.v("sipdev", "CERES_Register()=" + mCMIF.CERES_Register());

        } else if ( CMInterface.CERES_InitState_get() == 2 ) {
            Log.v("sipdev", "Dialer onResume() 22");
            printlog.v(TAG, "mContext : " + mContext);

            mCMIF.CERES_TAPS_Init(mContext);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Binding is not offered, so clients can only start this service.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        super.onDestroy();
        SIP_LOG("서비스의 onDestroy", 5);
    }

    /**
     * Precondition: conf must already be loaded, since its content values are read first.
     */
    public void updateConfInfo() {

        Log.v("sipdev", "Dialer updateConfInfo()");

        ContentValues values = new ContentValues();
        values = conf.getDbContentValues();

        // The account and network fields are stored encoded and are decoded here, but the decoded
        // values only go to the log below, not to mCMIF.
        String phone_number = base64.decryptToString(values.getAsString("phone_number"));
        String one_number = base64.decryptToString(values.getAsString("one_number"));
        String address = base64.decryptToString(values.getAsString("address"));
        String password = base64.decryptToString(values.getAsString("password"));
        String auth_id = base64.decryptToString(values.getAsString("auth_id"));
        String proxy_addr = base64.decryptToString(values.getAsString("proxy_addr"));
        String proxy_port = base64.decryptToString(values.getAsString("proxy_port"));
        String reg_addr = base64.decryptToString(values.getAsString("reg_addr"));
        String reg_port = base64.decryptToString(values.getAsString("reg_port"));
        String local_port = base64.decryptToString(values.getAsString("local_port"));
        String local_media_port = base64.decryptToString(values.getAsString("local_media_port"));
        String remote_media_port = base64.decryptToString(values.getAsString("remote_media_port"));

        printlog.i(TAG, "   -------------------------------------------------------- ");
        printlog.i(TAG, "   id                  : " + values.getAsInteger("_id"));
        printlog.i(TAG, "   phone_number        : " + phone_number);
        printlog.i(TAG, "   one_number          : " + one_number);
        printlog.i(TAG, "   address             : " + address);
        // The log shows **** when a password exists and null otherwise.
        printlog.i(TAG, "   password            : " + (password != null ? "****" : null));
        printlog.i(TAG, "   auth_id             : " + auth_id);
        printlog.i(TAG, "   proxy_addr          : " + proxy_addr);
        printlog.i(TAG, "   proxy_port          : " + proxy_port);
        printlog.i(TAG, "   reg_addr            : " + reg_addr);
        printlog.i(TAG, "   reg_port            : " + reg_port);
        printlog.i(TAG, "   local_port          : " + local_port);
        printlog.i(TAG, "   local_media_port    : " + local_media_port);
        printlog.i(TAG, "   remote_media_port   : " + remote_media_port);
        printlog.i(TAG, "   -------------------------------------------------------- ");
        printlog.i(TAG, "   provider            : " + values.getAsString("provider"));
        printlog.i(TAG, "   acodec_pri          : " + values.getAsString("acodec_pri"));
        printlog.i(TAG, "   vcodec_pri          : " + values.getAsString("vcodec_pri"));
        printlog.i(TAG, "   reregtime           : " + values.getAsString("reregtime"));
        printlog.i(TAG, "   sessiontime         : " + values.getAsString("sessiontime"));
        printlog.i(TAG, "   session_expire_time : " + values.getAsString("session_expire_time"));
        printlog.i(TAG, "   transaction_time    : " + values.getAsString("transaction_time"));
        printlog.i(TAG, "   dtmf_type           : " + values.getAsString("dtmf_type"));
        printlog.i(TAG, "   url_type            : " + values.getAsString("url_type"));
        printlog.i(TAG, "   srtpoption          : " + values.getAsString("srtpoption"));
        printlog.i(TAG, "   sdconoff            : " + values.getAsString("sdc_onoff"));
        printlog.i(TAG, "   videoonoff          : " + values.getAsString("video_onoff"));
        printlog.i(TAG, "   video_size          : " + values.getAsString("video_size"));
        printlog.i(TAG, "   vcodec_framerate    : " + values.getAsString("vcodec_framerate"));
        printlog.i(TAG, "   vcodec_bandwidth    : " + values.getAsString("vcodec_bandwidth"));
        printlog.i(TAG, "   vcodec_maxbr        : " + values.getAsString("vcodec_maxbr"));
        printlog.i(TAG, "   vcodec_h264_pmode   : " + values.getAsString("vcodec_h264_pmode"));
        printlog.i(TAG, "   vcodec_mpeg4ves_pli : " + values.getAsString("vcodec_mpeg4ves_pli"));
        printlog.i(TAG, "   ptime               : " + values.getAsString("ptime"));
        printlog.i(TAG, "   -------------------------------------------------------- ");
        printlog.i(TAG, "   aeconoff            : " + values.getAsString("aeconoff"));
        printlog.i(TAG, "   jbminmax            : " + values.getAsString("jbminmax"));
        printlog.i(TAG, "   onenumonoff         : " + values.getAsString("onenumonoff"));
        printlog.i(TAG, "   spamoff             : " + values.getAsString("spamonoff"));
        printlog.i(TAG, "   redirectoption      : " + values.getAsString("redirectoption"));
        printlog.i(TAG, "   hwsamplingrate      : " + values.getAsString("hwsamplingrate"));
        printlog.i(TAG, "   -------------------------------------------------------- ");

        // Phone number and address both take this device's first IPv4 address, or an empty string
        // if none is found. Every setting down to the jitter buffer is a fixed literal, not the
        // stored value logged above.
        mCMIF.CERES_PhoneNumber_set(getIPAddress());//전화번호(통합정보번호)
        mCMIF.CERES_OneNumber_set("");//셀룰러전화번호
        mCMIF.CERES_Address_set(getIPAddress());//아이디(계정정보 주소)
        mCMIF.CERES_Password_set("");//비밀번호(계정정보 비밀번호)
        mCMIF.CERES_AuthId_set("");//인증아이디
        mCMIF.CERES_ProxyAddr_set("");//프록시주소
        mCMIF.CERES_ProxyPort_set("5060");//프록시포트
        mCMIF.CERES_RegAddr_set("");//등록서버주소
        mCMIF.CERES_RegPort_set("5060");//등록서버포트
        mCMIF.CERES_LocalPort_set("5060");//로컬포트
        mCMIF.CERES_LocalMediaPort_set("40000");//로컬 미디어 포트
        mCMIF.CERES_RemoteMediaPort_set("5080");//리모트 미디어 포트
        mCMIF.CERES_Provider_set("23");//Provider
        mCMIF.CERES_AudioCodecPrio_set("a1a2a3a2a4a6a5a7a8a9");//오디오 코덱 우선 순위
        mCMIF.CERES_VideoCodecPrio_set("a128a130a131a129");//비디오 코덱 우선 순위
        mCMIF.CERES_ReRegTime_set("3600");//재등록 시간
        mCMIF.CERES_SessionTime_set("60");//세션타임
        mCMIF.CERES_SessionExpireTime_set("0");//세션만료시간
        mCMIF.CERES_TransactionTime_set("8");//트랜젝션시간
        mCMIF.CERES_DTMFType_set("1");//DTMF
        mCMIF.CERES_URLType_set("0");//URL Type
        mCMIF.CERES_SRTPState_set("0");//SRTP On/Off
        mCMIF.CERES_SDCState_set("0");//발신개인화 On/Off
        mCMIF.CERES_VideoState_set("1");//비디오 On/Off
        mCMIF.CERES_VideoSize_set("1");//비디오 사이즈
        mCMIF.CERES_VCodec_FrameRate_set("1");//비디오 코덱 FrameRate
        mCMIF.CERES_VCodec_Bandwidth_set("0");//비디오 코덱 Bandwidth
        mCMIF.CERES_VCodec_MAXBR_set("0");//비디오 코덱 MAXBR
        mCMIF.CERES_H264_Pmode_set("0");//비디오 코덱 H264 pmode
        mCMIF.CERES_MPEG4VES_Pli_set("1");//비디오 코덱 MPEG4VES pli
        mCMIF.CERES_PTime_set("20");//RTP PTime
        mCMIF.CERES_AECState_set("0");//AEC On/Off
        mCMIF.CERES_JBMinMax_set("a30a300");//Jitter Buffer 크기
        // From here the values come straight from the stored row, undecoded; getAsString yields
        // null for a key the row lacks, and that null is passed on.
        mCMIF.CERES_OneNumberState_set(values.getAsString("onenumonoff"));//통합정보번호 사용 On/Off
        mCMIF.CERES_SpamState_set(values.getAsString("spamonoff"));//스팸차단 사용 On/Off
        mCMIF.CERES_RedirectState_set(values.getAsString("redirectoption"));//착신전환 Option
        mCMIF.CERES_SamplingRate_set(values.getAsString("hwsamplingrate"));//내부 오디오 하드웨어 샘플링 Rate
        mCMIF.CERES_VADState_set(values.getAsString("vad_onoff"));//VAD On/Off
        mCMIF.CERES_NSState_set(values.getAsString("ns_onoff"));//NS On/Off
        mCMIF.CERES_CNGState_set(values.getAsString("cng_onoff"));//CNG On/Off
        mCMIF.CERES_AudioMode_set(values.getAsString("audio_mode"));//AudioMode
        mCMIF.CERES_SIPLogLevel_set(values.getAsString("log_lv_sip"));//SIP Log Level
        mCMIF.CERES_RTPLogLevel_set(values.getAsString("log_lv_rtp"));//RTP Log Level
        mCMIF.CERES_CallManagerLogLevel_set(values.getAsString("log_lv_cm"));//Call Manager Log Level
        mCMIF.CERES_MCallManagerLogLevel_set(values.getAsString("log_lv_mcm"));//Media CallManager Log Level
        mCMIF.CERES_MMediaManagerLogLevel_set(values.getAsString("log_lv_mmm"));//Media MediaManager Log Level
        mCMIF.CERES_UILogLevel_set(values.getAsString("log_lv_ui"));// UI Log Level
    }

    /**
     * Walks each network interface and its addresses in enumeration order and returns the first
     * non-loopback address whose text has no colon, which is the first IPv4 one. An IPv6 address
     * is skipped by the colon test. For example, a loopback interface is passed over, and a Wi-Fi
     * interface listing an IPv6 link-local address and then an IPv4 one yields the IPv4 one. It
     * returns an empty string when nothing qualifies or enumeration throws.
     */
    public static String getIPAddress() {
        try {
            String ip = "";
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress() ) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':')<0;

                        if (isIPv4) {
                            ip = sAddr;
                            return ip;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ipdev", "[Exception] isSystemIPSet()");
            e.printStackTrace();
        }

        return "";
    }

    /**
     * One handshake step on its own thread: connects to port 4001 on toCall, sends message and
     * waits for an ACK line. On ACK it posts 101 for I_AM_HERE or 102 for I_AM_TALKING to handler,
     * which starts the next step; for any other message nothing is posted.
     */
    public class mySocket extends Thread {
        String toCall, message;
        Socket s;
        BufferedReader input;
        BufferedWriter output;
        Handler handler;

        public mySocket (String toCall, String message, Handler handler) {
            this.toCall = toCall;
            this.message = message;
            this.handler = handler;
        }

        public void run() {
            int what = -1;

            try {
                s = new Socket(toCall, 4001);
                output = new BufferedWriter(new OutputStreamWriter(s.getOutputStream()));
                // The reply is read with readLine, so the peer must end its ACK with a line break.
                input = new BufferedReader(new InputStreamReader(s.getInputStream()),10);

                // resend the message until the peer answers with ACK
                while(input != null) {
                    output.write(message);
                    output.flush();

                    // readLine blocks until the peer sends a line or closes; a null or non-ACK
                    // reply makes the loop write the same message again.
                    String inputMessage = input.readLine();

                    if (inputMessage != null && inputMessage.equals("ACK")) {
                        switch (message) {
                            case "I_AM_HERE":
                                what = 101;
                                break;
                            case "I_AM_TALKING":
                                what = 102;
                                break;
                            default:
                                what = -1;
                                break;
                        }

                        // Closed before the next code is posted; the close after the loop repeats
                        // it, which has no effect on a closed Socket.
                        if (what != -1) {
                            s.close();
                            handler.sendMessage(handler.obtainMessage(what));
                        }
                        break;
                    }
                }

                if (s != null)
                    s.close();
            } catch (IOException e) {
                e.printStackTrace();
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Built on the service's main thread, so messages run there. For example, 100 with a peer
     * address in obj stores clientIP and starts mySocket with I_AM_HERE. Its ACK posts 101, which
     * sends I_AM_TALKING to the same peer. That ACK posts 102, which calls
     * CERES_MakeCall(clientIP, 3), logs its result and saves clientIP as the redial number.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;
            String message = null;

            Log.v("sipdev","Handler what=" + what);

            switch (what) {
                case 100:
                    // msg.obj must be a String; a later 100 overwrites clientIP, so every
                    // following step goes to the new peer.
                    clientIP = (String)msg.obj;
                    message = "I_AM_HERE";
                    break;
                case 101:
                    message = "I_AM_TALKING";
                    break;
                case 102:
                    Log.v("sipdev","mCMIF.CERES_MakeCall " + mCMIF.CERES_MakeCall(clientIP, 3));

                    // conf must have been loaded by setup before a 102 arrives.
                    conf.setRedialNumber(clientIP);
                    break;
                default:
                    break;
            }

            // Only codes 100 and 101 start a connection.
            if (message != null) {
                new mySocket(clientIP, message, mHandler).start();
            }
        }
    };
}
