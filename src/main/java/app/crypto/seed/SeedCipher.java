/*
 * Converts strings to and from SEED-CBC ciphertext through SeedCbc, in two formats. encryptString
 * encodes text as UTF-16LE, encrypts it with keyBytes and ivBytes, and writes the result as
 * comma-separated two-digit uppercase hex via toHexString. decryptString parses that hex back into
 * bytes, runs decryptBytes with the same key and IV, and decodes UTF-16LE. encryptUrlSafe, also
 * reached through encrypt, encrypts UTF-8 bytes with base64Key as both key and IV and emits
 * URL-safe Base64, a format decryptString does not parse. When a step fails, the string methods
 * mostly return their input unchanged instead of throwing.
 */
package app.crypto.seed;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;

import app.ui.theme.Logger;

public class SeedCipher {

	/**
	 * Shared by encryptString and decryptString so both sides agree on UTF-16LE, two bytes per
	 * basic character: "AB" becomes 41,00,42,00 before encryption.
	 */
	static String charsetName = StandardCharsets.UTF_16LE.name();
	// placeholder key material
	private static final byte[] keyBytes = new byte[16];
	/**
	 * Paired with keyBytes in both encryptString and decryptBytes; 16 bytes is the SEED block
	 * size.
	 */
	private static final byte[] ivBytes = new byte[16];
	/**
	 * Serves as both key and IV, and only in encryptUrlSafe.
	 */
	private static final byte[] base64Key = new byte[32];

	/**
	 * Returns the input untouched when it is null or empty, has no comma, holds a token that is
	 * not hex, or fails decryption; only a fully decrypted value replaces it.
	 */
	public static String decryptString(String recvData) {
		Logger.d("SeedUtil", "trying to decrypt : "+recvData);
		if (StringUtils.isEmpty(recvData)) return recvData;
		else if (!recvData.contains(",")) return recvData;
		
		Logger.d("SeedUtil", "1.스킴에서 받은 데이터(\"|\"로 split 한 뒤)를 암호문 bytes 로 변환");
		String formattedString = recvData;
		
		byte[] recvEncBytes = null;
		Logger.d("SeedUtil", "formattedString : "+formattedString);

		try {
			// The -1 limit keeps trailing empty tokens, so "0A," yields an empty token, parseInt
			// throws, and the input comes back unchanged.
			String[] tokens = formattedString.split(",", -1);
			int stCount = tokens.length;
			recvEncBytes = new byte[stCount];
			
			for (int i = 0; i < stCount; i++) {
				// Only the low 8 bits survive the cast: "FF" parses to 255 and is stored as -1,
				// and "1FF" (511) is also stored as 0xFF instead of failing.
				recvEncBytes[i] = (byte) Integer.parseInt(tokens[i], 16);
			}
			
		} catch (NumberFormatException e) {
			Logger.logException(SeedCipher.class.getName(), "getBytesFromFormatString", e);
			recvEncBytes = null;
		}

		if(recvEncBytes != null) {
			Logger.d("SeedUtil", "recvEncBytes : "+new String(recvEncBytes));
		}
		
		byte[] decBytes = null;
		String decString = "";
		
		if (recvEncBytes != null) {
			Logger.d("SeedUtil", "2. 암호화된 데이터 획득, 복호화 시작");
			decBytes = decryptBytes(recvEncBytes);
			// This result is the one decoded. A null here means the length was not a multiple of
			// 16 or the padding check failed, and the original string is returned.
			byte[] recvDecBytes = decryptBytes(recvEncBytes);
			if (recvDecBytes == null) return recvData;
			try {
				decString = new String(recvDecBytes, charsetName);
			} catch (UnsupportedEncodingException e) {
				// On this failure decString stays empty, and the empty string is returned.
				Logger.logException(SeedCipher.class.getName(), "decryptString", e);
			}
		}
		else {
			return recvData;
		}
		
		Logger.d("SeedUtil", "encBytes : "+toHexString(recvEncBytes));
		Logger.d("SeedUtil", "decBytes : "+toHexString(decBytes));
		Logger.d("SeedUtil", "decString : "+decString);
		
		return decString;
	}
	
