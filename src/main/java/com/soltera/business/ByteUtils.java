/*
 * Static helpers for the device protocol's byte layouts: little-endian unsigned 8-, 16- and 32-bit
 * put and get at an offset, UTF-8 strings, array joining and slicing, and upper-case hex text.
 * Keys and checksums all come from the private md5 over several concatenated parts. calcDesKey and
 * calcChckSum append a 4-byte little-endian timestamp. computeHash stamps a LAN frame's 4 bytes at
 * offset 6. des runs DES/ECB/PKCS5Padding with the resulting 8-byte key.
 */
package com.soltera.business;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import com.soltera.params.Params;

/**
 * 字节工具：多字节数值一律低字节在前；另含十六进制、字符串、MD5及协议用的DES、校验和、设备哈希
 */
public class ByteUtils {
	// 内部密钥原文，Params.innerKey = MD5(innerStr)
	public static String innerStr = "soltera.app.inner";

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static void copyArray(byte[] src, int srcPos, byte[] dst, int dstPos, int len) {
		System.arraycopy(src, srcPos, dst, dstPos, len);
	}

	public static byte[] getSubArray(byte[] src, int start, int len) {
		byte[] b = new byte[len];
		System.arraycopy(src, start, b, 0, len);
		return b;
	}

	/**
	 * The first pass sums lengths to size the result, and the second copies the parts in list
	 * order; an empty list gives an empty array.
	 */
	public static byte[] toArray(List<byte[]> list) {
		int len = 0;
		for (byte[] b : list) {
			len += b.length;
		}
		byte[] all = new byte[len];
		int pos = 0;
		for (byte[] b : list) {
			System.arraycopy(b, 0, all, pos, b.length);
			pos += b.length;
		}
		return all;
	}

	public static byte[] putString(String s) {
		// null becomes zero bytes, so a missing string adds nothing to a frame or digest.
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
	}

	public static String getString(byte[] b) {
		return new String(b, StandardCharsets.UTF_8);
	}

	public static void putUByte(byte[] b, int v, int off) {
		// Only the low 8 bits are stored; 300 is written as 44.
		b[off] = (byte) v;
	}

	public static int getUByte(byte[] b, int off) {
		return b[off] & 0xFF;
	}

	public static void putUShort(byte[] b, int v, int off) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
	}

	public static int getUShort(byte[] b, int off) {
		// Example: bytes 34 12 give 0x1234 = 4660.
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
	}

	public static void putInt(byte[] b, int v, int off) {
		// Masking keeps the bit pattern, so -1 is written as FF FF FF FF.
		putUInt(b, v & 0xFFFFFFFFL, off);
	}

	public static int getInt(byte[] b, int off) {
		// The int cast restores the sign, so FF FF FF FF reads as -1.
		return (int) getUInt(b, off);
	}

	public static void putUInt(byte[] b, long v, int off) {
		for (int i = 0; i < 4; i++) {
			b[off + i] = (byte) (v >> (8 * i));
		}
	}

	public static long getUInt(byte[] b, int off) {
		long v = 0;
		for (int i = 3; i >= 0; i--) {
			// Builds the value from the highest byte down, so bytes 01 00 00 00 give 1.
			v = (v << 8) | (b[off + i] & 0xFF);
		}
		return v;
	}

	public static String getHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			sb.append(HEX[(x >> 4) & 0x0F]).append(HEX[x & 0x0F]);
		}
		return sb.toString();
	}

	public static byte[] putHexString(String s) {
		// An odd-length string drops its last character, and a non-hex pair throws
		// NumberFormatException.
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	public static String printHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(HEX[(x >> 4) & 0x0F]).append(HEX[x & 0x0F]).append(' ');
		}
		// trim removes the space after the last byte, giving for example "0A FF".
		return sb.toString().trim();
	}

	public static String getIpString(byte[] b) {
		return getUByte(b, 0) + "." + getUByte(b, 1) + "." + getUByte(b, 2) + "." + getUByte(b, 3);
	}

	public static byte[] getMD5Array(String s) throws NoSuchAlgorithmException {
		return md5(putString(s));
	}

	public static String getMD5HexStr(String s) throws NoSuchAlgorithmException {
		return getHexString(getMD5Array(s));
	}

	/**
	 * Each part is fed in order, so the digest equals MD5 of the parts joined end to end.
	 */
	private static byte[] md5(byte[]... parts) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		for (byte[] p : parts) {
			md.update(p);
		}
		return md.digest();
	}

	private static byte[] uint(long v) {
		byte[] b = new byte[4];
		putUInt(b, v, 0);
		return b;
	}

	/** 每帧的DES密钥：MD5(innerKey + initKey + 帧时间戳) 的前8字节 */
	public static byte[] calcDesKey(long tStamp) throws NoSuchAlgorithmException {
		return calcDesKey(tStamp, Params.innerKey, Params.initKey);
	}

	/** 同上，密钥由调用者给出(服务器端每个连接各有自己的initKey) */
	public static byte[] calcDesKey(long tStamp, byte[] innerKey, String initKey) throws NoSuchAlgorithmException {
		// The key is the first 8 bytes of MD5(innerKey + UTF-8 initKey + timestamp as 4
		// little-endian bytes).
		return getSubArray(md5(innerKey, putString(initKey), uint(tStamp)), 0, 8);
	}

	/** 帧头校验和：MD5(18字节帧头(Sum为0) + 时间戳) 的前4字节 */
	public static long calcChckSum(byte[] header, long tStamp) throws NoSuchAlgorithmException {
		// The caller must zero the Sum field in header first; the first 4 digest bytes are read as
		// a little-endian unsigned value.
		return getUInt(md5(header, uint(tStamp)), 0);
	}

	public static byte[] desEncrypto(byte[] key, byte[] data) throws Exception {
		return des(Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] desDecrypto(byte[] key, byte[] data) throws Exception {
		return des(Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec takes the first 8 bytes of key and throws InvalidKeyException when fewer are
		// given.
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
		return c.doFinal(data);
	}

	/** 局域网帧的4字节Sum(偏移6)：MD5(Sum为0的帧 + 设备密钥) 的前4字节；无密钥时原样发出 */
	public static byte[] computeHash(byte[] pkt, byte[] devKey) {
		// Works on a copy, so the caller's packet is never changed, including when devKey is null.
		byte[] out = pkt.clone();
		if (devKey == null) {
			return out;
		}
		// Zeroing Sum first makes the hash independent of its old contents; the packet must be at
		// least 10 bytes long.
		putUInt(out, 0, 6);
		try {
			copyArray(md5(out, devKey), 0, out, 6, 4);
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the frame goes out with Sum zeroed.
			Lol.e("ByteUtils", e.toString());
		}
		return out;
	}
}
