package kicc.module;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kicc.hijack.core.CommonUtils;

/**
 * Signature pad, CRC, reader packets, reader keys and ciphers.
 *
 * Signature pad: a 128 x 64 one-bit image of the strokes. LibSignGetSignData returns it as 1024
 * bytes, row after row, 16 bytes a row, the leftmost dot in the high bit, 1 = ink.
 *
 * CRC: CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) over the bytes the hex text spells, given
 * back as 4 hex digits.
 *
 * Results that carry data in hex are "LEN|hex" text, as their callers split them.
 */
public class KiccModule {

	private static final int SIGN_W = 128;
	private static final int SIGN_H = 64;
	private static final byte[] signImage = new byte[SIGN_W * SIGN_H / 8];

	/** Starts a new signature: the image is cleared. */
	public static void LibSignInitialize(byte[] key) {
		LibSignBufferClear();
	}

	public static void LibSignBufferClear() {
		synchronized (signImage) {
			java.util.Arrays.fill(signImage, (byte) 0);
		}
	}

	/** Draws a line on the 128 x 64 grid; points off the grid are left out. */
	public static void LibSignDrawLine(int x0, int y0, int x1, int y1) {
		int dx = Math.abs(x1 - x0), sx = x0 < x1 ? 1 : -1;
		int dy = -Math.abs(y1 - y0), sy = y0 < y1 ? 1 : -1;
		int err = dx + dy;
		synchronized (signImage) {
			while (true) {
				if (x0 >= 0 && x0 < SIGN_W && y0 >= 0 && y0 < SIGN_H) {
					signImage[y0 * (SIGN_W / 8) + x0 / 8] |= (byte) (0x80 >> (x0 % 8));
				}
				if (x0 == x1 && y0 == y1) {
					break;
				}
				int e2 = 2 * err;
				if (e2 >= dy) {
					err += dy;
					x0 += sx;
				}
				if (e2 <= dx) {
					err += dx;
					y0 += sy;
				}
			}
		}
	}

	public static byte[] LibSignGetSignData(int type) {
		synchronized (signImage) {
			return signImage.clone();
		}
	}

	public static int LibSignGetSignLen() {
		return signImage.length;
	}

	/** n (0-9999) as two bytes of packed BCD: 1024 gives 0x10 0x24. */
	public static byte[] LibSignMakeBcd(int n) {
		return new byte[] { (byte) (((n / 1000 % 10) << 4) | (n / 100 % 10)), (byte) (((n / 10 % 10) << 4) | (n % 10)) };
	}

	public static byte[] JNIgetKiccCRC(String hex) {
		int crc = 0xFFFF;
		for (int i = 0; i + 1 < hex.length(); i += 2) {
			crc ^= Integer.parseInt(hex.substring(i, i + 2), 16) << 8;
			for (int b = 0; b < 8; b++) {
				crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
			}
		}
		return String.format("%04X", crc).getBytes();
	}

	/**
	 * A reader packet as hex: STX (02), the length of what follows up to ETX (2 bytes), the flag,
	 * CMD, GCD, JCD, the payload, ETX (03) and the CRC of everything before it (2 bytes).
	 * payloadHexLen counts the payload's hex characters.
	 */
	public static byte[] JNIsetPacketDataHex(int cmd, int gcd, int jcd, String payloadHex, int payloadHexLen, int flag) {
		String payload = payloadHex.substring(0, Math.min(payloadHexLen, payloadHex.length()));
		String body = String.format("02%04X%02X%02X%02X%02X", 4 + payload.length() / 2, flag, cmd, gcd, jcd) + payload + "03";
		return (body + new String(JNIgetKiccCRC(body))).toUpperCase(java.util.Locale.US).getBytes();
	}

	/**
	 * Tells what a received burst is: 0 a valid packet, 6 an ACK (six 06), 15 a NAK (six 15),
	 * 223 a valid packet heard with its bits inverted, -1 anything else.
	 */
	public static int JNIpacketAnalyze(String hex, int hexLen, int flag) {
		if (hex.equals("060606060606")) {
			return 6;
		}
		if (hex.equals("151515151515")) {
			return 15;
		}
		if (isPacket(hex)) {
			return 0;
		}
		StringBuilder inverted = new StringBuilder();
		for (int i = 0; i + 1 < hex.length(); i += 2) {
			inverted.append(String.format("%02X", ~Integer.parseInt(hex.substring(i, i + 2), 16) & 0xFF));
		}
		return isPacket(inverted.toString()) ? 223 : -1;
	}

	private static boolean isPacket(String hex) {
		if (hex.length() < 20 || !hex.startsWith("02")) {
			return false;
		}
		int len = Integer.parseInt(hex.substring(2, 6), 16);
		int end = 6 + len * 2;
		return hex.length() == end + 6 && hex.substring(end, end + 2).equals("03")
				&& hex.substring(end + 2).equals(new String(JNIgetKiccCRC(hex.substring(0, end + 2))));
	}

