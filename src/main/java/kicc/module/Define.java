/*
 * Holds the shared constants and a few mutable globals for a card-payment app: server host
 * strings, screen and request codes, transaction type codes, check and encryption flags, settings
 * keys with their display values, card-reader modes, message and event codes, timing values and
 * device model strings. Almost everything is a static field, so other classes read these values
 * directly and no instance is ever needed. Some fields are not final, so any class can change them
 * at run time, and every other class then sees the new value. Logging goes through the nested
 * class, whose methods all do nothing.
 */
package kicc.module;

import android.widget.TabHost;

public class Define
{
	/**
	 * Not final, so this starts as "0" and other code can overwrite it at run time.
	 */
	public static String BAT_VER = "0";

	public static final String PKDownIP = "203.0.113.21";

	/**
	 * Built from PKDownIP as host, then "/", then a number, so changing PKDownIP moves this entry
	 * and the next one together; TestIP is a separate literal and does not follow it.
	 */
	public static final	String MerchantDLIP	= Define.PKDownIP+"/24100";
	public static final	String RealIP		= Define.PKDownIP+"/25740";
	public static final	String TestIP 		= "203.0.113.55/25240";

	public static final String AS_PHONE_NUMBER = "1600-0000";
	
	/**
	 * Static and mutable, so it holds one Android view object for the whole process and stays null
	 * until some code assigns it.
	 */
	public static TabHost global_tabhost;

	/**
	 * Screen codes run 0 to 17 and then jump to 20 and 21, so 18 and 19 are free; each new code
	 * needs a value none of these use.
	 */
	public final static int MAIN_ACTIVITY = 0;
	public final static int INPUT_CARD_ACTIVITY = 1;
	public final static int INPUT_POINT_ACTIVITY = 2;
	public final static int INPUT_AMOUNT_ACTIVITY = 3;
	public final static int INPUT_SIGN_ACTIVITY = 4;
	public final static int INPUT_APPROVAL_ACTIVITY = 5;
	public final static int COMM_MANAGER_ACTIVITY = 6;
	public final static int DISPLAY_RESULT_ACTIVITY = 7;
	public final static int CASH_CUSTOMER_ACTIVITY = 8;
	public final static int CASH_BIZ_ACTIVITY = 9;
	public final static int CASH_AMOUNT_ACTIVITY = 10;
	public final static int SETTING_SELECT_ACTIVITY = 11;
	public final static int SETTING_SHOPDOWN_ACTIVITY = 12;
	public final static int SETTING_TAXTIP_ACTIVITY = 13;
	public final static int SETTING_PASSWORD_ACTIVITY = 14;
	public final static int SETTING_CREDIT_ACTIVITY  = 15;
	public final static int POINT_ACTIVITY = 16 ;
	public final static int MMS_ACTIVITY = 17;
	public final static int OPTION_SETSPEED_ACTIVITY = 20;
	public final static int OPTION_READERAUTH_ACTIVITY = 21;
	
	
	/**
	 * Shares the value 0 with MAIN_ACTIVITY, which is harmless only while dialog ids and screen
	 * codes are kept in separate lookups.
	 */
	public final static int PROGRESS_BAR = 0;	//PROGRESS_BAR Dialog변수
	
	
	/**
	 * Offset by 32 from INPUT_CARD_ACTIVITY: 1 + 32 = 33 for swipe and 1 + 33 = 34 for key-in, so
	 * both sit above the highest screen code, 21.
	 */
	public final static int INPUT_CARD_SWIPE = INPUT_CARD_ACTIVITY +32;
	public final static int INPUT_CARD_KEYIN = INPUT_CARD_ACTIVITY+33;

	public final static String CARD_SWIPE = "A";
	public final static String CARD_KEYIN = "@";
	public final static String COMMAND = "command";

