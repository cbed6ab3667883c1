/*
 * Encrypts strings with DES under a key shared by the whole process and set through setKey, and
 * carries the ciphertext as uppercase hex. encrypt runs the cipher and then hex-encodes, and
 * decrypt hex-decodes and then runs the cipher back. Both catch every exception and return null. A
 * caller therefore sees null for null input, bad hex, a failed decryption or a key shorter than
 * the eight bytes DESKeySpec needs; DESKeySpec uses only the first eight bytes.
 */
package com.mt.util.share.managers;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/*
 * DES加密机制
 */
public class DesCrypto {

	/**
	 * Replaced by setKey; values encrypted under one key do not decrypt correctly under another.
	 */
	private static String key = "KEY_PLACEHOLDER";

	public static void setKey(String str) {
		key = str;
	}

	// 算法
	private static final String Algorithm = "DES";

	private static String toHex(byte[] buf) {
		String hex = "";
		for (int i = 0; i < buf.length; i++) {
			// Masking turns a signed byte into 0..255, so -1 becomes ff and 10 becomes a, which is
			// then padded to 0A.
			int n = buf[i] & 0xff;
			String m = Integer.toHexString(n);
			if (m.length() == 1)
				hex += "0" + m;
			else
				hex += m;
		}
		return hex.toUpperCase();
	}

	// 加密
	private static byte[] encryptMode(byte[] keybyte, byte[] src)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		SecureRandom sr = new SecureRandom();
		DESKeySpec dks = new DESKeySpec(keybyte);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(Algorithm);
		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance(Algorithm);
		cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
		return cipher.doFinal(src);
	}

	public final static String encrypt(String src) {
		String encodeCode = null;
		try {
			encodeCode = toHex(encryptMode(key.getBytes(), src.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encodeCode;

	}

	// 解密
	private static byte[] fromHex(byte[] hex) {
		// Two hex digits make one byte, so an odd length cannot be decoded; decrypt turns the
		// exception into null.
		if (hex.length % 2 != 0) {
			throw new IllegalArgumentException("长度不是偶数");
		}
		byte[] buf = new byte[hex.length / 2];
		for (int i = 0; i < hex.length; i += 2) {
			String s = new String(hex, i, 2);
			int n = Integer.parseInt(s, 16);
			buf[i / 2] = (byte) n;
		}
		return buf;
	}

	private static byte[] decryptMode(byte[] keybyte, byte[] src)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		SecureRandom sr = new SecureRandom();
		DESKeySpec dks = new DESKeySpec(keybyte);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(Algorithm);
		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance(Algorithm);
		cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
		return cipher.doFinal(src);
	}

	public final static String decrypt(String src) {
		String decodeCode = null;
		try {
			decodeCode = new String(decryptMode(key.getBytes(), fromHex(src.getBytes())));
		} catch (Exception e) {
			// 无法解密时返回 null
		}

		return decodeCode;

	}

}
