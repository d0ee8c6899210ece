/*
 * Keeps a capped history of visitor pictures in a SQLite table reached through DBManager, and
 * deletes picture files and directories on disk. initVisitorPictureHistory must run first because
 * it creates the mDBManager that every other database method uses. Adding a row first trims the
 * oldest rows, and each reader copies cursor rows into a VisitorPictureHistoryInfoTable. SQL is
 * built by string concatenation, with string IDs passed through toIdValue, and most methods catch
 * every exception, log it and return false, null, -1 or -999 instead.
 */
package kr.co.evnoto.callengine.history;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import kr.co.evnoto.callengine.database.DBManager;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;

public class VisitorPictureHistoryManager {
	
	/**
	 * Switches for the three wrappers below: LOG and LOG_INFO print by default and LOG_DEBUG does
	 * not. The direct Log.d and Log.e calls elsewhere ignore them.
	 */
	String TAG = "VisitorPictureHistoryManager";
	boolean bLOG = true;
	boolean bLOG_DEBUG = false;
	boolean bLOG_INFO = true;
	
	
	/**
	 * Set by initVisitorPictureHistory and null until then, so an earlier call to any other
	 * database method throws inside its try and takes that method's failure return.
	 */
	DBManager mDBManager = null;
	/**
	 * Row cap; clearOverCntHistory trims to MAXHISTORYCNT - 1 rows before each insert, so the
	 * insert brings the table back to the cap.
	 */
	int MAXHISTORYCNT = 100;
	
	private void LOG(String str) {
		if(bLOG) {
			Log.v(TAG, str);
		}
	}
	
	private void LOG_DEBUG(String str) {
		if(bLOG_DEBUG) {
			Log.d(TAG, str);
		}
	}
	
	private void LOG_INFO(String str) {
		if(bLOG_INFO) {
			Log.i(TAG, str);
		}
	}
	
	/**
	 * Turns an ID into a plain decimal number, so only digits reach the SQL text: " 007 " becomes
	 * "7". Non-numeric or null input throws, and the caller's catch block then skips its whole
	 * statement.
	 */
	private String toIdValue(String strID) {
		return String.valueOf(Long.parseLong(strID.trim()));
	}
	
