/*
 * Takes a visitor picture after a call, asks the server for an upload destination, uploads the
 * picture by FTP and reports the result. A startAutoSaveVisitorPicture thread saves the picture
 * locally, derives a file name and time from its path, and sends the access-info request. When
 * that request succeeds, its callback stores the FTP user, password and path and starts an
 * UploadVisitorPicture thread. That thread runs the FTP steps in order and sends the
 * upload-complete notice with true or false. All of this state lives in static fields, so a second
 * run started before the first finishes overwrites the values the first still reads.
 */
package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.util.Log;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.wallpadimap.RetProci;

import kr.co.evnoto.hdcftp.HDCFTPManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.imap.Notice_visitor_upload_complete;
import kr.co.evnoto.wallpadcall.imap.Request_visitor_access_info;

public class AutoSaveVisitorPicture
{
	static String TAG = "AutoSaveVisitorPicture";
	static boolean	bLOG = true;
	static boolean	bLOG_DEBUG = false;
	static boolean	bLOG_INFO = true;
	
	private static void LOG(String s) { if(bLOG) Log.v(TAG, s); }
	private static void LOG_DEBUG(String s) { if(bLOG_DEBUG) Log.d(TAG, s); }
	private static void LOG_INFO(String s) { if(bLOG_INFO) Log.i(TAG, s); }

	/**
	 * Set by startAutoSaveVisitorPicture's constructor and read later by UploadVisitorPicture and
	 * both send methods, so that constructor must run before any of them.
	 */
	static Context 	    mContext;
	public static DataClasses.AutoPictureInfo mAutoPictureInfo;
	static boolean		bRemote_FrontCalled;
	
	static String		strRemoteIP = Declare.SERVER_IP.net("10.0.1.1");
	/**
	 * These three are filled only by the access-info success callback; before it arrives they are
	 * null.
	 */
	static String		strUserID;
	static String		strPW;
	static String		strPath;
	
	static String		strReply_User = "";
	static String		strReply_PW = "";
	static String		strReply_Path = "";
	
	static String		strLocalURI;
	static String		strRemoteURI;
	static String		strTime;
	static String 		strFileName;
	static HDCFTPManager mFTPManager;
    

	public static class startAutoSaveVisitorPicture extends Thread
	{
		/**
		 * The constructor only copies its arguments into the shared static fields; the actual work
		 * starts when start() runs run() on a new thread.
		 */
		public startAutoSaveVisitorPicture(Context context, DataClasses.AutoPictureInfo Info, boolean Remote_FrontCalled)
		{
			try
			{
				LOG_INFO("[startAutoSaveVisitorPicture] =====START ===== Remote_FrontCalled ["+Remote_FrontCalled+"]");
				mContext = context;
				mAutoPictureInfo = Info;
				bRemote_FrontCalled = Remote_FrontCalled;
			}
			catch(Exception e)
			{
				Log.e(TAG, "[Exception] startAutoSaveVisitorPicture(Context context, AutoPictureInfo Info)");
				e.printStackTrace();
			}			
		}
		
		public void run()
		{
			try
			{
				// The returned local path is reused as the FTP source in UploadVisitorPicture, so
				// it must still point at the saved file when the upload runs.
				strLocalURI = MainActivity.mCallController.saveVisitorPicture(mAutoPictureInfo.eCallType, mAutoPictureInfo.eCallStatus, mAutoPictureInfo.strRemoteSIPID, false, false, bRemote_FrontCalled);
				LOG_INFO("[startAutoSaveVisitorPicture.run()] strLocalURI ["+strLocalURI+"]");
				
				// Any call type other than FRONT or LOBBY is reported as "NONE";
				// send_visitor_upload_complete_notice applies the same mapping.
				String strType = "NONE"; // home or lobby
				if(mAutoPictureInfo.eCallType == CallManager.CALLTYPE.FRONT)
					strType = "home";
				else if(mAutoPictureInfo.eCallType == CallManager.CALLTYPE.LOBBY)
					strType = "lobby";
				
				// Because the path starts with "/", index 0 of the split is empty, so
				// "/a/b/c/d/e/X.jpg" gives "X.jpg" at index 6; a shorter path throws, which the
				// catch below absorbs, and then no request is sent.
				strFileName = strLocalURI.split("/")[6];
				LOG_INFO("[startAutoSaveVisitorPicture.run()] strFileName ["+strFileName+"]");
				
				// With a name such as "a_b_c_d_e_111_222.jpg", dropping the extension and
				// splitting on "_" leaves "111" and "222" at indexes 5 and 6, so strTime becomes
				// "111_222".
				String tmpString = strFileName.split("\\.")[0];
				String[] arrTime = tmpString.split("_");
				strTime = arrTime[5] + "_" + arrTime[6];
				LOG_INFO("[startAutoSaveVisitorPicture.run()] strFileName ["+strFileName+"], strTime ["+strTime+"]");
				
				// The upload does not happen here; it starts later from the reply callback, so the
				// broadcast below goes out whether or not the request or the upload succeeds.
				send_visitor_access_info_request(mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, strType, strTime, strFileName, mAutoPictureInfo.strMessage);
				
				Global.sendVisitorEventBRtoMobileVendor(strType, strTime); 
			}
			catch(Exception e)
			{
				Log.e(TAG, "[Exception] startAutoSaveVisitorPicture.run()");
				e.printStackTrace();
			}
		}
	}

