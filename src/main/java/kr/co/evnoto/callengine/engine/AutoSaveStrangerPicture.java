/*
 * Saves a visitor picture when a stranger calls, asks the server where to put it, uploads it by
 * FTP and reports the upload result. The startAutoSaveStrangerPicture thread saves the picture and
 * derives its file name and time. It then calls send_visitor_access_info_request, whose success
 * callback stores the returned FTP user, password and path. That callback starts
 * UploadStrangerPicture, which connects, logs in, sets up the session, uploads and ends with
 * send_visitor_upload_complete_notice. All state lives in static fields shared by these threads,
 * so a new capture started before an earlier upload finishes overwrites the values that upload
 * reads.
 */
package kr.co.evnoto.callengine.engine;

import android.content.Context;
import android.util.Log;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.wallpadimap.RetProci;

import kr.co.evnoto.callengine.engine.CallManager.CALLSTATUS;
import kr.co.evnoto.callengine.engine.CallManager.CALLTYPE;
import kr.co.evnoto.hdcftp.HDCFTPManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadcall.imap.Notice_visitor_upload_complete;
import kr.co.evnoto.wallpadcall.imap.Request_visitor_access_info;

public class AutoSaveStrangerPicture
{
	static String TAG = "AutoSaveStrangerPicture";

	/**
	 * Set by the startAutoSaveStrangerPicture constructor and read by both threads for dong, ho,
	 * call type and call status, so that constructor must run before either thread.
	 */
	public static DataClasses.AutoPictureInfo		mAutoPictureInfo;
	static Context			mContext;
	
	/**
	 * Computed once when the class loads; every upload connects to this address.
	 */
	static String			strRemoteIP = Declare.SERVER_IP.net("10.0.1.1");
	/**
	 * Built in the access-info success callback as reply path, "/" and file name, e.g. path "/up"
	 * and file "p.jpg" give "/up/p.jpg".
	 */
	static String			strRemoteURI;
	static String			strUserID;
	static String			strPW;
	/**
	 * Replaced by a new manager at the start of each upload run; disconnectFTP always acts on the
	 * most recent one.
	 */
	static HDCFTPManager	mFTPManager;
	static String			strLocalURI;
	static String			strFileName;
	static String			strPath;
	static String			strTime;
	
	/**
	 * Raw values from the access-info reply, copied into strUserID, strPW and strPath before the
	 * upload starts.
	 */
	static String strReply_User 	= "";
	static String strReply_PW 		= "";
	static String strReply_Path		= "";
	