	/**
	 * Opens the history database and makes sure its table exists. If the file exists without the
	 * table, the file is closed, deleted and rebuilt with a new table, not patched in place.
	 * Returns true when the table was found or created.
	 */
	public boolean initVisitorPictureHistory(Context context) {
		try {
			mDBManager = new DBManager(context, Declare.DBInfo.DATABASE_FILENAME_HISTORY_VISITORPICTURE);
			if(mDBManager.isDBFileExist() == true) {
				LOG("[initVisitorPictureHistory] The file exist!! [" + Declare.DBInfo.DATABASE_FILENAME_HISTORY_VISITORPICTURE + "]");
				mDBManager.initDatabase();
				if(mDBManager.isTableExist(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE) == true) {
					LOG("[initCallHistory] The DB Table is exist!! [" + Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE + "]");
					return true;
				}
				else {
					LOG("[initCallHistory] The DB Table is not exist!! [" + Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE + "]");
					// Closes the open database before its file is deleted. initDatabase is then
					// called again before the table is created.
					mDBManager.closeDatabase();
					mDBManager.deleteDBFile();
					mDBManager.initDatabase();
					if(mDBManager.createTable(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE, Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE) == true) {
						return true;
					}
					else {
						return false;
					}
				}
			}
			else {
				LOG("[initVisitorPictureHistory] The file does not exist!! [" + Declare.DBInfo.DATABASE_FILENAME_HISTORY_VISITORPICTURE + "]");
				mDBManager.initDatabase();
				if(mDBManager.createTable(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE, Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE) == true) {
					return true;
				}
				else {
					return false;
				}
			}		
		} catch (Exception e) {
			Log.e(TAG, "[Exception] initVisitorPictureHistory()");
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns closeDatabase's result, or false if it throws, which includes the case where init
	 * never ran.
	 */
	public boolean releaseVisitorPictureHistory() {
		try {
			if(mDBManager.closeDatabase() == true) {
				return true;
			}
			else {
				return false;
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] releaseVisitorPictureHistory()");
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Trims old rows, then inserts the values from getValueArrayWithoutTime under the column names
	 * in VALUE_NAME_HISTORY_VISITORPICTURE. Returns addHistory's result, or -1 on any exception.
	 */
	public long addVisitorPictureHistory(DataClasses.VisitorPictureHistoryUnit info){
		try {
			LOG("[addVisitorPictureHistory]");
			// Must come before the insert. With 100 rows, 1 is deleted to leave 99, and the insert
			// brings the count back to 100.
			clearOverCntHistory();
			
			info.printValue();
			return mDBManager.addHistory(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE, Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE, info.getValueArrayWithoutTime());
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] addVisitorPictureHistory(Info)");
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Sets CHECKED='TRUE' on every row whose ID is in the inclusive range: "3" and "5" mark IDs 3,
	 * 4 and 5. A start above the end matches no rows, and an ID that does not parse skips the
	 * update.
	 */
	public void updateNewCheck(String strStartId, String strEndId){
		try {
			String strDBQuery = "update " + Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE + " set CHECKED='TRUE' where " + toIdValue(strStartId) + " <= ID and ID <= "+ toIdValue(strEndId) + ";";
			mDBManager.execSQL(strDBQuery);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] updateNewCheck(String strStart, String strEnd)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets THIEF='TRUE' on the one row with that ID; an ID with no row changes nothing.
	 */
	public void updateThiefPicture(String strID) {
		try {
			String strDBQuery = "update " + Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE + " set THIEF='TRUE' where ID = " + toIdValue(strID) + ";";
			Log.d(TAG, "[updateThiefPicture] strDBQuery [" + strDBQuery + "]");
			mDBManager.execSQL(strDBQuery);
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] updateThiefPicture(String strID)");
			e.printStackTrace();
		}
	}
	
	private void clearOverCntHistory() {
		try {
			int nHistoryCnt = getHistoryCnt(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE);
			Log.d(TAG, "[clearOverCntHistory] nHistoryCnt = " + nHistoryCnt);
			// A count below 1 covers both an empty table and the -999 error value from
			// getHistoryCnt, so a failed count deletes nothing.
			if(nHistoryCnt < 1) {
				return;
			}
			
			// With MAXHISTORYCNT 100, 105 rows give nClearCnt 6, which leaves 99 rows for the
			// coming insert.
			if(nHistoryCnt > (MAXHISTORYCNT - 1)) {
				int nClearCnt = nHistoryCnt - (MAXHISTORYCNT - 1);
				Log.d(TAG, "[clearOverCntHistory] nClearCnt = " + nClearCnt);
				deleteOldestHistory(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE, nClearCnt);
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] clearOverCntHistory()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads every row in the order the query returns them. An empty table gives an empty result
	 * object rather than the null the other readers return. Columns are copied by position, and
	 * the first eight go into each entry.
	 */
	public DataClasses.VisitorPictureHistoryInfoTable getVisitorPictureHistory() {
		try {
			String strDBQuery = "select * from " + Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE + ";";
			Cursor cursor = mDBManager.accessDBDirectly(strDBQuery);
			DataClasses.VisitorPictureHistoryInfoTable resultTable = new DataClasses.VisitorPictureHistoryInfoTable();
			// Two slots more than the value-name list. The array is reused for every row, and each
			// column is overwritten before the row is added.
			int nNumValue = Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE.length + 2;
			String[] strResult = new String[nNumValue];
			
			while(cursor.moveToNext()) {
				for(int col=0; col <cursor.getColumnCount(); col++) {
					strResult[col] = cursor.getString(col);
				}
				resultTable.addVisitorPictureHistoryInfo(strResult[0], strResult[1], strResult[2], strResult[3], strResult[4], strResult[5], strResult[6], strResult[7]);
			}
			cursor.close();
			return resultTable;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getVisitorPicHistory()");
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Newest first by descending ID. "limit nStartIndex, nCnt" skips nStartIndex rows and returns
	 * up to nCnt, so 20, 10 gives the 21st to 30th newest rows. Returns null when no rows come
	 * back.
	 */
	public DataClasses.VisitorPictureHistoryInfoTable getVisitorPictureHistory(int nStartIndex, int nCnt) {
		try {
			String strDBQuery = "select * from " + Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE + " order by ID desc limit " + nStartIndex + ", " + nCnt + ";";
			Cursor cursor = mDBManager.accessDBDirectly(strDBQuery);
			
			if(cursor.getCount() < 1) {
				cursor.close();
				return null;
			}
			
			DataClasses.VisitorPictureHistoryInfoTable resultTable = new DataClasses.VisitorPictureHistoryInfoTable();
			int nNumValue = Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE.length + 2;
			String[] strResult = new String[nNumValue];
			
			while(cursor.moveToNext()) {
				for(int col=0; col <cursor.getColumnCount(); col++) {	
					strResult[col] = cursor.getString(col);
				}
				resultTable.addVisitorPictureHistoryInfo(strResult[0], strResult[1], strResult[2], strResult[3], strResult[4], strResult[5], strResult[6], strResult[7]);
			}
			cursor.close();
			return resultTable;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getVisitorPicHistory(nStartIndex, nCnt)");
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Looks up one row by its numeric ID. Returns null when no row has that ID, otherwise a table
	 * with one entry.
	 */
	public DataClasses.VisitorPictureHistoryInfoTable getVisitorPictureHistoryByID(int nID) {
		try {
			String strDBQuery = "select * from " + Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE + " where ID = " + nID + ";";
			Log.d(TAG, "[getVisitorPictureHistoryByID] strDBQuery = " + strDBQuery);
			Cursor cursor = mDBManager.accessDBDirectly(strDBQuery);
			
			if(cursor.getCount() < 1) {
				cursor.close();
				return null;
			}
			
			DataClasses.VisitorPictureHistoryInfoTable resultTable = new DataClasses.VisitorPictureHistoryInfoTable();
			int nNumValue = Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE.length + 2;
			String[] strResult = new String[nNumValue];
			
			while(cursor.moveToNext()) {
				for(int col=0; col <cursor.getColumnCount(); col++) {
					strResult[col] = cursor.getString(col);
				}
				resultTable.addVisitorPictureHistoryInfo(strResult[0], strResult[1], strResult[2], strResult[3], strResult[4], strResult[5], strResult[6], strResult[7]);
			}
			cursor.close();
			return resultTable;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getVisitorPictureHistoryByID(int nID)");
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same as the unpaged reader, but ordered newest first and returning null for an empty table.
	 */
	public DataClasses.VisitorPictureHistoryInfoTable getVisitorPictureHistory_All() {
		try {
			String strDBQuery = "select * from " + Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE + " order by ID desc;";
			Log.d(TAG, "[getVisitorPictureHistory_All] strDBQuery = " + strDBQuery);
			Cursor cursor = mDBManager.accessDBDirectly(strDBQuery);
			
			if(cursor.getCount() < 1) {
				cursor.close();
				return null;
			}
			
			DataClasses.VisitorPictureHistoryInfoTable resultTable = new DataClasses.VisitorPictureHistoryInfoTable();
			int nNumValue = Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE.length + 2;
			String[] strResult = new String[nNumValue];
			
			while(cursor.moveToNext()) {
				for(int col=0; col <cursor.getColumnCount(); col++) {
					strResult[col] = cursor.getString(col);
				}
				resultTable.addVisitorPictureHistoryInfo(strResult[0], strResult[1], strResult[2], strResult[3], strResult[4], strResult[5], strResult[6], strResult[7]);
			}
			cursor.close();
			return resultTable;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getVisitorPictureHistory_All()");
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * True when any row's URI contains strFilePath, because the LIKE pattern wraps it in % on both
	 * sides.
	 */
	public boolean isExistVisitorPicture(String strFilePath) {
		try {
			// Escape single quotes so the path stays inside the SQL string literal
			String strEscapedPath = (strFilePath == null) ? null : strFilePath.replace("'", "''");
			String strDBQuery = "select * from " + Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE + " where URI like '%" + strEscapedPath + "%';";
			Cursor cursor = mDBManager.accessDBDirectly(strDBQuery);
			if(cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
			return false;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] isExistVisitorPicture(String strFilePath)");
			e.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * Row count of the named table, or -999 when the query fails, returns no row or yields a
	 * non-number. Callers must treat negative values as errors.
	 */
	public int getHistoryCnt(String strTableName) {
		try {
			String strDBQuery = "select count(*) from " + strTableName + ";";
			Cursor cursor = mDBManager.accessDBDirectly(strDBQuery);
			while(cursor.moveToNext()) {
				// count(*) always yields exactly one row, so the loop returns on its first pass.
				String strValue = cursor.getString(0).trim();
				try {
					int nValue = Integer.parseInt(strValue);
					cursor.close();
					return nValue;
				} catch(Exception e) {
					cursor.close();
					return -999;
				}
			}
			cursor.close();
			return -999;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getHistoryCnt(String table)");
			e.printStackTrace();
			return -999;
		}
	}
	
	/**
	 * Counts rows with CHECKED='TRUE', which are the rows marked by updateNewCheck. Uses the same
	 * -999 error value as getHistoryCnt.
	 */
	public int getNewHistoryCnt(String strTableName) {
		try {
			String strDBQuery = "select count(*) from " + strTableName + " where CHECKED='TRUE';";
			Cursor cursor = mDBManager.accessDBDirectly(strDBQuery);
			while(cursor.moveToNext()) {
				String strValue = cursor.getString(0).trim();
				try {
					int nValue = Integer.parseInt(strValue);
					cursor.close();
					return nValue;
				} catch(Exception e) {
					cursor.close();
					return -999;
				}
			}
			cursor.close();
			return -999;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] getNewHistoryCnt(String table)");
			e.printStackTrace();
			return -999;
		}
	}
	
	/**
	 * Builds one statement such as "delete from T where ID = 1 or ID = 5" from the listed IDs. If
	 * any ID fails to parse, nothing is deleted. An empty array leaves the statement ending in
	 * "where" with no condition.
	 */
	public void deleteHistoryList(String strTableName, String[] strID) {
		try {
			// delete from <table> where ID = 1 or ID = 2
			String strSQL = "delete from " + strTableName + " where";
			
			for(int i=0; i < strID.length; i++){			
				if(i == 0) {
					strSQL += " ID = " + toIdValue(strID[i]);
				}
				else if (i == strID.length) {
					strSQL += " or ID = " + toIdValue(strID[i]) + ";";
				}
				else {
					strSQL += " or ID = " + toIdValue(strID[i]);
				}
				
			}
			LOG_INFO("[deleteHistoryList] strSQL = " + strSQL);
			mDBManager.execSQL(strSQL);
				
		} catch (Exception e) {
			Log.e(TAG, "[Exception] deleteHistoryList(String table, String[] strID)");
			e.printStackTrace();
		}
	}
	
	/**
	 * List form of the same builder; each raw ID is also logged before it is normalised.
	 */
	public void deleteHistoryList(String strTableName, ArrayList<String> strID) {
		try {
			// delete from <table> where ID = 1 or ID = 2
			String strSQL = "delete from " + strTableName + " where";
			
			for(int i=0; i < strID.size(); i++){
				LOG_INFO("[deleteHistoryList] ID = " + strID.get(i));
				if(i == 0) {
					strSQL += " ID = " + toIdValue(strID.get(i));
				}
				else if (i == strID.size() ) {
					strSQL += " or ID = " + toIdValue(strID.get(i)) + ";";
				}
				else {
					strSQL += " or ID = " + toIdValue(strID.get(i));
				}
				
			}
			LOG_INFO("[deleteHistoryList] strSQL = " + strSQL);
			mDBManager.execSQL(strSQL);
				
		} catch (Exception e) {
			Log.e(TAG, "[Exception] deleteHistoryList(String table, ArrayList<String> strID)");
			e.printStackTrace();
		}
	}


	
	/**
	 * Removes nDelCnt rows chosen by a subquery with a limit and no ordering. A count of 0 selects
	 * nothing; clearOverCntHistory only passes positive counts.
	 */
	public void deleteOldestHistory(String strTableName, int nDelCnt) {
		try {
			String strSQL = "delete from " + strTableName + " where ID in " + "(select ID from " + strTableName + " limit " + nDelCnt + ");";
			LOG_INFO("[deleteOldestHistory] strSQL = " + strSQL);
				mDBManager.execSQL(strSQL);
			} catch (Exception e) {
			Log.e(TAG, "[Exception] deleteOldestHistory(String table, int nDelCnt)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes through DBManager without closing the database first, so initVisitorPictureDB closes
	 * it before calling this.
	 */
	public boolean deleteDBFile() {
		try {
			if(mDBManager.deleteDBFile() == true) {
				return true;
			}
			else {
				return false;
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] deleteDBFile()");
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns true whether or not the directory existed, because deleteDirectory catches and logs
	 * its own failures without reporting them.
	 */
	public boolean deleteVisitorPictureDirectory() {
		try {
			
			File dir=new File(Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE);
			if (dir.exists()) {
				LOG_INFO("[deleteVisitorPictureDirectory] Directory exists!! [" + Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE + "]");
				deleteDirectory(dir.getAbsolutePath());
			}
			else {
				LOG_INFO("[deleteVisitorPictureDirectory] There is no directory!! [" + Declare.DBInfo.DIRECTORY_URI_VISITORPICTURE + "]");
			}
			
			return true;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] deleteVisitorPictureDirectory()");
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Depth first: files and subdirectories are removed before the directory itself, since
	 * File.delete only removes empty directories. listFiles returns null for a path it cannot
	 * list, which throws into the catch and leaves that directory in place.
	 */
	private void deleteDirectory(String strPath) {
		try {
			File dir=new File(strPath);
			for (File childFile : dir.listFiles()) {
			    if (childFile.isDirectory()) {
			    	deleteDirectory(childFile.getAbsolutePath());
			    } else {
			    	childFile.delete();
			    }

			}
			dir.delete();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] deleteDirectory(String strPath)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes picture files by path only and leaves their database rows alone. An exception stops
	 * the loop, so later paths in the list are not processed.
	 */
	public void deleteHistoryList(ArrayList<String> strURI) {
		try {
			int nCnt = strURI.size();
			for(int i=0; i<nCnt; i++) {
				File pictureFile=new File(strURI.get(i));
				if (pictureFile.exists()) {
					LOG_INFO("[deleteVisitorPicture] strPath exists!! [" + strURI.get(i) + "]");
				    pictureFile.delete();
				}
				else {
					LOG_INFO("[deleteVisitorPicture] There is no strPath!! [" + strURI.get(i) + "]");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] deleteHistoryList(ArrayList<String> strURI)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the database when the stored table's column count differs from value.length.
	 * Returns false when the counts match or the name is not the visitor-picture table, and true
	 * after a rebuild. The rebuild always uses the declared column list, not value.
	 */
	public boolean initVisitorPictureDB(String strTableName, String[] value) {
		try {
			Log.d(TAG, "[initVisitorPictureDB] value.length [" + value.length + "]");
			if(strTableName.equals(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE) == true){
				String strDBQuery = "select * from " + strTableName + ";";
				Cursor cursor = mDBManager.accessDBDirectly(strDBQuery);
				int nColumnCnt = cursor.getColumnCount();
				cursor.close();
				Log.d(TAG, "[initVisitorPictureDB] nColumnCnt [" + nColumnCnt + "]");
				if(nColumnCnt == value.length) {
					return false;
				}
				else {
					// 컬럽의 갯수가 달라서 강제로 삭제 다시 만들어 함
					mDBManager.initDatabase();
					mDBManager.closeDatabase();
					deleteDBFile();
					mDBManager.initDatabase();
					mDBManager.createTable(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE, Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE);
					return true;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[Exception] initVisitorPictureDB(String table, String[] value)");
			e.printStackTrace();
			return false;
		}
		return false;
	}
}