	public static class UploadVisitorPicture extends Thread
	{
		/**
		 * When the device settings report the newer server, the passive-mode step in run() is
		 * skipped.
		 */
		boolean bMainServer2dot0 = false;
		
		public UploadVisitorPicture()
		{
			LOG_INFO("[UploadVisitorPicture] ===== START =====");
			WallpadDeviceSet mWallpadDeviceSet = new WallpadDeviceSet(mContext);
			
			try
	        {
	        	bMainServer2dot0 = mWallpadDeviceSet.GetNewDanjiServer();
	        	LOG_INFO("[UploadVisitorPicture] bMainServer2dot0 ["+bMainServer2dot0+"]");
	        	// closeDB is called on both the normal and the exception path so the settings
	        	// database is released either way.
	        	mWallpadDeviceSet.closeDB();
	        }
	        catch(Exception e)
	        {
	        	Log.e(TAG, "[Exception] UploadVisitorPicture()");
	    		e.printStackTrace();
	    		mWallpadDeviceSet.closeDB();
	        }			
		}
		
		public void run()
		{
			try
			{
				mFTPManager = new HDCFTPManager();
				
				// A failed connect returns without disconnectFTP, while every later failure
				// disconnects first; each path still sends a failure notice with the same dong,
				// ho, time and file name.
				if(!mFTPManager.connectFTP(strRemoteIP))
				{
					Log.w(TAG, "[UploadVisitorPicture.run()] FAIL!! -> connectFTP(...)");
					send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, strTime, strFileName, "null");
					return;
				}
	
				if(!mFTPManager.loginFTP(strUserID, strPW))
				{
					Log.w(TAG, "[UploadVisitorPicture.run()] FAIL!! -> loginFTP(...)");
					disconnectFTP();
					send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, strTime, strFileName, "null");
					return;
				}
	
				if(bMainServer2dot0 == false) 
				{
					if(!mFTPManager.setPassiveMode())
					{
						Log.w(TAG, "[UploadVisitorPicture.run()] FAIL!! -> setPassiveMode(...)");
						disconnectFTP();
						send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, strTime, strFileName, "null");
						return;
					}
				}
				
