/*
 * Keeps one SQLite database file, located by joining a fixed directory and a caller-given file
 * name, and wraps table setup, key/value writes, lookups and deletes in methods that catch every
 * exception, log it and return false, null, -1, 0 or 99999 instead of throwing. The only shared
 * state is mSQLiteDatabase, which openORcreateDatabase (directly or through initDatabase or
 * resetDatabase) assigns, so it has to run before any table or row method. Tables made by
 * createTable get an autoincrement ID, one text column per given name and a TIMESTAMP that
 * defaults to local time. The setData, getData, getDataAll, isKeyExist and deleteDBKey methods
 * expect a KEY column, and the single-value setData and getData also expect a VALUE column.
 */
package kr.co.evnoto.callengine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.artncore.commons.define;

import java.io.File;

/**
 * Each instance is bound to one database file by its constructor and holds at most one open
 * connection, in mSQLiteDatabase.
 */
public class DBManager {
	String TAG = "DBManager";
    Context mContext;
    /**
     * LOG is gated by this flag, which is on, while LOG_DEBUG and LOG_INFO stay silent until their
     * flags are set; Log.e calls in the catch blocks are never gated.
     */
    boolean bLOG = true;
    boolean bLOG_DEBUG = false;
    boolean bLOG_INFO = false;

    /**
     * The full path is this location followed directly by the file name with no separator added,
     * so a location of "/x/db/" and a name of "a.db" give "/x/db/a.db".
     */
    String DATABASE_LOCATION = define.DATABASE_LOCATION;
    String DATABASE_FILENAME = "";
    String DATABASE_FULLPATH = "";

    /**
     * Stays null until openORcreateDatabase succeeds. Methods used before that hit a
     * NullPointerException inside their try block and return their failure value.
     */
    SQLiteDatabase mSQLiteDatabase;

    /**
     * Fixed at construction and used only for the existence check and file deletion, not for
     * opening.
     */
    File mDatabaseFile;

    SQLiteDatabase.CursorFactory mCursorFactory = null;
    /**
     * Written into the database's user_version on every successful open.
     */
    int nVersion = 1;

    private void LOG(String msg) {
        if(bLOG)
            Log.v(TAG, msg);

    }

    private void LOG_DEBUG(String msg) {
        if(bLOG_DEBUG)
            Log.d(TAG, msg);
    }

    private void LOG_INFO(String msg) {
        if(bLOG_INFO)
            Log.i(TAG, msg);
    }

    //생성자(DB명 필요)
    public DBManager(Context context, String strDBFileName){
        // Only stores the context and builds the path. Nothing on disk is touched until a database
        // method is called.
        mContext = context;

        DATABASE_FILENAME = strDBFileName;
        DATABASE_FULLPATH = DATABASE_LOCATION + DATABASE_FILENAME;

        mDatabaseFile = new File(DATABASE_FULLPATH);
    }

    //Public Interface
    //Database 초기화
    public boolean initDatabase() {
        boolean bRetVal = false;

        try {
            // openORcreateDatabase already catches Exception itself, so this mostly passes its
            // boolean through unchanged.
            bRetVal = openORcreateDatabase();
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] initDatabase()");
            e.printStackTrace();
        }

