package kr.co.evnoto.callengine.sip;
import android.app.Service;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import bssoft.stack.sip.BSSVideo;
import bssoft.stack.sip.CMCore;
import bssoft.stack.sip.SIPStack;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import kr.co.evnoto.callengine.remotecall.AVPacket;

public class SIPStun extends Service {
	
	static AVPacket avPacket;
	ArrayList<Messenger> mClients = new ArrayList<Messenger>();
	
	protected static String padNumber = "";
	
	protected static int 	officeNumber;
	
	boolean bBLOCK_INVITE_MSG = false;
	boolean bPrintSIPMsgIO = true;
	
	class CmPiper extends Handler 
	{
		/****************************************************************************
		*
		* Function: handleMessage
		*
		****************************************************************************/
		@Override public void handleMessage(Message msg)
		{				
			switch(msg.what)
			{
			case 1: // dialer register
				// Clients added here get removed by message 2; a repeated register adds the same
				// Messenger again.
				mClients.add(msg.replyTo);
				Log.i("SIPStun", "SIPStun CmPiper DIALER_REGISTER : " + msg.toString());
				if(SIPStack.bDirectCall)
				{
					if(padNumber != null && padNumber.length() != 0)
					{
						dialerPadNumber(padNumber);
					}
					else
					{
						// With no pad number, the room name lookup decides whether the dialer gets
						// padNumber or an empty number.
						if(!getMyroomname())
						{
							Log.i("SIPStun", "Invalid room");
							dialerPadNumber("");
						}
						else
						{
							dialerPadNumber(padNumber);
						}
					}
					
					// During a background black call that is waiting for a response, the first
					// dialer register only marks the response ready and records the time;
					// otherwise the originator type is sent with officeNumber.
					if(bBlackcallBackgroundMode )
					{
						if(bBlackCall&& SIPController.sipCall.flag)
						{
							if(SIPController.sipCall.bResponsebackgroundcall && !SIPController.sipCall.bResponsebackgroundcallReady)
							{
								SIPController.sipCall.bResponsebackgroundcallReady =true;
								SIPController.sipCall.responsebackgroundcallTimer = new Date();
							}
							else
							{
								dialerPadType(BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED, officeNumber);
							}

						}else
						{
							dialerPadType(BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED, officeNumber);
						}
					}
					else
					{
						dialerPadType(BSSVideo.HNS_SERVICE_ORIGINATOR_SELECTED, officeNumber);
					}
					
				}
					
				break;
			case 2: // dialer unregister
				mClients.remove(msg.replyTo);
				Log.i("SIPStun", "SIPStun CmPiper CMCore.BSSSIPStun_EVNOTO_UNREGISTER : " + msg.toString());
				// Unregistering a dialer also terminates the call.
				callTerminate();
				break;
			case 44: // dialer forward
				String strForward = msg.getData().getString("FORWARD");
				
				// A forward target is stored only while a call is active; it is logged either way.
				if(SIPController.sipCall != null && SIPController.sipCall.flag) 
				{
					Log.i("SIPStun", ">>>SIPStun CmPiper BSSSIPStun_EVNOTO_DIALER_FORWARD : " + strForward);
					// The target contact gets its own String object rather than the one from the
					// Bundle.
					SIPController.forward.contact = new String(strForward);	
					SIPController.sipCall.bForwardRequest = true;
				}
				
				
				Log.i("SIPStun", ">>>SIPStun CmPiper BSSSIPStun_EVNOTO_DIALER_FORWARD");
				Log.d("SIPStun", "FORWARD : " + strForward);
				
				break;
			case 50: // contact call neighbor
				String callneighbor = msg.getData().getString("CALLNEIGHBOR");
				Log.i("SIPStun", ">>>SIPStun CmPiper BSSSIPStun_EVNOTO_CONTACT_CALLNEIGHBOR : " + callneighbor);
				break;
			case 51: // contact call guard
				String callguard = msg.getData().getString("CALLGUARD");
				Log.i("SIPStun", ">>>SIPStun CmPiper BSSSIPStun_EVNOTO_CONTACT_CALLGUARD : " + callguard);
				break;
			case 43: // dialer command
				Log.i("SIPStun", "SIPStun CmPiper CMCore.BSSSIPStun_EVNOTO_DIALER_COMMAND : " + msg.toString());
				break;
			case 40: // accept multi call
				msg.getData().getString("ACCEPTMULTICALL");
				
				// Multi-call accept and reject act only on a pending call that is still flagged.
				if(SIPController.pendingCall != null && SIPController.pendingCall.flag) 
				{
					SIPController.pendingCall.bAsMaster = true;
				}
				
				
				Log.i("SIPStun", ">>>SIPStun CmPiper BSSSIPStun_EVNOTO_DIALER_ACCEPTMULTICALL");
				break;
			case 41: // reject multi call
				msg.getData().getString("REJECTMULTICALL");
				
				if(SIPController.pendingCall != null && SIPController.pendingCall.flag) 
				{
					SIPController.pendingCall.bRejectRequest = true;
				}
				Log.i("SIPStun", ">>>SIPStun CmPiper BSSSIPStun_EVNOTO_DIALER_REJECTMULTICALL");
				break;
			case 60: // mobile audio to lobby
				// avPacket is static, so it holds the last audio packet received by any instance.
				avPacket = (AVPacket)msg.getData().getSerializable("MOBILE_AUDIO_TO_LOBBY");
				SIPSound.bufferringMobileAudio(avPacket.data, avPacket.length);
				break;
			case 70: // mobile audio to guard
				avPacket = (AVPacket)msg.getData().getSerializable("MOBILE_AUDIO_TO_GURAD");
				SIPSound.bufferringMobileAudio(avPacket.data, avPacket.length);
				break;
			case 3: // equalizer control
				
				String strEQCtrl = msg.getData().getString("cmd");

				Log.w("SIPStun", "strEQCtrl ["+strEQCtrl+"]");
				
				if(strEQCtrl.equals("get_eq_values"))
				{
					replyEQValue();
				}
				else if(strEQCtrl.equals("set_eq_value"))
				{
					String strEQ = msg.getData().getString("eq");
					short strVal = msg.getData().getShort("value");
					
					setEQValue(strEQ,strVal);
				}
				break;
			case 100: // block invite messages for a while
				Log.e("SIPStun", "[CmPiper] BSSSIPStun_EVNOTO_BLOCK_INVITE_MSG");
				// INVITE blocking lasts 3000 ms after the most recent request, because any pending
				// release is removed before a new one is queued.
				bBLOCK_INVITE_MSG = true;
				StunHandler.removeMessages(HANDLERMSG.RELEASE_BLOCK_INVITE_MSG);
				sendHandlerMsgDelayed(HANDLERMSG.RELEASE_BLOCK_INVITE_MSG, 0, 0, 3000);
				break;
				
			default:
				Log.i("SIPStun", "SIPStun CmPiper default:" + msg.toString());
				
				
				super.handleMessage(msg);
			}
		}// end handleMessage
	}

	
   class SIPSignalReceiver extends Thread
   {
	 protected boolean bFlag = false;
	 
