/*
 * Holds one account and call-setup record as a set of public string fields plus two integer keys,
 * and moves it between three forms: an Android Parcel, a database Cursor row, and a ContentValues
 * map for writing back. The parcel constructor and writeToParcel must read and write the same
 * fields in the same order. createFromDb and getDbContentValues pair each field with the
 * column-name constant of the same spelling, and full_projection lists those columns too. A static
 * redial number is shared by every instance. Nested enums describe call status, call type, call
 * event and call owner, and each has a lookup that turns a constant's name back into the constant
 * or null.
 */
package ceres.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import ceres.security.Base64Utils;
import ceres.utils.printlog;

/**
 * Every setting is held as a String, even ports, times and on/off flags, and this class does no
 * parsing or range checking on them. Adding a field means touching the field list, the column
 * constants, full_projection, both parcel methods, createFromDb and getDbContentValues, or the
 * forms drift apart.
 */
public class Configuration implements Parcelable {
    /**
     * Sentinel for an id that has not been set; getDbContentValues compares _id against it to
     * decide whether the key column is included.
     */
    public static final int INVALID_ID = -1;
    /**
     * Column name of the row key; it is the first entry of full_projection, and createFromDb reads
     * it with getAsInteger rather than getAsString.
     */
    public static final String FIELD_ID = "_id";
    /**
     * Carried only through the Parcel: createFromDb never sets it and getDbContentValues never
     * writes it, so a record loaded from the database keeps INVALID_ID here unless other code
     * assigns it.
     */
    public int PrimaryKey = INVALID_ID;
    /**
     * Row key mirrored from the FIELD_ID column; it stays INVALID_ID for a record that has not
     * come from the database, and that makes getDbContentValues leave the key out.
     */
    public int _id = INVALID_ID;
    /**
     * Each string field starts as the empty string, so getters and getDbContentValues see a
     * non-null value on a freshly built object. A null can still appear after unparceling, since
     * readString returns null where a null string was written.
     */
    public String phone_number = "";
    public String one_number = "";
    public String address = "";
    /**
     * Kept exactly as given; getPassword returns it and substitutes the empty string only for
     * null.
     */
    public String password = "";
    public String auth_id = "";
    public String proxy_addr = "";
    public String proxy_port = "";
    public String reg_addr = "";
    public String reg_port = "";

    /**
     * Returned by getPort, which turns null into the empty string.
     */
    public String local_port = "";

    public String local_media_port = "";
    public String remote_media_port = "";

    public String provider = "";
    public String acodec_pri = "";
    public String vcodec_pri = "";

    /**
     * Timer-related settings are kept as text; no unit or range is enforced by this class.
     */
    public String reregtime = "";
    public String sessiontime = "";
    public String session_expire_time = "";
    public String transaction_time = "";

    public String dtmf_type = "";
    public String url_type = "";

    /**
     * Returned by getSRTPState, which writes the value to the log each time it is read.
     */
    public String srtpoption = "";
    public String ptime = "";
    public String aeconoff = "";
    public String jbminmax = "";
    public String onenumonoff = "";
    public String spamonoff = "";
    public String redirectoption = "";

    public String hwsamplingrate = "";
    public String vad_onoff = "";
    public String ns_onoff = "";
    public String cng_onoff = "";
    public String audio_mode = "";

    /**
     * Log-level settings are stored and copied as strings like the rest, with no check on their
     * values.
     */
    public String log_lv_sip = "";
    public String log_lv_rtp = "";
    public String log_lv_cm = "";
    public String log_lv_mcm = "";
    public String log_lv_mmm = "";
    public String log_lv_ui = "";

    public String sdc_onoff = "";

    /**
     * Video settings are strings as well; on/off values are not checked against any fixed set
     * here.
     */
    public String video_onoff = "";
    public String video_size = "";
    public String vcodec_framerate = "";
    public String vcodec_bandwidth = "";
    public String vcodec_maxbr = "";
    public String vcodec_h264_pmode = "";
    public String vcodec_mpeg4ves_pli = "";

    static Base64Utils base64;
    /**
     * Shared by every Configuration instance because it is static. It starts as null, and
     * setRedialNumber only replaces it with a non-null value, so once set it cannot be cleared
     * through that setter.
     */
    static String RedialNumber = null;

    /**
     * Column-name constants, each spelled exactly like the field it maps to. createFromDb and
     * getDbContentValues pair them by hand, so renaming one side without the other breaks the
     * mapping for that setting.
     */
    public static final String PHONE_NUMBER = "phone_number";
    public static final String ONE_NUMBER = "one_number";
    public static final String ADDRESS = "address";
    public static final String PASSWORD = "password";
    public static final String AUTH_ID = "auth_id";
    public static final String PROXY_ADDR = "proxy_addr";
    public static final String PROXY_PORT = "proxy_port";
    public static final String REG_ADDR = "reg_addr";
    public static final String REG_PORT = "reg_port";
    public static final String LOCAL_PORT = "local_port";
    public static final String LOCAL_MEDIA_PORT = "local_media_port";
    public static final String REMOTE_MEDIA_PORT = "remote_media_port";
    public static final String PROVIDER = "provider";

    public static final String ACODEC_PRI = "acodec_pri";
    public static final String VCODEC_PRI = "vcodec_pri";

    public static final String REREGTIME = "reregtime";
    public static final String SESSIONTIME = "sessiontime";
    public static final String SESSION_EXPIRE_TIME = "session_expire_time";
    public static final String TRANSACTION_TIME = "transaction_time";

    public static final String DTMF_TYPE = "dtmf_type";
    public static final String URL_TYPE = "url_type";

    public static final String SRTPOPTION = "srtpoption";
    public static final String PTIME = "ptime";
    public static final String AECONOFF = "aeconoff";
    public static final String JBMINMAX = "jbminmax";
    public static final String ONENUMONOFF = "onenumonoff";
    public static final String SPAMONOFF = "spamonoff";
    public static final String REDIRECTOPTION = "redirectoption";

