/*
 * Stand-in for the wall pad platform's settings/status database (com.artncore.WallPadDataMgr), which the
 * installer and settings apps write on the device. Here every manager reads one settings file,
 * stubs/wallpad-settings.properties (UTF-8), or the file named by the system property "wallpad.settings".
 * Values the app writes are kept in memory for the process and read back from there.
 */
package com.artncore.WallPadDataMgr;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class wallpaddbmgr {
    private static final String TAG = "wallpaddbmgr";
    private static final String DEFAULT_FILE = "stubs/wallpad-settings.properties";

    private static Properties mValues;
    private static String mLoadedFile;

    public static class AddressSet {
        public String Dong;
        public String Ho;
        public String IPAddress;
        public boolean UseOrNotRentHouse;
    }

    public wallpaddbmgr(Context context) {
        values();
    }

    /** The values of the current settings file; loaded again when wallpad.settings names another file. */
    static synchronized Properties values() {
        String strFile = System.getProperty("wallpad.settings", DEFAULT_FILE);
        if (mValues == null || !strFile.equals(mLoadedFile)) {
            mValues = new Properties();
            mLoadedFile = strFile;
            try (Reader in = new InputStreamReader(new FileInputStream(strFile), StandardCharsets.UTF_8)) {
                mValues.load(in);
            } catch (Exception e) {
                Log.e(TAG, "settings file not read: " + strFile + " (" + e + ")");
            }
        }
        return mValues;
    }

    static String get(String key, String def) {
        return values().getProperty(key, def);
    }

    static synchronized void put(String key, Object value) {
        values().setProperty(key, String.valueOf(value));
    }

    static int getInt(String key, int def) {
        String value = get(key, null);
        return value == null ? def : Integer.decode(value.trim());
    }

    static boolean getBool(String key, boolean def) {
        String value = get(key, null);
        return value == null ? def : Boolean.parseBoolean(value.trim());
    }

    /** A comma-separated list of numbers (decimal or 0x hex); three zeros (nothing installed) when missing. */
    static int[] getInts(String key) {
        String value = get(key, "").trim();
        if (value.isEmpty())
            return new int[3];
        String[] parts = value.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            result[i] = Integer.decode(parts[i].trim());
        return result;
    }

    public AddressSet getAddressMGR() {
        AddressSet address = new AddressSet();
        address.Dong = get("Dong", null);
        address.Ho = get("Ho", null);
        address.IPAddress = get("IPAddress", null);
        address.UseOrNotRentHouse = getBool("UseOrNotRentHouse", false);
        return address;
    }

    /** Nothing is held open, so closing is allowed any number of times. */
    public void closeDB() {
    }
}