	/**
	 * These are char values, not digit characters, so TRTYPE_CREDIT_APPROVAL is the code unit 1
	 * and not '1'.
	 */
	public final static char TRTYPE_CREDIT_APPROVAL = 1; //신용승인
	public final static char TRTYPE_CREDIT_TODAY_CANCEL = 2; //당일신용취소
	public final static char TRTYPE_CREDIT_CANCEL = 3; //신용취소
	public final static char TRTYPE_CREDIT_POINT_APPROVAL = 4; //신용/포인트승인
	public final static char TRTYPE_CREDIT_POINT_TODAY_CANCEL = 5;	//신용/포인트당일취소
	public final static char TRTYPE_CREDIT_POINT_CANCEL = 6; //신용/포인트취소
	public final static char TRTYPE_CASH_CUSTOMER_APPROVAL = 7; //현금수요자승인
	public final static char TRTYPE_CASH_CUSTOMER_CANCEL = 8;	//현금수요자취소
	public final static char TRTYPE_CASH_BIZ_APPROVAL = 9;	//현금사업자승인
	/**
	 * The transaction codes run 1 to 31 with no gaps. A new code must not reuse a value from 1 to
	 * 31.
	 */
	public final static char TRTYPE_CASH_BIZ_CANCEL = 10;	 //현금사업자취소
	public final static char TRTYPE_EZPLUS_SAVE = 11; //이지플러스적립
	public final static char TRTYPE_EZPLUS_SAVE_CANCEL = 12;	//이지플러스적립취소
	public final static char TRTYPE_EZPLUS_USE= 13; //이지플러스사용
	public final static char TRTYPE_EZPLUS_USE_CANCEL = 14; //이지플러스사용취소
	public final static char TRTYPE_EZPLUS_INQUIRY = 15;	//이지플러스조회
	public final static char TRTYPE_CASHBAG_SAVE= 16; //캐쉬백적립
	public final static char TRTYPE_CASHBAG_SAVE_CANCEL = 17;	//캐쉬백적립취소
	public final static char TRTYPE_CASHBAG_USE = 18; //캐쉬백사용
	public final static char TRTYPE_CASHBAG_USE_CANCEL = 19;	//캐쉬백사용취소
	public final static char TRTYPE_CASHBAG_DISCOUNT = 20; //캐쉬백즉석할인
	public final static char TRTYPE_CASHBAG_DISCOUNT_CANCEL = 21;	//캐쉬백즉석할인취소
	public final static char TRTYPE_CASHBAG_INQUIRY = 22; //캐쉬백조회
	public final static char TRTYPE_EZPLUS_MEMBER_REGISTER = 23;
	public final static char TRTYPE_EZPLUS_MEMBER_INQUIRY = 24;
	public final static char TRTYPE_EZPLUS_MEMBER_ADJUST_CONFIRM = 25;
	public final static char TRTYPE_EZPLUS_MEMBER_ADJUST_REQUEST = 26;
	public final static char TRTYPE_EZPLUS_MEMBER_REISSUE = 27;
	public final static char TRTYPE_SHOPINFO_SEARCH = 28; //가맹점정보조회
	public final static char TRTYPE_PG_CASH = 29;
	public final static char TRTYPE_PG_CASH_CANCEL = 30;
	public final static char TRTYPE_COMPANY_CODE_SEARCH = 31; //부가코드조회
	/**
	 * CRC_CHECK shares the value 1 with RESPONSE_TERMINATE_CMD, and LRC_CHECK shares 2 with
	 * ESC_TERMINATE_CMD, so a switch can tell these groups apart only by context and never by
	 * value.
	 */
	public final static char CRC_CHECK = 1;
	public final static char NON_CHECK = 0;
	/**
	 * As chars, 49, 50 and 51 are the digit characters '1', '2' and '3', unlike the transaction
	 * codes above, which are small raw values.
	 */
	public final static char FLAG_CREDIT_CARD = 49;	//신용카드(IC포함)
	public final static char FLAG_POINT_CARD = 50; //포인트카드
	public final static char FLAG_NORMAL_CARD = 51; //일반카드
	public final static char RESPONSE_TERMINATE_CMD = 1;	//전문 종료 코드
	public final static char LRC_CHECK = 2;
	public final static char ESC_TERMINATE_CMD = 2;	//전문 종료 코드
	public final static char CRC_CHECK2 = 3;
	/**
	 * ENC_KICC at 16 and ENC_3DES at 1 stay apart from FLAG_ENCRYPT and FLAG_DECRYPT at 17 and 18.
	 * ENC_NON has no public modifier, so only classes in kicc.module can see it.
	 */
	public final static char ENC_KICC = 16;
	public final static char ENC_3DES = 1;	// 3DES
	static final char ENC_NON = 0;	//암호화 하지 않음
	public final static char FLAG_ENCRYPT = 17; //암호화
	public final static char FLAG_DECRYPT = 18; //복호화
	/**
	 * Bare file names with no directory part, so whatever code opens them decides where they live.
	 */
	public final static String ECM_FILE = "ecm.ini";
	public final static String SIGN_FILE = "sign.ini";
	public final static String SHOP_FILE = "shop.ini";
	public final static String SEC_FILE = "sec.ini";
	public final static String ICMSR_FILE = "ICMSR.ini";
	public final static String PROCCESS_NAME 	= "kr.co.zendero.easycheckDirect";