    public static final String HWSAMPLINGRATE = "hwsamplingrate";
    public static final String VAD_ONOFF = "vad_onoff";
    public static final String NS_ONOFF = "ns_onoff";
    public static final String CNG_ONOFF = "cng_onoff";
    public static final String AUDIO_MODE = "audio_mode";

    public static final String LOG_LV_SIP = "log_lv_sip";
    public static final String LOG_LV_RTP = "log_lv_rtp";
    public static final String LOG_LV_CM = "log_lv_cm";
    public static final String LOG_LV_MCM = "log_lv_mcm";
    public static final String LOG_LV_MMM = "log_lv_mmm";
    public static final String LOG_LV_UI = "log_lv_ui";

    public static final String SDC_ONOFF = "sdc_onoff";

    public static final String VIDEO_ONOFF = "video_onoff";
    public static final String VIDEO_SIZE = "video_size";
    public static final String VCODEC_FRAMERATE = "vcodec_framerate";
    public static final String VCODEC_BANDWIDTH = "vcodec_bandwidth";
    public static final String VCODEC_MAXBR = "vcodec_maxbr";
    public static final String VCODEC_H264_PMODE = "vcodec_h264_pmode";
    public static final String VCODEC_MPEG4VES_PLI = "vcodec_mpeg4ves_pli";

    /**
     * Column list for queries whose rows should fill every field through createFromDb. Its order
     * follows the field order of the parcel methods, with FIELD_ID standing in the place of the
     * two integer keys. A column left out of a query just keeps its field's current value when the
     * row is loaded.
     */
    public static final String[] full_projection = {
            FIELD_ID,
            PHONE_NUMBER,
            ONE_NUMBER,
            ADDRESS,
            PASSWORD,
            AUTH_ID,
            PROXY_ADDR,
            PROXY_PORT,
            REG_ADDR,
            REG_PORT,
            LOCAL_PORT,
            LOCAL_MEDIA_PORT,
            REMOTE_MEDIA_PORT,
            PROVIDER,
            ACODEC_PRI,
            VCODEC_PRI,
            REREGTIME,
            SESSIONTIME,
            SESSION_EXPIRE_TIME,
            TRANSACTION_TIME,
            DTMF_TYPE,
            URL_TYPE,
            SRTPOPTION,
            PTIME,
            AECONOFF,
            JBMINMAX,
            ONENUMONOFF,
            SPAMONOFF,
            REDIRECTOPTION,
            HWSAMPLINGRATE,
            VAD_ONOFF,
            NS_ONOFF,
            CNG_ONOFF,
            AUDIO_MODE,
            LOG_LV_SIP,
            LOG_LV_RTP,
            LOG_LV_CM,
            LOG_LV_MCM,
            LOG_LV_MMM,
            LOG_LV_UI,
            SDC_ONOFF,
            VIDEO_ONOFF,
            VIDEO_SIZE,
            VCODEC_FRAMERATE,
            VCODEC_BANDWIDTH,
            VCODEC_MAXBR,
            VCODEC_H264_PMODE,
            VCODEC_MPEG4VES_PLI
    };

    /**
     * Log tag for this class and its nested enums; they can read this private field because they
     * are declared inside the class.
     */
    private static final String THIS_FILE = "Configuration";

    /**
     * Leaves every field at its declared default: both keys at INVALID_ID and every string empty.
     */
    public Configuration () {
        printlog.i(THIS_FILE, "new Configuration()");
    }

    /**
     * Rebuilds a record written by writeToParcel. The reads must follow the writes exactly in
     * order and type, because a Parcel holds no field names, and one extra or missing read shifts
     * every later value into the wrong field.
     */
    public Configuration (Parcel in) {
        // The two integer keys come first, before any string, matching the first two writes.
        PrimaryKey = in.readInt();
        _id = in.readInt();
        // The strings follow in the same order in which the fields are declared.
        phone_number = in.readString();
        one_number = in.readString();
        address = in.readString();
        password = in.readString();
        auth_id = in.readString();
        proxy_addr = in.readString();
        proxy_port = in.readString();
        reg_addr = in.readString();
        reg_port = in.readString();
        local_port = in.readString();
        local_media_port = in.readString();
        remote_media_port = in.readString();
        provider = in.readString();
        acodec_pri = in.readString();
        vcodec_pri = in.readString();
        reregtime = in.readString();
        sessiontime = in.readString();
        session_expire_time = in.readString();
        transaction_time = in.readString();
        dtmf_type = in.readString();
        url_type = in.readString();
        srtpoption = in.readString();
        ptime = in.readString();
        aeconoff = in.readString();
        jbminmax = in.readString();
        onenumonoff = in.readString();
        spamonoff = in.readString();
        redirectoption = in.readString();
        hwsamplingrate = in.readString();
        vad_onoff = in.readString();
        ns_onoff = in.readString();
        cng_onoff = in.readString();
        audio_mode = in.readString();
        log_lv_sip = in.readString();
        log_lv_rtp = in.readString();
        log_lv_cm = in.readString();
        log_lv_mcm = in.readString();
        log_lv_mmm = in.readString();
        log_lv_ui = in.readString();
        sdc_onoff = in.readString();
        video_onoff = in.readString();
        video_size = in.readString();
        vcodec_framerate = in.readString();
        vcodec_bandwidth = in.readString();
        vcodec_maxbr = in.readString();
        vcodec_h264_pmode = in.readString();
        vcodec_mpeg4ves_pli = in.readString();
    }