	/**
	 * Output uses the comma-separated hex that decryptString parses; a 16-byte ciphertext gives 47
	 * characters (32 hex digits plus 15 commas). A null origin throws at getBytes, and a null
	 * cipher result returns origin unchanged.
	 */
	public static String encryptString(String origin) {
		byte[] originBytes = origin.getBytes();
		String encString = "";
		
		byte[]encBytes = null;
		try {
			byte[] charsetBytes = origin.getBytes(charsetName);
			encBytes = SeedCbc.encrypt(keyBytes, ivBytes, charsetBytes, 0, charsetBytes.length);
		} catch (UnsupportedEncodingException e) {
			Logger.logException(SeedCipher.class.getName(), "encryptString", e);
		}
		
		Logger.d("SeedUtil", "데이터 만들기");
		Logger.d("SeedUtil", "origin : "+origin);
		Logger.d("SeedUtil", "originBytes : "+toHexString(originBytes));
		if (encBytes == null) {
			Logger.error("SeedUtil", "encrypt error");
			return origin;
		}
		
		encString = toHexString(encBytes);
		Logger.d("SeedUtil", "encBytes : "+encString);
		
		return encString;
	}
	
	/**
	 * %X on a negative Byte adds 256, so (byte)-1 prints FF; {0x0A, -1} becomes "0A,FF". An empty
	 * array gives "", and a null array returns null after logging.
	 */
	public static String toHexString(byte[] bytes) {
		try {
			StringBuilder build = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				build.append(String.format("%02X", bytes[i]));
				if (i != bytes.length-1) build.append(",");
			}
			
			return build.toString();
		} catch (NullPointerException e) {
			Logger.logException(SeedCipher.class.getName(), "getFormatStringFromBytes", e);
		}
		return null;
	}
	
	// SEED-CBC decryption; returns null when the length is not a multiple of 16 or the padding check fails
	public static byte[] decryptBytes(byte[] encBytes) {
		byte[] pbKey = keyBytes;
		byte[] pbIV = ivBytes;
		int pdwENCLen = encBytes.length;
		SeedCbc.Context context = new SeedCbc.Context();
		// One-element arrays act as out-parameters: process writes the decrypted length into
		// encLen, and finish writes the padding count into padding.
		int[] encLen = {0};
		int[] padding = {0};
		byte[] pbInput = new byte[pdwENCLen];
		System.arraycopy(encBytes, 0, pbInput, 0, pdwENCLen);
		// Only whole 16-byte blocks are decrypted; any other length falls through to return null.
		// An empty array passes this check.
		int mod16 = pdwENCLen % 16;
		byte[] decBytes = null;

		if (mod16 == 0) {
			byte[] pbBuffer = new byte[pdwENCLen];
			SeedCbc.ByteArrays.copy(pbBuffer, pbInput, pdwENCLen);
			SeedCbc.init(context, SeedCbc.Direction.DECRYPT, pbKey, pbIV);
			// Four 32-bit ints per 16-byte block, so 32 bytes need 8 ints.
			int[] outInts = new int[pdwENCLen / 16 * 4];
			SeedCbc.process(context, SeedCbc.bytesToInts(pbBuffer, pdwENCLen), pdwENCLen, outInts, encLen);
			// finish returns 1 on success. The plaintext length is encLen minus padding, so 32
			// decrypted bytes with 6 padding bytes yield 26.
			if (SeedCbc.finish(context, outInts, encLen[0], padding) == 1) {
				byte[] temp = SeedCbc.intsToBytes(outInts, encLen[0] - padding[0]);
				byte[] outBuffer = new byte[encLen[0] - padding[0]];
				SeedCbc.ByteArrays.copy(outBuffer, temp, encLen[0] - padding[0]);
				int outLen = encLen[0] - padding[0];
				decBytes = new byte[outLen];
				System.arraycopy(outBuffer, 0, decBytes, 0, outLen);
			}
		}
		
		return decBytes;
	}
	
	public static String encrypt(String origin) {
		return encryptUrlSafe(origin);
	}

	/**
	 * URL_SAFE swaps + and / for - and _, NO_WRAP omits line breaks, and = padding is kept. An
	 * UnsupportedEncodingException returns origin unchanged.
	 */
	public static String encryptUrlSafe(String origin) {
		try { 
	        byte[] origin_byte = origin.getBytes(StandardCharsets.UTF_8.name());
	        byte[] encBytes = SeedCbc.encrypt(base64Key, base64Key, origin_byte, 0, origin_byte.length);
	 
	        byte[] encBase64 = android.util.Base64.encode(encBytes, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
	        String encUrl = new String(encBase64);
	        return encUrl;
		} catch (UnsupportedEncodingException e) {
			return origin;
		}
	 }
}