        return bRetVal;
    }

    //Reset Database (delete the file, then open or create it again)
    public boolean resetDatabase() {
        boolean bRetVal = false;

        try {
            // The connection is closed before the file is deleted, so the deletion does not remove
            // a file that this object still has open.
            if(mSQLiteDatabase != null)
                mSQLiteDatabase.close();
            // If deletion fails, no reopen is tried and false is returned, leaving mSQLiteDatabase
            // pointing at the closed connection.
            if(deleteDBFile() == true)
                bRetVal = openORcreateDatabase();
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] resetDatabase()");
            e.printStackTrace();
        }

        return bRetVal;
    }

    //Database 닫기
    public boolean closeDatabase() {
        boolean bRetVal = true;

        try {
            // With no prior open, mSQLiteDatabase is null, and the resulting exception makes this
            // return false.
            mSQLiteDatabase.close();
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] closeDatabase()");
            e.printStackTrace();
            bRetVal = false;
        }

        return bRetVal;
    }

    //DB File 존재 여부를 반환
    public boolean isDBFileExist() {
        boolean bRetVal = false;

        try {
            LOG_INFO("[isDBFileExist]");
            // Reports only whether the file exists on disk, not whether this object has it open.
            bRetVal = mDatabaseFile.exists();
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] isDBFileExist()");
            e.printStackTrace();
        }

        return bRetVal;
    }

    // 생성되어있는 database 파일 삭제
    public boolean deleteDBFile() {
        boolean bRetVal = false;

        try {
            if(mDatabaseFile.exists()) {
                // File.delete returns false instead of throwing, so a second attempt follows, and
                // true is returned if either attempt succeeds.
                if(mDatabaseFile.delete()) {
                    LOG_INFO("[deleteDBFile] Succeeded deleting a database file!! [1]");
                    bRetVal = true;
                }
                else {
                    LOG_INFO("[deleteDBFile] Failed to delete a database file!! [1]");

                    if(mDatabaseFile.delete()) {
                        LOG_INFO("[deleteDBFile] Succeeded deleting a database file!! [2]");
                        bRetVal = true;
                    }
                    else {
                        LOG_INFO("[deleteDBFile] Failed to delete a database file!! [2]");
                    }
                }
            }
            else {
                LOG_INFO("[deleteDBFile] There is no file to delete [" + mDatabaseFile.getPath() + "]");
                // A missing file counts as success, so resetDatabase still goes on to create a
                // fresh one.
                bRetVal = true;
            }
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] deleteDBFile()");
            e.printStackTrace();
        }

        return bRetVal;
    }

    //Database Open
    public boolean openORcreateDatabase() {
        boolean bRetVal = false;
        File Dir;

        try {
            LOG_INFO("[openORcreateDatabase] DATABASE_FULLPATH [" + DATABASE_FULLPATH + "]");

            Dir = new File(DATABASE_LOCATION);

            // Creates the directory tree if it is absent. A failed mkdirs is only logged, and the
            // open below then fails and is caught, giving false.
            if(Dir.isDirectory() == false) {
                Log.e(TAG, "[openORcreateDatabase] Directory NOT EXIST!! [" + DATABASE_LOCATION + "]");

                Dir.mkdirs();

                if(Dir.isDirectory() == false) {
                    Log.e(TAG, "[openORcreateDatabase] Make Directory FAIL!! [" + DATABASE_LOCATION + "]");
                }
                else {
                    Log.e(TAG, "[openORcreateDatabase] Make Directory SUCCESS!! [" + DATABASE_LOCATION + "]");
                }
            }

            // Mode 0 and a null cursor factory are passed. With a full path, the file lands at
            // DATABASE_FULLPATH and not in the app's default database folder.
            mSQLiteDatabase = mContext.openOrCreateDatabase(DATABASE_FULLPATH, 0, null);

            if (mSQLiteDatabase != null) {
                // Overwrites any stored version with nVersion on each open, so nothing here reads
                // or compares an older version.
                mSQLiteDatabase.setVersion(nVersion);
                bRetVal = true;
            }else {
                bRetVal = false;
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[Exception] openORcreateDatabase()");
            e.printStackTrace();
            bRetVal = false;
        }

        return bRetVal;
    }

    //Create Table
    public boolean createTable(String strTable, String[] strKeys) {
        boolean bRetVal = false;

        try {
            String stringBuffer = "";
            LOG_INFO("[createTable] table = " + strTable);

            // An existing table returns false, the same value as an SQL error, so callers cannot
            // tell the two cases apart from the result.
            if(isTableExist(strTable)) {
                LOG_INFO("[createTable] Already exist ["+strTable+"]");
                bRetVal = false;
            }
            else {
                // A null or empty key array yields a table with only ID and TIMESTAMP.
                if(strKeys != null) {
                    // Every name becomes a text column followed by ", ". For table "T" and keys
                    // {"KEY","VALUE"} the query is "create table T(ID integer PRIMARY KEY
                    // autoincrement, KEY text, VALUE text, TIMESTAMP DATE DEFAULT
                    // (datetime('now','localtime')));".
                    for(int i=0 ; i < strKeys.length ; i++) {
                        LOG_INFO("[createTable] values["+i+"] = " + strKeys[i]);

                        if(i == strKeys.length - 1) {
                            stringBuffer = stringBuffer + strKeys[i] + " text, ";
                        }
                        else {
                            stringBuffer = stringBuffer + strKeys[i] + " text, ";
                        }
                    }
                }

                // Table and column names are joined into the SQL text as given, without quoting,
                // so they must already be valid SQLite identifiers.
                String query = "create table " + strTable + "(ID integer PRIMARY KEY autoincrement, " + stringBuffer + "TIMESTAMP DATE DEFAULT (datetime('now','localtime')));";
                LOG_INFO("[createTable] DBQuery : " + query);

                mSQLiteDatabase.execSQL(query);

                bRetVal = true;
            }
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] createTable(tablename, valus)");
            e.printStackTrace();
        }

        return bRetVal;
    }

    //Reset Table
    public boolean resetTable(String strTable) {
        boolean bRetVal = false;

        try {
            LOG_INFO("[resetTable] table = " + strTable);

            if(isTableExist(strTable)) {
                // Removes every row but keeps the table and its columns. A plain DELETE does not
                // reset the AUTOINCREMENT counter kept in sqlite_sequence, so new IDs continue
                // from the old highest value.
                String query = "DELETE FROM " + strTable + ";";
                LOG_INFO("[resetTable] DBQuery : " + query);

                mSQLiteDatabase.execSQL(query);

                LOG_INFO("[resetTable] Succeeded resetting a database table!! [" + strTable + "]");
                bRetVal = true;
            }
            else {
                // Uses LOG, which bLOG enables by default, so this message is printed even when
                // the INFO messages are off.
                LOG("[resetTable] Target table does not exist!! [" + strTable + "]");
                bRetVal = false;
            }
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] resetTable(table)");
            e.printStackTrace();
        }

        return bRetVal;
    }

    //Delete Table
    public boolean deleteTable(String strTable) {
        boolean bRetVal = false;

        try {
            LOG_INFO("[deleteTable] table = " + strTable);

            if(isTableExist(strTable)) {
                // Drops the table together with its schema, so createTable must run again before
                // the table can be used.
                String query = "drop table " + strTable + ";";
                LOG_INFO("[deleteTable] DBQuery :" + query);

                mSQLiteDatabase.execSQL(query);

                LOG_INFO("[deleteTable] Succeeded deleting a database table!! [" + strTable + "]");
                bRetVal = true;
            }
            else {
                LOG_INFO("[deleteTable] Target table does not exist!! [" + strTable + "]");
                bRetVal = false;
            }
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] deleteTable(table)");
            e.printStackTrace();
        }

        return bRetVal;
    }

    //Is Table Exist?
    public boolean isTableExist(String strTable) {
        boolean bRetVal = false;
        int nRecCnt = 0;

        try {
            LOG_INFO("[isTableExist] table = " + strTable);

            // The table name is bound as a parameter rather than joined into the SQL. A count of
            // exactly 1 in sqlite_master means the table exists.
            String query = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?";
            LOG_INFO("[isTableExist] DBQuery : " + query);

            // If the database is not open or the query fails, the exception is caught and false is
            // returned.
            Cursor cursor = mSQLiteDatabase.rawQuery(query, new String[] { String.valueOf(strTable) });
            if (cursor.moveToNext()) {
                nRecCnt = cursor.getInt(0);
            }
            cursor.close();

            if(nRecCnt == 1)
                bRetVal = true;
            else
                bRetVal = false;
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] isTableExist(table)");
            e.printStackTrace();
        }

        return bRetVal;
    }

    //Is Key Exist?
    public int isKeyExist(String strTable, String strKey) {
        int nRetVal = 0;

        try {
            LOG_DEBUG("[isKeyExist] table [" + strTable + "], key [" + strKey + "]");

            // Returns how many rows carry this KEY. A query failure also returns 0, so 0 can mean
            // either no match or an error.
            String query = "select * from " + strTable + " where KEY=?;";
            LOG_DEBUG("[isKeyExist] DBQuery : " + query);

            Cursor cursor = mSQLiteDatabase.rawQuery(query, new String[] { String.valueOf(strKey) });
            int nRecCnt = cursor.getCount();

            LOG_DEBUG("[isKeyExist] nRecCnt : " + nRecCnt);
            nRetVal = nRecCnt;

            cursor.close();
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] getDataAll(table, key)");
            e.printStackTrace();
            nRetVal = 0;
        }

        return nRetVal;

    }

    //Insert Data
    public boolean setData(String strTable, String strKey, String strVal) {
        boolean bRetVal = false;

        try {
            LOG_DEBUG("[setData] table [" + strTable + "], key [" + strKey + "], value [" + strVal + "]");

            // The same ContentValues serve both the update and the insert fallback, so either path
            // writes identical KEY and VALUE columns.
            ContentValues values = new ContentValues();
            values.put("KEY",strKey);
            values.put("VALUE",strVal);

            String strWhere = "KEY = ?";
            String[] strWhereArgs = { String.valueOf(strKey) };
            int nResultCnt = 0;

            // Tries an update first. update returns the number of rows changed, which decides
            // between keeping the row, inserting, or collapsing duplicates.
            nResultCnt = mSQLiteDatabase.update(strTable, values, strWhere, strWhereArgs);

            // An update keeps the row's original TIMESTAMP, because the column default applies
            // only when a row is inserted.
            if (nResultCnt == 1) { //Update success(Entry Exist)
                LOG_DEBUG("[setData] Update OK!!");
                bRetVal = true;
            }
            else if(nResultCnt == 0) { //Update fail(No Entry)
                // insert returns the new row id, or -1 on failure, so only -1 is treated as an
                // error.
                if((mSQLiteDatabase.insert(strTable, null, values) != -1)) { //Add entry success
                    LOG_DEBUG("[setData] Insert OK!!");
                    bRetVal = true;
                }
                else { //Add entry failed
                    LOG_DEBUG("[setData] Insert FAIL!!");
                    bRetVal = false;
                }
            }
            else if(nResultCnt > 1) { //duplicated record discovered
                String query = "delete from " + strTable + " where KEY=?;";
                LOG_DEBUG("[getData] DBQuery : " + query);

                // getCount steps the statement and so carries out the DELETE. A DELETE produces no
                // result rows, so a count of 0 is taken as proof the duplicates were removed.
                Cursor cursor = mSQLiteDatabase.rawQuery(query, strWhereArgs);
                int nRecCnt = cursor.getCount();
                cursor.close();

                if(nRecCnt == 0) { //duplicated record deleted

                    if((mSQLiteDatabase.insert(strTable, null, values) != -1)) { //Add entry success
                        LOG_DEBUG("[setData] Delete & Insert OK!!");
                        bRetVal = true;
                    }
                    else { //Add entry failed
                        LOG_DEBUG("[setData] Delete & Insert FAIL!!");
                        bRetVal = false;
                    }
                }
                else {
                    LOG_DEBUG("[setData] Delete FAIL!!");
                    bRetVal = false;
                }

            }
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] setData(table, key, name)");
            e.printStackTrace();
        }

        return bRetVal;
    }

    //Insert Data
    public boolean setData(String strTable, String strKey, int nVal) {
        boolean bRetVal = false;

        try {
            // The number is stored in its decimal text form, so 42 becomes "42". From here on the
            // flow is the same as the String overload.
            String strVal = String.valueOf(nVal);
            LOG_DEBUG("[setData] table [" + strTable + "], key [" + strKey + "], value [" + strVal + "]");

            ContentValues values = new ContentValues();
            values.put("KEY",strKey);
            values.put("VALUE",strVal);

            String strWhere = "KEY = ?";
            String[] strWhereArgs = { String.valueOf(strKey) };
            int nResultCnt = 0;

            nResultCnt = mSQLiteDatabase.update(strTable, values, strWhere, strWhereArgs);
            LOG_DEBUG("[setData] nResultCnt = " + nResultCnt);

            if (nResultCnt == 1) { //Update success(Entry Exist)
                LOG_DEBUG("[setData] Update OK!!");
                bRetVal = true;
            }
            else if(nResultCnt == 0) { //Update fail(No Entry)

                if((mSQLiteDatabase.insert(strTable, null, values) != -1)) { //Add entry success
                    LOG_DEBUG("[setData] Insert OK!!");
                    bRetVal = true;
                }
                else { //Add entry failed
                    LOG_DEBUG("[setData] Insert FAIL!!");
                    bRetVal = false;
                }
            }
            else if(nResultCnt > 1) { //duplicated record discovered
                String query = "delete from " + strTable + " where KEY=?;";
                LOG_DEBUG("[getData] DBQuery : " + query);

                Cursor cursor = mSQLiteDatabase.rawQuery(query, strWhereArgs);
                int nRecCnt = cursor.getCount();
                cursor.close();

                if(nRecCnt == 0) { //duplicated record deleted

                    if((mSQLiteDatabase.insert(strTable, null, values) != -1)) { //Add entry success
                        LOG_DEBUG("[setData] Delete & Insert OK!!");
                        bRetVal = true;
                    }
                    else { //Add entry failed
                        LOG_DEBUG("[setData] Delete & Insert FAIL!!");
                        bRetVal = false;
                    }
                }
                else {
                    LOG_DEBUG("[setData] Delete FAIL!!");
                    bRetVal = false;
                }

            }
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] setData(table, key, name)");
            e.printStackTrace();
        }

        return bRetVal;
    }

    //Insert Data
    public boolean setData(String strTable, String strKey, String[] strValKeys, String[] strVals) {
        boolean bRetVal = false;

        try {
            LOG_DEBUG("[setData] table [" + strTable + "], avaluename.length [" + strValKeys.length + "], avalue.length [" + strVals.length + "]");

            // Mismatched array lengths return false before the database is touched.
            if (strValKeys.length != strVals.length) {
                LOG_DEBUG("[setData] The lengths of values are different!!");
                return false;
            }

            for (int i = 0 ; i < strValKeys.length ; i++) {
                LOG_DEBUG("[setData] avaluename ["+ i + "] = " + strValKeys[i]);
            }

            for (int i = 0 ; i < strVals.length ; i++) {
                LOG_DEBUG("[setData] avalue ["+ i + "] = " + strVals[i]);
            }

            ContentValues values = new ContentValues();
            values.put("KEY",strKey);

            // The loop starts at index 1, so the pair at index 0 of both arrays is not stored.
            // Only KEY and the pairs from index 1 onward reach the row.
            for (int i = 1 ; i < strValKeys.length ; i++) {
                values.put(strValKeys[i],strVals[i]);
            }

            String strWhere = "KEY = ?";
            String[] strWhereArgs = { String.valueOf(strKey) };
            int nResultCnt = 0;

            // The same update, insert and collapse-duplicates flow as the single-value overloads,
            // applied to the given columns.
            nResultCnt = mSQLiteDatabase.update(strTable, values, strWhere, strWhereArgs);
            LOG_DEBUG("[setData] nResultCnt = " + nResultCnt);

            if (nResultCnt == 1) { //Update success(Entry Exist)
                LOG_DEBUG("[setData] Update OK!!");
                bRetVal = true;
            }
            else if(nResultCnt == 0) { //Update fail(No Entry)
                if((mSQLiteDatabase.insert(strTable, null, values) != -1)) { //Add entry success
                    LOG_DEBUG("[setData] Insert OK!!");
                    bRetVal = true;
                }
                else { //Add entry failed
                    LOG_DEBUG("[setData] Insert FAIL!!");
                    bRetVal = false;
                }
            }
            else if(nResultCnt > 1) { //duplicated record discovered
                String query = "delete from " + strTable + " where KEY=?;";
                LOG_DEBUG("[getData] DBQuery : " + query);

                Cursor cursor = mSQLiteDatabase.rawQuery(query, strWhereArgs);
                int nRecCnt = cursor.getCount();
                cursor.close();

                if(nRecCnt == 0) { //duplicated record deleted

                    if((mSQLiteDatabase.insert(strTable, null, values) != -1)) { //Add entry success
                        LOG_DEBUG("[setData] Delete & Insert OK!!");
                        bRetVal = true;
                    }
                    else { //Add entry failed
                        LOG_DEBUG("[setData] Delete & Insert FAIL!!");
                        bRetVal = false;
                    }
                }
                else {
                    LOG_DEBUG("[setData] Delete FAIL!!");
                    bRetVal = false;
                }

            }
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] setData(table, key, avaluename, avalue)");
            e.printStackTrace();
        }

        return bRetVal;
    }

    //Get Data
    public String getData(String strTable, String strKey) {
        String strRetVal = null;

        try {
            LOG_DEBUG("[getData] table [" + strTable + "], key [" + strKey + "]");

            // Only the value column is read. No match returns null, and a query error returns null
            // as well.
            String query = "select value from " + strTable + " where KEY=?;";
            LOG_DEBUG("[getData] DBQuery : " + query);
            Cursor cursor = mSQLiteDatabase.rawQuery(query, new String[] { String.valueOf(strKey) });

            // the last matching row wins
            while (cursor.moveToNext()) {
                strRetVal = cursor.getString(0);
            }

            cursor.close();
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] getData(table, key)");
            e.printStackTrace();
            strRetVal = null;
        }

        return strRetVal;
    }

    //Get Data
    public String[] getDataAll(String strTable, String strKey) {
        String strRetVal[] = null;

        try {
            LOG_DEBUG("[getDataAll] table [" + strTable + "], key [" + strKey + "]");

            String query = "select * from " + strTable + " where KEY=?;";
            LOG_DEBUG("[getDataAll] DBQuery : " + query);

            Cursor cursor = mSQLiteDatabase.rawQuery(query, new String[] { String.valueOf(strKey) });
            // The row count picks the shape of the result. For example, 0 rows gives {"NONE"}, 3
            // rows give {"DUPLICATED"}, and 1 row gives every column, including ID and TIMESTAMP,
            // in table order.
            int nRecCnt = cursor.getCount();

            LOG_DEBUG("[getDataAll] nRecCnt : " + nRecCnt);

            int nCnt = cursor.getColumnCount();
            LOG_DEBUG("[getDataAll] nCnt : " + nCnt);

            // Callers must check for the one-element marker arrays before indexing by column
            // position.
            if(nRecCnt == 0) {
                strRetVal = new String[1];
                strRetVal[0] = "NONE";
            }
            else if(nRecCnt == 1) {
                strRetVal = new String[nCnt];
            }
            else {
                strRetVal = new String[1];
                strRetVal[0] = "DUPLICATED";
            }

            // only a single matching row is copied out column by column
            if(nRecCnt == 1 && cursor.moveToNext()) {
                for(int i=0 ; i < nCnt ; i++)
                {
                    LOG_DEBUG("[getDataAll] " + i + " : " +cursor.getString(i));
                    strRetVal[i] = cursor.getString(i);
                }
            }

            cursor.close();
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] getDataAll(table, key)");
            e.printStackTrace();
            strRetVal = null;
        }

        return strRetVal;
    }

    //Get Key by value//Get Key by value
    public String getKeyByValue(String strTable, String strValKey, String strVal) {
        String strRetVal = null;

        try {
            LOG_DEBUG("[getKeyByValue] table [" + strTable + "], valuename [" + strValKey + "], value [" + strVal + "]");

            // The column name is joined into the SQL as given, and only the searched value is
            // bound as a parameter.
            String query = "select KEY from " + strTable + " where " + strValKey + "=?;";
            LOG_DEBUG("[getKeyByValue] DBQuery : " + query);

            Cursor cursor = mSQLiteDatabase.rawQuery(query, new String[] { String.valueOf(strVal) });

            // the last matching row wins
            while (cursor.moveToNext()) {
                strRetVal = cursor.getString(0);
            }

            cursor.close();
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] getKeyByValue(table, valuename, value)");
            e.printStackTrace();
            strRetVal = null;
        }

        return strRetVal;
    }

    //Get values of the record matching all given column/value pairs
    public String[] getDBByValues(String strTable, String[] strValKeyList, String[] strVals) {
        String strRetVal[] = null;

        try {
            LOG_DEBUG("[getDBByValues] table [" + strTable + "], valuenames.length [" + strValKeyList.length + "], values.length [" + strVals.length + "]");

            if (strValKeyList.length != strVals.length) {
                LOG_DEBUG("[getDBByValues] The lengths of values are different!!");
                return null;
            }

            String query = null;
            String strWhere = null;
            String strColumns = "select value from " + strTable + " where ";
            String[] strWhereArgs = new String[strVals.length];

            // Builds an AND chain of equality tests. For example, {"A","B","C"} gives "A=? and B=?
            // and C=?;", while a single name gives "A=?" with no semicolon.
            for(int i = 0 ; i < strValKeyList.length ; i ++) {
                if(i == 0) {
                    strWhere = strValKeyList[i] + "=?";
                }
                else if(i == strValKeyList.length - 1) {
                    strWhere = strWhere + " and " + strValKeyList[i] + "=?;";
                }
                else {
                    strWhere = strWhere + " and " + strValKeyList[i] + "=?";
                }
                strWhereArgs[i] = String.valueOf(strVals[i]);
            }

            query = strColumns + strWhere;
            LOG_DEBUG("[getDBByValues] DBQuery : " + query);

            // Only the value column is selected, so the result normally has one element, taken
            // from the first matching row.
            Cursor cursor = mSQLiteDatabase.rawQuery(query, strWhereArgs);

            int nCnt = cursor.getColumnCount();

            strRetVal = new String[nCnt];

            int i = 0;

            // When no row matches, moveToFirst leaves the cursor before the first row and
            // getString throws. The catch then makes the method return null.
            cursor.moveToFirst();
            for(i=0;i<cursor.getColumnCount();i++) {
                strRetVal[i] = cursor.getString(i);
            }

            cursor.close();

            for(i = 0 ; i < nCnt ; i ++) {
                LOG_DEBUG("[getDBByValues] strResult[" + i +" = " + strRetVal[i]);
            }
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] getDBByValues(table, valuenames, values)");
            e.printStackTrace();
            strRetVal = null;
        }

        return strRetVal;
    }

    //Delete record by key//Delete record by key
    public int deleteDBKey(String strTable, String strKey) {
        int nRetVal = 0;

        try {
            // Returns the number of rows deleted, where 0 means the key was absent. On an
            // exception it returns 99999, so callers can tell an error apart from "nothing
            // deleted".
            nRetVal = mSQLiteDatabase.delete(strTable, "KEY=?", new String[] { String.valueOf(strKey) });
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] deleteDBKey(strTable, strKey)");
            e.printStackTrace();
            nRetVal = 99999;
        }

        return nRetVal;
    }

    //Delete records by key//Delete records by key
    public int deleteDBRec(String strTable, String[] strValKeyList, String[] strVals) {
        int nRetVal = 0;
        String strWhere = "";

        try {
            String[] strWhereArgs = new String[strValKeyList.length];

            // Builds "A=? and B=?" from the names and binds each value in the same order. A value
            // array shorter than the name array throws, and the method then returns 99999.
            for(int i = 0 ; i < strValKeyList.length ; i ++) {
                if(i == 0) {
                    strWhere = strValKeyList[i] + "=?";
                    strWhereArgs[i] = String.valueOf(strVals[i]);
                }
                else if(i == strValKeyList.length) {
                    strWhere = strWhere + ";";
                }
                else {
                    strWhere = strWhere + " and " + strValKeyList[i] + "=?";
                    strWhereArgs[i] = String.valueOf(strVals[i]);
                }
            }

            LOG_DEBUG("[deleteDBRec] strWhere = " + strWhere);

            // The result is the number of rows removed. All the given column/value pairs must
            // match for a row to be deleted.
            nRetVal = mSQLiteDatabase.delete(strTable, strWhere, strWhereArgs);
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] deleteDBRec(strTable, strNames, strValues)");
            e.printStackTrace();
            nRetVal = 99999;
        }

        return nRetVal;
    }

    //DB Direct Access
    public Cursor accessDBDirectly(String strDBQuery) {
        Cursor cursor = null;

        try {
            LOG_DEBUG("[accessDBDirectly] strDBQuery : " + strDBQuery);

            // The query runs as written with no bound arguments. The returned cursor is open and
            // belongs to the caller, who must close it; it is null if the query failed.
            cursor = mSQLiteDatabase.rawQuery(strDBQuery, null);
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] accessDBDirectly(strDBQuery)");
            e.printStackTrace();
        }

        return cursor;
    }

    //execSQL
    public void execSQL(String strSQL) {
        try {
            // Errors are only logged, so the caller gets no sign that the statement failed.
            mSQLiteDatabase.execSQL(strSQL);
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] execSQL(strSQL)");
            e.printStackTrace();
        }
    }

    //Insert Data
    public long addHistory(String strTable, String[] strValKeys, String[] strVals) {
        long lRetVal = -1;

        try {
            LOG_DEBUG("[addHistory] table [" + strTable + "], avaluename.length [" + strValKeys.length + "], avalue.length [" + strVals.length + "]");

            // Mismatched array lengths return -1 without touching the database.
            if (strValKeys.length != strVals.length) {
                LOG_DEBUG("[addHistory] The lengths of values are different!!");
                return -1;
            }

            for (int i = 0 ; i < strValKeys.length ; i++) {
                LOG_DEBUG("[addHistory] avaluename ["+ i + "] = " + strValKeys[i]);
            }

            for (int i = 0 ; i < strVals.length ; i++) {
                LOG_DEBUG("[addHistory] avalue ["+ i + "] = " + strVals[i]);
            }

            ContentValues values = new ContentValues();

            // Unlike the multi-column setData, copying starts at index 0, so every given pair is
            // written, and no lookup by KEY takes place.
            for (int i = 0 ; i < strValKeys.length ; i++) {
                values.put(strValKeys[i],strVals[i]);
            }

            long lResultCnt = 0;
            // Always inserts a new row and never updates one, so each call adds a row even for
            // repeated values.
            lResultCnt = mSQLiteDatabase.insert(strTable, null, values);
            LOG_DEBUG("[addHistory] lResultCnt = " + lResultCnt);

            // Row ids assigned by SQLite start at 1, so a positive result is the new row's id. The
            // -1 failure value, or an exception, leaves the return value at -1.
            if (lResultCnt > 0) { //Insert success, row id returned
                LOG_DEBUG("[addHistory] Update OK!!");
                lRetVal =  lResultCnt;
            }
            else { //Insert failed
                lRetVal = -1;
            }
        }
        catch(Exception e) {
            Log.e(TAG, "[Exception] setData(table, key, avaluename, avalue)");
            e.printStackTrace();
        }

        return lRetVal;
    }
}
