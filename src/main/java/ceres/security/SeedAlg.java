package ceres.security;

import java.util.Arrays;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * The SEED block cipher (128-bit blocks and key) block by block (ECB). The given key bytes are
 * zero-padded (or cut) to 16 bytes. encrypt pads the plaintext with '\0' to whole blocks, which is
 * why Base64Utils.decrypt stops at the first '\0'.
 */
public class SeedAlg {
	private static final int BLOCK = 16;

	private final KeyParameter key;

	public SeedAlg(byte[] key) {
		this.key = new KeyParameter(Arrays.copyOf(key, BLOCK));
	}

	public byte[] encrypt(byte[] plain) {
		byte[] padded = Arrays.copyOf(plain, (plain.length + BLOCK - 1) / BLOCK * BLOCK);
		return run(true, padded);
	}

	/**
	 * Throws IllegalArgumentException when the input is not whole blocks.
	 */
	public byte[] decrypt(byte[] enc) {
		if (enc.length % BLOCK != 0) {
			throw new IllegalArgumentException("SEED input is not a multiple of 16 bytes: " + enc.length);
		}
		return run(false, enc);
	}

	private byte[] run(boolean forEncryption, byte[] in) {
		BlockCipher cipher = new SEEDEngine();
		cipher.init(forEncryption, key);
		byte[] out = new byte[in.length];
		for (int off = 0; off < in.length; off += BLOCK) {
			cipher.processBlock(in, off, out, off);
		}
		return out;
	}
}