	public final static String FLAG_YES	= "Y";	
	public final static String FLAG_NO = "N";
	/**
	 * Display strings for settings. Many pairs hold the same text, for example every *_USE is
	 * "USE" and every *_NOTUSE is "NOTUSE", so equals() on a stored value cannot tell which
	 * setting it came from.
	 */
	public final static String VAL_PRINTONE = "1장";	
	public final static String VAL_PRINTTWO = "2장";	
	public final static String VAL_CODEUSE = "사용";	
	public final static String VAL_CODENOTUSE = "미사용";
	public final static String VAL_CUSTOMERTYPE = "고객";	
	public final static String VAL_CREDITTYPE = "신용";
	public final static String VAL_SPECIALTYPE = "특수";	
	public final static String VAL_DISTRIBUTIONTYPE = "유통";
	public final static String VAL_TAX_USE = "USE";	
	public final static String VAL_TAX_NOTUSE = "NOTUSE";
	public final static String VAL_CASH_USE = "USE";	
	public final static String VAL_CASH_NOTUSE = "NOTUSE";
	public final static String VAL_BTPUSE = "USE";	
	public final static String VAL_BTPNOTUSE = "NOTUSE";
	public final static String VAL_PINUSE = "USE";	
	public final static String VAL_PINNOTUSE = "NOTUSE"; 
	public final static String VAL_EMVMSUSE = "USE";	
	public final static String VAL_EMVMSNOTUSE = "NOTUSE";
	public final static String VAL_TODAY_CANCEL_USE = "USE";	
	public final static String VAL_TODAY_CANCEL_NOTUSE = "NOTUSE";
	public final static String VAL_VAN_USE = "VAN";	
	public final static String VAL_PG_USE = "PG";	
	public final static String VAL_PHARM_CODEUSE = "USE";	
	public final static String VAL_PHARM_CODENOTUSE = "NOTUSE";
	public final static String VAL_MULTY_TIDUSE = "USE";	
	public final static String VAL_MULTY_TIDNOTUSE = "NOTUSE";
	/**
	 * Ten identical own/agent pairs, one for each of the card1 to card10 keys below; adding an
	 * eleventh card takes both a new pair here and a new key.
	 */
	public final static String VAL_MULTY_TID1 ="자체" ;	
	public final static String VAL_MULTY_ORG_TID1 = "대행";	
	public final static String VAL_MULTY_TID2 ="자체" ;	
	public final static String VAL_MULTY_ORG_TID2 = "대행";	
	public final static String VAL_MULTY_TID3 ="자체" ;	
	public final static String VAL_MULTY_ORG_TID3 = "대행";	
	public final static String VAL_MULTY_TID4 ="자체" ;	
	public final static String VAL_MULTY_ORG_TID4 = "대행";	
	public final static String VAL_MULTY_TID5 ="자체" ;	
	public final static String VAL_MULTY_ORG_TID5 = "대행";	
	public final static String VAL_MULTY_TID6 ="자체" ;	
	public final static String VAL_MULTY_ORG_TID6 = "대행";	
	public final static String VAL_MULTY_TID7 ="자체" ;	
	public final static String VAL_MULTY_ORG_TID7 = "대행";	
	public final static String VAL_MULTY_TID8 ="자체" ;	
	public final static String VAL_MULTY_ORG_TID8 = "대행";	
	public final static String VAL_MULTY_TID9 ="자체" ;	
	public final static String VAL_MULTY_ORG_TID9 = "대행";	
	public final static String VAL_MULTY_TID10 ="자체" ;	
	public final static String VAL_MULTY_ORG_TID10 = "대행";	

	public final static String VAL_READER_MIC = "MIC형";	
	public final static String VAL_READER_IC = "IC형";
	
