/*
 * Takes timed snapshots after a missed visitor call, records them in the visitor picture history,
 * and uploads each one to a server over FTP. It also broadcasts a visitor event for each picture.
 * The flow starts with startMissedCallVisitorPicture, which fills strMissedCallPicURI with one
 * local path per shot. Next, saveTakenPicture stores each path and sends an access-info request.
 * When that request succeeds, its callback stores the FTP credentials and path in the statics and
 * starts uploadVisitorPicture, which reports the outcome with send_visitor_upload_complete_notice.
 * saveTakenPicture2 instead records the paths and hands them to MainActivity without uploading,
 * and the deleteTakenPicture paths remove any file not found in the history.
 */
package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.util.Log;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.wallpadimap.RetProci;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.evnoto.hdcftp.HDCFTPManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.imap.Notice_visitor_upload_complete;
import kr.co.evnoto.wallpadcall.imap.Request_visitor_access_info;

/**
 * Captures, records, uploads and deletes the pictures taken for a missed visitor call. All state
 * is static, so only one capture can be in flight at a time; a second run overwrites the fields
 * the first one is still reading. Uploads run one at a time.
 */
public class MissedCallVisitorPicture
{
	static String					TAG							= "MissedCallVisitorPicture";

	static Context					mContext					= null;
	/**
	 * Host used by every FTP connect; only the credentials and the remote path change from one
	 * access-info reply to the next.
	 */
	static String					strRemoteIP					= Declare.SERVER_IP.net("10.0.1.1");
	static HDCFTPManager			mFTPManager					= null;
	/**
	 * The strReply_* fields keep the raw ftp_info reply; the callback copies the same values into
	 * strUserID, strPW and strPath, and only those copies are read by uploads.
	 */
	static String					strReply_User				= "";
	static String					strReply_PW					= "";
	static String					strReply_Path				= "";

	/**
	 * Read by the field initializers of uploadVisitorPicture, so each upload uses whatever these
	 * fields hold at the moment it is constructed.
	 */
	static String					strUserID					= null;
	static String					strPW						= null;
	static String					strPath						= null;
	static String					strRemoteURI				= null;

	static boolean					bRemote_FrontCalled			= false;
	
	/**
	 * Set by the capture constructor and read by the save methods, the upload notices and
	 * saveTakenPicture2, which is the only one that checks it for null.
	 */
	public static DataClasses.AutoPictureInfo	mAutoPictureInfo	= null;
	/**
	 * One local picture path per shot. A null slot means the slot was already handled or was never
	 * filled. Every save and delete path nulls each slot it visits.
	 */
	public static String[]			strMissedCallPicURI			= new String[2];
	
	/**
	 * With 2 shots and 5000 ms, a capture run takes about 10 seconds, because the sleep follows
	 * every shot, the last one included.
	 */
	static int 						nShotCnt 					= 2;
	static int 						nShotInterval 				= 5000;


	/**
	 * Thread that takes the shots: the constructor stores the call info and the Remote_FrontCalled
	 * flag in the statics, and run() fills strMissedCallPicURI in order.
	 */
	public static class startMissedCallVisitorPicture extends Thread
	{
		String strType = "NONE";
		

		public startMissedCallVisitorPicture(Context context, DataClasses.AutoPictureInfo Info, boolean Remote_FrontCalled)
		{
			try
			{
				Log.d(TAG, "[startMissedCallVisitorPicture] ===== START ===== Remote_FrontCalled [" + Remote_FrontCalled + "]");
				mContext = context;	
				mAutoPictureInfo = Info;
				strType = "NONE";
				bRemote_FrontCalled = Remote_FrontCalled;	
				
				// run() creates the array again, so this one is only what other code sees between
				// construction and start().
				strMissedCallPicURI = new String[nShotCnt];
				for(int i=0; i<strMissedCallPicURI.length; i++)
				{
					strMissedCallPicURI[i] = "";
				}
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] startMissedCallVisitorPicture(Context context, AutoPictureInfo Info)");
				e.printStackTrace();
			}
		}