    /**
     * Writes the two integer keys and then every string field in declaration order; the flags
     * argument is not consulted. Any field added here needs a matching read at the same position
     * in the Parcel constructor.
     */
    public void writeToParcel (Parcel dest, int flags) {
        // PrimaryKey goes first and _id second; swapping these without swapping the reads would
        // exchange the two keys on the other side.
        dest.writeInt(PrimaryKey);
        dest.writeInt(_id);
        dest.writeString(phone_number);
        dest.writeString(one_number);
        dest.writeString(address);
        dest.writeString(password);
        dest.writeString(auth_id);
        dest.writeString(proxy_addr);
        dest.writeString(proxy_port);
        dest.writeString(reg_addr);
        dest.writeString(reg_port);
        dest.writeString(local_port);
        dest.writeString(local_media_port);
        dest.writeString(remote_media_port);
        dest.writeString(provider);
        dest.writeString(acodec_pri);
        dest.writeString(vcodec_pri);
        dest.writeString(reregtime);
        dest.writeString(sessiontime);
        dest.writeString(session_expire_time);
        dest.writeString(transaction_time);
        dest.writeString(dtmf_type);
        dest.writeString(url_type);
        dest.writeString(srtpoption);
        dest.writeString(ptime);
        dest.writeString(aeconoff);
        dest.writeString(jbminmax);
        dest.writeString(onenumonoff);
        dest.writeString(spamonoff);
        dest.writeString(redirectoption);
        dest.writeString(hwsamplingrate);
        dest.writeString(vad_onoff);
        dest.writeString(ns_onoff);
        dest.writeString(cng_onoff);
        dest.writeString(audio_mode);
        dest.writeString(log_lv_sip);
        dest.writeString(log_lv_rtp);
        dest.writeString(log_lv_cm);
        dest.writeString(log_lv_mcm);
        dest.writeString(log_lv_mmm);
        dest.writeString(log_lv_ui);
        dest.writeString(sdc_onoff);
        dest.writeString(video_onoff);
        dest.writeString(video_size);
        dest.writeString(vcodec_framerate);
        dest.writeString(vcodec_bandwidth);
        dest.writeString(vcodec_maxbr);
        dest.writeString(vcodec_h264_pmode);
        dest.writeString(vcodec_mpeg4ves_pli);
    }

    /**
     * Required by the Parcelable contract so the platform can rebuild instances; createFromParcel
     * hands the Parcel to the Parcel constructor, which does all the reading.
     */
    public static final Parcelable.Creator<Configuration> CREATOR = new Parcelable.Creator<Configuration>() {
        public Configuration createFromParcel (Parcel in) {
            return new Configuration(in);
        }

        // Only allocates an array of nulls of the requested length; nothing is read from a Parcel
        // here.
        public Configuration[] newArray (int size) {
            return new Configuration[size];
        }
    };

    /**
     * Zero because no field holds a file descriptor.
     */
    public int describeContents () {
        return 0;
    }

    /**
     * Copies the cursor's current row into this object, so the cursor must already be positioned
     * on a row. A field is overwritten only when its column is present and non-null. On a fresh
     * object a partial projection leaves the other fields empty; on a populated object the row is
     * merged over the existing values.
     */
    public void createFromDb (Cursor c) {

        // Turning the whole row into ContentValues first lets each column be looked up by name
        // instead of by index, so the cursor's column order does not matter. The copy reads the
        // current position and does not move the cursor.
        ContentValues args = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, args);

        // getAsInteger yields null when the column is absent, which leaves _id at its previous
        // value; on a fresh object that is INVALID_ID.
        Integer tmp_id = args.getAsInteger(Configuration.FIELD_ID);
        if (tmp_id != null) {
            _id = tmp_id.intValue();
        }
        // Every string column below follows the same pattern: a null result, from a missing column
        // or a database NULL, keeps the field's current value rather than storing null. For
        // example, a row whose phone_number is NULL leaves phone_number as the empty string on a
        // new object.
        String tmp_str = args.getAsString(Configuration.PHONE_NUMBER);
        if (tmp_str != null) {
            phone_number = tmp_str;
        }

        tmp_str = args.getAsString(Configuration.ONE_NUMBER);
        if (tmp_str != null) {
            one_number = tmp_str;
        }

        tmp_str = args.getAsString(Configuration.ADDRESS);
        if (tmp_str != null) {
            address = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.PASSWORD);
        if (tmp_str != null) {
            password = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.AUTH_ID);
        if (tmp_str != null) {
            auth_id = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.PROXY_ADDR);
        if (tmp_str != null) {
            proxy_addr = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.PROXY_PORT);
        if (tmp_str != null) {
            proxy_port = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.REG_ADDR);
        if (tmp_str != null) {
            reg_addr = tmp_str;
        }

        tmp_str = args.getAsString(Configuration.REG_PORT);
        if (tmp_str != null) {
            reg_port = tmp_str;
        }

        tmp_str = args.getAsString(Configuration.LOCAL_PORT);
        if (tmp_str != null) {
            local_port = tmp_str;
        }

        tmp_str = args.getAsString(Configuration.LOCAL_MEDIA_PORT);
        if (tmp_str != null) {
            local_media_port = tmp_str;
        }

        tmp_str = args.getAsString(Configuration.REMOTE_MEDIA_PORT);
        if (tmp_str != null) {
            remote_media_port = tmp_str;
        }

        tmp_str = args.getAsString(Configuration.PROVIDER);
        if (tmp_str != null) {
            provider = tmp_str;
        }

        tmp_str = args.getAsString(Configuration.ACODEC_PRI);
        if (tmp_str != null) {
            acodec_pri = tmp_str;
        }

        tmp_str = args.getAsString(Configuration.VCODEC_PRI);
        if (tmp_str != null) {
            vcodec_pri = tmp_str;
        }

        tmp_str = args.getAsString(Configuration.REREGTIME);
        if (tmp_str != null) {
            reregtime = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.SESSIONTIME);
        if (tmp_str != null) {
            sessiontime = tmp_str;
        }

        tmp_str = args.getAsString(Configuration.SESSION_EXPIRE_TIME);
        if (tmp_str != null) {
            session_expire_time = tmp_str;
        }

        tmp_str = args.getAsString(Configuration.TRANSACTION_TIME);
        if (tmp_str != null) {
            transaction_time = tmp_str;
        }

