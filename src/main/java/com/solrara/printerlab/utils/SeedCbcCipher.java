package com.solrara.printerlab.utils;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.util.Arrays;

/**
 * SEED in CBC mode with PKCS#7 padding, done by BouncyCastle. Key and initial value are 16 bytes
 * each; getUserKey and getInitValue give the app's pair as text in getCharSet.
 */
public class SeedCbcCipher {
	private static final String USER_KEY = "PrinterLabSeedK1";
	private static final String INIT_VALUE = "PrinterLabSeedIV";
	private static final String CHAR_SET = "UTF-8";

	public String getUserKey() {
		return USER_KEY;
	}

	public String getInitValue() {
		return INIT_VALUE;
	}

	public String getCharSet() {
		return CHAR_SET;
	}

	/**
	 * Encrypts length bytes of message from offset.
	 */
	public byte[] SEED_CBC_Encrypt(byte[] userKey, byte[] iv, byte[] message, int offset, int length) {
		return process(true, userKey, iv, message, offset, length);
	}

	/**
	 * Decrypts length bytes of message from offset. Data that does not end in valid padding, e.g.
	 * from another key, throws IllegalArgumentException.
	 */
	public byte[] SEED_CBC_Decrypt(byte[] userKey, byte[] iv, byte[] message, int offset, int length) {
		return process(false, userKey, iv, message, offset, length);
	}

	private byte[] process(boolean encrypt, byte[] userKey, byte[] iv, byte[] message, int offset, int length) {
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(
				CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(userKey), iv));

		byte[] out = new byte[cipher.getOutputSize(length)];
		int outLength = cipher.processBytes(message, offset, length, out, 0);
		try {
			outLength += cipher.doFinal(out, outLength);
		} catch (InvalidCipherTextException e) {
			throw new IllegalArgumentException(e);
		}
		return Arrays.copyOf(out, outLength);
	}
}