	/**
	 * A new RSA-1024 key pair of the phone, as "LEN|pub|prv": pub the X.509 encoding and prv the
	 * PKCS#8 encoding, in hex; LEN is the public key's byte count times 10000.
	 */
	public static byte[] JNIgetKiccMakePK(String time, String ver, int flag) {
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			KeyPair pair = gen.generateKeyPair();
			byte[] pub = pair.getPublic().getEncoded();
			byte[] prv = pair.getPrivate().getEncoded();
			return (pub.length * 10000 + "|" + CommonUtils.dbByteArrayToHexIn(pub, pub.length) + "|"
					+ CommonUtils.dbByteArrayToHexIn(prv, prv.length)).getBytes();
		} catch (Exception e) {
			return "0|".getBytes();
		}
	}

	/** RSA (PKCS#1 v1.5) decryption with the phone's private key: "LEN|plainhex", "0|" when it fails. */
	public static byte[] JNIgetDecPosMsrData(String pubhex, String prvhex, String cipherHex) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(CommonUtils.dbHexToByteArray(prvhex)));
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, key);
			byte[] plain = c.doFinal(CommonUtils.dbHexToByteArray(cipherHex));
			return (plain.length + "|" + CommonUtils.dbByteArrayToHexIn(plain, plain.length)).getBytes();
		} catch (Exception e) {
			return "0|".getBytes();
		}
	}

	/** Two-key triple DES (ECB) decryption: "LEN|plainhex", "0|" when it fails. */
	public static byte[] JNIgetDecPosMsrDataD3(String keyHex, String dataHex) {
		byte[] plain = des3(Cipher.DECRYPT_MODE, keyHex, CommonUtils.dbHexToByteArray(dataHex));
		return plain == null ? "0|".getBytes() : (plain.length + "|" + CommonUtils.dbByteArrayToHexIn(plain, plain.length)).getBytes();
	}

	/** Two-key triple DES (ECB) encryption, the data zero-padded to 8 bytes: "LEN|cipherhex". */
	public static byte[] JNIgetEncPosMsrDataD3(String keyHex, String dataHex) {
		byte[] data = CommonUtils.dbHexToByteArray(dataHex);
		byte[] padded = java.util.Arrays.copyOf(data, (data.length + 7) / 8 * 8);
		byte[] cipher = des3(Cipher.ENCRYPT_MODE, keyHex, padded);
		return cipher == null ? "0|".getBytes() : (cipher.length + "|" + CommonUtils.dbByteArrayToHexIn(cipher, cipher.length)).getBytes();
	}

	private static byte[] des3(int mode, String keyHex, byte[] data) {
		try {
			byte[] k = CommonUtils.dbHexToByteArray(keyHex);
			byte[] k24 = new byte[24];
			System.arraycopy(k, 0, k24, 0, 16);
			System.arraycopy(k, 0, k24, 16, 8);
			Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
			c.init(mode, new SecretKeySpec(k24, "DESede"));
			return c.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Expands compressed track data: each nibble of the first len hex characters becomes the
	 * track-2 character it codes (0-9, then ':' ';' '<' '=' '>' '?'). Returns the text as hex.
	 */
	public static byte[] JNIgetMsrUnCompress(String hex, int len) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < Math.min(len, hex.length()); i++) {
			out.append(String.format("%02X", (int) "0123456789:;<=>?".charAt(Character.digit(hex.charAt(i), 16))));
		}
		return out.toString().getBytes();
	}

	/**
	 * Reader-key server requests, over the same link as CommManager's (the "kicc.host" setting
	 * applies): the fields type ("T" transport key, "P" the reader's key), model, firmware,
	 * serial, id and protocol version, separated by FS (0x1C). The reply's fields are separated by
	 * FS too: type, serial, result ("0000" issued), five more, and the key. Returned as
	 * "N|hex" (N the reply's byte count), or "0|" when nothing came back.
	 */
	private static byte[] keyServer(String type, String model, String fw, String serial, String id, String protoVer, String ip, int port) {
		String req = type + "\u001C" + model + "\u001C" + fw + "\u001C" + serial + "\u001C" + id + "\u001C" + protoVer;
		if (CommManager.JNIcommControlNetConnect((char) 0x01, ip + "/" + port) != 1) {
			return "0|".getBytes();
		}
		CommManager.JNIcommControlNetWrite((char) 0x02, (char) 0x01, req.getBytes(), req.length());
		byte[] reply = CommManager.JNIcommControlNetRead_Shop((char) 0x02, (char) 0x01, 10, 500, (char) 0x02);
		CommManager.JNIcommControlNetClose();
		if (reply.length < 5) {
			return "0|".getBytes();
		}
		return (reply.length + "|" + CommonUtils.dbByteArrayToHexIn(reply, reply.length)).getBytes();
	}

	public static byte[] KiccMsrPkDown(String model, String fw, String serial, String protoVer, String ip, int port, int flag) {
		return keyServer("P", model, fw, serial, "", protoVer, ip, port);
	}

	public static byte[] KiccMsrTpkDown(String model, String fw, String serial, String id, String protoVer, String ip, int port, int flag) {
		return keyServer("T", model, fw, serial, id, protoVer, ip, port);
	}
}