	 byte[] buffer;
	 protected DatagramSocket theSocket;
	 protected DatagramPacket dp;
	 InetAddress thisComputer;
	 boolean bReady = false;
  	/****************************************************************************
  	*
  	* constructor
  	*
  	****************************************************************************/
	 public SIPSignalReceiver(InetAddress ia, int port) 
	 {
		bReady = false;
		try 
		{
			if(port > 0 && port <= 65556)
			{
				SIPStack.SIP_SIGNAL_PORT = port;			
	
				// Ports port, port+1, ... up to MAX_SIGNAL_PORTS tries are attempted and the first
				// that binds is kept; SIP_SIGNAL_PORT is left at that port, or at the last one
				// tried if none bound.
				for(int i = 0; i<SIPStack.MAX_SIGNAL_PORTS; i++)
				{
					SIPStack.SIP_SIGNAL_PORT = port + i;
					Log.i("SIPStun", "try SIP Signal socket create on " + SIPStack.SIP_SIGNAL_PORT);
					try
					{
						theSocket = new DatagramSocket(SIPStack.SIP_SIGNAL_PORT);
					} 
					catch (Exception e)
					{
						Log.e("SIPStun", "[Exception] SipSignalReceiver -> SipSignalReceiver (InetAddress thisComputer, int port)");
					}
					if(theSocket != null)
					{	
						bFlag = true;
						break;
					}
				}
				// No socket means bFlag stays false and the receive buffer is never allocated.
				if(theSocket == null )
				{
					Log.i("SIPStun", "[SipSignalReceiver] theSocket is null!!!");
					bFlag = false;
					return;
				}
				theSocket.setReuseAddress(true);				
				
				thisComputer = ia;
			}
			buffer = new byte[SIPStack.SIP_MAXMESSAGE_SIZE];
		} 
		catch(SocketException e) 
		{
			Log.e("SIPStun", "[SocketException] ERROR SipSignalReceiver Construct");
			System.err.println(e);
			SIPStack.exceptionCountAtCurrentCall++;
		}
		catch (Exception e1)
		{
			Log.e("SIPStun", "[Exception] SipSignalReceiver construct exception occurred.");
		}
	 }