        tmp_str = args.getAsString(Configuration.DTMF_TYPE);
        if (tmp_str != null) {
            dtmf_type = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.URL_TYPE);
        if (tmp_str != null) {
            url_type = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.SRTPOPTION);
        if (tmp_str != null) {
            srtpoption = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.PTIME);
        if (tmp_str != null) {
            ptime = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.AECONOFF);
        if (tmp_str != null) {
            aeconoff = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.JBMINMAX);
        if (tmp_str != null) {
            jbminmax = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.ONENUMONOFF);
        if (tmp_str != null) {
            onenumonoff = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.SPAMONOFF);
        if (tmp_str != null) {
            spamonoff = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.REDIRECTOPTION);
        if (tmp_str != null) {
            redirectoption = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.HWSAMPLINGRATE);
        if (tmp_str != null) {
            hwsamplingrate = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.VAD_ONOFF);
        if (tmp_str != null) {
            vad_onoff = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.NS_ONOFF);
        if (tmp_str != null) {
            ns_onoff = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.CNG_ONOFF);
        if (tmp_str != null) {
            cng_onoff = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.AUDIO_MODE);
        if (tmp_str != null) {
            audio_mode = tmp_str;
        }
        // Log-level columns are copied as text, the same as every other setting, with no
        // conversion to numbers.
        tmp_str = args.getAsString(Configuration.LOG_LV_SIP);
        if (tmp_str != null) {
            log_lv_sip = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.LOG_LV_RTP);
        if (tmp_str != null) {
            log_lv_rtp = tmp_str;
        }

