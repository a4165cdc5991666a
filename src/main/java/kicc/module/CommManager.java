package kicc.module;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * The approval request screen, and the communication and card-data helpers every screen calls.
 *
 * Network: one TCP link at a time. Connect takes "host/port"; when the system property
 * "kicc.host" is set, that host is used instead, keeping the port. Write sends 4 ASCII digits of
 * the length, then the bytes given. Read returns every byte the server sends until it closes the
 * link or the time-out passes.
 *
 * Card-data block (JNImakeMsgCheckCardData, sent hex-encoded in request tag 003): the WCC
 * character, the card kind ('1' credit, '2' point), the input type as two digits (33 read by the
 * reader, 34 typed in), then the card data (track text, or the number, FS and YYMM).
 */
public class CommManager extends Activity {

	public static SharedPreferences spfTransOption;

	private static Socket link;
	private static byte[] savedMsrData = new byte[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static int JNIcommControlNetConnect(char mode, String hostPort) {
		JNIcommControlNetClose();
		int slash = hostPort.indexOf('/');
		String host = System.getProperty("kicc.host", hostPort.substring(0, slash));
		try {
			int port = Integer.parseInt(hostPort.substring(slash + 1).trim());
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), 5000);
			link = s;
			return 1;
		} catch (Exception e) {
			return -1;
		}
	}

	public static int JNIcommControlNetWrite(char c1, char c2, byte[] buf, int len) {
		try {
			link.getOutputStream().write(String.format("%04d", len).getBytes());
			link.getOutputStream().write(buf, 0, len);
			link.getOutputStream().flush();
			return len;
		} catch (Exception e) {
			return -1;
		}
	}

	/** Every byte the server sends until it closes the link, or "0001" + 0xE3 after timeoutSec. */
	public static byte[] JNIcommControlNetRead_Shop(char c1, char c2, int timeoutSec, int size, char c3) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			link.setSoTimeout(timeoutSec * 1000);
			InputStream in = link.getInputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
		} catch (SocketTimeoutException e) {
			return new byte[] { '0', '0', '0', '1', (byte) 0xE3 };
		} catch (Exception e) {
			if (out.size() == 0) {
				return new byte[] { '0', '0', '0', '1', (byte) 0xE2 };
			}
		}
		return out.toByteArray();
	}

	public static void JNIcommControlNetClose() {
		try {
			if (link != null) {
				link.close();
			}
		} catch (Exception e) {
		}
		link = null;
	}

	/**
	 * A merchant-server request of the kind the shop download and the SMS authentication send:
	 * presence bytes 1..n set, then "TTT" + "LLLL" + value records from offset 1000, tag 001 being
	 * the request type (values[0]) and tags 002.. the other values, sent to Define.MerchantDLIP.
	 * Types: "M" the MIC reader factors and "H" the IC reader factors of a phone model (002),
	 * "A" the check of an authorisation number (002 TID, 003 the number).
	 * The reply is laid out as the shop download's: 4 ASCII digits L, then the fields in bytes
	 * 4 .. L-1, separated by FS (0x1C), each a 4-digit tag and a KSC5601 value; or "0001" and one
	 * error byte, given back under tag 0 as its value (0-255).
	 * Returns the fields by tag, or null when no usable reply came.
	 */
	public static Map<Integer, String> merchantRequest(String... values) {
		StringBuilder req = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			req.append(String.format("%03d%04d%s", i + 1, values[i].length(), values[i]));
		}
		byte[] text = req.toString().getBytes();
		byte[] buf = new byte[Define.MAX_TAG_SIZE + text.length];
		for (int i = 1; i <= values.length; i++) {
			buf[i] = 1;
		}
		System.arraycopy(text, 0, buf, Define.MAX_TAG_SIZE, text.length);
		if (JNIcommControlNetConnect((char) 0x01, Define.MerchantDLIP) != 1) {
			return null;
		}
		JNIcommControlNetWrite((char) 0x02, (char) 0x01, buf, buf.length);
		byte[] reply = JNIcommControlNetRead_Shop((char) 0x02, (char) 0x01, 30, 500, (char) 0x02);
		JNIcommControlNetClose();
		Map<Integer, String> fields = new HashMap<Integer, String>();
		try {
			int len = Integer.parseInt(new String(reply, 0, 4));
			if (len == 1) {
				fields.put(0, String.valueOf(reply[4] & 0xFF));
				return fields;
			}
			int start = 4;
			for (int i = 4; i <= len && i <= reply.length; i++) {
				if (i == len || i == reply.length || reply[i] == 0x1C) {
					String f = new String(reply, start, i - start, "KSC5601");
					fields.put(Integer.valueOf(f.substring(0, 4)), f.substring(4));
					start = i + 1;
				}
			}
		} catch (Exception e) {
			return null;
		}
		return fields;
	}

	/** Clears the saved card data. */
	public static int JNImsrControlInitBuf() {
		savedMsrData = new byte[0];
		return 0;
	}

	/**
	 * Saves card data. Indicator 4 (typed in) keeps the bytes as given and returns them.
	 */
	public static byte[] JNImsrControlSaveMsrData(int mode, byte[] data, int len, int activity, int indicator) {
		byte[] plain = new byte[len];
		System.arraycopy(data, 0, plain, 0, len);
		savedMsrData = plain;
		return plain;
	}

	public static byte[] JNImsrControlMsrTextCardNumDecrypt(int mode, byte[] data, int len, int activity) {
		return new byte[1];
	}

	public static byte[] JNImsrControlGetRandomKey(int mode) {
		return new byte[20];
	}

	public static byte[] JNImsrControlGetMicMsrPsn() {
		return "000000000000".getBytes();
	}

	/** The card-data block described at the top of this class. */
	public static byte[] JNImakeMsgCheckCardData(byte[] data, int len, int kind, char wcc, int inputType) {
		byte[] head = String.format("%c%c%02d", wcc, (char) kind, inputType).getBytes();
		byte[] out = new byte[head.length + len];
		System.arraycopy(head, 0, out, 0, head.length);
		System.arraycopy(data, 0, out, head.length, len);
		return out;
	}
}