  	/****************************************************************************
  	*
  	* Function: run
  	*
  	****************************************************************************/
	 public void run() 
	 {
		Log.i("SIPStun", "[SipSignalReceiver] run() >>>> Signal Thread receive ready.");
		try
		{
			// buffer is null when the constructor found no port to bind, so the thread ends here
			// without entering the loop.
			dp = new DatagramPacket(buffer, buffer.length);
		} 
		catch (NullPointerException e)
		{ 
			System.err.println(e); 
			SIPStack.exceptionCountAtCurrentCall++;
			return; 
		}

		bReady = true;
		setPriority(MIN_PRIORITY);
		while(bReady && theSocket != null && dp != null) 
		{
			try
			{
				Log.i("SIPStun", "[SipSignalReceiver] >>>>  SOCKET SoTimeout : " + theSocket.getSoTimeout());
				// receive() shrinks the packet length to the size of the last datagram, so the
				// full buffer length is restored before every receive.
				dp.setLength(SIPStack.SIP_MAXMESSAGE_SIZE);
				dp.setData(buffer);

				theSocket.receive(dp);
				// Datagrams that arrive within 1000 ms of CMCore.pauseTime are dropped while
				// pausing; the continue also skips setting bIntraffic.
				if(CMCore.bPausing)
				{
					long diff = new Date().getTime() - CMCore.pauseTime.getTime();
					int ret = (int) ((diff));
					if(ret < 1000)
					{
						Log.e("SIPStun", "CMCore.bPausing ["+CMCore.bPausing+"], pause duration ["+ret+"]. signal is ignored!!!");
						continue;
					}
				}
				
				// main parser
				if(BSSSipParser(dp) != 0)
				{
					if(SIPStack.SIP_MESSAGE_DEBUG) Log.i("SIPStun", "SIP MESSAGE PARSER ERROR");
					Thread.yield();
				}
				
				// Set after every handled datagram, including ones the parser rejected.
				SIPStack.bIntraffic = true;
			}
			catch (SocketTimeoutException e)
			{
				Log.e("SIPStun", "[SocketTimeoutException] Socket time out...");
				e.printStackTrace();
			}
			catch(IOException e)
			{
				Log.e("SIPStun", "[IOException] IOException");
				e.printStackTrace();
				System.err.println(e);
				SIPStack.exceptionCountAtCurrentCall++;
			}
			catch(Exception e1)
			{
				Log.e("SIPStun", "[Exception] +++ SipSignalReceiver receive thread exception occurred.");
				e1.printStackTrace();				
				System.err.println(e1);
				e1.printStackTrace();
			}
		}
		Log.e("SIPStun", "Signal Thread terminated");
	 }//end run
	
