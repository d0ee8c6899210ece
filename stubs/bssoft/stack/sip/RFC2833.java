/*
 * Stand-in for the bssoft SIP stack (package bssoft.stack.sip), an outside library that can't be had.
 * RFC2833 builds the telephone-event payloads (RFC 2833/4733) of one DTMF digit sent in RTP.
 */
package bssoft.stack.sip;

public class RFC2833 {

	/** Dynamic payload type; the SDP the stack builds maps it to telephone-event/8000. */
	public static int payloadType = 101;

	public boolean bActive, bStart, bEnd;
	/** Timestamp step after the last packet of the event: its whole duration. */
	public int exceedDuration;
	private int event, volume, duration, totalDuration;

	/**
	 * Starts an event: code 0-9, 10 = '*', 11 = '#'; volume in -dBm0; totalDuration in timestamp
	 * units. The third argument (0 from the app) has no use here.
	 */
	public void setDtmf(int code, int volume, int reserved, int totalDuration) {
		this.event = code;
		this.volume = volume;
		this.totalDuration = totalDuration;
		this.duration = 0;
		exceedDuration = totalDuration;
		bStart = bEnd = false;
		bActive = true;
	}

	/** Next 4-byte payload; the duration grows by step until the end packet. */
	public byte[] constructDtmfPacket(int step) {
		if (!bActive) return null;
		bStart = duration == 0;
		duration += step;
		if (duration >= totalDuration) {
			duration = totalDuration;
			bEnd = true;
		}
		return new byte[] { (byte) event, (byte) ((bEnd ? 0x80 : 0) | (volume & 0x3F)),
				(byte) (duration >> 8), (byte) duration };
	}

	public void resetDtmf() {
		bActive = bStart = bEnd = false;
		duration = 0;
	}
}
