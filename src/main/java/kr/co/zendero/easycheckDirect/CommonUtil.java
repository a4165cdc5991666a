/*
 * Static fields carry payment state between screens and threads with no locking. The instance
 * methods share one bound EditText in field, so ReturnMoney and ReturnPhone read whichever field
 * MoneyCheck or PhoneCheck bound last. The cipher helpers take every AES key and IV from derive(),
 * and the same name always yields the same 16 bytes.
 */
package kr.co.zendero.easycheckDirect;

import android.graphics.Bitmap;
import android.widget.EditText;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kicc.hijack.core.CommonUtils;
import kicc.module.Define;

/**
 * Process-wide payment state shared by the screens and the reader modules, plus the helpers they
 * use: amount and phone fields, the title of the current transaction type, hex and the ciphers.
 */
public class CommonUtil {

	// 음악 제어 상태 (0, 1, 2)
	public static int MediaControl = 0;
	// 승인서버 선접속 상태: 0 대기, 1 연결, 그 외 실패
	public static int ConnectedInd = 0;
	// 현재 화면 코드 (Define.*_ACTIVITY)
	public static int CurrentActivity = 0;
	public static int InputCardType = 0;
	public static int InputPointCardType = 0;
	public static int MsrReaderType = 0;
	public static long readingtime = 0;
	// MIC 리더기 녹음이 끝난 시각 (getCurrentTime 단위)
	public static double RecordEndTime = 0;

	public static Bitmap bmpSign;
	public static Bitmap printSign;

	// 승인 통신 결과: true = 응답 수신 (승인 또는 거절)
	public static boolean CommSuccess = false;
	public static String CommRejectMsg = "";

	/**
	 * Shared by MoneyCheck and PhoneCheck; one of them must run before either Return method.
	 */
	private EditText field;

	public CommonUtil() {
	}

	/** Milliseconds, the unit of kicc.ini "standbytime". */
	public static double getCurrentTime() {
		// The long millisecond count widened to double; RecordEndTime uses the same unit.
		return System.currentTimeMillis();
	}

	public static String getTranTitle() {
		// Depends on SmartCcmsMain.msgManager being set; an unlisted type gives "".
		switch (SmartCcmsMain.msgManager.getTrType()) {
		case Define.TRTYPE_CREDIT_APPROVAL: return "신용승인";
		case Define.TRTYPE_CREDIT_TODAY_CANCEL: return "당일신용취소";
		case Define.TRTYPE_CREDIT_CANCEL: return "신용취소";
		case Define.TRTYPE_CREDIT_POINT_APPROVAL: return "신용/포인트승인";
		case Define.TRTYPE_CREDIT_POINT_TODAY_CANCEL: return "신용/포인트당일취소";
		case Define.TRTYPE_CREDIT_POINT_CANCEL: return "신용/포인트취소";
		case Define.TRTYPE_CASH_CUSTOMER_APPROVAL: return "현금수요자승인";
		case Define.TRTYPE_CASH_CUSTOMER_CANCEL: return "현금수요자취소";
		case Define.TRTYPE_CASH_BIZ_APPROVAL: return "현금사업자승인";
		case Define.TRTYPE_CASH_BIZ_CANCEL: return "현금사업자취소";
		case Define.TRTYPE_EZPLUS_SAVE: return "이지플러스적립";
		case Define.TRTYPE_EZPLUS_SAVE_CANCEL: return "이지플러스적립취소";
		case Define.TRTYPE_EZPLUS_USE: return "이지플러스사용";
		case Define.TRTYPE_EZPLUS_USE_CANCEL: return "이지플러스사용취소";
		case Define.TRTYPE_EZPLUS_INQUIRY: return "이지플러스조회";
		case Define.TRTYPE_CASHBAG_SAVE: return "캐쉬백적립";
		case Define.TRTYPE_CASHBAG_SAVE_CANCEL: return "캐쉬백적립취소";
		case Define.TRTYPE_CASHBAG_USE: return "캐쉬백사용";
		case Define.TRTYPE_CASHBAG_USE_CANCEL: return "캐쉬백사용취소";
		case Define.TRTYPE_CASHBAG_DISCOUNT: return "캐쉬백즉석할인";
		case Define.TRTYPE_CASHBAG_DISCOUNT_CANCEL: return "캐쉬백즉석할인취소";
		case Define.TRTYPE_CASHBAG_INQUIRY: return "캐쉬백조회";
		case Define.TRTYPE_SHOPINFO_SEARCH: return "가맹점정보조회";
		case Define.TRTYPE_COMPANY_CODE_SEARCH: return "부가코드조회";
		default: return "";
		}
	}