		public void run()
		{
			try
			{
				strMissedCallPicURI = new String[nShotCnt];
				for(int i=0; i<strMissedCallPicURI.length; i++)
				{
					strMissedCallPicURI[i] = "";
					// The slot is set to "" before the call. If the call throws, the loop stops,
					// this slot keeps "" and the later slots stay null, which the save and delete
					// paths skip.
					strMissedCallPicURI[i] = MainActivity.mCallController.saveVisitorPictureFile(mAutoPictureInfo.eCallType,
																								mAutoPictureInfo.strRemoteSIPID,
																								false,
																								bRemote_FrontCalled);
					Log.i(TAG, "[startMissedCallVisitorPicture.run()] strMissedCallPicURI[" + i + "] = [" + strMissedCallPicURI[i] + "]");
					
					Thread.sleep(nShotInterval);
				}				
				Log.i(TAG, "[startMissedCallVisitorPicture.run()] Take Pics OK!!");
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] startMissedCallVisitorPicture.run()");
				e.printStackTrace();
			}
		}
	}


	public static class uploadVisitorPicture extends Thread
	{
		/**
		 * Set from GetNewDanjiServer in the constructor; when it is true, run() skips passive
		 * mode.
		 */
		boolean bMainServer2dot0 = false;
		/**
		 * Field initializers run before the constructor body, so these copies freeze the static
		 * credentials and URI as they were when the upload was created.
		 */
		String strUploadURI = strRemoteURI;
		String strUploadUser = strUserID;
		String strUploadPW = strPW;
		String strUploadFile = "";
		String strFileName = "";
		String strTime = ""; 
		
		
		public uploadVisitorPicture(String targetfile)
		{
			// The device settings store is opened only to read the server flag and is closed again
			// right after.
			WallpadDeviceSet mWallpadDeviceSet = new WallpadDeviceSet(mContext);
			
			try
			{
				strUploadFile = targetfile;
				strFileName = extractFileName(targetfile);
				strTime = extractFileTime(targetfile);
				bMainServer2dot0 = mWallpadDeviceSet.GetNewDanjiServer();
				Log.d(TAG, "[uploadVisitorPicture] bMainServer2dot0 [" + bMainServer2dot0 + "]");
				mWallpadDeviceSet.closeDB();				
				Log.d(TAG, "[uploadVisitorPicture] strUploadFile [" + strUploadFile + "], strFileName [" + strFileName + "], strTime [" + strTime + "]");
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] uploadVisitorPicture(String strTargetFile)");
				e.printStackTrace();
			}
		}


		public void run()
		{
			// The lock is held for the whole FTP session and its completion notice, so the static
			// mFTPManager belongs to this upload until run() returns.
			synchronized (MissedCallVisitorPicture.class)
			{
			try
			{
				// A fresh manager replaces the static one each time; disconnectFTP() acts on this
				// instance because it reads the same static.
				mFTPManager = new HDCFTPManager();

				// On failure of connect no disconnectFTP is sent. From login onward, every
				// failure logs out and disconnects first. Every failure reports false to the
				// server.
				if (!mFTPManager.isFTPConnected())
				{
					if (!mFTPManager.connectFTP(strRemoteIP))
					{
						Log.w(TAG, "[uploadVisitorPicture.run()] FAIL!! -> connectFTP(...)");
						// The last argument is the text "null", not a null reference; every notice
						// in this class sends it as the message.
						send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, strTime, strFileName, "null");
						return;
					}
				}

				if (!mFTPManager.loginFTP(strUploadUser, strUploadPW))
				{
					Log.w(TAG, "[uploadVisitorPicture.run()] FAIL!! -> loginFTP(...)");
					disconnectFTP();
					send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, strTime, strFileName, "null");
					return;
				}
				
				// Passive mode is set only when the server flag is false.
				if (!bMainServer2dot0 && !mFTPManager.setPassiveMode())
				{
					Log.w(TAG, "[uploadVisitorPicture.run()] FAIL!! -> setPassiveMode(...)");
					disconnectFTP();
					send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, strTime, strFileName, "null");
					return;
				}
				
				if (!mFTPManager.setCtrlEncoding(mFTPManager.ENCODING_TYPE_EUC_KR))
				{
					Log.w(TAG, "[uploadVisitorPicture.run()] FAIL!! -> setCtrlEncoding(...)");
					disconnectFTP();
					send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, strTime, strFileName, "null");
					return;
				}
				
				if (!mFTPManager.setFileType(2))
				{
					Log.w(TAG, "[uploadVisitorPicture.run()] FAIL!! -> setFileType(...)");
					disconnectFTP();
					send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, strTime, strFileName, "null");
					return;
				}

				// The remote path and credentials were copied from the statics at construction,
				// so they hold what the access-info reply for this file stored.
				if (!mFTPManager.uploadFile(strUploadURI, strUploadFile))
				{
					Log.w(TAG, "[uploadVisitorPicture.run()] FAIL!! -> strUploadFile [" + strUploadFile + "]");
					disconnectFTP();
					send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, strTime, strFileName, "null");
					return;
				}

				// The result of disconnectFTP() is ignored, so success is still reported even if
				// logout or disconnect fails.
				disconnectFTP();
				Log.d(TAG, "[uploadVisitorPicture.run()] Complete upload!!!");
				send_visitor_upload_complete_notice(true, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, strTime, strFileName, "null");
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] uploadVisitorPicture.run()");
				e.printStackTrace();
			}
			}
		}
	}


	/**
	 * Thread that deletes captured files not kept in the picture history; unlike the static
	 * method, it polls for a missing file before moving on.
	 */
	public static class deleteTakenPicture extends Thread
	{
		String[] strTargetFile = null;

		public deleteTakenPicture(String[] targetfile)
		{
			try
			{
				strTargetFile = targetfile; 
				for(int i=0; i<targetfile.length; i++)
				{
					strTargetFile[i] = targetfile[i];
				}

			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] deleteTakenPicture(String targetfile)");
				e.printStackTrace();
			}
		}


		public void run()
		{
			try
			{
				File file;
				for(int i=0; i<strMissedCallPicURI.length; i++)
				{
					Log.i(TAG, "[deleteTakenPicture.run()] strTargetFile[" + i + "] = [" + strTargetFile[i] + "]");
					if(strTargetFile[i] != null)
					{
						// A file already recorded in the visitor picture history is kept; only
						// unrecorded files are deleted.
						if(!MainActivity.mVisitorPictureHistoryManager.isExistVisitorPicture(strTargetFile[i]))
						{
							file = new File(strTargetFile[i]);
							if (file.exists())
							{
								Log.i(TAG, "[deleteTakenPicture.run()] File found and will be deleted!! [" + file.getPath() + "]");
								file.delete();
							}
							else
							{
								Log.i(TAG, "[deleteTakenPicture.run()] There is no file (" + strTargetFile[i] + ")");
								
								// Keep checking for up to one second in case the file appears late
								long timeoutTimestamp = System.currentTimeMillis() + 1000;
								while(System.currentTimeMillis() < timeoutTimestamp)
								{
									Thread.sleep(100);
									if(file.exists())
									{
										Log.i(TAG, "[deleteTakenPicture.run()] (while) File found and will be deleted!! [" + file.getPath() + "]");
										file.delete();
									}
									else
										Log.i(TAG, "[deleteTakenPicture.run()] (while) There is no file (" + strTargetFile[i] + ")");
								}
							}							
						}
						else
							Log.w(TAG, "[deleteTakenPicture.run()] Already exist in database!! file (" + strTargetFile[i] + ")");
					}
					else
						Log.w(TAG, "[deleteTakenPicture.run()] strTakenPicURI[" + i + "] is null!!");

					// The slot is cleared in the shared static array, not in strTargetFile.
					strMissedCallPicURI[i] = null;
				}
			}
			catch (Exception e)
			{
				Log.e(TAG, "[Exception] deleteTakenPicture.run()");
				e.printStackTrace();
			}
		}
	}


	/**
	 * Synchronous delete over strMissedCallPicURI: it returns true after every slot has been
	 * visited and nulled, and false if an exception stops the loop. It does not wait for late
	 * files.
	 */
	public static boolean deleteTakenPicture()
	{
		try
		{			
			File file;
			Log.i(TAG, "[deleteTakenPicture] strMissedCallPicURI.length ["  + strMissedCallPicURI.length + "]");
			for(int i=0; i<strMissedCallPicURI.length; i++)
			{
				Log.w(TAG, "[deleteTakenPicture] strMissedCallPicURI[" + i + "] = [" + strMissedCallPicURI[i] + "]");
				if(strMissedCallPicURI[i] != null)
				{
					if(!MainActivity.mVisitorPictureHistoryManager.isExistVisitorPicture(strMissedCallPicURI[i]))
					{						
						file = new File(strMissedCallPicURI[i]);
						if (file.exists())
						{
							Log.w(TAG, "[deleteTakenPicture] File found and will be deleted!! [" + file.getPath() + "]");
							file.delete();
						}
						else
							Log.w(TAG, "[deleteTakenPicture] There is no file (" + strMissedCallPicURI[i] + ")");
					}
					else
						Log.w(TAG, "[deleteTakenPicture] Already exist!! file (" + strMissedCallPicURI[i] + ")");
				}
				else
					Log.w(TAG, "[deleteTakenPicture] strTakenPicURI[" + i + "] is null!!");
				
				strMissedCallPicURI[i] = null;
			}
			
			return true;
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] deleteTakenPicture()");
			e.printStackTrace();
		}
		
		return false;
	}


	/**
	 * Records each captured path in the history and starts the server upload chain for it, then
	 * nulls the slot. The upload itself runs later, from the access-info callback.
	 */
	public static void saveTakenPicture()
	{
		try
		{
			CallManager.CALLTYPE eCallType = mAutoPictureInfo.eCallType;
			String strRemoteSIPID = mAutoPictureInfo.strRemoteSIPID;
			String strCallName = null;

			Log.i(TAG, "[saveTakenPicture] eCallType [" + eCallType + "], strRemoteSIPID [" + strRemoteSIPID + "]");
			// Example: a PSTN call from id 1234 gives the call name "PSTN:1234"; FRONT uses the
			// front device type name in place of the enum text.
			if(eCallType == CallManager.CALLTYPE.PSTN)
				strCallName = eCallType.toString() + ":" + strRemoteSIPID;
			else if(eCallType == CallManager.CALLTYPE.FRONT)
				strCallName = Declare.DEVICENAME.strType_Front + ":" + strRemoteSIPID;
			else
				strCallName = Global.makeCallHistoryName(strRemoteSIPID);
			
			for(int i=0; i<strMissedCallPicURI.length; i++)
			{
				if (strMissedCallPicURI[i] != null)
				{
					DataClasses.VisitorPictureHistoryUnit unit = new DataClasses.VisitorPictureHistoryUnit();
					String strType = "NONE";
					// Type sent to the server and the broadcast: FRONT gives "home", LOBBY gives
					// "lobby", and any other call type gives "NONE".
					if (mAutoPictureInfo.eCallType == CallManager.CALLTYPE.FRONT)
						strType = "home";
					else if (mAutoPictureInfo.eCallType == CallManager.CALLTYPE.LOBBY)
						strType = "lobby";

					String strFileName = extractFileName(strMissedCallPicURI[i]);
					Log.d(TAG, "[saveTakenPicture] strFileName [" + strFileName + "]");
					String strTime = extractFileTime(strMissedCallPicURI[i]);
					Log.i(TAG, "[saveTakenPicture] strFileName [" + strFileName + "], strTime [" + strTime + "]");
					// The third and fourth values are the text "FALSE" and the last two are the
					// text "null", with the local path as the picture location.
					unit.setValue(strCallName, strRemoteSIPID, "FALSE", "FALSE", strMissedCallPicURI[i], "null", "null");

					// A negative result from add leads to one table initialisation and a single
					// retry; if that retry also fails, it is not checked.
					if (MainActivity.mVisitorPictureHistoryManager.addVisitorPictureHistory(unit) < 0)
					{
						if (MainActivity.mVisitorPictureHistoryManager.initVisitorPictureDB(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE, Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE))
							MainActivity.mVisitorPictureHistoryManager.addVisitorPictureHistory(unit);
					}
					// Returns once the request is sent; the FTP upload for this file starts only
					// if the reply succeeds.
					send_visitor_access_info_request(mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, strType, strTime, strFileName, mAutoPictureInfo.strMessage, strMissedCallPicURI[i]);
					Global.sendVisitorEventBRtoMobileVendor(strType, strTime);
				}
				else
					Log.w(TAG, "[saveTakenPicture] strTakenPicURI[" + i + "] is null!!");

				// The slot is nulled even when the request fails, so a later delete pass skips
				// this file.
				strMissedCallPicURI[i] = null;
			}
		}
		catch (Exception e)
		{			
			Log.e(TAG, "[Exception] saveTakenPicture()");
			e.printStackTrace();
		}
	}

	/**
	 * Variant that records the history and broadcasts each picture, then passes all paths to
	 * MainActivity in one call, with no access-info request or FTP upload. mContext must be the
	 * MainActivity, because it is cast to that type.
	 */
	public static void saveTakenPicture2()
	{
		try
		{
			if(mAutoPictureInfo == null)
			{
				Log.i(TAG, "[saveTakenPicture2] mAutoPictureInfo is null!!");
				return;
			}
			
			CallManager.CALLTYPE eCallType = mAutoPictureInfo.eCallType;
			String strRemoteSIPID = mAutoPictureInfo.strRemoteSIPID;
			String strCallName = null;

			Log.i(TAG, "[saveTakenPicture2] eCallType [" + eCallType + "], strRemoteSIPID [" + strRemoteSIPID + "]");
			if(eCallType == CallManager.CALLTYPE.PSTN)
				strCallName = eCallType.toString() + ":" + strRemoteSIPID;
			else if(eCallType == CallManager.CALLTYPE.FRONT)
				strCallName = Declare.DEVICENAME.strType_Front + ":" + strRemoteSIPID;
			else 
				strCallName = Global.makeCallHistoryName(strRemoteSIPID);
			
			for(int i=0; i<strMissedCallPicURI.length; i++)
			{
				if (strMissedCallPicURI[i] != null)
				{
					DataClasses.VisitorPictureHistoryUnit unit = new DataClasses.VisitorPictureHistoryUnit();
					unit.setValue(strCallName, strRemoteSIPID, "FALSE", "FALSE", strMissedCallPicURI[i], "null", "null");

					if (MainActivity.mVisitorPictureHistoryManager.addVisitorPictureHistory(unit) < 0)
					{
						if (MainActivity.mVisitorPictureHistoryManager.initVisitorPictureDB(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE, Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE))
							MainActivity.mVisitorPictureHistoryManager.addVisitorPictureHistory(unit);
					}
					
					String strType = "NONE";
					if (mAutoPictureInfo.eCallType == CallManager.CALLTYPE.FRONT)
						strType = "home";
					else if (mAutoPictureInfo.eCallType == CallManager.CALLTYPE.LOBBY)
						strType = "lobby";
					
					// Here the file name is taken from segment 6 of the path, not segment 4 as in
					// extractFileName, so the path must hold at least six '/' separators.
					String strFileName = strMissedCallPicURI[i].split("/")[6];
					Log.i(TAG, "[saveTakenPicture2] strFileName [" + strFileName + "]");
					
					String[] tempName = strFileName.split("\\.");
					String string = tempName[0];
					String[] strings = string.split("_");
					// Joins name tokens 5 and 6, which in the makeVisitorPictureName layout are
					// the date part and the time part of the timestamp.
					string = strings[5] + "_" + strings[6];
					Log.i(TAG, "[saveTakenPicture2] strFileName [" + strFileName + "], strTime [" + string + "]");

					Global.sendVisitorEventBRtoMobileVendor(strType, string);
				}
				else
					Log.w(TAG, "[saveTakenPicture2] strTakenPicURI[" + i + "] is null!!");
			}				
			(((MainActivity) mContext)).sendBRMissedVisitorPicture(mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, strMissedCallPicURI);
			
			// The slots are cleared only after the array is passed to MainActivity, so that call
			// receives the paths and not nulls.
			for(int i=0; i<strMissedCallPicURI.length; i++)
			{
				strMissedCallPicURI[i] = null;
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] saveTakenPicture2()");
			e.printStackTrace();
		}
	}


	/**
	 * Returns segment 4 after splitting on '/'. For "/a/b/c/pic.jpg", the split gives "", "a",
	 * "b", "c", "pic.jpg", so the result is "pic.jpg". A shorter path throws inside the try and
	 * null is returned.
	 */
	private static String extractFileName(String strTargetFile)
	{
		String strRetVal = null;
		
		try 
		{
			strRetVal = strTargetFile.split("/")[4];
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] extractFileName(String strTargetFile)");
			e.printStackTrace();
		}

		return strRetVal;
	}


	/**
	 * Drops everything from the first '.' onward, splits the name on '_' and joins tokens 5 and 6.
	 * For a name laid out as site_rent_dong_ho_type_yyyyMMdd_HHmmss.jpg, this yields
	 * "yyyyMMdd_HHmmss". Any missing token gives null.
	 */
	private static String extractFileTime(String strTargetFile)
	{
		String strRetVal = null;

		try
		{
			String strFileName = strTargetFile.split("/")[4];
			String[] strTemp = strFileName.split("\\.")[0].split("_");
			strRetVal = strTemp[5] + "_" + strTemp[6];
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] extractFileTime(String strTargetFile)");
			e.printStackTrace();
		}

		return strRetVal;
	}


	/**
	 * Builds site_rent_dong_ho_type_yyyyMMdd_HHmmss.jpg with the current local time. The rent
	 * token is RENTRESIDENCE when the rent-house setting is on and RESIDENCE otherwise.
	 */
	private static String makeVisitorPictureName(CallManager.CALLTYPE eType)
	{
		String strFileName = null;
		String strCommon = null;
		String strRes = Declare.DeviceType.RESIDENCE.toString();
		String strRent = null;
		
		try
		{
			if(Global.ConfigValues.bSetRentHouse)
				strRent = Declare.DeviceType.RENTRESIDENCE.toString();
			else
				strRent = strRes;

			// Dong and ho go through ZeroPadding_Head with width 4. The time parsers read tokens 5
			// and 6, which match only if no earlier part contains '_'.
			strCommon = Global.getSitecodeString() + "_" + strRent + "_" + Global.ZeroPadding_Head(4, Global.ConfigValues.strDong) + "_" + Global.ZeroPadding_Head(4, Global.ConfigValues.strHo) + "_" + eType.toString() + "_";
			SimpleDateFormat currentDateandTime = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String strTimeStamp = currentDateandTime.format(new Date());			
			strFileName = strCommon + strTimeStamp + ".jpg";			
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] makeVisitorPictureName(CALLTYPE eCallType)");
			e.printStackTrace();
		}
			
		return strFileName;
	}


	/**
	 * Called by every upload failure after login and after a successful upload. A null manager or
	 * an exception also returns false.
	 */
	public static boolean disconnectFTP()
	{
		try
		{
			// Both logout and disconnect are always attempted. If either fails, the method returns false.
			if(mFTPManager.logoutFTP() & mFTPManager.disconnectFTP())
			{
				Log.d(TAG, "[disconnectFTP] disconnectFTP OK!!");
				return true;
			}
			else
			{
				Log.d(TAG, "[disconnectFTP] disconnectFTP FAIL!!");
				return false;
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] disconnectFTP()");
			e.printStackTrace();
		}

		return false;
	}



	/**
	 * Sends the visitor access-info request. On success, the reply supplies FTP credentials and a
	 * path, and the upload of strFilePath starts. The return value says only whether the request
	 * was sent.
	 */
	public static boolean send_visitor_access_info_request(String dong, String ho, String type, String time, final String photo_file, String talk_txt, final String strFilePath)
	{
		try
		{
			Log.d(TAG, "[send_visitor_access_info_request] strDong [" + dong + "], strHo [" + ho + "], strType [" + type + "], strTime [" + time + "], strFileName [" + photo_file + "], strMessage [" + talk_txt + "], strFilePath [" + strFilePath + "]");

			final Request_visitor_access_info visitor_access_info = new Request_visitor_access_info(mContext);

			// When the send fails, no result handler is attached and no upload or completion
			// notice follows.
			if (!visitor_access_info.send_visitor_access_info(dong, ho, type, time, photo_file, talk_txt))
				return false;

			visitor_access_info.setResultCtrl(new RetProci()
			{
				public void ProcSuccess()
				{
					Log.d(TAG, "[send_visitor_access_info_request] ProcSuccess()");
					// Only item 0 of ftp_info is read; other items in the reply are ignored.
					visitor_access_info.SetItem("ftp_info");

					strReply_User = visitor_access_info.GetAttributeVal(0, "user");
					strReply_PW = visitor_access_info.GetAttributeVal(0, "passwd");
					strReply_Path = visitor_access_info.GetAttributeVal(0, "path");
					Log.d(TAG, "[send_visitor_access_info_request] Reply!! User [" + strReply_User + "], Path [" + strReply_Path + "]");

					strUserID = strReply_User;
					strPW = strReply_PW;
					strPath = strReply_Path;
					// Example: reply path "/up" with photo_file "pic.jpg" gives the remote target
					// "/up/pic.jpg".
					strRemoteURI = strPath + "/" + photo_file;

					// Construction happens right after the statics are set, so this upload copies
					// this reply's credentials and URI.
					new uploadVisitorPicture(strFilePath).start();
				}

				// On error, nothing is uploaded and no completion notice is sent; only a log line
				// is written.
				public void ProcError()
				{
					Log.d(TAG, "[send_visitor_access_info_request] ProcError()");
				}

				public void ProcDoing()
				{
					Log.d(TAG, "[send_visitor_access_info_request] ProcDoing()");
				}
			});
			return true;
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] send_visitor_access_info_request(String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)");
			e.printStackTrace();
		}

		return false;
	}



	/**
	 * Reports the upload result to the server. The result handlers only log, so the return value
	 * says only whether the notice was sent.
	 */
	public static boolean send_visitor_upload_complete_notice(boolean complete_result, String strDong, String strHo, CallManager.CALLTYPE eCallType, String time, String photo_file, String talk_txt)
	{
		try
		{
			Log.i(TAG, "[send_visitor_access_info_request] bResult [" + complete_result + "], strDong [" + strDong + "], strHo [" + strHo + "], eCallType [" + eCallType + "], strTime [" + time + "], strFileName [" + photo_file + "], strMessage [" + talk_txt + "]");

			String type = null;
			// Uses the same type mapping as the save path, so the notice carries the same "home",
			// "lobby" or "NONE" value as the request.
			if (eCallType == CallManager.CALLTYPE.FRONT)
				type = "home";
			else if (eCallType == CallManager.CALLTYPE.LOBBY)
				type = "lobby";
			else
				type = "NONE";

			Notice_visitor_upload_complete notice_visitor_upload_complete = new Notice_visitor_upload_complete(mContext);

			if (!notice_visitor_upload_complete.send_visitor_access_info(complete_result, strDong, strHo, type, time, photo_file, talk_txt))
				return false;

			notice_visitor_upload_complete.setResultCtrl(new RetProci()
			{
				public void ProcSuccess()
				{
					Log.d(TAG, "[send_visitor_upload_complete_notice] ProcSuccess()");
				}

				public void ProcError()
				{
					Log.d(TAG, "[send_visitor_upload_complete_notice] ProcError()");
				}

				public void ProcDoing()
				{
					Log.d(TAG, "[send_visitor_upload_complete_notice] ProcDoing()");
				}
			});

			return true;
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] send_visitor_upload_complete_notice(boolean bResult, String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)");
			e.printStackTrace();
		}

		return false;
	}
}
