/*
 * Computes MD5 digests through one static MessageDigest created on first use, and returns null if
 * MD5 is unavailable. Encode hashes a string's bytes and turns the 16-byte digest into 32
 * lowercase hex characters with Bytes2Hex. EncodeBytes returns the raw digest.
 */
package cn.evvito.solly.nmgdj.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	private static java.security.MessageDigest messageDigest = null;

	public MD5() {
	}

	/**
	 * 加密字符串
	 */
	public static String Encode(String Source) {
		return Encode(Source, null);
	}

	/**
	 * 加密字符串
	 */
	public static String Encode(String Source, String charset) {
		String hex = null;
		if (Source != null) {
			if (messageDigest == null) {
				try {
					messageDigest = java.security.MessageDigest
							.getInstance("MD5");
				} catch (NoSuchAlgorithmException ne) {
					return hex;
				}
			}
			// A blank or unsupported charset falls back to the platform default encoding.
			if (charset != null && charset.trim().length() > 0) {
				try {
					messageDigest.update(Source.getBytes(charset));
				} catch (Exception e) {
					messageDigest.update(Source.getBytes());
				}
			} else {
				messageDigest.update(Source.getBytes());
			}
			// digest() resets the shared instance, so the next call starts from an empty state.
			byte[] digesta = messageDigest.digest();
			hex = Bytes2Hex(digesta);
		}
		return hex;
	}

	public static byte[] EncodeBytes(byte[] Source) {
		if (messageDigest == null) {
			try {
				messageDigest = java.security.MessageDigest
						.getInstance("MD5");
			} catch (NoSuchAlgorithmException ne) {
				return null;
			}
		}
		messageDigest.update(Source);
		byte[] digest = messageDigest.digest();
		return digest;
	}

	/**
	 * 16进制显示
	 */
	public static String Bytes2Hex(byte[] Source) {
		String stmp = "";
		String hs = "";
		for (int n = 0; n < Source.length; n++) {
			// Masking with 0xFF stops sign extension of negative bytes, and single digits get a
			// leading zero, so -1 becomes ff and 10 becomes 0a.
			stmp = (java.lang.Integer.toHexString(Source[n] & 0XFF));
			if (stmp.length() == 1) {
				hs = hs + "0" + stmp;
			} else {
				hs = hs + stmp;
			}
		}
		return hs;
	}

	public static void main(String[] args) {
	}
}