	/** Binds the amount field that ReturnMoney reads. */
	public void MoneyCheck(EditText et) {
		field = et;
	}

	/** The amount as plain digits, "0" when the field is empty. */
	public String ReturnMoney() {
		// Strips non-digits, then leading zeros: "1,200원" gives "1200", "007" gives "7", and "000"
		// becomes "" and then "0".
		String digits = field.getText().toString().replaceAll("[^0-9]", "").replaceFirst("^0+", "");
		return digits.length() == 0 ? "0" : digits;
	}

	public void PhoneCheck(EditText et) {
		field = et;
	}

	/** The number typed into the field, digits only. */
	public String ReturnPhone() {
		// Leading zeros are kept here: "010-1234-5678" gives "01012345678".
		return field.getText().toString().replaceAll("[^0-9]", "");
	}

	/** A phone number in the "+82…" form as the domestic "0…" number; null gives "". */
	public static String getPhoneNumber(String number) {
		if (number == null) {
			return "";
		}
		// For example, "+821012345678" becomes "01012345678"; any other form is returned
		// unchanged.
		if (number.startsWith("+82")) {
			return "0" + number.substring(3);
		}
		return number;
	}

	public static char[] bytesToHex(byte[] b) {
		// b must not be null, since its length is read first.
		return CommonUtils.dbByteArrayToHexIn(b, b.length).toCharArray();
	}

	public static String dbByteArrayToHex(byte[] b) {
		return CommonUtils.dbByteArrayToHexIn(b, b.length);
	}

	public static byte[] dbHexToByteArray(String hex) {
		return CommonUtils.dbHexToByteArray(hex);
	}

	/**
	 * Reader track keys and IVs: AES-128, entry n of each table is derived from its index at run
	 * time (the first 16 bytes of SHA-256 over the table name and the index).
	 */
	public static SecretKeySpec msrKey(int idx) {
		return new SecretKeySpec(derive("MSRKEY" + idx), "AES");
	}

	public static IvParameterSpec msrIv(int idx) {
		return new IvParameterSpec(derive("MSRIV" + idx));
	}

	/** Decrypts reader track data (hex, AES/CBC without padding) with key and IV chosen by index. */
	public static byte[] decryptTextwithIdx(int keyIdx, int ivIdx, String hex) {
		try {
			// Without padding, the hex must decode to a multiple of 16 bytes, e.g. 32 hex
			// characters give one block; bad hex, a wrong length or any other failure gives an
			// empty array.
			Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
			c.init(Cipher.DECRYPT_MODE, msrKey(keyIdx), msrIv(ivIdx));
			return c.doFinal(dbHexToByteArray(hex));
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/**
	 * Card numbers as stored in kicc.db: AES/ECB, so the same number always gives the same text
	 * and the cancel update can find the original row.
	 */
	public static String dbEncryptText(String plain) {
		try {
			// With PKCS5 padding, a 16-digit number takes 32 bytes, i.e. 64 hex characters; null
			// or any failure gives "".
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(derive("kicc.db"), "AES"));
			return dbByteArrayToHex(c.doFinal(plain.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	private static byte[] derive(String name) {
		try {
			// SHA-256 and UTF-8 are required on every Java platform, so the catch turns an
			// unexpected checked exception into an unchecked one instead of returning a partial
			// key.
			byte[] h = MessageDigest.getInstance("SHA-256").digest(name.getBytes("UTF-8"));
			byte[] k = new byte[16];
			System.arraycopy(h, 0, k, 0, 16);
			return k;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
