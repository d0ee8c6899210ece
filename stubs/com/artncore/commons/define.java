/*
 * Stand-in for the wall pad platform's shared constants (com.artncore.commons.define): storage folders and the
 * "KIND" numbers of the platform's WALLPAD_NOTIFY / SUBWALLPAD_NOTIFY broadcasts.
 */
package com.artncore.commons;

public class define {
    /** Visitor pictures; five folders deep, since callers take path.split("/")[6] as the file name. */
    public static final String VISITOR_PICTURE_LOCATION = "/tmp/wallpad/sdcard/visitor/picture/";
    /** The call app's databases; ends with '/', as DBManager appends the file name to it. */
    public static final String DATABASE_LOCATION = "/tmp/wallpad/sdcard/database/";

    /** The same numbers as Declare.BR.NOTIFY_ALARM_FIRED / NOTIFY_ALARM_FREED on WALLPAD_NOTIFY. */
    public static final int NOTIFY_ALARM_FIRED = 0x00000004;
    public static final int NOTIFY_ALARM_RELEASE = 0x00000412;
    public static final int NOTIFY_HEATING_STATUS = 0x00000421;
    public static final int NOTIFY_HEATING_CTRL = 0x00000422;
}
