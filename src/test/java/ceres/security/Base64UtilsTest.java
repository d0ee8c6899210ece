/*
 * Checks Base64Utils' stored-value encryption in three steps: the SEED block cipher against a
 * fixed known-answer vector, a round trip of a multi-block string, and refusal of keys or cipher
 * texts of the wrong length, which give "" or null.
 */
package ceres.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Base64UtilsTest {
	@Test
	public void storedValuesAreSeedEncryptedAndDecryptBack() {
		// SEED itself: the known-answer vector of RFC 4269 (zero key, plaintext 00..0f)
		byte[] plain = new byte[16];
		for (int i = 0; i < 16; i++) plain[i] = (byte) i;
		assertArrayEquals(new byte[] { 0x5e, (byte) 0xba, (byte) 0xc6, (byte) 0xe0, 0x05, 0x4e, 0x16, 0x68,
				0x19, (byte) 0xaf, (byte) 0xf1, (byte) 0xcc, 0x6d, 0x34, 0x6c, (byte) 0xdb },
				new SeedAlg(new byte[16]).encrypt(plain));

		// several blocks, the last one padded with '\0'
		String value = "127.0.0.1;user=phone;transport=udp";
		// encryptToString uses the built-in key, and its Base64 output has no line breaks.
		String enc = Base64Utils.encryptToString(value);
		assertNotEquals(value, enc);
		assertFalse(enc.contains("\n"));
		assertEquals(value, Base64Utils.decryptToString(enc));
		// Decrypting with the 12-character "SEED_KEY_001" does not give the value back, so the
		// built-in key differs from it.
		assertNotEquals(value, Base64Utils.decrypt(enc, "SEED_KEY_001"));
	}

	@Test
	public void badKeyOrCipherTextIsRefused() {
		// A key of the wrong length, such as the 8-character "SEED_KEY" or the 13-character
		// "SEED_KEY_0000", makes encrypt and decrypt return "" instead of throwing.
		assertEquals("", Base64Utils.encrypt("5060", "SEED_KEY"));
		assertEquals("", Base64Utils.decrypt(Base64Utils.encryptToString("5060"), "SEED_KEY_0000"));
		// 3 bytes are no whole SEED block
		assertNull(Base64Utils.decryptToString("AAAA"));
	}
}
