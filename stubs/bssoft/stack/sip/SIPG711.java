/*
 * Stand-in for the bssoft SIP stack (package bssoft.stack.sip), an outside library that can't be had.
 * SIPG711 is the G.711 codec (ITU-T G.711 mu-law and A-law) between 16-bit linear PCM and the
 * 8-bit RTP payloads, plus the low-level comfort noise played while the far end is on hold.
 */
package bssoft.stack.sip;

import java.util.Random;

public class SIPG711 {

	private static final int BIAS = 0x84;
	private static final int CLIP = 32635;
	private static final Random noise = new Random();

	static int linearToULaw(int pcm) {
		int sign = (pcm >> 8) & 0x80;
		if (sign != 0) pcm = -pcm;
		if (pcm > CLIP) pcm = CLIP;
		pcm += BIAS;
		int exponent = 7;
		for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; mask >>= 1) exponent--;
		int mantissa = (pcm >> (exponent + 3)) & 0x0F;
		return ~(sign | (exponent << 4) | mantissa) & 0xFF;
	}

	static int uLawToLinear(int u) {
		u = ~u & 0xFF;
		int t = (((u & 0x0F) << 3) + BIAS) << ((u & 0x70) >> 4);
		return (u & 0x80) != 0 ? BIAS - t : t - BIAS;
	}

	private static final int[] SEG_AEND = { 0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF };

	static int linearToALaw(int pcm) {
		pcm >>= 3;
		int mask;
		if (pcm >= 0) {
			mask = 0xD5;
		} else {
			mask = 0x55;
			pcm = -pcm - 1;
		}
		int seg = 0;
		while (seg < 8 && pcm > SEG_AEND[seg]) seg++;
		if (seg >= 8) return 0x7F ^ mask;
		int aval = seg << 4;
		aval |= seg < 2 ? (pcm >> 1) & 0x0F : (pcm >> seg) & 0x0F;
		return (aval ^ mask) & 0xFF;
	}

	static int aLawToLinear(int a) {
		a ^= 0x55;
		int t = (a & 0x0F) << 4;
		int seg = (a & 0x70) >> 4;
		if (seg == 0) t += 8;
		else if (seg == 1) t += 0x108;
		else t = (t + 0x108) << (seg - 1);
		return (a & 0x80) != 0 ? t : -t;
	}

	/** len G.711 bytes from src[off] become 2*len bytes of 16-bit little-endian PCM in dst. */
	public static boolean decodeULawExt(byte[] src, int off, int len, byte[] dst) {
		return decode(src, off, len, dst, true);
	}

	public static boolean decodeALawExt(byte[] src, int off, int len, byte[] dst) {
		return decode(src, off, len, dst, false);
	}

	private static boolean decode(byte[] src, int off, int len, byte[] dst, boolean ulaw) {
		if (src == null || dst == null || off < 0 || len < 0 || off + len > src.length || 2 * len > dst.length)
			return false;
		for (int i = 0; i < len; i++) {
			int s = ulaw ? uLawToLinear(src[off + i] & 0xFF) : aLawToLinear(src[off + i] & 0xFF);
			dst[2 * i] = (byte) s;
			dst[2 * i + 1] = (byte) (s >> 8);
		}
		return true;
	}

	/**
	 * n samples go to dst from off on. Returns off + n, the end of the payload: the packet length
	 * when the payload follows a 12-byte RTP header, the byte count when off is 0.
	 */
	public static int encode2ULaw(short[] pcm, int n, byte[] dst, int off) {
		for (int i = 0; i < n; i++) dst[off + i] = (byte) linearToULaw(pcm[i]);
		return off + n;
	}

	public static int encode2ALaw(short[] pcm, int n, byte[] dst, int off) {
		for (int i = 0; i < n; i++) dst[off + i] = (byte) linearToALaw(pcm[i]);
		return off + n;
	}

	/** The same for size bytes of 16-bit little-endian PCM (size / 2 samples). */
	public static int encode2ULawExt(byte[] pcm16le, int size, byte[] dst, int off) {
		for (int i = 0; i < size / 2; i++) dst[off + i] = (byte) linearToULaw(sample(pcm16le, i));
		return off + size / 2;
	}

	public static int encode2ALawExt(byte[] pcm16le, int size, byte[] dst, int off) {
		for (int i = 0; i < size / 2; i++) dst[off + i] = (byte) linearToALaw(sample(pcm16le, i));
		return off + size / 2;
	}

	private static int sample(byte[] b, int i) {
		return (short) ((b[2 * i] & 0xFF) | (b[2 * i + 1] << 8));
	}

	/** Fills size bytes with 16-bit little-endian PCM noise of a few steps of amplitude. */
	public static int getPCMLinearComportableNoise(byte[] buf, int size) {
		for (int i = 0; i + 1 < size && i + 1 < buf.length; i += 2) {
			int s = noise.nextInt(33) - 16;
			buf[i] = (byte) s;
			buf[i + 1] = (byte) (s >> 8);
		}
		return size;
	}
}
