package kicc.module;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kr.co.zendero.easycheckDirect.CommonUtil;
import kr.co.zendero.easycheckDirect.DisplayResult;
import kr.co.zendero.easycheckDirect.MsgManager;
import kr.co.zendero.easycheckDirect.PreLog;
import kr.co.zendero.easycheckDirect.R;
import kr.co.zendero.easycheckDirect.RLog;
import kr.co.zendero.easycheckDirect.RLogEncdata;
import kr.co.zendero.easycheckDirect.SIRLog;
import kr.co.zendero.easycheckDirect.ShopInfo;
import kr.co.zendero.easycheckDirect.SmartCcmsMain;

/**
 * The approval request (a progress screen that hands over to DisplayResult), and the communication and card-data helpers every screen calls.
 *
 * The approval request: the header (tag 001) is 20 characters: the message type (2), the TID
 * zero-padded to 8, "00", the condition code ('N'; MsgManager puts 'S' there when a SIR rides
 * along), '1' (the receipt-number prefix), the transaction serial (4) and the terminal type (2).
 * The approval server's reply is 4 ASCII digits L and L bytes of KSC5601 TLV text, or "0001" and
 * one error byte.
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
	private static final SecureRandom random = new SecureRandom();
	private static byte[] sessionTones;
	private static String micPsn = "000000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comm_manager);
		SmartCcmsMain.Activity_Stack.add(this);
		spfTransOption = getSharedPreferences("shop.ini", MODE_PRIVATE);
		CommonUtil.CurrentActivity = Define.COMM_MANAGER_ACTIVITY;

		new Thread() {
			public void run() {
				approve();
				runOnUiThread(new Runnable() {
					public void run() {
						startActivity(new Intent(CommManager.this, DisplayResult.class));
						finish();
					}
				});
			}
		}.start();
	}

	/** 승인 요청: builds the request, keeps the reversal log, sends it and reads the reply. */
	private void approve() {
		MsgManager msg = SmartCcmsMain.msgManager;
		// 카드를 읽은 뒤의 IC 여부로 전문 종류를 다시 정한다
		msg.setTransType(msg.getTrType());
		String tid = ("00000000" + ShopInfo.getShopTID());
		msg.setData(1, msg.getData(800) + tid.substring(tid.length() - 8) + "00" + "N" + "1"
				+ PreLog.getLogTransactionSerial() + msg.getData(801));

		CommonUtil.CommSuccess = false;
		CommonUtil.CommRejectMsg = Define.COMM_FAIL_STR;
		byte[] req;
		try {
			req = msg.makeTlvData();
		} catch (Exception e) {
			return;
		}
		RLog.setDBRLog(msg.getData(806));
		RLogEncdata.setDBRLogEncdata(msg.getData(20));

		for (int i = 0; i < 50 && CommonUtil.ConnectedInd == 0; i++) {
			SystemClock.sleep(100);
		}
		if (CommonUtil.ConnectedInd != 1
				&& JNIcommControlNetConnect((char) 0x01, ShopInfo.getShopCreditIP1()) != 1
				&& JNIcommControlNetConnect((char) 0x01, ShopInfo.getShopCreditIP2()) != 1) {
			CommonUtil.ConnectedInd = 0;
			return;
		}
		JNIcommControlNetWrite((char) 0x02, (char) 0x01, req, Define.MAX_TAG_SIZE + MsgManager.SendMsgLen);
		byte[] reply = JNIcommControlNetRead_Shop((char) 0x02, (char) 0x01, 30, 500, (char) 0x02);
		JNIcommControlNetClose();
		CommonUtil.ConnectedInd = 0;
		try {
			int len = Integer.parseInt(new String(reply, 0, 4));
			if (len < 7 || reply.length < 4 + len) {
				return;
			}
			msg.replyTlvData(new String(reply, 4, len, "KSC5601"));
		} catch (Exception e) {
			return;
		}
		// 응답을 받았으므로 망취소 로그를 지운다
		RLog.delDBRLog();
		RLogEncdata.delDBRLogEncdata();
		if (msg.getData(807).length() > 0) {
			SIRLog.delDBSIRLog(msg.getData(807));
		}
		CommonUtil.CommSuccess = true;
	}

	@Override
	public void onBackPressed() {
		// 승인 요청 중에는 뒤로 가지 않는다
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

	/** Forgets the MIC reader's PSN. */
	public static int JNImsrControlInitBuf() {
		micPsn = "000000000000";
		return 0;
	}

	/**
	 * A new session key for the MIC reader: 20 DTMF tone codes (0-15), played to the reader. Both
	 * sides derive the AES-128 key from them with msrSessionKey.
	 */
	public static byte[] JNImsrControlGetRandomKey(int mode) {
		byte[] tones = new byte[20];
		for (int i = 0; i < tones.length; i++) {
			tones[i] = (byte) random.nextInt(16);
		}
		sessionTones = tones;
		return tones.clone();
	}

	/** The key of a session: the first 16 bytes of SHA-256 over the tone codes. */
	public static SecretKeySpec msrSessionKey(byte[] tones) {
		try {
			byte[] h = MessageDigest.getInstance("SHA-256").digest(tones);
			return new SecretKeySpec(h, 0, 16, "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The symbols of an encrypted MIC reader record, after "AA#": hex nibbles that are the
	 * plaintext nibbles XORed with an AES/CTR key stream (zero IV, nibbles taken high first). The
	 * plaintext is the reader's PSN (12 digits), the track-2 text in its 4-bit character set
	 * (0-9, ':' ';' '<' '=' '>' '?' as A-F) and a check of two nibbles: the sum of the other
	 * nibbles, modulo 256. Returns PSN and track text, or null when the check fails.
	 */
	static String decryptMicRecord(byte[] data, int len) {
		if (sessionTones == null || len < 3 + 14) {
			return null;
		}
		try {
			Cipher ctr = Cipher.getInstance("AES/CTR/NoPadding");
			ctr.init(Cipher.DECRYPT_MODE, msrSessionKey(sessionTones), new IvParameterSpec(new byte[16]));
			byte[] stream = ctr.update(new byte[(len - 3 + 1) / 2]);
			StringBuilder text = new StringBuilder();
			int sum = 0;
			int[] plain = new int[len - 3];
			for (int i = 0; i < plain.length; i++) {
				int k = (stream[i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0x0F;
				plain[i] = Character.digit(data[3 + i], 16) ^ k;
			}
			for (int i = 0; i < plain.length - 2; i++) {
				sum += plain[i];
				text.append(i < 12 ? (char) ('0' + plain[i]) : "0123456789:;<=>?".charAt(plain[i]));
			}
			if ((sum & 0xFF) != plain[plain.length - 2] * 16 + plain[plain.length - 1]) {
				return null;
			}
			return text.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Saves card data. Indicator 4 (typed in) keeps the bytes as given and returns them; indicator
	 * 2 is an encrypted MIC reader record, returned as its track text ({0} when it does not
	 * decrypt), its PSN kept for JNImsrControlGetMicMsrPsn.
	 */
	public static byte[] JNImsrControlSaveMsrData(int mode, byte[] data, int len, int activity, int indicator) {
		if (indicator != Define.MSR_DATA_INDICATOR_MIC) {
			byte[] plain = new byte[len];
			System.arraycopy(data, 0, plain, 0, len);
			return plain;
		}
		String record = decryptMicRecord(data, len);
		if (record == null) {
			return new byte[1];
		}
		micPsn = record.substring(0, 12);
		return record.substring(12).getBytes();
	}

	/** A text card-number record, laid out as a card record: its text, or {0}. */
	public static byte[] JNImsrControlMsrTextCardNumDecrypt(int mode, byte[] data, int len, int activity) {
		String record = decryptMicRecord(data, len);
		return record == null ? new byte[1] : record.substring(12).getBytes();
	}

	public static byte[] JNImsrControlGetMicMsrPsn() {
		return micPsn.getBytes();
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
