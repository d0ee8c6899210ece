/*
 * Wraps a single Apache Commons Net FTPClient behind methods that return a boolean instead of
 * throwing: each one catches any exception, logs it and reports false. The client is created in
 * the constructor and shared by every method, so one instance holds one connection and its
 * settings. A caller connects, logs in, applies encoding, file type, mode and timeouts, transfers
 * files, then logs out and disconnects. Downloads delete any existing local file first and remove
 * the local file again when an exception interrupts the transfer. Three flags control verbose,
 * debug and info logging separately.
 */
package kr.co.evnoto.hdcftp;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.net.ftp.FTPClient;

public class HDCFTPManager {

	String TAG = "HDCFTPManager";

	// LOG 
	boolean bLOG = true;
	/**
	 * Debug output is off by default; info output is on, so the connect, login and transfer
	 * results below are logged.
	 */
	boolean bLOG_DEBUG = false;
	boolean bLOG_INFO = true;
	
	// FTPClient
	FTPClient mFTPClient;
	
	// Constants 
	public String ENCODING_TYPE_EUC_KR = "euc-kr";
	public String ENCODING_TYPE_UTF_8 = "utf-8";
	/**
	 * Evaluates to 524288 bytes.
	 */
	public int RECEIVE_BUFFERSIZE = 512 * 1024;
	
	public HDCFTPManager() {
		Log.d(TAG, "[HDCFTPManager]");
		
		// Every later call acts on this one client, so connectFTP must succeed before login,
		// settings that send commands, or transfers on the same manager.
		mFTPClient = new FTPClient();
	}
	
	private void LOG(String msg) {
		if (bLOG) {
			Log.v(TAG, msg);
		}
	}
	
	private void LOG_DEBUG(String msg) {
		if(bLOG_DEBUG) {
			Log.d(TAG, msg);
		}
	}
	
	private void LOG_INFO(String msg) {
		if (bLOG_INFO) {
			Log.i(TAG, msg);
		}
	}
	