		/****************************************************************************
		 * Parses a received SIP datagram and passes it to the SIP parser
		 * as a request or a response.
		 ****************************************************************************/
		public int BSSSipParser(DatagramPacket rdp)
		  {
				if(rdp == null) return -1;
				
				byte[] ipData = rdp.getAddress().getAddress();
				// Only 4-byte IPv4 sender addresses are parsed; IPv6 senders make the parser
				// return -1.
				if(ipData == null || ipData.length <= 0 || ipData.length != 4) return -1;
				
				String sHost = "";
				if(ipData[0]<0)
				{
					sHost = (int)(ipData[0] + 256) + ".";
				}
				else
				{
					sHost = (int)(ipData[0]) + ".";
				}
				
				if(ipData[1]<0)
				{
					sHost += (int)(ipData[1] + 256) + ".";
				}
				else
				{
					sHost += (int)(ipData[1]) + ".";
				}
				
				if(ipData[2]<0)
				{
					sHost += (int)(ipData[2] + 256) + ".";
				}
				else
				{
					sHost += (int)(ipData[2]) + ".";
				}
				
				if(ipData[3]<0)
				{
					sHost += (int)(ipData[3] + 256);
				}
				else
				{
					sHost += (int)(ipData[3]);
				}
				
				int iPort = rdp.getPort();
				if(iPort <= 0) return -1;
				
				// This String constructor takes a high byte of 0 for every char, so each byte maps
				// to one char with no charset decoding and the text length equals the datagram
				// length.
				String temp2 = new String(rdp.getData(), 0, 0, rdp.getLength());
				if(temp2.length() <= 0) return -1;
				
				// Delimiters are returned as tokens, so the first token is the first line without
				// its "\n", or "\n" alone if the datagram starts with a newline.
				StringTokenizer st =new StringTokenizer(temp2, "\n", true);
				String str = null;
				if(st.hasMoreTokens() ) 
				{
					str = st.nextToken();
					if(str.length() > 0)
					{
						int iMethod = SIPStack.getRequestlineMethod(str);
						int iMsgType = 0;
						if (iMethod == SIPStack.SIP_METHODTYPE_NONE) //not request
						{
							// A first line that is neither a request nor a response is dropped
							// with 0, which the receive loop does not treat as a parse error.
							return 0;
						}
						else if (iMethod == SIPStack.SIP_METHODTYPE_RESPONSE) //response
						{
							// A response's method comes from its CSeq header; REGISTER responses
							// go to the parser without the sender host and port.
							iMethod = SIPStack.getCSeqMethod(temp2);
							if(iMethod == SIPStack.SIP_METHODTYPE_NONE)
							{
								return 0;
							}
							
							iMsgType = SIPStack.SIP_MSGTYPE_RESPONSE;
							if(iMethod == SIPStack.SIP_METHODTYPE_REGISTER)
							{
								SIPParser(temp2, iMsgType, iMethod);
							}
							else if(iMethod != SIPStack.SIP_METHODTYPE_NONE)
							{
								SIPParser(temp2, iMsgType, iMethod, sHost, iPort);
							}
							
							return 0;
						}
						else //request
						{
							iMsgType = SIPStack.SIP_MSGTYPE_REQUEST;
							SIPParser(temp2, iMsgType, iMethod, sHost, iPort);
							return 0;
						}
					}
				}
			  

				return 0;
		  }

