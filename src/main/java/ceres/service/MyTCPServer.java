/*
 * Runs one background TCP listener on port 4001 that answers a "HEY" line with "ACK".
 * getInstance's first call fixes the context and handler, and start launches the listener thread
 * once. Each handshake posts message 100 carrying the client's IP to the handler.
 */
package ceres.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class MyTCPServer {
	private static MyTCPServer mMyTCPServer;
	private static final String TAG = "TCPServer";
	private TCPServerThread mServerThread = null;
	private Context mContext;
	private BufferedWriter mOutputBuffer;
	private BufferedReader mInputBuffer;
	private Handler mHandler = null;
	private static int PORT = 4000 + 1;

	public MyTCPServer(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * Later calls return the first instance and ignore their own context and handler.
	 */
	public static MyTCPServer getInstance(Context context, Handler handler) {
		if (mMyTCPServer == null) {
			mMyTCPServer = new MyTCPServer(context, handler);
		}
		return mMyTCPServer;
	}

	public void start() {
		if (mServerThread == null) {
			mServerThread = new TCPServerThread();
			mServerThread.start();
		}
	}

	class TCPServerThread extends Thread {
		/**
		 * Checked only before each accept, so cancel takes effect only after the current client
		 * disconnects and the next accept returns.
		 */
		private Boolean working = true;
		private ServerSocket mServerSocket;
		private Socket client;
		DataInputStream input;
		DataOutputStream output;
		private String clientIP;

		public TCPServerThread() {
		}

		public void run() {
			Thread.currentThread().setName("MyTCPServer");
			try {
				mServerSocket = new ServerSocket(PORT);
				while (working) {
					// Clients are served one at a time on this thread, so a second client waits
					// until the first closes.
					client = mServerSocket.accept();
					try {
					clientIP = client.getInetAddress().getHostAddress();
					mOutputBuffer = new BufferedWriter(new OutputStreamWriter(
							client.getOutputStream()));
					mInputBuffer = new BufferedReader(new InputStreamReader(
							client.getInputStream()), 10);
					while (!client.isClosed()) {
						String str = mInputBuffer.readLine();
						if (str != null) {
							Log.v(TAG, "read: " + str);
							// handshake: answer "HEY" with "ACK" and report the client
							if (str.equals("HEY")) {
								// Sent without a line terminator, so a client reading whole lines
								// sees no end-of-line.
								mOutputBuffer.write("ACK", 0, 3);
								mOutputBuffer.flush();
								Message msg = mHandler.obtainMessage(100,
										clientIP);
								mHandler.sendMessage(msg);
							}
						} else {
							// peer closed the connection
							client.close();
						}
					}
					} catch (IOException e) {
						// A client error ends only that session; the finally closes the socket and
						// the loop resumes accepting.
						Log.v(TAG, "Client connection lost");
						e.printStackTrace();
					} finally {
						client.close();
					}
				}
			} catch (IOException e) {
				// Reached if the server socket cannot be created or accept fails, which ends the
				// thread.
				Log.v(TAG, "Fail TCPServer!!");
				e.printStackTrace();
			} finally {
				try {
					if (client != null) client.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (mServerSocket != null) mServerSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		public void cancel() {
			working = false;
		}
	}
}