	/** 
	 * DESC : FTP Connect
	 * @param strTargetIP
	 * return bResult
	 */
	public boolean connectFTP(String strTargetIP) {
		boolean bResult = false;
		try {
			// connect FTP with TARGET IP
			mFTPClient.connect(strTargetIP);
			
			// True only means connect returned without throwing; the server's greeting reply code
			// is not checked here.
			bResult = true;

			LOG_INFO("[connectFTP] Connected to [" + strTargetIP + "]");
		} catch(Exception e) {
			Log.e(TAG, "[Exception] connectFTP(TargetIP)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	/**
	 * DESC : is FTP Connected
	 * @return
	 */
	public boolean isFTPConnected() {
		boolean bResult = false;
		
		try {
			// Reflects whether the control socket is open, not whether login succeeded.
			bResult = mFTPClient.isConnected();
		} catch (Exception e) {
			Log.e(TAG, "[Exception] isFTPConnected()");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	/**
	 * DESC : FTP login
	 * @param strUserID
	 * @param strUserPW
	 * @return
	 */
	public boolean loginFTP(String strUserID, String strUserPW) {
		boolean bResult = false;
		
		try {
			// FTP LogIn
			bResult = mFTPClient.login(strUserID, strUserPW);
			LOG_INFO("[loginFTP] logged FTP Server in : [" + bResult + "]");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] loginFTP(ID, PW)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	/**
	 * DESC : FTP Logout
	 * @return
	 */
	public boolean logoutFTP() {
		boolean bResult = false;
		
		try {
			// Logout is only attempted on an open connection; otherwise the result stays false.
			// The socket stays open until disconnectFTP is called.
			if (mFTPClient.isConnected()) {
				bResult = mFTPClient.logout();
			} else {
				LOG_INFO("[logoutFTP] FTP is not connected!!");
			}
			
			LOG_INFO("[logoutFTP] bResult [" + bResult + "]");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] logoutFTP()");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	/**
	 * DESC : Disconnect FTP
	 * @return
	 */
	public boolean disconnectFTP() {
		boolean bResult = false;
		
		try {
			mFTPClient.disconnect();
			
			bResult = true;
			LOG_INFO("[disconnectFTP] Disconnected FTP");

		} catch (Exception e) {
			
			Log.e(TAG, "[Exception] disconnectFTP()");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	/**
	 * DESC : File Download
	 * @param strRemoteFilepath
	 * @param strLocalFilepath
	 * @return
	 */
	public boolean downloadFile(String strRemoteFilepath, String strLocalFilepath) {
		boolean bResult = false;
		
		try {
			LOG_INFO("[downloadFile] remoteFilepath [" + strRemoteFilepath + "], localFilePath [" + strLocalFilepath + "]");
			
			// local file on path 
			File downloadFile = new File(strLocalFilepath);
			
			// Deleting first means the download always writes a fresh file; if the delete fails,
			// the method returns false before any network traffic.
			if (downloadFile.exists()) {
				LOG_INFO("[downloadFile] [" + strLocalFilepath + "] is exist!!");
				
				// delete downloadfile before download
				if (!downloadFile.delete()) {
					
					LOG_INFO("[downloadFile] Fail to delete [" + strLocalFilepath + "]");
					return false;
					
				} else {
					LOG_INFO("[downloadFile] [" + strLocalFilepath + "] is deleted!!");
				}
			}

			// set outputStream to write downloaded file
			FileOutputStream outputStream1 = new FileOutputStream(downloadFile);
			BufferedOutputStream buffOutStream = new BufferedOutputStream(outputStream1);

			try {
				// Retrieve file
				bResult = mFTPClient.retrieveFile(strRemoteFilepath, buffOutStream);
				// Flushing before the finally block pushes buffered bytes to disk while errors can
				// still be reported by the outer catch.
				buffOutStream.flush();
				outputStream1.flush();
			} finally {
				// close resource
				buffOutStream.close();
				outputStream1.close();
			}

			LOG_INFO("[downloadFile] bResult [" + bResult + "]");
					
		} catch (Exception e) {
			Log.e(TAG, "[Exception] downloadFile(remoteFilepath, localFilePath)");
			e.printStackTrace();
			
			// Removes whatever partial file the failed transfer left, so a later isFileexist check
			// does not mistake it for a finished download.
			deleteFile(strLocalFilepath);
			bResult = false;
		}
		
		return bResult;
	}
	
	public boolean uploadFile(String strRemoteFilepath, String strLocalFilepath) {
		boolean bResult = false;
		
		try {
			// 1. Define file
			File uploadFile = new File(strLocalFilepath);
			
			// A missing local source returns false without contacting the server.
			if (!uploadFile.exists()) {
				LOG_INFO("[uploadFile] No FILE!! [" + strLocalFilepath + "]");
				
				return bResult;
			}
			
			// 2. Open Input Stream
			FileInputStream inputStream = new FileInputStream(uploadFile);
			
			// 3. UpLoad file on desired file path
			try {
				// The whole stream is sent under the remote name; false means the server refused
				// or the transfer did not complete.
				bResult = mFTPClient.storeFile(strRemoteFilepath, inputStream);
			} finally {
				inputStream.close();
			}

			LOG_INFO("[uploadFile] bResult [" + bResult + "]");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] uploadFile(remoteFilepath, localFilePath)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	/**
	 * DESC : check if file is exist on the path
	 * @param strFilepath
	 * @return
	 */
	public boolean isFileexist(String strFilepath) {
		boolean bResult = false;
		
		try {
			
			// Checks the local filesystem only, not the FTP server.
			bResult = new File(strFilepath).exists();
			
			LOG_INFO("[isFileexist] bResult [" + bResult + "]");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] isFileexist(Filepath)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	
	public boolean deleteFile (String strFilepath) {
		boolean bResult = false;
		
		try {
			
			File file = new File(strFilepath);
			
			// If there is a file, then delete file
			if (file.exists()) {

				// Returns false both when the file is absent and when the delete fails.
				bResult = file.delete();
				
			} else {
				LOG_INFO("[deleteFile] There is no file = " + strFilepath);
			}
			
			LOG_INFO("[deleteFile] bResult [" + bResult + "]");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] deleteFile(Filepath)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	
	/**
	 * SetReceivBufferSize
	 */
	public boolean setReceieveDataSocketBufferSize(int nSIZE) {
		
		boolean bResult = false;
		
		try {
			// The size is passed unchanged to the client and applies to data connections opened
			// afterwards.
			mFTPClient.setReceieveDataSocketBufferSize(nSIZE);
			
			bResult = true;
			
			LOG_INFO("[setReceieveDataSocketBufferSize] BufferSize [" + nSIZE + "]");
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setReceieveDataSocketBufferSize(BufferSize)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	public boolean setReceiveBufferSize(int nSIZE){
		
		boolean bResult = false;
		
		try {
			mFTPClient.setReceiveBufferSize(nSIZE);
			
			bResult = true;
			
			LOG_INFO("[setReceiveBufferSize] BufferSize [" + nSIZE + "]");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setReceiveBufferSize(BufferSize)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	public boolean setCtrlEncoding(String strEncode){
		boolean bResult = false;
		
		try {
			
			// Without an open connection the method returns false and the encoding is left as it
			// was.
			if (mFTPClient.isConnected()) {
				mFTPClient.setControlEncoding(strEncode);
				
				bResult = true;
				LOG_INFO("[setCtrlEncoding] setControlEncoding [" + strEncode + "]");
			} else {
				LOG_INFO("[setFTPEnvironment] Not connected!!");
				return false;
			}
			
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setCtrlEncoding(Encode)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	public boolean setFileType(int nFilesystemType){
		boolean bResult = false;
		
		try {
			
			// Sends a TYPE command, so it needs a logged-in connection; the argument is one of the
			// client's file type constants, and a refused command gives false.
			bResult = mFTPClient.setFileType(nFilesystemType);
			
			LOG_INFO("[setFileType] bResult [" + bResult + "]");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setFileType(FileType)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	public boolean setPassiveMode() {
		boolean bReulst = false;
		
		try {
			// Only sets a local flag; no command is sent now, and the next data transfer uses
			// passive mode.
			mFTPClient.enterLocalPassiveMode();
			
			bReulst = true;
			LOG_INFO("[setPassiveMode] Set LocalPassiveMode!!");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setPassiveMode()");
			e.printStackTrace();
		}
		
		return bReulst;
	}
	
	public boolean setActiveMode() {
		boolean bReulst = false;
		
		try {
			// Restores the client's default of active data connections, again without sending a
			// command.
			mFTPClient.enterLocalActiveMode();
			
			bReulst = true;
			LOG_INFO("[setPassiveMode] Set LocalActiveMode!!");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setActiveMode()");
			e.printStackTrace();
		}
		
		return bReulst;
	}
	
	public boolean setFileTransferMode(int nMODE) {
		boolean bResult = false;
		
		try {
			// Sends a MODE command using one of the client's transfer mode constants; false means
			// the server rejected it.
			bResult = mFTPClient.setFileTransferMode(nMODE);
			
			LOG_INFO("[setFileTransferMode] bResult [" + bResult + "]");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setFileTransferMode(Mode)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	public boolean setDefaultTimeout(int nSEC) {
		boolean bResult= false;
		
		try {
			// The value goes to the client unchanged, which reads it as milliseconds; it applies
			// to sockets opened after this call, so set it before connecting.
			mFTPClient.setDefaultTimeout(nSEC);
			
			bResult = true;
			LOG_INFO("[setDefaultTimeout] Set Timeout [" + nSEC + "]");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setDefaultTimeout(Sec)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	public boolean setConnectTimeout(int nSEC) {
		boolean bResult= false;
		
		try {
			// Used by the next connect call; the value is taken as milliseconds.
			mFTPClient.setConnectTimeout(nSEC);
			
			bResult = true;
			LOG_INFO("[setConnectTimeout] Set Timeout [" + nSEC + "]");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setConnectTimeout(Sec)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	public boolean setSoTimeout(int nSEC) {
		boolean bResult= false;
		
		try {
			// Applies to the currently open socket, so call it after connectFTP; before that the
			// client throws and this returns false.
			mFTPClient.setSoTimeout(nSEC);
			
			bResult = true;
			LOG_INFO("[setSoTimeout] Set Timeout [" + nSEC + "]");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setSoTimeout(Sec)");
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	public boolean setDataTimeout(int nSEC) {
		boolean bResult = false;
		
		try {
			// Governs reads on data connections during later transfers; the value is taken as
			// milliseconds.
			mFTPClient.setDataTimeout(nSEC);
			
			bResult = true;
			LOG_INFO("[setDataTimeout] Set Timeout [" + nSEC + "]");
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setDataTimeout(Sec)");
			e.printStackTrace();
		}
		
		return bResult;
	}
}