	// for. MIC or IC Reader
	public static int MODE_READ = 1;	// Only Read
	public static int MODE_SPEED_KNOWN = 2;
	public static int MODE_SPEED_UNKNOWN = 3;
	public static int MODE_AUTH = 4;	// 리더기 인증
	public static int MODE_READSPEED = 5;
	public static int MODE_READAUTH = 6;	// 통신속도지정+리더기인증
	public static int MODE_824 = 10;
	
	/**
	 * Korean setting names used as lookup keys; renaming one breaks the match with any value
	 * already saved under the old text.
	 */
	public final static String KEY_PRINTNUM  = "전표출력장수";

	public final static String KEY_TAX = "세금계산서사용";
	public final static String KEY_CASH = "현금거래사용";
	public final static String KEY_CREDITTYPE  = "신용거래방법";
	public final static String KEY_CODETYPE  = "부가코드";
	public final static String KEY_PGVAN  = "사용자구분";
	public final static String KEY_TODAY_CANCEL  = "당일취소사용";
	public final static String KEY_PHARM_CODE  = "이지팜코드사용";
	public final static String KEY_MULTY_TID  = "멀티TID사용";
	public final static String KEY_MULTY_TID_CARD1  = "card1";
	public final static String KEY_MULTY_TID_CARD2  = "card2";
	public final static String KEY_MULTY_TID_CARD3  = "card3";
	public final static String KEY_MULTY_TID_CARD4  = "card4";
	public final static String KEY_MULTY_TID_CARD5  = "card5";
	public final static String KEY_MULTY_TID_CARD6  = "card6";
	public final static String KEY_MULTY_TID_CARD7  = "card7";
	public final static String KEY_MULTY_TID_CARD8  = "card8";
	public final static String KEY_MULTY_TID_CARD9  = "card9";
	public final static String KEY_MULTY_TID_CARD10  = "card10";

	public final static String KEY_READERTYPE  = "리더기종류";
	public final static String KEY_PIN  = "IC비밀번호사용";
	public final static String KEY_EMVMS  = "EMVMS사용";

	public final static String KEY_ET223  = "ET223사용";
	/**
	 * The two ET223 states are 100 and 101, above every screen code, so they cannot collide with
	 * those codes.
	 */
	public final static int ET223_OFF = 100;
	public final static int ET223_ON = 101;

	public final static String EZPLUS_MEMBER_CARD_INPUT = "CARD";
	public final static String EZPLUS_MEMBER_PHONE_INPUT = "PHONE";

	public final static String MUSIC_COMMAND_PAUSE  = "pause";
	public final static String MUSIC_COMMAND_STOP  = "stop";
	/**
	 * Action string paired with the "pause" and "stop" command values above.
	 */
	public final static String MUSIC_SERVICE_COMMAND  = "com.android.music.musicservicecommand";

	/**
	 * Mount requests use the ints 1 and 2. The status strings after them have no public modifier,
	 * so they can be seen only inside kicc.module.
	 */
	public final static int MEDIA_MOUNT_EXCUTE = 1;
	public final static int MEDIA_UNMOUNT_EXCUTE = 2;
	static final String MSG_MEDIA_MOUNT = "MOUNT";
	static final String MSG_MEDIA_UNMOUNT = "UNMOUNT";
	static final String MSG_MEDIA_SHARE = "SHARE";
	static final String MSG_SUCCESS = "SUCCESS";
	static final String MSG_FAIL = "FAIL";
	static final String MSG_TIMEOUT = "TIMEOUT";

	public final static int MAX_TAG_SIZE = 1000;

	/**
	 * Process-wide flags that start false and keep whatever value was last written until the
	 * process ends.
	 */
	public static boolean PASSWORD_OK = false;
	public static boolean RE_PASSWORD = false;

	//MIC용 컨트롤
	public static final int MIC_MSR_RELEASE = 2;
	public static final int MIC_MSR_POWER_DOWN = 3;
	public static final int MIC_MSR_POWER_UP = 4;
	public static final int MIC_MSR_RECONNECT = 5;
	public static final int MIC_MSR_KEY_SEND = 95;
	public static final int MIC_MSR_CARDREAD_REQ_DISPLAY = 96;
	public static final int MIC_MSR_CLEAR_BUFFER = 97;
	public static final int MSR_TEXT_CARDINFO_RECEIVE = 98;
	public static final int MSR_READER_DETECT = 99;
	public static final int MIC_THREAD_USED = 80;
	public static final int MIC_THREAD_IDLE = 81;