		  /****************************************************************************
		   * Sends a SIP message as a UDP datagram; returns the sent size,
		   * 0 on failure to send, or -1 on an unexpected exception.
		   ****************************************************************************/
		  public int BSSSipSendUdpPacket(String sIp, int iPort, byte[] data, int dataSize)
		  {
				if(sIp == null || sIp.length() == 0) return 0;
				if(iPort <=0 ) return 0;
				if(dataSize <=0) return 0;
				
				boolean bSent = false;
				try
				{
					InetAddress toThisComputer = InetAddress.getByName(sIp);		
					if(toThisComputer == null)
					{
						// Returns 0, the same value as the other send failures.
						return dataSize =  0;
					}
					DatagramPacket p = new DatagramPacket(data, dataSize,
					toThisComputer, iPort);
					theSocket.send(p);
					bSent = true;
					SIPStack.bOuttraffic = true;
					
					if(bPrintSIPMsgIO)
						printSIPMessage(MESSAGE.SEND, new String(data));	
				}
				catch(UnknownHostException e)
				{
					Log.e("SIPStun", "[UnknownHostException] BSSSipSendUdpPacket(String sIp, int iPort, byte[] data, int dataSize)");
					dataSize = 0;	
					System.err.println(e);
					SIPStack.exceptionCountAtCurrentCall++;
				}
				catch (SocketException e2)
				{
					Log.e("SIPStun", "[SocketException] Cause:  " + e2.getCause());
					Log.e("SIPStun", "[SocketException] Reason: " + e2.getMessage());
					dataSize = 0;
					// Only these two messages mark the network as unreachable; other socket errors
					// just return 0.
					if (e2.getMessage().indexOf("ENETUNREACH") >= 0 ||
							 e2.getMessage().indexOf("Network is unreachable") >= 0)
					{
						SIPStack.networkStatus = SIPStack.SIP_NETIF_UNREACHABLE;
						Log.e("SIPStun", "[BSSSipSendUdpPacket] networkStatus was set to SIP_NETIF_UNREACHABLE");
					}					
					
					System.err.println(e2);
					
					// After a socket error the signal socket is replaced by a new one on the same
					// port; if that also fails the old reference is kept.
					try{
						Log.e("SIPStun", "!!! Socket is invalid, renew.");
						theSocket = new DatagramSocket(SIPStack.SIP_SIGNAL_PORT);
					}catch(Exception ex){
						Log.e("SIPStun", "[Exception] !!! Socket is invalid, renew.");
					}
					SIPStack.exceptionCountAtCurrentCall++;
				}
				catch(IOException e3)
				{
					Log.e("SIPStun", "[IOException] BSSSipSendUdpPacket(String sIp, int iPort, byte[] data, int dataSize)");
					dataSize = 0;	
					System.err.println(e3);
					SIPStack.exceptionCountAtCurrentCall++;
				}
				catch(Exception e)
				{
					// a failure before the datagram went out reports a size of 0
					if(!bSent)
						dataSize = 0;
					Log.e("SIPStun", "[Exception] BSSSipSendUdpPacket(String sIp, int iPort, byte[] data, int dataSize)");
					Log.e("SIPStun", "!!!BSSSipSendUdpPacket Exception occurred. <BSS> : " + dataSize);
					System.err.println(e);
					// Any exception not caught above ends with -1, even when the datagram was
					// already sent.
					dataSize = -1;	

				}
				
				return dataSize;
		  }
	  
   }//end SIPSignalReceiver
   
   enum MESSAGE 
   {
	   SEND,
	   RESEND,
	   RECEIVE
   };
   


	public final class HANDLERMSG
	{
		public static final int RELEASE_BLOCK_INVITE_MSG = 100;
		public static final int NEWCALL_TRY_01 = 200; 
		public static final int NEWCALL_TRY_02 = 300; 
		public static final int NEWCALL_TRY_03 = 400; 
		public static final int NEWCALL_TRY_04 = 500;
		public static final int NEWCALL_TRY_05 = 600;
	}
	public static boolean bBlackcallBackgroundMode = true;
	

	public static boolean bBlackCall;
	
}
