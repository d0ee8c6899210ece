/*
 * Stand-in for the bssoft SIP stack (package bssoft.stack.sip), an outside library that can't be had.
 * RTPCore holds the buffers of one RTP audio stream, writes and parses the 12-byte RTP header
 * (RFC 3550) and reads RFC 2833 telephone events; the app's RTPManager owns the socket and threads.
 */
package bssoft.stack.sip;

import java.util.Date;
import java.util.Random;

public class RTPCore {

	public byte[] buffer;				// receive
	public byte[] pcmLinearBuffer;		// decoded receive payload
	public byte[] rtpPacketBuffer;		// send: header + payload from offset 12
	public byte[] rtpBulkBuffer;

	public int RTP_PORT;
	public int mediaType;
	public int RTPmark, RTPsequence, RTPtimestamp;
	private int ssrc;

	public int PARSEpayload, PARSERFCdtmf, PARSERFCedge;
	public int remotePayloadType = SIPStack.SIP_CODEC_NONE;
	public String remoteMediaIp = "";
	public int remoteMediaPort = 0;

	public boolean bActive, running, bDtmfDetected, bRTPlooping, bRTPparsing;
	public int detectedDtmf, packetSize;
	public Date rtpArrivalTime = new Date();

	public RTPCore(int port, int mediaType) {
		this.RTP_PORT = port;
		this.mediaType = mediaType;
		int size = Math.max(SIPStack.RTP_AUDIO_SIZE, 12 + 384);
		buffer = new byte[size];
		pcmLinearBuffer = new byte[2 * size];
		rtpPacketBuffer = new byte[size];
		rtpBulkBuffer = new byte[size];
		init();
	}

	/** New stream: fresh SSRC, sequence and timestamp; the arrival clock starts now. */
	public void init() {
		Random r = new Random();
		ssrc = r.nextInt();
		RTPsequence = r.nextInt(0x10000);
		RTPtimestamp = r.nextInt() & 0x7FFFFFFF;
		RTPmark = 0;
		bDtmfDetected = false;
		detectedDtmf = 0;
		rtpArrivalTime = new Date();
	}

	public void setRTPPort(int port) {
		RTP_PORT = port;
	}

	public void setRemoteMediaInfo(int payloadType, String ip, int port) {
		remotePayloadType = payloadType;
		remoteMediaIp = ip;
		remoteMediaPort = port;
	}

	/** Writes the header for payloadType into rtpPacketBuffer[0..11]. */
	public boolean encodeRtpHeader(int payloadType) {
		if (rtpPacketBuffer == null || rtpPacketBuffer.length < 12 || payloadType < 0 || payloadType > 127) return false;
		writeHeader(rtpPacketBuffer, payloadType, RTPmark, RTPsequence, RTPtimestamp, ssrc);
		return true;
	}

	static void writeHeader(byte[] b, int payloadType, int mark, int sequence, int timestamp, int ssrc) {
		b[0] = (byte) 0x80;									// version 2, no padding, extension or CSRC
		b[1] = (byte) (((mark & 1) << 7) | (payloadType & 0x7F));
		b[2] = (byte) (sequence >> 8);
		b[3] = (byte) sequence;
		b[4] = (byte) (timestamp >> 24);
		b[5] = (byte) (timestamp >> 16);
		b[6] = (byte) (timestamp >> 8);
		b[7] = (byte) timestamp;
		b[8] = (byte) (ssrc >> 24);
		b[9] = (byte) (ssrc >> 16);
		b[10] = (byte) (ssrc >> 8);
		b[11] = (byte) ssrc;
	}

	/** Reads the payload type of the packet in buffer; false when it is no RTP version 2 packet. */
	public boolean parseRTPHeader() {
		if (((buffer[0] >> 6) & 3) != 2) return false;
		PARSEpayload = buffer[1] & 0x7F;
		return true;
	}

	/** Event code and end bit of the telephone-event payload at buffer[12..15]. */
	public boolean parseRFC2833() {
		if (((buffer[0] >> 6) & 3) != 2) return false;
		PARSERFCdtmf = buffer[12] & 0xFF;
		PARSERFCedge = (buffer[13] >> 7) & 1;
		return PARSERFCdtmf <= 15;
	}

	/** The video media line of this stream: the app's video port is the audio port + 2. */
	public String getVideomediadescription() {
		return "m=video " + (RTP_PORT + 2) + " RTP/AVP " + SIPStack.SIP_CODEC_H264 + "\r\n";
	}
}