	/**
	 * Indicator 0 marks the start of receiving; 1 to 5 name the input source.
	 */
	public static final int MSR_DATA_RECEIVE_START = 0;
	public static final int MSR_DATA_INDICATOR_USB = 1;
	public static final int MSR_DATA_INDICATOR_MIC = 2;
	public static final int MSR_DATA_INDICATOR_NFC = 3;
	public static final int MSR_DATA_INDICATOR_KEYIN = 4;
	public static final int MSR_DATA_INDICATOR_IC = 5;

	/**
	 * Event codes run 1 to 16 with 5 and 7 left out; a new event can take either of those or a
	 * value above 16.
	 */
	public static final int EVENT_MSR_READ_COMPLETE = 1;
	public static final int EVENT_MSR_READ_FAIL = 2;
	public static final int EVENT_MSR_REQUIRE_READ = 3;
	public static final int EVENT_MSR_CHK_COMPLETE = 4;
	public static final int EVENT_MSR_ENCRYPT_SEND = 6;
	public static final int EVENT_MSR_CONNECT_REQUIRE = 8;
	public static final int EVENT_MSR_DATA_RECEIVING = 9;
	public static final int EVENT_COMM_COMPLETE = 10;
	public static final int EVENT_COMM_START = 11;
	public static final int EVENT_MSR_DISPLAYBATTERY = 12;
	public static final int EVENT_ENC_CARD_RECEIVE = 13;
	public static final int EVENT_MSR_PSN_RECEIVING = 14;
	public static final int EVENT_MSR_RECONNECT = 15;
	public static final int EVENT_COMM_DECOMPLETE = 16;

	/**
	 * Each name pairs a size of 8, 16 or 32 with a value that grows with it, for example DELAY_8 =
	 * 110 and DELAY_32 = 500. No unit is fixed here; the unit comes from the code that uses the
	 * value.
	 */
	static final int DELAY_8 = 110;
	static final int DELAY_16 = 210;
	static final int DELAY_32 = 500;
	static final int HIJACK_DELAY_8 = 350;
	static final int HIJACK_DELAY_16 = 700;
	static final int HIJACK_DELAY_32 = 900;
	static final int HIJACK_TX_INTERVAL_8 = 36;
	static final int HIJACK_TX_INTERVAL_16 = 37;
	static final int HIJACK_TX_INTERVAL_32 = 39;
	static final int HIJACK_RX_SHORTINTERVAL = 56;
	static final int HIJACK_RX_LONGINTERVAL = 131;

	/**
	 * Fixed at 4, so any length check built on this constant accepts exactly four characters.
	 */
	public final static int PASSWORD_LEN = 4;


	/**
	 * Device model-code strings; any match against a device's reported model must use exactly
	 * these spellings.
	 */
	public static final String GALAXY_S = "SHW-M110";
	public static final String GALAXY_S2_LTE = "SHV-E120";
	public static final String GALAXY_S3_3G = "SHW-M440";
	public static final String GALAXY_S3_LTE = "SHV-E210";
	public static final String GALAXY_S2 = "SHW-M250";
	public static final String GALAXY_NOTE = "SHV-E160";
	public static final String GALAXY_K = "SHW-M130";
	public static final String GALAXY_TAB7 = "SHW-M180";
	public static final String GALAXY_TAB10 = "SHW-M380";
	public static final String MOTOROLA_ATRIX_SKT = "MB-860";
	public static final String MOTOROLA_ATRIX_KT = "MB-861";
	public static final String OPTIMUS_BLACK = "LG-KU5900";
	public static final String SKY_S5 = "IM-A840S";


	/**
	 * Not final, so callers can replace this message. The embedded line breaks leave blank lines
	 * after each sentence.
	 */
	public  static String COMM_FAIL_STR = "통신 장애입니다.\n\n다시 시도해 주세요.\n\n";

	// 로그 출력 비활성화
	public static class CustomLog
	{
		/**
		 * Each method ignores both arguments, but Java still evaluates call-site expressions such
		 * as string concatenation before the call, so building a log message still costs time even
		 * though nothing is written.
		 */
		public static void i(String tag, String message) {}

		public static void w(String tag, String message) {}

		public static void d(String tag, String message) {}

		public static void e(String tag, String message) {}
	}

}