				if(!mFTPManager.setCtrlEncoding(mFTPManager.ENCODING_TYPE_EUC_KR))
				{
					Log.w(TAG, "[UploadVisitorPicture.run()] FAIL!! -> setCtrlEncoding(...)");
					disconnectFTP();
					send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, strTime, strFileName, "null");
					return;
				}
				
				// 2 = binary file type
				if(!mFTPManager.setFileType(2))
				{
					Log.w(TAG, "[UploadVisitorPicture.run()] FAIL!! -> setFileType(...)");
					disconnectFTP();
					send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, strTime, strFileName, "null");
					return;
				}
				
				// The remote path comes first: it was built from the server's reply path plus the
				// local file name.
				if(!mFTPManager.uploadFile(strRemoteURI, strLocalURI))
				{
					Log.w(TAG, "[UploadVisitorPicture.run()] FAIL!! -> uploadFile(...)");
					disconnectFTP();
					send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, strTime, strFileName, "null");
					return;
				}
	
				Thread.sleep(500);
				
				disconnectFTP();
				LOG_INFO("[UploadVisitorPicture.run()] Complete upload!!!");

				// Only this path sends a true notice; an exception thrown anywhere in run() is
				// logged and sends no notice at all.
				send_visitor_upload_complete_notice(true, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, strTime, strFileName, "null");
				}
				catch(Exception e)
				{
					Log.e(TAG, "[Exception] UploadVisitorPicture.run()");
					e.printStackTrace();
				}
		}

	}
	
	/**
	 * Returns true only when both logout and disconnect succeed; if no FTP manager exists yet, the
	 * resulting exception is caught and false is returned.
	 */
	public static boolean disconnectFTP()
	{
		boolean bTmpRet = false;
		
		try
        {
        	// The non-short-circuit "&" makes sure disconnectFTP() is called even when logoutFTP()
        	// returns false.
        	if(mFTPManager.logoutFTP() & mFTPManager.disconnectFTP())
        	{
        		LOG_INFO("[disconnectFTP] disconnectFTP OK!!");
        		bTmpRet = true;
        	}
        	else
        	{
        		LOG_INFO("[disconnectFTP] disconnectFTP FAIL!!");
        		bTmpRet = false;
        	}
        }
        catch(Exception e)
        {
        	Log.e(TAG, "[Exception] disconnectFTP()");
    		e.printStackTrace();
        }
		
		return bTmpRet;
	}
	
	/**
	 * Returns true once the request is handed off and the callback is registered; that does not
	 * mean the server replied or the upload ran.
	 */
	public static boolean send_visitor_access_info_request(String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)
	{
		boolean bTmpRet = false;
		
		try
        {
			final Request_visitor_access_info visitor_access_info = new Request_visitor_access_info(mContext);
			if(visitor_access_info.send_visitor_access_info(strDong, strHo, strType, strTime, strFileName, strMessage))
			{
				// The success callback reads the "ftp_info" item of the reply at index 0 and uses
				// the strFileName parameter, not the static field, to build the remote path.
				visitor_access_info.setResultCtrl(new RetProci()
				{
					public void ProcSuccess()
					{
						LOG_INFO("[send_visitor_access_info_request] ProcSuccess()");
						
						visitor_access_info.SetItem("ftp_info");
						strReply_User = visitor_access_info.GetAttributeVal(0, "user"); 
						strReply_PW = visitor_access_info.GetAttributeVal(0, "passwd");
						strReply_Path = visitor_access_info.GetAttributeVal(0, "path");

						LOG("[send_visitor_access_info_request] Reply!! User ["+strReply_User+"], PW [****], Path ["+strReply_Path+"]"); 
						
						strUserID = strReply_User;
						strPW = strReply_PW;
						strPath = strReply_Path;
						
						strRemoteURI = strPath + "/" + strFileName;
						new UploadVisitorPicture().start();
					}
					
					// On error only a log line is written, so no upload starts and no completion
					// notice is sent for this picture.
					public void ProcError()
					{
						LOG_INFO("[send_visitor_access_info_request] ProcError()");
					}
					
					public void ProcDoing()
					{
						LOG_INFO("[send_visitor_access_info_request] ProcDoing()");
					}
				});
				
				bTmpRet = true;
			}
        }
        catch(Exception e)
        {
        	Log.e(TAG, "[Exception] send_visitor_access_info_request(String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)");
    		e.printStackTrace();
        }
		
		return bTmpRet;
	}

	/**
	 * The boolean result says only whether the notice was sent; server replies are only logged by
	 * the callback.
	 */
	public static boolean send_visitor_upload_complete_notice(boolean bResult, String strDong, String strHo, CallManager.CALLTYPE calltype, String strTime, String strFileName, String strMessage)
	{
		boolean bTmpRet = false;
		
		try
        {
			final Notice_visitor_upload_complete notice_visitor_upload_complete = new Notice_visitor_upload_complete(mContext);
			if(notice_visitor_upload_complete.send_visitor_access_info(bResult, strDong, strHo, calltype==CallManager.CALLTYPE.FRONT?"home":calltype==CallManager.CALLTYPE.LOBBY?"lobby":"NONE", strTime, strFileName, strMessage))
			{
				notice_visitor_upload_complete.setResultCtrl(new RetProci()
				{
					public void ProcSuccess()
					{
						LOG_INFO("[send_visitor_upload_complete_notice] ProcSuccess()");
					}
					
					public void ProcError()
					{
						LOG_INFO("[send_visitor_upload_complete_notice] ProcError()");
					}
					
					public void ProcDoing()
					{
						LOG_INFO("[send_visitor_upload_complete_notice] ProcDoing()");
					}
				});
				
				bTmpRet = true;
			}
        }
        catch(Exception e)
        {
        	Log.e(TAG, "[Exception] send_visitor_upload_complete_notice(boolean bResult, String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)");
    		e.printStackTrace();
        }
		
		return bTmpRet;
	}
	
	
}
