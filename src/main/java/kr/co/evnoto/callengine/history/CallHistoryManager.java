/*
 * Keeps a capped call history in an SQLite table through DBManager: initCallHistory opens or
 * rebuilds the database, the add, update, query and delete methods build SQL strings against it,
 * and releaseCallHistory closes it. mDBManager is the one shared handle; it stays null until
 * initCallHistory runs, so any other call made first throws inside its try and returns that
 * method's failure value (false, -1, null or -999). addCallHistory first trims old rows so the
 * table stays within MAXHISTORYCNT. Every query copies cursor rows into a
 * DataClasses.CallHistoryInfoTable and closes the cursor before returning.
 */
package kr.co.evnoto.callengine.history;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import kr.co.evnoto.callengine.database.DBManager;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;

public class CallHistoryManager
{
	String TAG = "CallHistoryManager";
	/**
	 * Each flag gates one of the private LOG helpers below; direct Log.e calls ignore them.
	 */
	boolean bLOG = true;
	boolean bLOG_DEBUG = false;
	boolean bLOG_INFO = true;
	
	DBManager mDBManager = null;
	
	/**
	 * Row cap kept by clearOverCntHistory; it trims to one below this before each insert so the
	 * new row brings the table back to at most this many.
	 */
	int MAXHISTORYCNT = 1000;
	
	
	private void LOG( String strLOG )
	{
		if( bLOG )
			Log.v( TAG, strLOG );
	}
	private void LOG_DEBUG( String strLOG )
	{
		if( bLOG_DEBUG )
			Log.d( TAG, strLOG );
	}
	private void LOG_INFO( String strLOG )
	{
		if( bLOG_INFO )
			Log.i( TAG, strLOG );
	}
	
	
	/**
	 * The result is true when an existing table is found or createTable succeeds, and false on any
	 * exception.
	 */
	public boolean initCallHistory( Context mContext )
	{
		try
		{
			mDBManager = new DBManager( mContext, Declare.DBInfo.DATABASE_FILENAME_HISTORY_CALL );
			
			if( mDBManager.isDBFileExist() )
			{
				// DB파일이 존재함.
				LOG("[initCallHistory] The DB file exist!! [" + Declare.DBInfo.DATABASE_FILENAME_HISTORY_CALL + "]" );
				mDBManager.initDatabase();
				
				if( mDBManager.isTableExist(Declare.DBInfo.TABLE_NAME_HISTORY_CALL) )
				{
					// 테이블이 존재함.
					LOG("[initCallHistory] The DB Table is exist!! [" + Declare.DBInfo.TABLE_NAME_HISTORY_CALL + "]" );
					return true;
				}
				else
				{
					// 테이블이 존재하지 않음.
					LOG("[initCallHistory] The DB Table is not exist!! [" + Declare.DBInfo.TABLE_NAME_HISTORY_CALL + "]" );
					// A database file without the history table is treated as unusable: it is
					// closed, deleted and recreated empty before the table is made, so any other
					// data in that file is lost.
					mDBManager.closeDatabase();
					mDBManager.deleteDBFile();
					mDBManager.initDatabase();
					
					return mDBManager.createTable( Declare.DBInfo.TABLE_NAME_HISTORY_CALL, Declare.DBInfo.VALUE_NAME_HISTORY_CALL );
				}
			}
			else
			{
				// DB파일이 존재하지않음.
				LOG("[initCallHistory] The DB file does not exist!! [" + Declare.DBInfo.DATABASE_FILENAME_HISTORY_CALL + "]" );
				mDBManager.initDatabase();
				
				return mDBManager.createTable( Declare.DBInfo.TABLE_NAME_HISTORY_CALL, Declare.DBInfo.VALUE_NAME_HISTORY_CALL );
			}
		}
		catch( Exception ex )
		{
			Log.e( TAG, "[Exception] initCallHistory()" );
			ex.printStackTrace();
			return false;
		}
	}
	
	
	public boolean releaseCallHistory()
	{
		try
		{
			return mDBManager.closeDatabase();
		}
		catch( Exception ex )
		{
			Log.e( TAG, "[Exception] releaseCallHistory()" );
			ex.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Trimming runs before the insert, and its own exceptions are caught inside
	 * clearOverCntHistory, so the insert still happens if trimming fails. Returns whatever
	 * DBManager.addHistory returns, or -1 on an exception here.
	 */
	public long addCallHistory( DataClasses.CallHistoryInfo mCallHistoryInfo )
	{
		try
		{
			clearOverCntHistory();
			
			mCallHistoryInfo.printValue();
			return mDBManager.addHistory( Declare.DBInfo.TABLE_NAME_HISTORY_CALL, Declare.DBInfo.VALUE_NAME_HISTORY_CALL, mCallHistoryInfo.getValueArrayWithoutTime() );
		}
		catch( Exception ex )
		{
			Log.e( TAG, "[Exception] addCallHistory(Info)" );
			ex.printStackTrace();
			return -1;
		}
	}
	
	
	public void updateNewCheck( String strStart, String strEnd )
	{
		try
		{
			// Marks every row whose ID lies in the inclusive range from strStart to strEnd; both
			// strings are pasted into the SQL unquoted, so they are read as written.
			String strSQL = "update " + Declare.DBInfo.TABLE_NAME_HISTORY_CALL + " set CHECKED='TRUE' where " + strStart + " <= ID and ID <= " + strEnd + ";";
			mDBManager.execSQL( strSQL );
		}
		catch( Exception ex )
		{
			Log.e( TAG, "[Exception] updateNewCheck(String strStart, String strEnd)" );
			ex.printStackTrace();
		}
	}
	
	
	private void clearOverCntHistory()
	{
		try
		{
			int nHistoryCnt = getHistoryCnt( Declare.DBInfo.TABLE_NAME_HISTORY_CALL );
			Log.e( TAG, "[clearOverCntHistory] nHistoryCnt = " + nHistoryCnt );
			// getHistoryCnt returns -999 on any failure, so this check also skips trimming when
			// the count could not be read.
			if( nHistoryCnt < 1 )
			{
				return ;
			}
			else
			{
				if( nHistoryCnt > MAXHISTORYCNT - 1 )
				{
					// Deletes enough rows to leave MAXHISTORYCNT - 1 before the insert: with a
					// count of 1000 this is 1000 - 1000 + 1 = 1 row, and with 1005 it is 6,
					// leaving 999 in both cases.
					int nClearCnt = nHistoryCnt - MAXHISTORYCNT + 1;
					Log.e( TAG, "[clearOverCntHistory] nClearCnt = " + nClearCnt );
					deleteOldestHistory( Declare.DBInfo.TABLE_NAME_HISTORY_CALL, nClearCnt );
				}
			}
			
		}
		catch( Exception ex )
		{
			Log.e( TAG, "[Exception] clearOverCntHistory()" );
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Returns every row in the table in the order SQLite yields them; an empty table gives an
	 * empty CallHistoryInfoTable, not null.
	 */
	public DataClasses.CallHistoryInfoTable getCallHistory()
	{
		try
		{
			String strSQL = "select * from " + Declare.DBInfo.TABLE_NAME_HISTORY_CALL + ";";
			Cursor mCursor = mDBManager.accessDBDirectly( strSQL );
			
			DataClasses.CallHistoryInfoTable mHistoryInfoTable = new DataClasses.CallHistoryInfoTable();
			// Each row's columns are copied by position into this buffer, and the first eight are
			// handed on in that order; the buffer is reused, so each row overwrites the previous
			// one.
			String strHistoryInfo[] = new String[ 8 ];
			
			while( mCursor.moveToNext() )
			{
				for( int nCnt = 0; nCnt < mCursor.getColumnCount(); nCnt++ )
				{
					strHistoryInfo[nCnt] = mCursor.getString( nCnt );
				}
				
				mHistoryInfoTable.addCallHistoryInfo( strHistoryInfo[0], strHistoryInfo[1], strHistoryInfo[2], strHistoryInfo[3], strHistoryInfo[4], strHistoryInfo[5], strHistoryInfo[6], strHistoryInfo[7] );
			}
			
			mCursor.close();
			return mHistoryInfoTable;
		}
		catch( Exception ex )
		{
			Log.e( TAG, "[Exception] getCallHistory()" );
			ex.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Pages through the history from the highest ID down: nStartIndex rows are skipped and up to
	 * nCnt returned, e.g. 20 and 10 give the 21st to 30th rows. Unlike the no-argument version, an
	 * empty result gives null.
	 */
	public DataClasses.CallHistoryInfoTable getCallHistory( int nStartIndex, int nCnt )
	{
		try
		{
			String strSQL = "select * from " + Declare.DBInfo.TABLE_NAME_HISTORY_CALL + " order by ID desc limit " + nStartIndex + ", " + nCnt + ";";
			Log.e( TAG, "[getCallHistory] strDBQuery = " + strSQL );
			
			Cursor mCursor = mDBManager.accessDBDirectly( strSQL );
			if( mCursor.getCount() < 1 )
			{
				mCursor.close();
				return null;
			}
			
			DataClasses.CallHistoryInfoTable mHistoryInfoTable = new DataClasses.CallHistoryInfoTable();
			String strHistoryInfo[] = new String[ 8 ];
			
			while( mCursor.moveToNext() )
			{
				for( int j = 0; j < mCursor.getColumnCount(); j++ )
				{
					strHistoryInfo[j] = mCursor.getString( j );
				}
				mHistoryInfoTable.addCallHistoryInfo( strHistoryInfo[0], strHistoryInfo[1], strHistoryInfo[2], strHistoryInfo[3], strHistoryInfo[4], strHistoryInfo[5], strHistoryInfo[6], strHistoryInfo[7] );
			}
			
			
			mCursor.close();
			return mHistoryInfoTable;
		}
		catch( Exception ex )
		{
			Log.e( TAG, "[Exception] getCallHistory(nStartIndex, nCnt)" );
			ex.printStackTrace();
			return null;
		}
	}
	
	
	public DataClasses.CallHistoryInfoTable getPSTNRedialInfo()
	{
		try
		{
			// Picks the single row with the highest ID whose CALLRESULT is OUT_TALK and whose NAME
			// contains PSTN; null when none matches.
			String strSQL = "select * from " + Declare.DBInfo.TABLE_NAME_HISTORY_CALL + " where CALLRESULT='OUT_TALK' and NAME like '%PSTN%' order by ID desc limit 1;";
			Log.e( TAG, "[getPSTNRedialInfo] strDBQuery = " + strSQL );
			
			Cursor mCursor = mDBManager.accessDBDirectly( strSQL );
			if( mCursor.getCount() < 1 )
			{
				mCursor.close();
				return null;
			}
			
			DataClasses.CallHistoryInfoTable mHistoryInfoTable = new DataClasses.CallHistoryInfoTable();
			String strHistoryInfo[] = new String[ 8 ];
			
			while( mCursor.moveToNext() )
			{
				for( int j = 0; j < mCursor.getColumnCount(); j++ )
				{
					strHistoryInfo[j] = mCursor.getString( j );
				}
				mHistoryInfoTable.addCallHistoryInfo( strHistoryInfo[0], strHistoryInfo[1], strHistoryInfo[2], strHistoryInfo[3], strHistoryInfo[4], strHistoryInfo[5], strHistoryInfo[6], strHistoryInfo[7] );
			}
			
			mCursor.close();
			return mHistoryInfoTable;
		}
		catch( Exception ex )
		{
			Log.e( TAG, "[Exception] getPSTNRedialInfo()" );
			ex.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Returns the row count of the named table, or -999 when the query fails, gives no row, or its
	 * value is not an integer.
	 */
	public int getHistoryCnt( String strTable )
	{
		try
		{
			String strSQL = "select count(*) from " + strTable + ";";
			Cursor mCursor = mDBManager.accessDBDirectly( strSQL );
			while( mCursor.moveToNext() )
			{
				String strVal = mCursor.getString( 0 ).trim();
				try
				{
					int nCnt = Integer.parseInt( strVal );
					mCursor.close();
					return nCnt;
				}
				catch( Exception ex )
				{
					mCursor.close();
					return -999;
				}
			}
			mCursor.close();
			
			return -999;
		}
		catch( Exception ex )
		{
			Log.e( TAG, "[Exception] getHistoryCnt(String table)" );
			ex.printStackTrace();
			return -999;
		}
	}
	
	/**
	 * Counts only rows whose CHECKED column is 'TRUE', the value updateNewCheck writes; uses the
	 * same -999 result on failure as getHistoryCnt.
	 */
	public int getNewHistoryCnt( String strTable )
	{
		try
		{
			String strSQL = "select count(*) from " + strTable + " where CHECKED='TRUE';";
			Cursor mCursor = mDBManager.accessDBDirectly( strSQL );
			while( mCursor.moveToNext() )
			{
				String strVal = mCursor.getString( 0 ).trim();
				try
				{
					int nCnt = Integer.parseInt( strVal );
					mCursor.close();
					return nCnt;
				}
				catch( Exception ex )
				{
					mCursor.close();
					return -999;
				}
			}
			mCursor.close();
			
			return -999;
		}
		catch( Exception ex )
		{
			Log.e( TAG, "[Exception] getNewHistoryCnt(String table)" );
			ex.printStackTrace();
			return -999;
		}
	}
	
	
	public void deleteHistoryList( String strTable, String strID[] )
	{
		try
		{
			// Builds one statement that deletes each listed ID, such as "where ID = 3 or ID = 7";
			// the IDs go in unquoted.
			String strSQL = "delete from " + strTable + " where";
			for( int i = 0; i < strID.length; i++ )
			{
				if( i == 0 )
					strSQL = strSQL + " ID = " + strID[i];
				else if( i == strID.length )
					strSQL = strSQL + " or ID = " + strID[i] + ";";
				else
					strSQL = strSQL + " or ID = " + strID[i];
			}
			LOG_INFO( "[deleteHistoryList] strSQL = " + strSQL );
			mDBManager.execSQL( strSQL );
		}
		catch( Exception ex )
		{
			Log.e( TAG, "[Exception] deleteHistoryList(String table, String[] strID)" );
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Same statement as the array version, built from a list, with each ID also logged.
	 */
	public void deleteHistoryList( String strTable, ArrayList<String> strID_List )
	{
		try
		{
			String strSQL = "delete from " + strTable + " where";
			for( int i = 0; i < strID_List.size(); i++ )
			{
				LOG_INFO( "[deleteHistoryList] ID = " + strID_List.get(i) );
				if( i == 0 )
					strSQL = strSQL + " ID = " + strID_List.get( i );
				else if( i == strID_List.size() )
					strSQL = strSQL + " or ID = " + strID_List.get( i ) + ";";
				else
					strSQL = strSQL + " or ID = " + strID_List.get( i );
			}
			LOG_INFO( "[deleteHistoryList] strSQL = " + strSQL );
			mDBManager.execSQL( strSQL );
		}
		catch( Exception ex )
		{
			Log.e( TAG, "[Exception] deleteHistoryList(String table, ArrayList<String> strID)" );
			ex.printStackTrace();
		}
	}
	
	
	public void deleteOldestHistory( String strTable, int nDelCnt )
	{
		try
		{
			// Removes the first nDelCnt IDs the subquery returns; it has no ordering clause, so
			// which rows go is whatever order SQLite yields for the table.
			String strSQL = "delete from " + strTable + " where ID in (select ID from " + strTable + " limit " + nDelCnt + ");";
			LOG_INFO( "[deleteOldestHistory] strSQL = " + strSQL );
			mDBManager.execSQL( strSQL );
		}
		catch( Exception ex )
		{
			Log.e( TAG, "[Exception] deleteOldestHistory(String table, int nDelCnt)" );
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Removes the database file through DBManager; returns false when that throws, including
	 * before initCallHistory has created mDBManager.
	 */
	public boolean deleteDBFile()
	{
		try
		{
			return mDBManager.deleteDBFile();
		}
		catch( Exception ex )
		{
			Log.e( TAG, "[Exception] deleteDBFile()" );
			ex.printStackTrace();
			return false;
		}
	}
}