        tmp_str = args.getAsString(Configuration.LOG_LV_CM);
        if (tmp_str != null) {
            log_lv_cm = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.LOG_LV_MCM);
        if (tmp_str != null) {
            log_lv_mcm = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.LOG_LV_MMM);
        if (tmp_str != null) {
            log_lv_mmm = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.LOG_LV_UI);
        if (tmp_str != null) {
            log_lv_ui = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.SDC_ONOFF);
        if (tmp_str != null) {
            sdc_onoff = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.VIDEO_ONOFF);
        if (tmp_str != null) {
            video_onoff = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.VIDEO_SIZE);
        if (tmp_str != null) {
            video_size = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.VCODEC_FRAMERATE);
        if (tmp_str != null) {
            vcodec_framerate = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.VCODEC_BANDWIDTH);
        if (tmp_str != null) {
            vcodec_bandwidth = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.VCODEC_MAXBR);
        if (tmp_str != null) {
            vcodec_maxbr = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.VCODEC_H264_PMODE);
        if (tmp_str != null) {
            vcodec_h264_pmode = tmp_str;
        }
        tmp_str = args.getAsString(Configuration.VCODEC_MPEG4VES_PLI);
        if (tmp_str != null) {
            vcodec_mpeg4ves_pli = tmp_str;
        }
    }

    /**
     * Builds the map used to write this record back to the database, keyed by the column-name
     * constants; PrimaryKey is not part of it.
     */
    public ContentValues getDbContentValues () {
        ContentValues cv = new ContentValues();
        // The key is added only when it holds a real id. For a new record the map has no FIELD_ID
        // entry, so an insert made from it does not supply the key itself.
        if (_id != INVALID_ID) {
            cv.put(FIELD_ID, _id);
        }

        // Every string field is put unconditionally, empty strings included, so an update built
        // from this map overwrites every listed column. A field that is null at this point is
        // stored as a null value under its key.
        cv.put(PHONE_NUMBER, phone_number);
        cv.put(ONE_NUMBER, one_number);
        cv.put(ADDRESS, address);
        cv.put(PASSWORD, password);
        cv.put(AUTH_ID, auth_id);
        cv.put(PROXY_ADDR, proxy_addr);
        cv.put(PROXY_PORT, proxy_port);
        cv.put(REG_ADDR, reg_addr);
        cv.put(REG_PORT, reg_port);
        cv.put(LOCAL_PORT, local_port);
        cv.put(LOCAL_MEDIA_PORT, local_media_port);
        cv.put(REMOTE_MEDIA_PORT, remote_media_port);
        cv.put(PROVIDER, provider);

        cv.put(ACODEC_PRI, acodec_pri);
        cv.put(VCODEC_PRI, vcodec_pri);

        cv.put(REREGTIME, reregtime);
        cv.put(SESSIONTIME, sessiontime);
        cv.put(SESSION_EXPIRE_TIME, session_expire_time);
        cv.put(TRANSACTION_TIME, transaction_time);

        cv.put(DTMF_TYPE, dtmf_type);
        cv.put(URL_TYPE, url_type);

        cv.put(SRTPOPTION, srtpoption);
        cv.put(PTIME, ptime);
        cv.put(AECONOFF, aeconoff);
        cv.put(JBMINMAX, jbminmax);
        cv.put(ONENUMONOFF, onenumonoff);
        cv.put(SPAMONOFF, spamonoff);
        cv.put(REDIRECTOPTION, redirectoption);

        cv.put(HWSAMPLINGRATE, hwsamplingrate);
        cv.put(VAD_ONOFF, vad_onoff);
        cv.put(NS_ONOFF, ns_onoff);
        cv.put(CNG_ONOFF, cng_onoff);
        cv.put(AUDIO_MODE, audio_mode);

        cv.put(LOG_LV_SIP, log_lv_sip);
        cv.put(LOG_LV_RTP, log_lv_rtp);
        cv.put(LOG_LV_CM, log_lv_cm);
        cv.put(LOG_LV_MCM, log_lv_mcm);
        cv.put(LOG_LV_MMM, log_lv_mmm);
        cv.put(LOG_LV_UI, log_lv_ui);

        cv.put(SDC_ONOFF, sdc_onoff);

        cv.put(VIDEO_ONOFF, video_onoff);
        cv.put(VIDEO_SIZE, video_size);
        cv.put(VCODEC_FRAMERATE, vcodec_framerate);
        cv.put(VCODEC_BANDWIDTH, vcodec_bandwidth);
        cv.put(VCODEC_MAXBR, vcodec_maxbr);
        cv.put(VCODEC_H264_PMODE, vcodec_h264_pmode);
        cv.put(VCODEC_MPEG4VES_PLI, vcodec_mpeg4ves_pli);

        return cv;
    }

    /**
     * Returns phone_number as converted by Base64Utils.decryptToString, or the empty string when
     * phone_number is null. What comes back for an empty or malformed input depends on that
     * utility.
     */
    public String getDisplayName () {
        String result = "";
        // Only null is screened out; an empty phone_number is still passed to the conversion.
        if (phone_number != null) {
            result = Base64Utils.decryptToString(phone_number);
            // Both the stored number and the converted one go to the log on every call.
            printlog.i(THIS_FILE, "phone_num is : " + phone_number);
            printlog.i(THIS_FILE, "decrypt phone_num is : " + result);

        }
        return result;
    }

    /**
     * Reads the static value, so every instance returns the same number; it is null until
     * setRedialNumber has been called with a non-null argument.
     */
    public String getRedialNumber () {
        return RedialNumber;
    }

    /**
     * Updates the value shared by all instances; a null argument is ignored and the previous
     * number stays.
     */
    public void setRedialNumber (String decryptreal) {
        if (decryptreal != null) {
            RedialNumber = decryptreal;
        }
    }



    /**
     * Returns srtpoption unchanged, or the empty string when it is null; the value is not
     * interpreted here.
     */
    public String getSRTPState () {
        String result = "";
        if (srtpoption != null) {
            result = srtpoption;
            printlog.i(THIS_FILE, "srtp is state is :" + srtpoption);
        }
        return result;
    }

    /**
     * Returns password as stored, with null mapped to the empty string, so the result is never
     * null.
     */
    public String getPassword () {
        String result = "";
        if (password != null) {
            result = password;
        }
        return result;
    }

    /**
     * Returns local_port, not either media port, as a string; null is mapped to the empty string,
     * and no numeric check is made.
     */
    public String getPort () {
        String result = "";
        if (local_port != null) {
            result = local_port;
        }
        return result;
    }

    /**
     * States a call can be in. getCALLSTATUS reverses toString for these constants, and because
     * none of them overrides toString, each name is the constant's identifier.
     */
    public enum CALLSTATUS {
        IDLE,               // 대기
        TRYING_CALL,        // 통화시도중
        WAITNG_INVITE_ACK,  // INVITE ACK 대기
        CALLING,            // 발신
        CALLED,             // 수신
        TALKING,            // 통화
        REJECT,             // 거부
        BUSY,               // 통화중
        FORWARD,            // 착신전환
        CANCEL,             // 취소
        END,                // 끝남
        TIMEOUT_1STCALL,        // 1차 호전환을 위한 타이머
        TIMEOUT_2NDCALL,        // 2차 호전환을 위한 타이머
        TIMEOUT_3RDCALL,        // 3차 호전환을 위한 타이머
        CALLERID,           // 방문자
        DOOR_OPEN,         // PSTN문열림
        PSTN_RING,          // PSTN벨
        RECORDING,          // 음성녹음
        TAKINGPIC,          // 화상정보
        HOMEVIEW;           // 홈뷰

        /**
         * Compares value with each constant's name in declaration order and returns the first
         * match, so matching is exact and case-sensitive: "TALKING" gives TALKING and "talking"
         * gives null. A string that matches no constant also gives null. A null value makes equals
         * throw NullPointerException, which the catch logs and turns into null, so callers must
         * treat null as unknown in every case.
         */
        public static CALLSTATUS getCALLSTATUS ( String value ) {
            try {
                // For known names the chain gives the same result as valueOf, but it returns null
                // for an unknown name instead of throwing IllegalArgumentException.
                if( value.equals( CALLSTATUS.IDLE.toString() ) )
                    return CALLSTATUS.IDLE;
                else if( value.equals( CALLSTATUS.TRYING_CALL.toString() ) )
                    return CALLSTATUS.TRYING_CALL;
                else if( value.equals( CALLSTATUS.WAITNG_INVITE_ACK.toString() ) )
                    return CALLSTATUS.WAITNG_INVITE_ACK;
                else if( value.equals( CALLSTATUS.CALLING.toString() ) )
                    return CALLSTATUS.CALLING;
                else if( value.equals( CALLSTATUS.CALLED.toString() ) )
                    return CALLSTATUS.CALLED;
                else if( value.equals( CALLSTATUS.TALKING.toString() ) )
                    return CALLSTATUS.TALKING;
                else if( value.equals( CALLSTATUS.REJECT.toString() ) )
                    return CALLSTATUS.REJECT;
                else if( value.equals( CALLSTATUS.BUSY.toString() ) )
                    return CALLSTATUS.BUSY;
                else if( value.equals( CALLSTATUS.FORWARD.toString() ) )
                    return CALLSTATUS.FORWARD;
                else if( value.equals( CALLSTATUS.CANCEL.toString() ) )
                    return CALLSTATUS.CANCEL;
                else if( value.equals( CALLSTATUS.END.toString() ) )
                    return CALLSTATUS.END;
                else if( value.equals( CALLSTATUS.TIMEOUT_1STCALL.toString() ) )
                    return CALLSTATUS.TIMEOUT_1STCALL;
                else if( value.equals( CALLSTATUS.TIMEOUT_2NDCALL.toString() ) )
                    return CALLSTATUS.TIMEOUT_2NDCALL;
                else if( value.equals( CALLSTATUS.TIMEOUT_3RDCALL.toString() ) )
                    return CALLSTATUS.TIMEOUT_3RDCALL;
                else if( value.equals( CALLSTATUS.CALLERID.toString() ) )
                    return CALLSTATUS.CALLERID;
                else if( value.equals( CALLSTATUS.DOOR_OPEN.toString() ) )
                    return CALLSTATUS.DOOR_OPEN;
                else if( value.equals( CALLSTATUS.PSTN_RING.toString() ) )
                    return CALLSTATUS.PSTN_RING;
                else if( value.equals( CALLSTATUS.RECORDING.toString() ) )
                    return CALLSTATUS.RECORDING;
                else if( value.equals( CALLSTATUS.TAKINGPIC.toString() ) )
                    return CALLSTATUS.TAKINGPIC;
                else if( value.equals( CALLSTATUS.HOMEVIEW.toString() ) )
                    return CALLSTATUS.HOMEVIEW;
                else
                    return null;
            }
            catch( Exception e ) {
                // Reached when value is null; the error is logged, the stack trace is printed, and
                // null is returned rather than the exception being passed up.
                Log.e( THIS_FILE, "[Exception] getCALLSTATUS()" );
                e.printStackTrace(); return null;
            }
        }
    }

    /**
     * Kinds of call or call record. NONE marks an unset type, and ERROR is its own constant that
     * getCALLTYPE returns only for the exact string "ERROR"; any unknown string gives null
     * instead.
     */
    public enum CALLTYPE {
        NONE,               // Not set Call Type (초기값)
        FRONT,              // 현관
        RESIDENCE,          // 현관의 세대부를 거쳐 세대주로
        RENTRESIDENCE,      // 현관의 1-2차 세대주로
        LOBBY,              // 로비폰
        GUARD,              // 경비실
        PSTN,               // PSTN
        IHUB,
        HISTORY_CALL,                // 녹음음성
        HISTORY_VISITORPIC,          // 녹화동영상
        ERROR;    // 에러

        // Maps a constant's name back to the CALLTYPE constant
        public static CALLTYPE getCALLTYPE( String value ) {
            // Same lookup rules as getCALLSTATUS: an exact name match, null for an unknown string,
            // and null after a logged exception for a null value.
            try {
                if( value.equals( CALLTYPE.NONE.toString() ) )
                    return CALLTYPE.NONE;
                else if( value.equals( CALLTYPE.FRONT.toString() ) )
                    return CALLTYPE.FRONT;
                else if( value.equals( CALLTYPE.RESIDENCE.toString() ) )
                    return CALLTYPE.RESIDENCE;
                else if( value.equals( CALLTYPE.RENTRESIDENCE.toString() ) )
                    return CALLTYPE.RENTRESIDENCE;
                else if( value.equals( CALLTYPE.LOBBY.toString() ) )
                    return CALLTYPE.LOBBY;
                else if( value.equals( CALLTYPE.GUARD.toString() ) )
                    return CALLTYPE.GUARD;
                else if( value.equals( CALLTYPE.PSTN.toString() ) )
                    return CALLTYPE.PSTN;
                else if( value.equals( CALLTYPE.IHUB.toString() ) )
                    return CALLTYPE.IHUB;
                else if( value.equals( CALLTYPE.HISTORY_CALL.toString() ) )
                    return CALLTYPE.HISTORY_CALL;
                else if( value.equals( CALLTYPE.HISTORY_VISITORPIC.toString() ) )
                    return CALLTYPE.HISTORY_VISITORPIC;
                else if( value.equals( CALLTYPE.ERROR.toString() ) )
                    return CALLTYPE.ERROR;
                else
                    return null;
            }
            catch( Exception e ) {
                // Logs under the outer class's tag and also prints the stack trace before
                // returning null.
                Log.e( THIS_FILE, "[Exception] getCALLTYPE()" );
                e.printStackTrace(); return null;
            }
        }
    }

    /**
     * Events that drive call handling. Several names repeat ones in CALLSTATUS, such as
     * TRYING_CALL, CALLERID, DOOR_OPEN, PSTN_RING and the three timeouts, but the two are separate
     * types. A value of one enum is never equal to a value of the other, even though the same name
     * string parses with either lookup.
     */
    public enum CALLEVENTTYPE {
        RECEIVE_CALL,                   // 전화걸려옴
        TRYING_CALL,                    // 통화중
        RECEIVE_CALL_2ND,               // 전화걸려옴
        RECEIVE_CALL_ACK,               // 전화걸려옴 - ACK여부 한번 더 확인
        REQUEST_FRONT_MONITORING,       // Monitoring(실시간동영상) 요청
        REQUEST_RESIDENCE_CALL,         // Front가 Residence에 호를 걸어달라고 함
        CONNECT_CALL,                   // 일반적인 CALL상태까지 왔을 때
        TERMINATE_CALL,                 // 전화끊음
        CANCEL_CALL,                    // BYE - 취소
        CANCEL_CALL_2ND,                // ACK 받고 cancel
        REJECT_CALL,                    // BYE - 거부
        REJECT_BUSY_CALL,               // BYE - 통화중
        FORWARD_CALL,                   // INVITE - 착신전환
        CALLERID,                       // CallerID 디코딩
        TIMEOUT_1STCALL,                // 1차TIMEOUT
        TIMEOUT_2NDCALL,                // 2차TIMEOUT
        TIMEOUT_3RDCALL,                // 3차TIMEOUT
        MOIP_VIDEO_SET,                 // Video를 셋팅한다.
        DOOR_OPEN,                      // PSTN문열림
        PSTN_RING,                      // PSTN벨
        PSTN_DTMF,                      // PSTN전화받고 DTMF
        DETECT_STRANGER,                // 이상자 감지되었을 경우
        INITIALIZE_ALLCALL,             // 강제로 통화상태 리셋
        NONE;                           // 없음

        // Maps a constant's name back to the CALLEVENTTYPE constant
        public static CALLEVENTTYPE getCALLEVENTTYPE  ( String value ) {
            // NONE is checked last here, while CALLTYPE and CALLOWNER check it first; since every
            // name is unique, the order of checks does not change any result.
            try {
                if( value.equals( CALLEVENTTYPE.RECEIVE_CALL.toString() ) )
                    return CALLEVENTTYPE.RECEIVE_CALL;
                else if( value.equals( CALLEVENTTYPE.TRYING_CALL.toString() ) )
                    return CALLEVENTTYPE.TRYING_CALL;
                else if( value.equals( CALLEVENTTYPE.RECEIVE_CALL_2ND.toString() ) )
                    return CALLEVENTTYPE.RECEIVE_CALL_2ND;
                else if( value.equals( CALLEVENTTYPE.RECEIVE_CALL_ACK.toString() ) )
                    return CALLEVENTTYPE.RECEIVE_CALL_ACK;
                else if( value.equals( CALLEVENTTYPE.REQUEST_FRONT_MONITORING.toString() ) )
                    return CALLEVENTTYPE.REQUEST_FRONT_MONITORING;
                else if( value.equals( CALLEVENTTYPE.REQUEST_RESIDENCE_CALL.toString() ) )
                    return CALLEVENTTYPE.REQUEST_RESIDENCE_CALL;
                else if( value.equals( CALLEVENTTYPE.CONNECT_CALL.toString() ) )
                    return CALLEVENTTYPE.CONNECT_CALL;
                else if( value.equals( CALLEVENTTYPE.TERMINATE_CALL.toString() ) ) // 전화끊음
                    return CALLEVENTTYPE.TERMINATE_CALL;
                else if( value.equals( CALLEVENTTYPE.CANCEL_CALL.toString() ) )    // 취소
                    return CALLEVENTTYPE.CANCEL_CALL;
                else if( value.equals( CALLEVENTTYPE.CANCEL_CALL_2ND.toString() ) )
                    return CALLEVENTTYPE.CANCEL_CALL_2ND;
                else if( value.equals( CALLEVENTTYPE.REJECT_CALL.toString() ) )    // 거부
                    return CALLEVENTTYPE.REJECT_CALL;
                else if( value.equals( CALLEVENTTYPE.REJECT_BUSY_CALL.toString() ) )    // 거부 - 통화중
                    return CALLEVENTTYPE.REJECT_BUSY_CALL;
                else if( value.equals( CALLEVENTTYPE.FORWARD_CALL.toString() ) )   // 착신전환
                    return CALLEVENTTYPE.FORWARD_CALL;
                else if( value.equals( CALLEVENTTYPE.CALLERID.toString() ) )
                    return CALLEVENTTYPE.CALLERID;
                else if( value.equals( CALLEVENTTYPE.TIMEOUT_1STCALL.toString() ) )   // 1차 TIMEOUT
                    return CALLEVENTTYPE.TIMEOUT_1STCALL;
                else if( value.equals( CALLEVENTTYPE.TIMEOUT_2NDCALL.toString() ) )   // 2차 TIMEOUT
                    return CALLEVENTTYPE.TIMEOUT_2NDCALL;
                else if( value.equals( CALLEVENTTYPE.TIMEOUT_3RDCALL.toString() ) )   // 3차 TIMEOUT
                    return CALLEVENTTYPE.TIMEOUT_3RDCALL;
                else if( value.equals( CALLEVENTTYPE.MOIP_VIDEO_SET.toString() ) )   // MoIP Video 셋팅
                    return CALLEVENTTYPE.MOIP_VIDEO_SET;
                else if( value.equals( CALLEVENTTYPE.DOOR_OPEN.toString() ) )
                    return CALLEVENTTYPE.DOOR_OPEN;
                else if( value.equals( CALLEVENTTYPE.PSTN_RING.toString() ) )
                    return CALLEVENTTYPE.PSTN_RING;
                else if( value.equals( CALLEVENTTYPE.PSTN_DTMF.toString() ) )
                    return CALLEVENTTYPE.PSTN_DTMF;
                else if( value.equals( CALLEVENTTYPE.DETECT_STRANGER.toString() ) )
                    return CALLEVENTTYPE.DETECT_STRANGER;
                else if( value.equals( CALLEVENTTYPE.INITIALIZE_ALLCALL.toString() ) )
                    return CALLEVENTTYPE.INITIALIZE_ALLCALL;
                else if( value.equals( CALLEVENTTYPE.NONE.toString() ) )
                    return CALLEVENTTYPE.NONE;
                else
                    return null;
            }
            catch( Exception e ) {
                // As in the other lookups, a null value ends up here and yields null, the same as
                // an unknown name.
                Log.e( THIS_FILE, "[Exception] getCALLEVENTTYPE()" );
                e.printStackTrace(); return null;
            }
        }
    }

    /**
     * Groups string keys and two small enums; each key's value equals its own name, for example
     * CALLTYPE holds the string "CALLTYPE".
     */
    public static class CALLTRIGGER {
        /**
         * The string fields CALLTYPE, CALLEVENTTYPE and CALLOWNER share names with enums of the
         * enclosing class. In expressions inside CALLTRIGGER the simple name means the string
         * field, so the enum must be written as Configuration.CALLTYPE there.
         */
        public static String CALLSTATUSTYPE     = "CALLSTATUSTYPE";
        public static String CALLTYPE           = "CALLTYPE";
        public static String CALLEVENTTYPE      = "CALLEVENTTYPE";
        public static String REMOTEINFO         = "REMOTEINFO";
        public static String CALLOWNER          = "CALLOWNER";

        /**
         * Where a call was started from. Parsing a name into this enum goes through the standard
         * valueOf, which throws for an unknown name instead of returning null like the lookups
         * above.
         */
        public enum SOURCE {
            USER,               // 사용자가 메뉴에서 적극적으로 누를 때
            CALL_RECEIVE,       // 외부로 부터 수신받을 때
            SUBPHONE            // 세대주가 보조폰을 연결할 때
        }
        /**
         * Target side of a call trigger. FRONT, LOBBY, GUARD, RESIDENCE and PSTN share names with
         * CALLTYPE constants, but they are distinct values of a different type.
         */
        public enum TYPE {
            MENU,               // 세대주 집 메뉴
            FRONT,              // 현관
            LOBBY,              // 로비
            GUARD,              // 경비실
            RESIDENCE,          // 세대주
            PSTN                   // PSTN
        }
    }

    /**
     * Device that owns a call. The numbered kitchen and bath entries run from 01 to 10, so a name
     * built from a number must be padded to two digits, for example "KITCHEN_TV_07" rather than
     * "KITCHEN_TV_7", or getCALLOWNER returns null.
     */
    public enum CALLOWNER {
        NONE,                   // 기본값
        WALLPAD,                // 벽체 단말
        SUB_WALLPAD,            // 보조 벽체 단말
        KITCHEN_TV_01,          // 주방 TV 폰 1
        KITCHEN_TV_02,          // 주방 TV 폰 2
        KITCHEN_TV_03,          // 주방 TV 폰 3
        KITCHEN_TV_04,          // 주방 TV 폰 4
        KITCHEN_TV_05,          // 주방 TV 폰 5
        KITCHEN_TV_06,          // 주방 TV 폰 6
        KITCHEN_TV_07,          // 주방 TV 폰 7
        KITCHEN_TV_08,          // 주방 TV 폰 8
        KITCHEN_TV_09,          // 주방 TV 폰 9
        KITCHEN_TV_10,          // 주방 TV 폰 10
        BATH_PHONE_01,          // 욕실 폰 1
        BATH_PHONE_02,          // 욕실 폰 2
        BATH_PHONE_03,          // 욕실 폰 3
        BATH_PHONE_04,          // 욕실 폰 4
        BATH_PHONE_05,          // 욕실 폰 5
        BATH_PHONE_06,          // 욕실 폰 6
        BATH_PHONE_07,          // 욕실 폰 7
        BATH_PHONE_08,          // 욕실 폰 8
        BATH_PHONE_09,          // 욕실 폰 9
        BATH_PHONE_10,          // 욕실 폰 10
        BATH_TV_01,             // 욕실 TV 폰 1
        BATH_TV_02,             // 욕실 TV 폰 2
        BATH_TV_03,             // 욕실 TV 폰 3
        BATH_TV_04,             // 욕실 TV 폰 4
        BATH_TV_05,             // 욕실 TV 폰 5
        BATH_TV_06,             // 욕실 TV 폰 6
        BATH_TV_07,             // 욕실 TV 폰 7
        BATH_TV_08,             // 욕실 TV 폰 8
        BATH_TV_09,             // 욕실 TV 폰 9
        BATH_TV_10,             // 욕실 TV 폰 10
        UNIVERSAL_DEVICE,       // 유니버셜 단말
        MOBILE,                 // 모바일
        ERROR;


        /**
         * Refers to the constants by their simple names because the method sits inside the enum.
         * The lookup rules match getCALLSTATUS: "ERROR" maps to ERROR, while an unknown string
         * maps to null.
         */
        public static CALLOWNER getCALLOWNER ( String value ) {
            try {
                // Checks run in declaration order, so a name near the end, such as MOBILE, is
                // found only after comparing against every earlier constant; ERROR, the last one,
                // takes 36 comparisons.
                if( value.equals( NONE.toString() ) )
                    return NONE;
                else if( value.equals( WALLPAD.toString() ) )
                    return WALLPAD;
                else if( value.equals( SUB_WALLPAD.toString() ) )
                    return SUB_WALLPAD;
                else if( value.equals( KITCHEN_TV_01.toString() ) )
                    return KITCHEN_TV_01;
                else if( value.equals( KITCHEN_TV_02.toString() ) )
                    return KITCHEN_TV_02;
                else if( value.equals( KITCHEN_TV_03.toString() ) )
                    return KITCHEN_TV_03;
                else if( value.equals( KITCHEN_TV_04.toString() ) )
                    return KITCHEN_TV_04;
                else if( value.equals( KITCHEN_TV_05.toString() ) )
                    return KITCHEN_TV_05;
                else if( value.equals( KITCHEN_TV_06.toString() ) )
                    return KITCHEN_TV_06;
                else if( value.equals( KITCHEN_TV_07.toString() ) )
                    return KITCHEN_TV_07;
                else if( value.equals( KITCHEN_TV_08.toString() ) )
                    return KITCHEN_TV_08;
                else if( value.equals( KITCHEN_TV_09.toString() ) )
                    return KITCHEN_TV_09;
                else if( value.equals( KITCHEN_TV_10.toString() ) )
                    return KITCHEN_TV_10;
                else if( value.equals( BATH_PHONE_01.toString() ) )
                    return BATH_PHONE_01;
                else if( value.equals( BATH_PHONE_02.toString() ) )
                    return BATH_PHONE_02;
                else if( value.equals( BATH_PHONE_03.toString() ) )
                    return BATH_PHONE_03;
                else if( value.equals( BATH_PHONE_04.toString() ) )
                    return BATH_PHONE_04;
                else if( value.equals( BATH_PHONE_05.toString() ) )
                    return BATH_PHONE_05;
                else if( value.equals( BATH_PHONE_06.toString() ) )
                    return BATH_PHONE_06;
                else if( value.equals( BATH_PHONE_07.toString() ) )
                    return BATH_PHONE_07;
                else if( value.equals( BATH_PHONE_08.toString() ) )
                    return BATH_PHONE_08;
                else if( value.equals( BATH_PHONE_09.toString() ) )
                    return BATH_PHONE_09;
                else if( value.equals( BATH_PHONE_10.toString() ) )
                    return BATH_PHONE_10;
                else if( value.equals( BATH_TV_01.toString() ) )
                    return BATH_TV_01;
                else if( value.equals( BATH_TV_02.toString() ) )
                    return BATH_TV_02;
                else if( value.equals( BATH_TV_03.toString() ) )
                    return BATH_TV_03;
                else if( value.equals( BATH_TV_04.toString() ) )
                    return BATH_TV_04;
                else if( value.equals( BATH_TV_05.toString() ) )
                    return BATH_TV_05;
                else if( value.equals( BATH_TV_06.toString() ) )
                    return BATH_TV_06;
                else if( value.equals( BATH_TV_07.toString() ) )
                    return BATH_TV_07;
                else if( value.equals( BATH_TV_08.toString() ) )
                    return BATH_TV_08;
                else if( value.equals( BATH_TV_09.toString() ) )
                    return BATH_TV_09;
                else if( value.equals( BATH_TV_10.toString() ) )
                    return BATH_TV_10;
                else if( value.equals( UNIVERSAL_DEVICE.toString() ) )
                    return UNIVERSAL_DEVICE;
                else if( value.equals( MOBILE.toString() ) )
                    return MOBILE;
                else if( value.equals( CALLOWNER.ERROR.toString() ) )
                    return ERROR;
                else
                    return null;
            }
            catch( Exception e ) {
                // A null value lands here; the error is logged under the outer class's tag and
                // null is returned, the same result as for an unknown name.
                Log.e( THIS_FILE, "[Exception] getCALLOWNER()" );
                e.printStackTrace(); return null;
            }
        }
    }
}
