package kicc.module;

/**
 * Signature pad, CRC, reader packets, reader keys and ciphers.
 *
 * Signature pad: a 128 x 64 one-bit image of the strokes. LibSignGetSignData returns it as 1024
 * bytes, row after row, 16 bytes a row, the leftmost dot in the high bit, 1 = ink.
 *
 * CRC: CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) over the bytes the hex text spells, given
 * back as 4 hex digits.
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

	public static byte[] JNIsetPacketDataHex(int cmd, int gcd, int jcd, String payloadHex, int payloadHexLen, int flag) {
		return new byte[0];
	}

	public static int JNIpacketAnalyze(String hex, int hexLen, int flag) {
		return -1;
	}

	public static byte[] JNIgetKiccMakePK(String time, String ver, int flag) {
		return new byte[0];
	}

	public static byte[] JNIgetDecPosMsrData(String pubhex, String prvhex, String cipherHex) {
		return new byte[0];
	}

	public static byte[] JNIgetDecPosMsrDataD3(String keyHex, String dataHex) {
		return new byte[0];
	}

	public static byte[] JNIgetEncPosMsrDataD3(String keyHex, String dataHex) {
		return new byte[0];
	}

	public static byte[] JNIgetMsrUnCompress(String hex, int len) {
		return new byte[0];
	}

	public static byte[] KiccMsrPkDown(String model, String fw, String serial, String protoVer, String ip, int port, int flag) {
		return new byte[0];
	}

	public static byte[] KiccMsrTpkDown(String model, String fw, String serial, String id, String protoVer, String ip, int port, int flag) {
		return new byte[0];
	}
}