	/**
	 * Logout comes before disconnect. If logout fails, disconnect is still attempted and false is
	 * returned. A null mFTPManager also ends in false through the catch.
	 */
	public static boolean disconnectFTP()
	{
		try
		{
			boolean bRet;
			
			bRet = mFTPManager.logoutFTP();
			
			if( !bRet )
			{
				Log.d(TAG, "[disconnectFTP] disconnectFTP FAIL!!");
				// The result of this disconnect is ignored because false is returned either way.
				mFTPManager.disconnectFTP();
				return false;
			}
			
			bRet = mFTPManager.disconnectFTP();
			
			if( !bRet )
			{
				Log.d(TAG, "[disconnectFTP] disconnectFTP FAIL!!");
				return false;
			}

			Log.d(TAG, "[disconnectFTP] disconnectFTP OK!!");
			return true;
			
		}catch(Exception e){
			Log.e(TAG, "[Exception] disconnectFTP()");
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Returns true once the request is accepted for sending, not when the reply arrives. The
	 * result handler is attached only after send returns true, and the upload starts later from
	 * ProcSuccess.
	 */
	public static boolean send_visitor_access_info_request(String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)
	{
		try
		{
			final Request_visitor_access_info visitor_access_info = new Request_visitor_access_info(mContext);

			if(visitor_access_info.send_visitor_access_info(strDong, strHo, strType, strTime, strFileName, strMessage) == true)
			{
				visitor_access_info.setResultCtrl(new RetProci()
				{
					public void ProcSuccess()
					{
						Log.d(TAG, "[send_visitor_access_info_request] ProcSuccess()");
						// (수신된 정보 저장하기) ////////////
						visitor_access_info.SetItem("ftp_info");
						
						strReply_User	= visitor_access_info.GetAttributeVal(0, "user");
						strReply_PW	= visitor_access_info.GetAttributeVal(0, "passwd");
						strReply_Path	= visitor_access_info.GetAttributeVal(0, "path");
						
						Log.d(TAG, "[send_visitor_access_info_request] Reply!! User ["+ strReply_User +"], PW [****], Path ["+strReply_Path +"]");
						
						strUserID		= strReply_User;
						strPW			= strReply_PW;
						strPath			= strReply_Path;
						// strFileName here is the method parameter captured by the anonymous
						// class, not the static field of the same name.
						strRemoteURI	= strPath +"/"+strFileName;
						
						// (이미지 전송하기) ////////////
						new UploadStrangerPicture().start();
					}
					
					// Only logs, so a failed request starts no upload and sends no complete
					// notice.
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
			
		}catch(Exception e){
			Log.e(TAG, "[Exception] send_visitor_access_info_request(String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)");
			e.printStackTrace();
		}
		
		return false;
	}
	
	public static boolean send_visitor_upload_complete_notice(boolean bResult, String strDong, String strHo, CALLTYPE eCallType, CALLSTATUS eCallStatus, String strTime, String strFileName, String strMessage)
	{
		try
		{
			// Maps call type to the reported type: FRONT with TAKINGPIC gives "home", other FRONT
			// states "unknown", LOBBY "lobby", anything else "unknown". The capture thread sends
			// "unknown" for LOBBY in its own request.
			final String strType;
			final Notice_visitor_upload_complete notice_visitor_upload_complete = new Notice_visitor_upload_complete(mContext);
			
			if( eCallType == CALLTYPE.FRONT )
			{
				if( eCallStatus == CALLSTATUS.TAKINGPIC )
				{
					strType = "home";
				}
				else
				{
					strType = "unknown";
				}
			}
			else if( eCallType == CALLTYPE.LOBBY )
			{
				strType = "lobby";
			}
			else
			{
				strType = "unknown";
			}
			
			if( notice_visitor_upload_complete.send_visitor_access_info(bResult, strDong, strHo, strType, strTime, strFileName, strMessage) == true )
			{
				notice_visitor_upload_complete.setResultCtrl
				(
				new RetProci()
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
				}
				);
				
				// True means the notice was handed off; its callbacks only log the outcome.
				return true;
			}
			
		}catch(Exception e){
			Log.e(TAG, "[Exception] send_visitor_upload_complete_notice(boolean bResult, String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)");
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * The constructor stores context and picture info in the shared statics, and run does the
	 * capture and the request.
	 */
	public static class startAutoSaveStrangerPicture extends Thread // (자동 상황 사진 저장) 낯선이 방문시 사진 저장하기
	{
		public startAutoSaveStrangerPicture(Context context, DataClasses.AutoPictureInfo Info)
		{
			try
			{
				Log.d(TAG, "[startAutoSaveStrangerPicture] =====START =====");

				mContext 			= context;
				mAutoPictureInfo	= Info;

			}catch(Exception e){
				Log.e(TAG, "[Exception] startAutoSaveStrangerPicture(Context context, AutoPictureInfo Info)");
				e.printStackTrace();
			}
		}
		
		public void run()
		{
			try
			{
				// Returns the local path of the saved picture, which is also the source path for
				// the later upload.
				strLocalURI	= MainActivity.mCallController.saveVisitorPicture(mAutoPictureInfo.eCallType, mAutoPictureInfo.eCallStatus, mAutoPictureInfo.strRemoteSIPID, false, true, false);
				
				Log.d(TAG, "[startAutoSaveStrangerPicture.run()] strLocalURI ["+ strLocalURI +"]");

				String strType = "";
				
				if( mAutoPictureInfo.eCallType == CALLTYPE.FRONT && mAutoPictureInfo.eCallStatus == CALLSTATUS.TAKINGPIC )
				{
					strType = "home";
				}
				else
				{
					strType = "unknown";
				}
				
				// The file name must be segment 6. For example "/a/b/c/d/e/p.jpg" splits into "",
				// a, b, c, d, e, p.jpg. A shorter path throws, and the catch ends the run with
				// nothing sent.
				String[] strFilePath = strLocalURI.split( "/" );
				strFileName	= strFilePath[6];

				Log.d(TAG, "[startAutoSaveStrangerPicture.run()] strFileName ["+ strFileName +"]");

				String[] strName = strFileName.split("\\.");
				// The base name must have at least seven "_" fields. For "a_b_c_d_e_X_Y.jpg"
				// strTime becomes "X_Y". The char '_' joins as text because the left operand is
				// already a String.
				String[] strTimeArray = strName[0].split("_");
				
				strTime = strTimeArray[5] +'_'+ strTimeArray[6];
				
				Log.d(TAG, "[startAutoSaveStrangerPicture.run()] strTime ["+ strTime +"]");

				// The return value is ignored, so the broadcast below is sent even when the
				// request could not be sent.
				send_visitor_access_info_request(mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, strType, strTime, strFileName, mAutoPictureInfo.strMessage);

				Global.sendVisitorEventBRtoMobileVendor(strType, strTime);
				
			}catch(Exception e){
				e.printStackTrace();
				Log.e(TAG, "[Exception] startAutoSaveStrangerPicture.run()");
			}		
		}
	}

	/**
	 * The constructor reads the server flag from device settings, and run performs the FTP
	 * sequence, ending every path that reaches a result with an upload-complete notice.
	 */
	public static class UploadStrangerPicture extends Thread // (FTP 접속하기)
	{
		boolean bMainServer2dot0	= false;

		public UploadStrangerPicture()
		{
			Log.d(TAG, "[UploadStrangerPicture] ===== START =====");
			WallpadDeviceSet DeviceSet = new WallpadDeviceSet(mContext);

			try
			{
				// closeDB runs on both the normal and the exception path, so the settings handle
				// is released even if reading the flag fails.
				bMainServer2dot0	= DeviceSet.GetNewDanjiServer();
				Log.d(TAG, "[UploadStrangerPicture] bMainServer2dot0 ["+ bMainServer2dot0 +"]");
				DeviceSet.closeDB();

			}catch(Exception e){
				Log.e(TAG, "[Exception] UploadStrangerPicture()");
				e.printStackTrace();

				DeviceSet.closeDB();
			}
		}

		public void run()
		{
			try
			{
				boolean bRet = false;
				mFTPManager = new HDCFTPManager();
				
				// Credentials and remote path come from the statics set in the access-info
				// callback, so this thread must start only after that reply.
				bRet = mFTPManager.connectFTP(strRemoteIP);

				if( !bRet )
				{
					Log.w(TAG, "[UploadStrangerPicture.run()] FAIL!! -> connectFTP(...)");
					
					// Every failure is reported as an upload-complete notice with bResult false
					// and the message "null". Connect failures return without calling
					// disconnectFTP.
					send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, mAutoPictureInfo.eCallStatus, strTime, strFileName, "null");
					return;
				}
				
				bRet = mFTPManager.loginFTP(strUserID, strPW);

				if( !bRet )
				{
					Log.w(TAG, "[UploadStrangerPicture.run()] FAIL!! -> loginFTP(...)");
					disconnectFTP();

					send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, mAutoPictureInfo.eCallStatus, strTime, strFileName, "null");
					return;
				}

				// Passive mode is requested only when the settings flag is false; otherwise the
				// connection keeps its default mode.
				if( !bMainServer2dot0 )
				{
					bRet = mFTPManager.setPassiveMode();
					
					if( !bRet )
					{
						Log.w(TAG, "[UploadStrangerPicture.run()] FAIL!! -> setPassiveMode(...)");
						disconnectFTP();
						
						send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, mAutoPictureInfo.eCallStatus, strTime, strFileName, "null");
						return;
					}
				}

				// Control-channel encoding is set to EUC-KR so path and file names are sent in
				// that encoding.
				bRet = mFTPManager.setCtrlEncoding(mFTPManager.ENCODING_TYPE_EUC_KR);
				
				if( !bRet )
				{
					Log.w(TAG, "[UploadStrangerPicture.run()] FAIL!! -> setCtrlEncoding(...)");
					disconnectFTP();
					
					send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, mAutoPictureInfo.eCallStatus, strTime, strFileName, "null");
					return;
				}

				// binary transfer mode
				bRet = mFTPManager.setFileType(2);
				
				if( !bRet )
				{
					Log.w(TAG, "[UploadStrangerPicture.run()] FAIL!! -> setFileType(...)");
					disconnectFTP();
					
					send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, mAutoPictureInfo.eCallStatus, strTime, strFileName, "null");
					return;
				}
				
				bRet = mFTPManager.uploadFile(strRemoteURI, strLocalURI);

				if( !bRet )
				{
					Log.w(TAG, "[UploadStrangerPicture.run()] FAIL!! -> uploadFile(...)");
					disconnectFTP();
					
					send_visitor_upload_complete_notice(false, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, mAutoPictureInfo.eCallStatus, strTime, strFileName, "null");
					return;
				}

				// Waits half a second after the upload returns, then disconnects. The success
				// notice is sent even if disconnectFTP returns false.
				Thread.sleep(500);
				disconnectFTP();

				Log.d(TAG, "[UploadStrangerPicture.run()] Complete upload!!!");
				send_visitor_upload_complete_notice(true, mAutoPictureInfo.strDong, mAutoPictureInfo.strHo, mAutoPictureInfo.eCallType, mAutoPictureInfo.eCallStatus, strTime, strFileName, "null");
				
			}catch(Exception e){
				Log.e(TAG, "[Exception] UploadStrangerPicture.run()");
				e.printStackTrace();
			}
		}
	}
}
