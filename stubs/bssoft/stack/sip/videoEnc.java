/*
 * Stand-in for the bssoft SIP stack (package bssoft.stack.sip), an outside library that can't be had.
 * videoEnc holds the buffers of the "HNS" video RTP stream: a 12-byte RTP header, byte 12 = the
 * sender's view flag, then the app's own frame size, chunk and timestamp fields and the frame.
 */
package bssoft.stack.sip;

import java.util.Random;

public class videoEnc {

	/** A whole frame travels in one datagram, at most 50000 bytes plus the 25-byte header. */
	public int RTP_VIDEO_SIZE = 65536;
	public byte[] buffer = new byte[RTP_VIDEO_SIZE];
	public byte[] data = new byte[RTP_VIDEO_SIZE];
	public byte[] rtpVideoBuffer = new byte[RTP_VIDEO_SIZE];

	public int RTPmark, RTPsequence, RTPtimestamp;
	private int ssrc = new Random().nextInt();
	public int PARSEpayload, PARSEmark;
	public boolean bView;
	public boolean bReceiveRunning, bService, bIframeset, bIframedoubleset;
	public String remoteIp = "";
	public int remotePort = 0;

	public void init() {
		ssrc = new Random().nextInt();
		RTPmark = RTPsequence = RTPtimestamp = 0;
		PARSEpayload = PARSEmark = 0;
		bView = bIframeset = bIframedoubleset = false;
	}

	/** Reads payload type, mark and view flag of the packet in buffer. */
	public boolean parseHNSRTPHeader() {
		if (((buffer[0] >> 6) & 3) != 2) return false;
		PARSEpayload = buffer[1] & 0x7F;
		PARSEmark = (buffer[1] >> 7) & 1;
		bView = buffer[12] != 0;
		return true;
	}

	/** Writes rtpVideoBuffer[0..12]: the RTP header and the view flag. */
	public boolean encodeHNSRtpHeader(int payloadType, boolean view) {
		RTPCore.writeHeader(rtpVideoBuffer, payloadType, RTPmark, RTPsequence, RTPtimestamp, ssrc);
		rtpVideoBuffer[12] = (byte) (view ? 1 : 0);
		return true;
	}

	public boolean encodeRtpHeader(int payloadType) {
		RTPCore.writeHeader(rtpVideoBuffer, payloadType, RTPmark, RTPsequence, RTPtimestamp, ssrc);
		return true;
	}
}
