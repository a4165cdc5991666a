/*
 * Keeps a payment terminal's local SQLite store: a log of approvals and cancels, shop settings,
 * shopper credentials, last-approval numbers, queued log payloads, an email account, customer-code
 * lengths, per-model reader tuning values and a one-row version record. The constructor opens one
 * writable handle, and all later reads and writes share it. Opening that handle runs onCreate on a
 * new file, which builds every table and seeds the shop, version and acquirer rows, or onUpgrade
 * on an older file, which adds columns and tables step by step. insertDB fills log rows from
 * SmartCcmsMain.msgManager and flags cancelled originals, and count, sum and sumCard total those
 * rows. Several tables act as single-row stores: their getters read only the first row and their
 * UPDATE setters have no WHERE, so they change every row.
 */
package kr.co.zendero.easycheckDirect;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kicc.module.Define;

public class LogManager extends SQLiteOpenHelper {
	/**
	 * The handle opened in the constructor and used by the query and update methods. onCreate and
	 * onUpgrade work on the handle passed to them, because this field is still null while they run
	 * inside getWritableDatabase.
	 */
	private SQLiteDatabase db;
	/**
	 * File name given to SQLiteOpenHelper; a different name would make the helper open or create a
	 * separate file and run onCreate there.
	 */
	private static final String DB_NAME = "kicc.db";//디비명
	private static final String TABLE_NAME = "kicclog";//카드 결제 정보
	private static final String SHOP_TABLE_NAME = "shopinfo";//상점정보
	private static final String SP_TABLE_NAME = "shopper";//상점직원정보
	private static final String PRELOG_TABLE_NAME = "prelog";//직전승인정보
	private static final String A_TABLE_NAME = "acquirer";//매입사
	private static final String SIRLOG_TABLE_NAME = "sirlog";//SIRlog
	private static final String RLOG_TABLE_NAME = "rlog";//RLOG
	private static final String EMAIL_TABLE_NAME = "email";//EMAIL
	private static final String CODE_TABLE_NAME = "code";//CUSTOMERCODE
	
	private static final String MSR_TABLE_NAME = "msr";//msr type
	private static final String TABLE_VER_NAME = "kiccver";//version info
	
	private static final String RLOGENCDATA_TABLE_NAME = "rlogencdata";//암호화 데이터
	
	/**
	 * Extra kicclog columns that new files get from CREATE_TABLE and older files get from
	 * onUpgrade's version 4 and 5 steps.
	 */
	private static final String CUSTOMER = "CUSTOMER";
	private static final String DISTRIB = "DISTRIB";
	private static final String SPECIAL = "SPECIAL";
	private static final String RECEIPT_NUM = "RECEIPT_NUM";
	private static final String DEALER_CODE = "DEALER_CODE";
	
	/**
	 * Column names of kicclog. TRDATE, TRTYPE and CARDDATA together form its primary key.
	 */
	private static final String TAG_TRDATE = "TRDATE";
	private static final String TAG_TRTYPE = "TRTYPE";
	private static final String TAG_CARDDATA = "CARDDATA";
	private static final String TAG_TOTAMOUNT = "TOTAMOUNT";
	private static final String TAG_CASHAMOUNT = "CASHAMOUNT";
	private static final String TAG_ACQUIRER_CODE = "ACQUIRERCODE";
	private static final String TAG_APPROVAL_NO = "APPROVALNO";
	private static final String TAG_APPROVAL_DATE = "APPROVALDATE";
	private static final String TAG_INSTALLMENT = "INSTALLMENT";
	private static final String TAG_TIP = "TIP";
	private static final String TAG_TAX = "TAX";
	private static final String TAG_BONUSCARD = "BONUSCARD";
	private static final String TAG_BONUSAPPR = "BONUSAPPR";
	private static final String TAG_MEMO = "MEMO";
	private static final String TAG_GPSX = "GPS_X";
	private static final String TAG_GPSY = "GPS_Y";
	private static final String TAG_CANCEL_FLAG = "CANCEL_FLAG";
	private static final String TAG_TRM_TYPE = "TRM_TYPE";
	private static final String TAG_ISSUE_NAME = "ISSUE_NAME";
	private static final String TAG_ORI_APR_DATE = "ORI_APR_DATE";
	private static final String TAG_SHOP_NUM = "SHOP_NUM";
	private static final String TAG_TCC = "TCC";
	
	//table shopinfo
	private static final String TAG_S_TID = "TID";
	/**
	 * The column really is spelled BUZNUM, the same spelling that SHOP_TABLE_INSERT uses, so both
	 * must change together.
	 */
	private static final String TAG_S_BIZNUM = "BUZNUM";
	private static final String TAG_S_SHOPNAME = "SHOPNAME";
	private static final String TAG_S_SHOPADDR = "SHOPADDR";
	private static final String TAG_S_SHOPMASTER = "SHOPMASTER";
	private static final String TAG_S_SHOPPHONE = "SHOPPHONE";
	private static final String TAG_S_TAX = "TAX";
	private static final String TAG_S_TIP = "TIP";
	private static final String TAG_S_TAXPER = "TAX_PER";
	private static final String TAG_S_DEALTYPE = "DEALTYPE";
	private static final String TAG_S_CREDIT1IP = "CREDIT1IP";
	private static final String TAG_S_CREDIT2IP = "CREDIT2IP";
	private static final String TAG_S_ASTEL = "ASTEL";
	private static final String TAG_S_KEYIN = "KEYIN";
	
	//table shopper
	private static final String TAG_SP_SHOPPERCODE = "SHOPPERCODE";
	private static final String TAG_SP_PASS = "PASS";
	
	//table prelog
	private static final String TAG_TRANSACTION_SERIAL = "SEQNUM"; 
	private static final String TAG_SERIAL_NUMBER = "APPRSEQNUM"; 
	private static final String TAG_PRE_APPROVALCODE = "PREVAPPRNUM"; 
	
	//table acquirer
	private static final String TAG_A_ACQCODE = "ACQCODE";
	private static final String TAG_A_ACQNAME = "ACQNAME";
	
	//table rlog
	private static final String TAG_R_RDATA = "RDATA";
	
	//table rlogencdata
	private static final String TAG_R_RENCDATA = "RENCDATA";
	
	//table sirlog
	private static final String TAG_SIR_RTIME = "SIRTIME";
	private static final String TAG_SIR_RDATA = "SIRDATA";
	private static final String TAG_SIR_ENCDATA = "SIRENCDATA";
	
	//table email
	private static final String TAG_EM_PASS = "EMPASS";
	private static final String TAG_EM_ADDRESS = "EMADDRESS";
	
	//table code
	private static final String TAG_CODE_SELECT = "CODESELECT";
	private static final String TAG_CUSTOMER_CODE = "CUSTOMERCODE";
	private static final String TAG_DISRIBUTION_CODE = "DISRIBUTIONCODE";
	private static final String TAG_SPECIAL_CODE = "SPECIALCODE";

	//table msr
	private static final String TAG_MODEL_CODE = "MODELCODE";
	private static final String TAG_FREQUENCY = "FREQUENCY";
	private static final String TAG_FREQUENCY_GAB = "FREQUENCYGAB";
	private static final String TAG_FREQUENCY_R = "FREQUENCY_R";
	private static final String TAG_READ_SIZE = "READSIZE";
	private static final String TAG_AA32CHECKBYTE = "AA32CHECKBYTE";
	private static final String TAG_INCVAL1 = "INCVAL1";
	private static final String TAG_INCVAL2 = "INCVAL2";
	private static final String TAG_STANDBYTIME = "STANDBYTIME";
	private static final String TAG_MSR_RESV1 = "RES1";
	private static final String TAG_MSR_RESV2 = "RES2";
	private static final String TAG_BUFF = "BUFF";
	private static final String TAG_MSR_RESV3 = "RES3";
	private static final String TAG_MSR_RESV4 = "RES4";
	private static final String TAG_MSR_RESV5 = "RES5";

	//table KICCver
	private static final String TAG_APP_VER = "VER";
	private static final String TAG_MSR_VER = "MSRVER";
	
	/**
	 * Read only by onUpgrade for its AccountManager lookup. It is assigned before
	 * getWritableDatabase runs in the constructor, so it is already set when an upgrade happens
	 * there.
	 */
	private Context context;
	/**
	 * Schema version passed to SQLiteOpenHelper. A file stored with a lower number goes through
	 * onUpgrade, whose steps are keyed on thresholds up to 12, so raising this needs a matching
	 * step there.
	 */
	private static final int VERSION = 12;

	/**
	 * Closes the shared handle and then the helper. After this, methods that use db are working on
	 * a closed database and fail.
	 */
	@Override
	public synchronized void close() {
		if (db != null) {
			db.close();
		}
		super.close();
	}

	/**
	 * Closes the database when the instance is collected, which covers callers that never call
	 * close.
	 */
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

	// SQLiteOpenHelper의 생성자
	// 사용할 데이터베이스 이름과 버전을 명시
	// 3번째 인자는 커서 객체를 생성할 때 사용되는 팩토리이다. (null로 사용)
	public LogManager(Context context) {
		// Opening the writable handle in the constructor means schema creation or upgrade,
		// including onUpgrade's device-account lookup, runs inside new LogManager(...).
		super(context, DB_NAME, null, VERSION);
		this.context = context;
		this.db = getWritableDatabase();
	}

	// 테이블을 생성하기 위한 쿼리
	private static final String CREATE_TABLE = "CREATE TABLE "
			+ " IF NOT EXISTS " + TABLE_NAME + " ("
			+ TAG_TRDATE + " text not null, "
			+ TAG_TRTYPE + " text not null, "
			+ TAG_CARDDATA + " text not null, "
			+ TAG_TOTAMOUNT + " text not null, "
			+ TAG_CASHAMOUNT + " text, "
			+ TAG_ACQUIRER_CODE + " text, "
			+ TAG_APPROVAL_NO + " text, "
			+ TAG_APPROVAL_DATE + " text, "
			+ TAG_INSTALLMENT + " text, "
			+ TAG_TIP + " text, "
			+ TAG_TAX + " text, "
			+ TAG_BONUSCARD + " text, "
			+ TAG_BONUSAPPR + " text, "
			+ TAG_MEMO + " text, "
			+ TAG_GPSX + " text, "
			+ TAG_GPSY + " text, "
			+ TAG_CANCEL_FLAG + " text, "
			+ TAG_TRM_TYPE + " text, "
			+ TAG_ISSUE_NAME + " text, "
			+ TAG_ORI_APR_DATE + " text, "
			+ TAG_SHOP_NUM + " text, "
			+ TAG_TCC + " text, "
			+ CUSTOMER + " text, "
			+ DISTRIB + " text, "
			+ SPECIAL + " text, "
			+ RECEIPT_NUM + " text, "
			+ DEALER_CODE + " text, "
			+ "primary key ("+TAG_TRDATE+", "+TAG_TRTYPE+", "+TAG_CARDDATA+"))"; 
	
	/**
	 * Keyed on TID. onCreate seeds a row with an empty TID, and getShopInfo reads only the first
	 * row, so a real shop row replaces it through setDelShopinfo followed by setShopinfo.
	 */
	private static final String SHOP_CREATE_TABLE = "CREATE TABLE " 
			+ " IF NOT EXISTS " + SHOP_TABLE_NAME + " ("
			+ TAG_S_TID + " text not null, "
			+ TAG_S_BIZNUM + " text, "
			+ TAG_S_SHOPNAME + " text, "
			+ TAG_S_SHOPADDR + " text, "
			+ TAG_S_SHOPMASTER + " text, "
			+ TAG_S_SHOPPHONE + " text, "
			+ TAG_S_TAX + " text, "
			+ TAG_S_TIP + " text, "
			+ TAG_S_TAXPER + " text, "
			+ TAG_S_DEALTYPE + " text, "
			+ TAG_S_CREDIT1IP + " text, "
			+ TAG_S_CREDIT2IP + " text, "
			+ TAG_S_ASTEL + " text, "
			+ TAG_S_KEYIN + " text, "
			+ "primary key ("+TAG_S_TID+"))"; 
	
	/**
	 * No key and no NOT NULL, so each setShopper call adds a row while getShopper reads only the
	 * first.
	 */
	private static final String SHOPPER_CREATE_TABLE = "CREATE TABLE " //직원암호
			+ " IF NOT EXISTS " + SP_TABLE_NAME + " ("
			+ TAG_SP_SHOPPERCODE + " text, "
			+ TAG_SP_PASS + " text)"; 
	
	/**
	 * Also unkeyed. Calling setDelPrelog before setPrelog keeps a single row for getPrelog to
	 * read.
	 */
	private static final String PRELOG_CREATE_TABLE = "CREATE TABLE " //직전승인거래번호
			+ " IF NOT EXISTS " + PRELOG_TABLE_NAME + " ("
			+ TAG_TRANSACTION_SERIAL + " text, "
			+ TAG_SERIAL_NUMBER + " text, "
			+ TAG_PRE_APPROVALCODE + " text)"; 
	
	/**
	 * ACQCODE is the key, so inserting a code already present makes execSQL throw. AcquirerSET
	 * therefore cannot run twice on the same table unless setDelAcquirer runs between the calls.
	 */
	private static final String ACQUIRER_CREATE_TABLE = "CREATE TABLE " //매입사
			+ " IF NOT EXISTS " + A_TABLE_NAME + " ("
			+ TAG_A_ACQCODE + " text not null, "
			+ TAG_A_ACQNAME + " text, "
			+ "primary key ("+TAG_A_ACQCODE+"))"; 
	
	/**
	 * Unkeyed text payloads. getRlog returns only the first row SQLite yields.
	 */
	private static final String RLOG_CREATE_TABLE = "CREATE TABLE " //R로그 테이블
			+ " IF NOT EXISTS " + RLOG_TABLE_NAME + " ("
			+ TAG_R_RDATA + " text)"; 

	private static final String RLOGENCDATA_CREATE_TABLE = "CREATE TABLE " //R로그 암호화 테이블
			+ " IF NOT EXISTS " + RLOGENCDATA_TABLE_NAME + " ("
			+ TAG_R_RENCDATA + " text)";

	/**
	 * SIRENCDATA is declared with no type here, while onUpgrade adds it as text; SQLite accepts
	 * both forms. SIRTIME is the lookup value for delete and encrypted reads but is not unique.
	 */
	private static final String SIRLOG_CREATE_TABLE = "CREATE TABLE " //SIR로그 테이블
			+ " IF NOT EXISTS " + SIRLOG_TABLE_NAME + " ("
			+ TAG_SIR_RTIME + " text, "
			+ TAG_SIR_RDATA + " text, "
			+ TAG_SIR_ENCDATA +")"; 
	
	/**
	 * EMADDRESS is declared with no type. Files from before version 5 get this column from
	 * onUpgrade instead.
	 */
	private static final String EMAIL_CREATE_TABLE = "CREATE TABLE " //이메일 테이블
			+ " IF NOT EXISTS " + EMAIL_TABLE_NAME + " ("
			+ TAG_EM_ADDRESS + ", "
			+ TAG_EM_PASS + " text)"; 

	/**
	 * One selector plus three length values. Each get...Length method reads one column of the
	 * first row.
	 */
	private static final String CODE_CREATE_TABLE = "CREATE TABLE " //CUSTOMER code length 테이블
			+ " IF NOT EXISTS " + CODE_TABLE_NAME + " ("
			+ TAG_CODE_SELECT + " text, "
			+ TAG_CUSTOMER_CODE + " text, "
			+ TAG_DISRIBUTION_CODE + " text, "
			+ TAG_SPECIAL_CODE + " text)";

	/**
	 * One row per reader model, keyed on MODELCODE. The column order here differs from the order
	 * in which getMSRFACTOR joins the values.
	 */
	private static final String MSR_CREATE_TABLE = "CREATE TABLE " //MSR값 테이블
			+ " IF NOT EXISTS " + MSR_TABLE_NAME + " ("
			+ TAG_MODEL_CODE + " text, "
			+ TAG_FREQUENCY + " text, "
			+ TAG_FREQUENCY_GAB + " text, "
			+ TAG_READ_SIZE + " text, "
			+ TAG_AA32CHECKBYTE + " text, "
			+ TAG_STANDBYTIME + " text, "
			+ TAG_INCVAL1 + " text, "
			+ TAG_INCVAL2 + " text, "
			+ TAG_MSR_RESV1 + " text, "
			+ TAG_MSR_RESV2 + " text, "
			+ TAG_FREQUENCY_R + " text, "
			+ TAG_BUFF + " text, "
			+ TAG_MSR_RESV3 + " text, "
			+ TAG_MSR_RESV4 + " text, "
			+ TAG_MSR_RESV5 + " text, "
			+ "primary key ("+TAG_MODEL_CODE+"))";

	/**
	 * Holds a single row, inserted by onCreate or by the version 8 upgrade step. UPDATE_VER_TABLE
	 * and UPDATE_MSRVER_TABLE have no WHERE and rely on that one row.
	 */
	private static final String CREATE_VER_TABLE =
			"CREATE TABLE IF NOT EXISTS " + TABLE_VER_NAME + " ("
					+ TAG_APP_VER + " text, "
					+ TAG_MSR_VER + ")";
	// 전체 데이터 삭제를 위한 쿼리
	private static final String DELETE_TABLE = "DELETE FROM " + TABLE_NAME;

	// 값을 입력하기 위한 쿼리
	private static final String INSERT_TABLE = "INSERT INTO " + TABLE_NAME
			+ " (" 
			+ TAG_TRDATE + ", " 
			+ TAG_TRTYPE + ", " 
			+ TAG_CARDDATA + ", "
			+ TAG_TOTAMOUNT + ", "
			+ TAG_CASHAMOUNT + ", "
			+ TAG_ACQUIRER_CODE + ", "
			+ TAG_APPROVAL_NO + ", "
			+ TAG_APPROVAL_DATE + ", "
			+ TAG_INSTALLMENT + ", "
			+ TAG_TIP + ", "
			+ TAG_TAX + ", "
			+ TAG_BONUSCARD + ", "
			+ TAG_BONUSAPPR + ", "
			+ TAG_MEMO + ", "
			+ TAG_GPSX + ", "
			+ TAG_GPSY + ", "
			+ TAG_CANCEL_FLAG + ", "
			+ TAG_TRM_TYPE + ", "
			+ TAG_ISSUE_NAME + ", "
			+ TAG_ORI_APR_DATE + ", "
			+ TAG_SHOP_NUM + ", "
			+ TAG_TCC + ", "
			+ CUSTOMER + ", "
			+ DISTRIB + ", "
			+ SPECIAL + ", "
			+ RECEIPT_NUM + ", "
			+ DEALER_CODE + ")"
			+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Clears every row, so a following setCustomerCode leaves one row for the getters to read.
	 */
	private static final String CODE_DELETE_TABLE = "DELETE FROM " + CODE_TABLE_NAME;
	private static final String CODE_INSERT_TABLE = "INSERT INTO " + CODE_TABLE_NAME
			+ " (" 
			+ TAG_CODE_SELECT + ", "
			+ TAG_CUSTOMER_CODE + ", "
			+ TAG_DISRIBUTION_CODE + ", "
			+ TAG_SPECIAL_CODE + ")"
			+ " VALUES(?, ?, ?, ?)";
	
	private static final String MSR_DELETE_TABLE = "DELETE FROM " + MSR_TABLE_NAME; //전체 삭제
	/**
	 * The fifteen placeholders bind in the order of setMSRFACTOR's arguments, with StandByTime
	 * before INCVAL1 and INCVAL2.
	 */
	private static final String MSR_INSERT_TABLE = "INSERT INTO " + MSR_TABLE_NAME
			+ " (" 
			+ TAG_MODEL_CODE + ", "
			+ TAG_FREQUENCY + ", "
			+ TAG_FREQUENCY_GAB + ", "
			+ TAG_READ_SIZE + ", "
			+ TAG_AA32CHECKBYTE + ", "
			+ TAG_STANDBYTIME + ", "
			+ TAG_INCVAL1 + ", "
			+ TAG_INCVAL2 + ", "
			+ TAG_MSR_RESV1 + ", "
			+ TAG_MSR_RESV2 + ", "
			+ TAG_FREQUENCY_R + ", "
			+ TAG_BUFF + ", "
			+ TAG_MSR_RESV3 + ", "
			+ TAG_MSR_RESV4 + ", "
			+ TAG_MSR_RESV5 + ")"
			+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * MODELCODE's placeholder comes last, so setUPDATEMSRFACTOR passes the model code after the
	 * fourteen values. An unknown model code matches no row: nothing changes and nothing is
	 * raised.
	 */
	private static final String MSR_UPDATE_TABLE = "UPDATE msr SET FREQUENCY = ?, FREQUENCYGAB = ?, READSIZE = ?, AA32CHECKBYTE = ?, STANDBYTIME = ?, "
			+ "INCVAL1 = ?, INCVAL2 = ?, RES1 = ?, RES2 = ?, FREQUENCY_R = ?, BUFF = ?, RES3 = ?, RES4 = ?, RES5 = ? WHERE MODELCODE = ?";

	/**
	 * Has no WHERE, so it sets VER on every kiccver row.
	 */
	private static final String UPDATE_VER_TABLE = "UPDATE kiccver SET VER = ?";
	private static final String UPDATE_MSRVER_TABLE = "UPDATE kiccver SET MSRVER = ?";

	/**
	 * Matches on both approval number and approval date, and every log row that shares the pair
	 * gets the same memo.
	 */
	private static final String MEMO_UPDATE = "UPDATE kicclog SET MEMO = ? WHERE APPROVALNO = ? AND APPROVALDATE = ?"; //메모 수정
	
	//SHOPINFO TABLE
	private static final String SHOP_TABLE_DELETE = "DELETE FROM shopinfo"; //전체 삭제
	/**
	 * Fourteen placeholders, bound in the order that setShopinfo and setInitShopinfo pass them.
	 */
	private static final String SHOP_TABLE_INSERT = "INSERT INTO shopinfo (TID, BUZNUM, SHOPNAME, SHOPADDR, SHOPMASTER, SHOPPHONE, TAX, TIP, TAX_PER, DEALTYPE, CREDIT1IP, CREDIT2IP, ASTEL, KEYIN)" 
			+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; 
	/**
	 * Like the other SHOP_TABLE_UPDATE statements, this has no WHERE and rewrites every shopinfo
	 * row.
	 */
	private static final String SHOP_TABLE_UPDATE1 = "UPDATE shopinfo SET " //과세부가세 환경
			+ TAG_S_TAX + " = ?, "
			+ TAG_S_TIP + " = ?, "
			+ TAG_S_TAXPER + " = ?";
	private static final String SHOP_TABLE_UPDATE2 = "UPDATE shopinfo SET " //신용할부 환경 
			+ TAG_S_DEALTYPE + " = ?";
	private static final String SHOP_TABLE_UPDATE3 = "UPDATE shopinfo SET " //경유지IP 환경 
			+ TAG_S_CREDIT1IP + " = ?, "
			+ TAG_S_CREDIT2IP + " = ?";
	private static final String SHOP_TABLE_UPDATE4 = "UPDATE shopinfo SET " //AS전화 환경 
			+ TAG_S_ASTEL + " = ?";
	private static final String SHOP_TABLE_UPDATE5 = "UPDATE shopinfo SET " //KEYIN 환경
			+ TAG_S_KEYIN + " = ?";
	
	//TABLE A
	private static final String ACQUIRER_DELETE_TABLE = "DELETE FROM acquirer";
	/**
	 * Inserting an existing ACQCODE violates the key and throws.
	 */
	private static final String ACQUIRER_INSERT_TABLE = "INSERT INTO acquirer (ACQCODE, ACQNAME)"
			+ " VALUES(?, ?)"; 
	
	//TABLE SP
	private static final String SHOPPER_TABLE_DELETE = "DELETE FROM shopper";
	/**
	 * Appends a row with no duplicate check.
	 */
	private static final String SHOPPER_TABLE_INSERT = "INSERT INTO shopper (SHOPPERCODE, PASS)"
			+ " VALUES(?, ?)"; 
	/**
	 * These updates have no WHERE. On an empty table they change nothing, which is why getShopper
	 * inserts a blank row when it finds none.
	 */
	private static final String SHOPPER_TABLE_UPDATE1 = "UPDATE shopper SET " //직원코드 변경
			+ TAG_SP_SHOPPERCODE	+ " = ?";
	private static final String SHOPPER_TABLE_UPDATE2 = "UPDATE shopper SET " //패스워드 변경
			+ TAG_SP_PASS	+ " = ?";
	
	//TABLE PRELOG
	private static final String PRELOG_TABLE_DELETE = "DELETE FROM prelog";
	/**
	 * prelog has no key, so this only appends. Clearing first keeps getPrelog on the newest
	 * values.
	 */
	private static final String PRELOG_TABLE_INSERT = "INSERT INTO prelog (SEQNUM, APPRSEQNUM, PREVAPPRNUM)"
			+ " VALUES(?, ?, ?)"; 
	
	//TABLE SIR
	private static final String SIRLOG_TABLE_INSERT = "INSERT INTO sirlog (SIRTIME, SIRDATA, SIRENCDATA)"
			+ " VALUES(?, ?, ?)"; 
	
	//TABLE RLOG
	private static final String RLOG_TABLE_DELETE = "DELETE FROM rlog";
	/**
	 * Appends a payload. getRlog reads only the first row, so setDelRlog is what lets a newer
	 * payload be read.
	 */
	private static final String RLOG_TABLE_INSERT = "INSERT INTO rlog (RDATA)"
			+ " VALUES(?)"; 

	//TABLE RLOGENCDATA
	private static final String RLOGENCDATA_TABLE_DELETE = "DELETE FROM rlogencdata";
	/**
	 * Same append-only pattern as rlog, for the encrypted payload table.
	 */
	private static final String RLOGENCDATA_TABLE_INSERT = "INSERT INTO rlogencdata (RENCDATA)"
			+ " VALUES(?)";
	
	//TABLE EM
	private static final String EMAIL_TABLE_DELETE = "DELETE FROM email";
	/**
	 * Appends an address and password pair. getEMPass reads only the first row, so setDelEMPass
	 * must come first to replace an account.
	 */
	private static final String EMAIL_TABLE_INSERT = "INSERT INTO email (EMADDRESS, EMPASS)"
			+ " VALUES(?, ?)";

	// 데이터베이스 최초 수행 메소드
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 데이터베이스가 처음 생성될 때 한번만 불린다.
		// 주로 테이블을 생성하는 구문을 이곳에서 실행한다.
		//kicclog
		db.execSQL(CREATE_TABLE);
		
		//shopinfo
		db.execSQL(SHOP_CREATE_TABLE);
		// Seeds the default shop row through the passed handle, because this.db is not assigned
		// until onCreate returns.
		setInitShopinfo(db);
		
		//shopper
		db.execSQL(SHOPPER_CREATE_TABLE);
		
		//prelog
		db.execSQL(PRELOG_CREATE_TABLE);
		
		//acquirer
		db.execSQL(ACQUIRER_CREATE_TABLE);
		
		//rlog
		db.execSQL(RLOG_CREATE_TABLE);

		//sirlog
		db.execSQL(SIRLOG_CREATE_TABLE);
		
		db.execSQL(EMAIL_CREATE_TABLE);
		
		db.execSQL(CODE_CREATE_TABLE);
		
		db.execSQL(MSR_CREATE_TABLE);
		
		db.execSQL(CREATE_VER_TABLE);
		// Blank values in the single version row. getMsrType's own default is also a blank, so a
		// fresh file and an empty table read the same.
		db.execSQL("INSERT INTO kiccver VALUES (' ', ' ');"); //msr type : ' '

		db.execSQL(RLOGENCDATA_CREATE_TABLE);

		// Fills the acquirer table through onCreate's handle, for the same reason as
		// setInitShopinfo.
		AcquirerSET(db);
	}

	// 버전이 올라가면 호출되는 메소드
	// 인자로 들어오는 oldVersion, newVaersion을 활용할 수 있다.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {

		// Runs on every upgrade; IF NOT EXISTS makes it a no-op when the table already exists.
		db.execSQL(CODE_CREATE_TABLE);

		// Each block runs when the stored version is below its threshold, so a file that skips
		// versions applies every pending block in order. For example, from 5 to 12 the <6, <7, <8
		// and <12 blocks run, while the block guarded by oldversion >= 6 is skipped.
		if(oldversion < 4){
			String ALTER_CUSTOMER = "ALTER TABLE "+TABLE_NAME+" ADD "+CUSTOMER+" text";
			String ALTER_DISTRIB = "ALTER TABLE "+TABLE_NAME+" ADD "+DISTRIB+" text";
			String ALTER_SPECIAL = "ALTER TABLE "+TABLE_NAME+" ADD "+SPECIAL+" text";
			db.execSQL(ALTER_CUSTOMER);
			db.execSQL(ALTER_DISTRIB);
			db.execSQL(ALTER_SPECIAL);
		}

		if(oldversion < 5){
			String ALTER_RECEIPT_NUM = "ALTER TABLE "+TABLE_NAME+" ADD "+RECEIPT_NUM+" text";
			db.execSQL(ALTER_RECEIPT_NUM);


			// Reads the stored password before the address column is added and the rows are
			// cleared.
			EmailAccount email = new EmailAccount();

			//email 패스워드 가져오기
			String psql = "SELECT * FROM " + EMAIL_TABLE_NAME;
			Cursor c = db.rawQuery(psql, null);
			// Only the first row's password is carried over. With no row, the EmailAccount stays
			// as constructed.
			if (c.moveToFirst()) {
				int indexEMPass = c.getColumnIndex(TAG_EM_PASS);
				email.setEmailPassword(c.getString(indexEMPass));
			}
			c.close();

			// 기존 이메일 테이블에 이메일 주소 컬럼추가 후, OS에 등록된 계정에서 구글계정 찾아서 갱신
			String PEmailAddress = "ALTER TABLE "+ EMAIL_TABLE_NAME+" ADD "+TAG_EM_ADDRESS+" text";
			db.execSQL(PEmailAddress);

			String strAccount = "";
			String strPassword = "";


			// With a stored password, the old rows are deleted and replaced by one row that pairs
			// it with the first device account whose lowercased name contains "gmail". With no
			// such account the table is left empty.
			if(email.getEmailPassword().length() > 0){
				strPassword = email.getEmailPassword();

				//이전 이메일 계정정보 삭제
				db.execSQL(EMAIL_TABLE_DELETE);

				//구글 계정 찾기
				AccountManager mgr = AccountManager.get(context);
				Account[] emailAccts = mgr.getAccounts();
				int emailCount = emailAccts.length;

				for(int k = 0; k < emailCount; ++k){
					String strTempAccount = emailAccts[k].name;
					if(strTempAccount.toLowerCase().indexOf("gmail") > 0)	{
						strAccount = strTempAccount;
						break;
					}
				}

				if(strAccount.length() > 0){
					db.execSQL(EMAIL_TABLE_INSERT, new Object[] {strAccount, strPassword});
				}
			}

			// Still inside the below-5 step, so older files gain DEALER_CODE here, after the email
			// migration.
			String DEALER_CODE_ADD = "ALTER TABLE "+TABLE_NAME+" ADD "+DEALER_CODE+" text";
			db.execSQL(DEALER_CODE_ADD);
		}


		// A file below version 6 gets msr straight from MSR_CREATE_TABLE, which already has every
		// column. That is why the later ALTERs on msr check oldversion >= 6.
		if(oldversion < 6){
			db.execSQL(MSR_CREATE_TABLE);
		}

		// Existing shop rows get KEYIN '1', the same value that setInitShopinfo gives a new file.
		if(oldversion < 7){
			String ALTER_KEYIN = "ALTER TABLE "+SHOP_TABLE_NAME+" ADD "+TAG_S_KEYIN+" text";
			db.execSQL(ALTER_KEYIN);
			db.execSQL("UPDATE shopinfo SET KEYIN = '1'");
		}

		if(oldversion < 8){
			// A database from version 5 or older got the whole msr table above.
			String ALTER_FREQ = "ALTER TABLE "+MSR_TABLE_NAME+" ADD "+TAG_FREQUENCY_R+" text";
			// The ALTER is skipped when msr was just created in full by the step above; adding an
			// existing column would throw.
			if(oldversion >= 6) db.execSQL(ALTER_FREQ);

			// Creates the version table and its blank row for files that predate it. A new file
			// gets the same from onCreate.
			db.execSQL(CREATE_VER_TABLE);
			db.execSQL("INSERT INTO kiccver VALUES (' ', ' ');"); //msr type : ' '
		}

		// Only an msr table built by a version 6 to 8 file lacks these four columns.
		if(oldversion >= 6 && oldversion < 9){
			String ALTER_BUFF = "ALTER TABLE "+MSR_TABLE_NAME+" ADD "+TAG_BUFF+" text";
			db.execSQL(ALTER_BUFF);

			String ALTER_RESV3 = "ALTER TABLE "+MSR_TABLE_NAME+" ADD "+TAG_MSR_RESV3+" text";
			db.execSQL(ALTER_RESV3);

			String ALTER_RESV4 = "ALTER TABLE "+MSR_TABLE_NAME+" ADD "+TAG_MSR_RESV4+" text";
			db.execSQL(ALTER_RESV4);

			String ALTER_RESV5 = "ALTER TABLE "+MSR_TABLE_NAME+" ADD "+TAG_MSR_RESV5+" text";
			db.execSQL(ALTER_RESV5);
		}

		// Adds the encrypted column to sirlog and creates rlogencdata for files below version 12.
		if(oldversion < 12){
			String ALTER_ENC = "ALTER TABLE "+SIRLOG_TABLE_NAME+" ADD "+TAG_SIR_ENCDATA+" text";
			db.execSQL(ALTER_ENC);

			db.execSQL(RLOGENCDATA_CREATE_TABLE);
		}
	}

	/**
	 * Returns VER from the first kiccver row, or "0" when the table has no row.
	 */
	public String getAppVer() {
		String ver = "0";
		
		String sql = "SELECT * FROM " + TABLE_VER_NAME;

		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			int indexVer = c.getColumnIndex(TAG_APP_VER);
			ver = c.getString(indexVer);
		}

		c.close();

		return ver;
	}
	
	public void updateAppVer(String ver) {
		db.execSQL(UPDATE_VER_TABLE, new Object[] { ver });
	}

	/**
	 * Returns MSRVER from the first kiccver row, or a single blank when the table has no row.
	 */
	public String getMsrType() {
		String msr = " ";

		String sql = "SELECT * FROM " + TABLE_VER_NAME;

		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			int indexVer = c.getColumnIndex(TAG_MSR_VER);
			msr = c.getString(indexVer);
		}

		c.close();

		return msr;
	}

	/**
	 * Writes MSRVER on every kiccver row, then logs the new value at error level.
	 */
	public void updateMsrType(String msrtype) {
		db.execSQL(UPDATE_MSRVER_TABLE, new Object[] { msrtype });
		Log.e("@@@@","MSR TYPE UPDATE : "+msrtype);
	}

	/**
	 * Builds one kicclog row from fields held by SmartCcmsMain.msgManager, stamped with the device
	 * clock. For a cancel type it also flags the original row. Every path shown returns true,
	 * including after a caught SQLiteDiskIOException, so the result does not report whether the
	 * row was written.
	 */
	public boolean insertDB(){
		String trtype = SmartCcmsMain.msgManager.getData(800);
		String carddata = SmartCcmsMain.msgManager.getData(21);
		String cardnum = carddata;
		// With a leading "A", the card number is the text from index 1 up to the first "=".
		// Otherwise it is cut at the first 0x1C or, failing that, the first "=" found after
		// position 0, or kept whole. Examples: "A1234=99" gives "1234", "1234=5678" gives "1234"
		// and "1234" gives "1234". The "A" form needs an "=", or substring throws.
		if(cardnum.substring(0,1).equals("A"))
			cardnum = cardnum.substring(1, cardnum.indexOf("="));
		else
		{
			if(cardnum.indexOf(String.format("%c", 0x1C)) > 0)
				cardnum = cardnum.substring(0, cardnum.indexOf(String.format("%c", 0x1C)));
			else if(cardnum.indexOf("=") > 0)
				cardnum = cardnum.substring(0, cardnum.indexOf("="));
			else
				cardnum = cardnum.substring(0);
		}
		String bonuscard = SmartCcmsMain.msgManager.getData(13);
		String pcardnum = bonuscard;
		// An empty bonus card value stays empty. The 0x1C branch keeps text from index 1, and a
		// value with neither separator is cut to 17 characters: "12345678901234567890" becomes
		// "12345678901234567".
		if(pcardnum.length() > 0){
			if(pcardnum.substring(0,1).equals("A"))
				pcardnum = pcardnum.substring(1, pcardnum.indexOf("="));
			else{
				if(pcardnum.indexOf(String.format("%c", 0x1C)) > 0)
					pcardnum = pcardnum.substring(1, pcardnum.indexOf(String.format("%c", 0x1C)));
				else if(pcardnum.indexOf("=") > 0){
					pcardnum = pcardnum.substring(0, pcardnum.indexOf("="));
				}
				else{
					if(pcardnum.length() > 17)
						pcardnum = pcardnum.substring(0, 17);
					else
						pcardnum = pcardnum.substring(0);
				}

			}
		}
		String totamount = SmartCcmsMain.msgManager.getData(5);
		String cashamount = SmartCcmsMain.msgManager.getData(6);
		String acqcode = SmartCcmsMain.msgManager.getData(104);
		String aprno = SmartCcmsMain.msgManager.getData(108);
		String aprdate = SmartCcmsMain.msgManager.getData(106);
		String installment = SmartCcmsMain.msgManager.getData(4);
		String tip = SmartCcmsMain.msgManager.getData(10);
		String tax = SmartCcmsMain.msgManager.getData(11);
		String bonusappr = SmartCcmsMain.msgManager.getData(119);
		String gps_X = SmartCcmsMain.msgManager.getData(809);
		String gps_Y = SmartCcmsMain.msgManager.getData(810);
		// Takes the two characters at positions 18 and 19, so field 1 must have at least 20
		// characters or substring throws.
		String trm_type = SmartCcmsMain.msgManager.getData(1).substring(18, 20);
		String issue_name = SmartCcmsMain.msgManager.getData(111);
		String ori_date = SmartCcmsMain.msgManager.getData(8);
		String shop_num = SmartCcmsMain.msgManager.getData(112);
		// Appending thirteen zeros guarantees that index 12 exists. A field of 12 characters or
		// fewer yields "0" (for example "ABC" gives "0"), and longer fields yield their 13th
		// character.
		String tcc = (SmartCcmsMain.msgManager.getData(101)+"0000000000000").substring(12, 13);
		String customer = SmartCcmsMain.msgManager.getData(812);
		String distrib = SmartCcmsMain.msgManager.getData(813);
		String special = SmartCcmsMain.msgManager.getData(814);
		String receiptnum = SmartCcmsMain.msgManager.getData(815);
		String dealerCode = Dealer.getDealerCode();

        //날짜형식 지정
        SimpleDateFormat formater = new SimpleDateFormat(
                "yyyyMMddHHmmss", java.util.Locale.KOREA );
        // TRDATE is the device time to the second. Because TRDATE, TRTYPE and CARDDATA form the
        // key, a second insert of the same type and card within one second violates it and execSQL
        // throws an SQLException that the catch below does not take.
        Date current = new Date();
        String time = formater.format ( current );

        try{
			// Card numbers are stored through CommonUtil.dbEncryptText, the memo starts empty, and
			// CANCEL_FLAG starts as "X".
			db.execSQL(INSERT_TABLE, new Object[] { time, trtype, CommonUtil.dbEncryptText(cardnum), totamount
					, cashamount, acqcode, aprno, aprdate, installment, tip, tax, CommonUtil.dbEncryptText(pcardnum), bonusappr, ""
					, gps_X, gps_Y, "X", trm_type, issue_name, ori_date, shop_num, tcc, customer, distrib, special, receiptnum, dealerCode});

			//취소 거래이면 원거래에 취소 표시
			if((trtype.equals("D2") | trtype.equals("D4") | trtype.equals("I2") | trtype.equals("I4") | trtype.equals("d2") | trtype.equals("d4") | trtype.equals("B2") | trtype.equals("M2") | trtype.equals("M4") | trtype.equals("M6"))){
				// The ten cancel codes tested above are the same list that sum and sumCard use, so
				// the three lists must stay identical. The original row is found by encrypted card
				// number, by an approval date equal to field 805 and by the same total. The match
				// holds only if dbEncryptText returns the same text for the same card. Every
				// matching row gets 'O'; when nothing matches, nothing changes.
				String UPDATE_TABLE = "UPDATE " + TABLE_NAME + " SET " + TAG_CANCEL_FLAG + " = 'O' WHERE "
						+ TAG_CARDDATA + " = ?"
						+ " AND " + TAG_APPROVAL_DATE + " = ?"
						+ " AND " + TAG_TOTAMOUNT + " = ?";
				db.execSQL(UPDATE_TABLE, new Object[] { String.valueOf(CommonUtil.dbEncryptText(cardnum)),
						String.valueOf(SmartCcmsMain.msgManager.getData(805)), String.valueOf(totamount) });
			}
        }
        catch ( SQLiteDiskIOException e){
            // Only disk I/O errors are caught here; other SQL errors propagate to the caller.
            e.printStackTrace();
            return true;
        }

		return true;
	}
	/**
	 * Removes every transaction row and leaves the settings tables untouched.
	 */
	public void deleteDB(){
		//모든 데이타삭제
		String SQL_DELETE = DELETE_TABLE ;
		db.execSQL(SQL_DELETE);
	}
	/**
	 * count(*) always returns one row, so the result is the kicclog row count as text, for example
	 * "0" on an empty table.
	 */
	public String countDB(){
		String cnt = "0";

		String sql = "SELECT count(*) as cnt FROM " + TABLE_NAME;
		Cursor c = db.rawQuery(sql, null);
		if (c.moveToFirst()) {
			int indexCnt = c.getColumnIndex("cnt");
			cnt = c.getString(indexCnt);
		}

		c.close();

		return cnt;
	}

	/**
	 * Counts rows whose APPROVALDATE lies strictly between two bounds. Each bound drops the
	 * input's first two characters and appends seven digits: "12345678" gives "3456780000000" and
	 * "12345679" gives "3456799999999". The bounds go unquoted into the SQL, and because the
	 * column has text affinity SQLite compares them as text. Inputs shorter than two characters
	 * throw.
	 */
	public String count(String startdate , String lastdate){
		///거래 건수 확인 프로세스
		String cnt = "0";

		String sdate = startdate.substring(2) + "0000000";
		String ldate = lastdate.substring(2) + "9999999";
		String sql = "SELECT count(*) as cnt FROM " + TABLE_NAME;
		sql += " WHERE " + TAG_APPROVAL_DATE + " > " + sdate;
		sql += " AND " + TAG_APPROVAL_DATE + " < " + ldate;
		
		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			int indexCnt = c.getColumnIndex("cnt");
			cnt = c.getString(indexCnt);
		}

		c.close();

		return cnt;
	}

	/**
	 * Returns a net total: the summed TOTAMOUNT of non-cancel types minus that of the ten cancel
	 * types, both over the same date window as count. SUM over no rows gives null, which is turned
	 * into "0". For example, approvals of 50000 and cancels of 12000 give "38,000", using the
	 * default locale's grouping separator.
	 */
	public String sum(String startdate , String lastdate){
		///거래 합계 확인 프로세스
		String sum = "0";

		String sdate = startdate.substring(2) + "0000000";
		String ldate = lastdate.substring(2) + "9999999";
		String sql = "SELECT SUM(" + TAG_TOTAMOUNT + ") as sum FROM " + TABLE_NAME;
		sql += " WHERE " + TAG_APPROVAL_DATE + " > " + sdate;
		sql += " AND " + TAG_APPROVAL_DATE + " < " + ldate;
		sql += " AND (" + TAG_TRTYPE + " <> 'D2'";
		sql += " AND "  + TAG_TRTYPE + " <> 'D4'";
		sql += " AND "  + TAG_TRTYPE + " <> 'I2'";
		sql += " AND "  + TAG_TRTYPE + " <> 'I4'";
		sql += " AND "  + TAG_TRTYPE + " <> 'd2'";
		sql += " AND "  + TAG_TRTYPE + " <> 'd4'";
		sql += " AND "  + TAG_TRTYPE + " <> 'B2'";
		sql += " AND "  + TAG_TRTYPE + " <> 'M2'";
		sql += " AND "  + TAG_TRTYPE + " <> 'M4'";
		sql += " AND "  + TAG_TRTYPE + " <> 'M6')";
		
		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			int indexSum = c.getColumnIndex("sum");
			sum = c.getString(indexSum);
		}

		c.close();
		if(sum == null)
			sum = "0";
		
		long sum_p = Long.parseLong(sum, 10);

		
		sql = "SELECT SUM(" + TAG_TOTAMOUNT + ") as sum FROM " + TABLE_NAME;
		sql += " WHERE " + TAG_APPROVAL_DATE + " > " + sdate;
		sql += " AND " + TAG_APPROVAL_DATE + " < " + ldate;
		sql += " AND (" + TAG_TRTYPE + " = 'D2'";
		sql += " OR "  + TAG_TRTYPE + " = 'D4'";
		sql += " OR "  + TAG_TRTYPE + " = 'I2'";
		sql += " OR "  + TAG_TRTYPE + " = 'I4'";
		sql += " OR "  + TAG_TRTYPE + " = 'd2'";
		sql += " OR "  + TAG_TRTYPE + " = 'd4'";
		sql += " OR "  + TAG_TRTYPE + " = 'B2'";
		sql += " OR "  + TAG_TRTYPE + " = 'M2'";
		sql += " OR "  + TAG_TRTYPE + " = 'M4'";
		sql += " OR "  + TAG_TRTYPE + " = 'M6')";

		Cursor c2 = db.rawQuery(sql, null);

		if (c2.moveToFirst()) {
			int indexSum = c2.getColumnIndex("sum");
			sum = c2.getString(indexSum);
		}

		c2.close();
		if(sum == null)
			sum = "0";
		
		long sum_m = Long.parseLong(sum, 10);

		return String.format("%,d", sum_p - sum_m);
	}
	
	/**
	 * Computes the same net total as sum but over all dates, for one acquirer code bound as a
	 * parameter. A null code becomes the string "null" through String.valueOf, which matches no
	 * code.
	 */
	public String sumCard(String acqcode){
		///거래 합계 확인 프로세스
		String sum = "0";

		String sql = "SELECT SUM(" + TAG_TOTAMOUNT + ") as sum FROM " + TABLE_NAME;
		sql += " WHERE " + TAG_ACQUIRER_CODE + " = ?";
		sql += " AND (" + TAG_TRTYPE + " <> 'D2'";
		sql += " AND "  + TAG_TRTYPE + " <> 'D4'";
		sql += " AND "  + TAG_TRTYPE + " <> 'I2'";
		sql += " AND "  + TAG_TRTYPE + " <> 'I4'";
		sql += " AND "  + TAG_TRTYPE + " <> 'd2'";
		sql += " AND "  + TAG_TRTYPE + " <> 'd4'";
		sql += " AND "  + TAG_TRTYPE + " <> 'B2'";
		sql += " AND "  + TAG_TRTYPE + " <> 'M2'";
		sql += " AND "  + TAG_TRTYPE + " <> 'M4'";
		sql += " AND "  + TAG_TRTYPE + " <> 'M6')";
		
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(acqcode) });

		if (c.moveToFirst()) {
			int indexSum = c.getColumnIndex("sum");
			sum = c.getString(indexSum);
		}

		c.close();
		if(sum == null)
			sum = "0";
				
		long sum_p = Long.parseLong(sum, 10);
		
		sql = "SELECT SUM(" + TAG_TOTAMOUNT + ") as sum FROM " + TABLE_NAME;
		sql += " WHERE " + TAG_ACQUIRER_CODE + " = ?";
		sql += " AND (" + TAG_TRTYPE + " = 'D2'";
		sql += " OR "  + TAG_TRTYPE + " = 'D4'";
		sql += " OR "  + TAG_TRTYPE + " = 'I2'";
		sql += " OR "  + TAG_TRTYPE + " = 'I4'";
		sql += " OR "  + TAG_TRTYPE + " = 'd2'";
		sql += " OR "  + TAG_TRTYPE + " = 'd4'";
		sql += " OR "  + TAG_TRTYPE + " = 'B2'";
		sql += " OR "  + TAG_TRTYPE + " = 'M2'";
		sql += " OR "  + TAG_TRTYPE + " = 'M4'";
		sql += " OR "  + TAG_TRTYPE + " = 'M6')";
		
		Cursor c2 = db.rawQuery(sql, new String[] { String.valueOf(acqcode) });

		if (c2.moveToFirst()) {
			int indexSum = c2.getColumnIndex("sum");
			sum = c2.getString(indexSum);
		}

		c2.close();
		if(sum == null)
			sum = "0";
		
		long sum_m = Long.parseLong(sum, 10);

		return String.format("%,d", sum_p - sum_m);
	}
	
	/**
	 * Inserts a fixed list of three-digit code and name pairs, then a row with an empty code and
	 * name. onCreate passes its own handle in. On a table that is already filled, the first
	 * duplicate code throws and the remaining inserts do not run.
	 */
	public void AcquirerSET(SQLiteDatabase db){
		db.execSQL("INSERT INTO acquirer VALUES ('002','광주카드');");
		db.execSQL("INSERT INTO acquirer VALUES ('006','하나비자');");
		db.execSQL("INSERT INTO acquirer VALUES ('008','외환비자');");
		db.execSQL("INSERT INTO acquirer VALUES ('010','전북카드');");
		db.execSQL("INSERT INTO acquirer VALUES ('011','제주카드');");	
		db.execSQL("INSERT INTO acquirer VALUES ('016','국민카드');");
		db.execSQL("INSERT INTO acquirer VALUES ('017','수협카드');");
		db.execSQL("INSERT INTO acquirer VALUES ('018','NH카드');");
		db.execSQL("INSERT INTO acquirer VALUES ('019','한미카드');");	
		db.execSQL("INSERT INTO acquirer VALUES ('022','씨티비자');");
		db.execSQL("INSERT INTO acquirer VALUES ('023','삼성캐피탈');");
		db.execSQL("INSERT INTO acquirer VALUES ('024','KTF상품권');");
		db.execSQL("INSERT INTO acquirer VALUES ('025','KT월드패스');");	
		db.execSQL("INSERT INTO acquirer VALUES ('026','비씨카드');");
		db.execSQL("INSERT INTO acquirer VALUES ('027','현대카드');");
		db.execSQL("INSERT INTO acquirer VALUES ('028','JCB카드');");
		db.execSQL("INSERT INTO acquirer VALUES ('029','신한카드');");
		db.execSQL("INSERT INTO acquirer VALUES ('031','삼성카드');");
		db.execSQL("INSERT INTO acquirer VALUES ('032','HDO상품');");
		db.execSQL("INSERT INTO acquirer VALUES ('033','홈플러스');");	
		db.execSQL("INSERT INTO acquirer VALUES ('034','신세계백화');");
		db.execSQL("INSERT INTO acquirer VALUES ('035','한화유통');");
		db.execSQL("INSERT INTO acquirer VALUES ('036','한화전자상');");
		db.execSQL("INSERT INTO acquirer VALUES ('037','롯데백화점');");
		db.execSQL("INSERT INTO acquirer VALUES ('038','씨큐텍');");
		db.execSQL("INSERT INTO acquirer VALUES ('039','현대백화점');");
		db.execSQL("INSERT INTO acquirer VALUES ('040','푸르미');");
		db.execSQL("INSERT INTO acquirer VALUES ('041','지드림카드');");
		db.execSQL("INSERT INTO acquirer VALUES ('042','여가문화상');");
		db.execSQL("INSERT INTO acquirer VALUES ('043','SK텔레콤');");
		db.execSQL("INSERT INTO acquirer VALUES ('044','인터뱅크');");
		db.execSQL("INSERT INTO acquirer VALUES ('045','신롯데');");
		db.execSQL("INSERT INTO acquirer VALUES ('047','롯데');");
		db.execSQL("INSERT INTO acquirer VALUES ('048','해외다이너');");
		db.execSQL("INSERT INTO acquirer VALUES ('049','해외MASTER');");
		db.execSQL("INSERT INTO acquirer VALUES ('050','해외VISA');");
		db.execSQL("INSERT INTO acquirer VALUES ('051','기업은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('052','구국민은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('053','외환은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('054','국민은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('055','수협');");
		db.execSQL("INSERT INTO acquirer VALUES ('057','농협');");
		db.execSQL("INSERT INTO acquirer VALUES ('059','조흥은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('060','구상업은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('061','제일은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('062','우리은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('063','구서울은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('064','신한은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('065','한미은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('069','대구은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('070','부산은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('072','광주은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('073','제주은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('075','전북은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('077','경남은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('079','하나은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('081','평화은행');");
		db.execSQL("INSERT INTO acquirer VALUES ('095','우리유류');");
		db.execSQL("INSERT INTO acquirer VALUES ('096','국민유류');");
		db.execSQL("INSERT INTO acquirer VALUES ('097','신한유류');");
		db.execSQL("INSERT INTO acquirer VALUES ('098','현금영수증');");
		db.execSQL("INSERT INTO acquirer VALUES ('099','영수증');");
		db.execSQL("INSERT INTO acquirer VALUES ('091','HDO쿠폰');");
		db.execSQL("INSERT INTO acquirer VALUES ('092','현대유류');");
		db.execSQL("INSERT INTO acquirer VALUES ('093','롯데유류');");
		db.execSQL("INSERT INTO acquirer VALUES ('094','SK모바일');"); 
		db.execSQL("INSERT INTO acquirer VALUES ('','');"); //기타
	}

	/**
	 * The cutoff is three months before now, written as a two-digit year, a month plus 1 (Calendar
	 * months start at 0), a two-digit day and seven zeros. This is the same 13-character form as
	 * count's lower bound. Rows whose APPROVALDATE compares below it as text are deleted.
	 */
	public void setLogClear(){
		///3개월 이전 로그 삭제
		DecimalFormat decimalFormat = new DecimalFormat("00"); 
		DecimalFormat NumFormat = new DecimalFormat("0000"); 
		Calendar m1 = Calendar.getInstance();
		m1.add(Calendar.MONTH, -3);
		
		String del_date = NumFormat.format(m1.get(Calendar.YEAR)).substring(2, 4) + decimalFormat.format(m1.get(Calendar.MONTH)+ 1) + decimalFormat.format(m1.get(Calendar.DAY_OF_MONTH)) + "0000000";

		String SQL_DELETE = "DELETE FROM " + TABLE_NAME + " WHERE " + TAG_APPROVAL_DATE + " < " + del_date;
		db.execSQL(SQL_DELETE);		
	}
	/**
	 * Values bind as parameters. A number and date pair with no matching row changes nothing.
	 */
	public void setLogMemo(String MEMO, String APRO_NO, String APRO_DATE){
		db.execSQL(MEMO_UPDATE, new Object[] { MEMO, APRO_NO, APRO_DATE });
	}
	
	/**
	 * Inserts the given shop identity with the same fixed tax, tip, rate and deal-type defaults as
	 * setInitShopinfo. Since TID is the key and only the first row is read, setDelShopinfo must
	 * run first to replace the seeded row.
	 */
	public void setShopinfo(String TID, String BIZNUM, String SHOPNAME, String SHOPADDR
			, String SHOPMASTER, String SHOPPHONE, String Credit1IP, String Credit2IP, String ASTel, String KeyIn){

		db.execSQL(SHOP_TABLE_INSERT, new Object[] { TID, BIZNUM, SHOPNAME, SHOPADDR, SHOPMASTER, SHOPPHONE, "포함", "미입력", "10", "신용", Credit1IP, Credit2IP, ASTel, KeyIn});
	}
	
	/**
	 * Deletes every shop row, including the seeded one with an empty TID.
	 */
	public void setDelShopinfo(){

		db.execSQL(SHOP_TABLE_DELETE);
	}
	
	/**
	 * Rewrites tax, tip and tax rate on all shop rows.
	 */
	public void setShopOptionAmt(String TAX, String TIP, String TAX_PER){

		db.execSQL(SHOP_TABLE_UPDATE1, new Object[] { TAX, TIP, TAX_PER });
	}
	
	/**
	 * Rewrites the deal type on all shop rows.
	 */
	public void setShopOptionDeal(String DEALTYPE){

		db.execSQL(SHOP_TABLE_UPDATE2, new Object[] { DEALTYPE });
	}
	/**
	 * Rewrites both IP settings on all shop rows.
	 */
	public void setShopOptionIP(String Credit1IP, String Credit2IP){

		db.execSQL(SHOP_TABLE_UPDATE3, new Object[] { Credit1IP, Credit2IP });
	}
	/**
	 * Rewrites the AS phone on all shop rows.
	 */
	public void setShopOptionASTel(String ASTel){

		db.execSQL(SHOP_TABLE_UPDATE4, new Object[] { ASTel });
	}
	/**
	 * Rewrites KEYIN on all shop rows.
	 */
	public void setShopOptionKEYIN(String KeyIn){

		db.execSQL(SHOP_TABLE_UPDATE5, new Object[] { KeyIn });
	}
	/**
	 * Takes the handle as a parameter because onCreate calls it before this.db is assigned. The
	 * empty TID is what makes getShopInfo skip this row.
	 */
	public void setInitShopinfo(SQLiteDatabase db){

		db.execSQL(SHOP_TABLE_INSERT, new Object[] { "", "", "", "", "", "", "포함", "미입력", "10", "신용", "", "", "", "1"});
	}
	
	/**
	 * Copies the first shop row into the static ShopInfo, calling setShopDownload first, but only
	 * when its TID is non-empty. The seeded row therefore leaves ShopInfo untouched. The returned
	 * value is always the empty string.
	 */
	public String getShopInfo() {
		String val = "";
		
		String sql = "SELECT * FROM " + SHOP_TABLE_NAME;

		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			if(c.getString(c.getColumnIndex(TAG_S_TID)).length() > 0){
				ShopInfo.setShopDownload();
				ShopInfo.setShopTID(c.getString(c.getColumnIndex(TAG_S_TID)));
				ShopInfo.setShopBiznum(c.getString(c.getColumnIndex(TAG_S_BIZNUM)));
				ShopInfo.setShopName(c.getString(c.getColumnIndex(TAG_S_SHOPNAME)));
				ShopInfo.setShopAddress(c.getString(c.getColumnIndex(TAG_S_SHOPADDR)));
				ShopInfo.setShopOwner(c.getString(c.getColumnIndex(TAG_S_SHOPMASTER)));
				ShopInfo.setShopPhone(c.getString(c.getColumnIndex(TAG_S_SHOPPHONE)));
				ShopInfo.setShopTax(c.getString(c.getColumnIndex(TAG_S_TAX)));
				ShopInfo.setShopTip(c.getString(c.getColumnIndex(TAG_S_TIP)));
				ShopInfo.setShopTaxPer(c.getString(c.getColumnIndex(TAG_S_TAXPER)));
				ShopInfo.setShopDealType(c.getString(c.getColumnIndex(TAG_S_DEALTYPE)));
				ShopInfo.setShopCreditIP1(c.getString(c.getColumnIndex(TAG_S_CREDIT1IP)));
				ShopInfo.setShopCreditIP2(c.getString(c.getColumnIndex(TAG_S_CREDIT2IP)));
				ShopInfo.setShopAsPhone(c.getString(c.getColumnIndex(TAG_S_ASTEL)));
				ShopInfo.setShopKeyIn(c.getString(c.getColumnIndex(TAG_S_KEYIN)));
			}
		}

		c.close();

		return val;
	}

	/**
	 * Adds one acquirer. An existing code makes execSQL throw.
	 */
	public void setAcquirer(String ACQCODE, String ACQNAME){

		db.execSQL(ACQUIRER_INSERT_TABLE, new Object[] { ACQCODE, ACQNAME });
	}
	
	/**
	 * Clears all acquirers, including the empty-code row added by AcquirerSET.
	 */
	public void setDelAcquirer(){

		db.execSQL(ACQUIRER_DELETE_TABLE);
	}

	public void setShopper(String SHOPPERCODE, String PASS)
	{
		// Appends a shopper row with no duplicate check.
		db.execSQL(SHOPPER_TABLE_INSERT, new Object[] { SHOPPERCODE, PASS });
	}
	/**
	 * Sets the shopper code on every row.
	 */
	public void setShopperDealer(String SHOPPERCODE)
	{
		db.execSQL(SHOPPER_TABLE_UPDATE1, new Object[] { SHOPPERCODE });
	}
	/**
	 * Sets the password on every row.
	 */
	public void setShopperPassword(String PASS)
	{
		db.execSQL(SHOPPER_TABLE_UPDATE2, new Object[] { PASS });
	}
	/**
	 * Removes all shopper rows. The next getShopper then reinserts a blank row.
	 */
	public void setDelShopper()
	{
		db.execSQL(SHOPPER_TABLE_DELETE);

	}
	/**
	 * Loads the first shopper row into Dealer and logs its code. With an empty table it inserts a
	 * blank row, so the update-only setters have a row to change, and sets Dealer to blanks. The
	 * return value is always "".
	 */
	public String getShopper()
	{
		String val = "";

		String sql = "SELECT * FROM " + SP_TABLE_NAME;

		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			Define.CustomLog.i("DB", "@@@@@@@@"+c.getString(c.getColumnIndex(TAG_SP_SHOPPERCODE)));
			Dealer.setDealer(c.getString(c.getColumnIndex(TAG_SP_SHOPPERCODE)), c.getString(c.getColumnIndex(TAG_SP_PASS)));
		}
		else{
			setShopper("","");
			Dealer.setDealer("", "");
		}

		c.close();

		return val;
	}

	public void setPrelog(String SEQNUM, String APPRSEQNUM, String PREVAPPRNUM)
	{
		// Appends one last-approval record; pair it with setDelPrelog to keep a single row.
		db.execSQL(PRELOG_TABLE_INSERT, new Object[] { SEQNUM, APPRSEQNUM, PREVAPPRNUM });
	}
	public void setDelPrelog()
	{
		db.execSQL(PRELOG_TABLE_DELETE);

	}
	/**
	 * Copies the first prelog row into PreLog only when SEQNUM is non-empty. The return value is
	 * always "".
	 */
	public String getPrelog()
	{
		String val = "";

		String sql = "SELECT * FROM " + PRELOG_TABLE_NAME;

		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			if(c.getString(c.getColumnIndex(TAG_TRANSACTION_SERIAL)).length() > 0){
				PreLog.setLogTransactionSerial(c.getString(c.getColumnIndex(TAG_TRANSACTION_SERIAL)));
				PreLog.setLogApprovalSerial(c.getString(c.getColumnIndex(TAG_SERIAL_NUMBER)));
				PreLog.setLogPreApprovalNum(c.getString(c.getColumnIndex(TAG_PRE_APPROVALCODE)));
			}
		}

		c.close();

		return val;
	}

	//TAG_R_RENCDATA
	public void setRlogencdata(String RENCDATA)
	{
		// Appends an encrypted payload row.
		db.execSQL(RLOGENCDATA_TABLE_INSERT, new Object[] { RENCDATA});
	}
	//TAG_R_RENCDATA
	public void setDelRlogencdata()
	{
		// Deletes every encrypted payload row.
		db.execSQL(RLOGENCDATA_TABLE_DELETE);
	}
	//TAG_R_RENCDATA
	public String getRlogencdata()
	{
		// Returns the first row SQLite yields (there is no ORDER BY), or "" when the table is
		// empty.
		String val = "";

		String sql = "SELECT * FROM " + RLOGENCDATA_TABLE_NAME;

		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			int indexRENCDATA = c.getColumnIndex(TAG_R_RENCDATA);
			val = c.getString(indexRENCDATA);
		}

		c.close();

		return val;
	}

	public void setRlog(String RDATA)
	{
		// Appends a payload row.
		db.execSQL(RLOG_TABLE_INSERT, new Object[] { RDATA});
	}
	public void setDelRlog()
	{
		// Deletes every payload row.
		db.execSQL(RLOG_TABLE_DELETE);

	}
	public String getRlog()
	{
		// Returns the first row SQLite yields, or "" when the table is empty.
		String val = "";

		String sql = "SELECT * FROM " + RLOG_TABLE_NAME;

		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			int indexRDATA = c.getColumnIndex(TAG_R_RDATA);
			val = c.getString(indexRDATA);
		}

		c.close();

		return val;
	}

	public void setEMPass(String EMAddress, String EMPass)
	{
		// Appends an account row.
		db.execSQL(EMAIL_TABLE_INSERT, new Object[] { EMAddress, EMPass});
	}
	public void setDelEMPass()
	{
		// Deletes every account row.
		db.execSQL(EMAIL_TABLE_DELETE);

	}
	public EmailAccount getEMPass()
	{
		// Fills address and password from the first row. With no row, the EmailAccount is returned
		// as constructed.
		EmailAccount email = new EmailAccount();

		String sql = "SELECT * FROM " + EMAIL_TABLE_NAME;

		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			int indexEMAddress = c.getColumnIndex(TAG_EM_ADDRESS);
			int indexEMPass = c.getColumnIndex(TAG_EM_PASS);
			email.setEmailAddress(c.getString(indexEMAddress));
			email.setEmailPassword(c.getString(indexEMPass));
		}

		c.close();

		return email;
	}

	public void setCustomerCode(String CodeSelect, String CusLen, String DisLen, String SpeLen)
	{
		// Appends a code row. setDelCustomerCode first keeps a single row for the getters.
		db.execSQL(CODE_INSERT_TABLE, new Object[] { CodeSelect, CusLen, DisLen, SpeLen});
	}
	public void setDelCustomerCode()
	{
		// Deletes every code row.
		db.execSQL(CODE_DELETE_TABLE);

	}
	public String getCodeSelect()
	{
		// Each code getter queries the whole table again and reads one column of its first row,
		// giving "" when the table is empty.
		String val = "";

		String sql = "SELECT * FROM " + CODE_TABLE_NAME;

		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			int indexCode = c.getColumnIndex(TAG_CODE_SELECT);
			val = c.getString(indexCode);
		}

		c.close();

		return val;
	}
	/**
	 * Same first-row read as getCodeSelect, taking the customer-code column.
	 */
	public String getCustomerCodeLength()
	{
		String val = "";

		String sql = "SELECT * FROM " + CODE_TABLE_NAME;

		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			int indexCode = c.getColumnIndex(TAG_CUSTOMER_CODE);
			val = c.getString(indexCode);
		}

		c.close();

		return val;
	}
	/**
	 * Same first-row read as getCodeSelect, taking the distribution-code column.
	 */
	public String getDistributionCodeLength()
	{
		String val = "";

		String sql = "SELECT * FROM " + CODE_TABLE_NAME;

		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			int indexCode = c.getColumnIndex(TAG_DISRIBUTION_CODE);
			val = c.getString(indexCode);
		}

		c.close();

		return val;
	}
	/**
	 * Same first-row read as getCodeSelect, taking the special-code column.
	 */
	public String getSpecialCodeLength()
	{
		String val = "";

		String sql = "SELECT * FROM " + CODE_TABLE_NAME;

		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			int indexCode = c.getColumnIndex(TAG_SPECIAL_CODE);
			val = c.getString(indexCode);
		}

		c.close();

		return val;
	}


	public void setSIRlog(String SIRTIME, String SIRDATA, String SIRENCDATA)
	{
		// Appends a SIR entry. Nothing stops two entries from sharing a SIRTIME.
		db.execSQL(SIRLOG_TABLE_INSERT, new Object[] { SIRTIME, SIRDATA, SIRENCDATA});
	}
	public void setDelSelSIRlog(String SIRTIME)
	{
		// Deletes every row with the given SIRTIME, not just one.
		String sql = "delete FROM " + SIRLOG_TABLE_NAME;

		sql += " WHERE " + TAG_SIR_RTIME + " = ?";
		db.execSQL(sql, new Object[] { String.valueOf(SIRTIME) });

	}
	public String getSIRlog()
	{
		// Returns the entry with the lowest SIRTIME in text order, as SIRTIME directly followed by
		// SIRDATA with no separator, or "" when the table is empty. The key that setDelSelSIRlog
		// and getSIRlogENC take is at the front of this string.
		String val = "";

		String sql = "SELECT * FROM " + SIRLOG_TABLE_NAME;
		sql += " ORDER BY " + TAG_SIR_RTIME + " ASC";

		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			int indexSIRTIME = c.getColumnIndex(TAG_SIR_RTIME);
			int indexSIRDATA = c.getColumnIndex(TAG_SIR_RDATA);
			val = c.getString(indexSIRTIME) + c.getString(indexSIRDATA);
		}

		c.close();

		return val;
	}
	public String getSIRlogENC(String SIRTIME)
	{
		// Returns the encrypted column of the first row with that SIRTIME, or "" when none
		// matches.
		String val = "";

		String sql = "SELECT " + TAG_SIR_ENCDATA + " FROM " + SIRLOG_TABLE_NAME;
		sql += " WHERE " + TAG_SIR_RTIME + " = ?";

		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(SIRTIME) });

		if (c.moveToFirst()) {
			int indexSIRENCDATA = c.getColumnIndex(TAG_SIR_ENCDATA);
			val = c.getString(indexSIRENCDATA);
		}

		c.close();

		return val;
	}

	public void setMSRFACTOR(String MODELCODE, String FREQUENCY, String FREQUENCYGAB, String READSIZE, String AA32CheckByte, String StandByTime, String INCVAL1, String INCVAL2
			, String resv1, String resv2, String FREQUENCY_R
			, String Buff, String resv3, String resv4, String resv5)
	{
		// Inserts one model's values. An existing MODELCODE violates the key and throws, so
		// setUPDATEMSRFACTOR is the path for a model already stored.
		db.execSQL(MSR_INSERT_TABLE, new Object[] { MODELCODE, FREQUENCY, FREQUENCYGAB, READSIZE , AA32CheckByte, StandByTime, INCVAL1, INCVAL2
				, resv1, resv2, FREQUENCY_R
				, Buff, resv3, resv4, resv5});
	}
	public void setDELMSRFACTOR(){
		// Deletes every model row.
		db.execSQL(MSR_DELETE_TABLE);
	}

	public void setUPDATEMSRFACTOR(String MODELCODE, String FREQUENCY, String FREQUENCYGAB, String READSIZE, String AA32CheckByte, String StandByTime, String INCVAL1, String INCVAL2
			, String resv1, String resv2, String FREQUENCY_R
			, String Buff, String resv3, String resv4, String resv5)
	{
		// Values bind in the order MSR_UPDATE_TABLE expects, with MODELCODE last for the WHERE.
		db.execSQL(MSR_UPDATE_TABLE, new Object[] { FREQUENCY, FREQUENCYGAB, READSIZE, AA32CheckByte, StandByTime, INCVAL1, INCVAL2
				, resv1, resv2, FREQUENCY_R
				, Buff, resv3, resv4, resv5, MODELCODE});
	}

	/**
	 * MODELCODE is the key, so this returns 0 or 1, which tells whether an insert or an update
	 * applies.
	 */
	public int getMSRFACTORCount(String MODELCODE)
	{
		int cnt = 0;

		String sql = "SELECT count(*) as cnt FROM " + MSR_TABLE_NAME;
		sql += " WHERE " + TAG_MODEL_CODE + " = ?";
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(MODELCODE) });

		if (c.moveToFirst()) {
			int indexCnt = c.getColumnIndex("cnt");
			cnt = c.getInt(indexCnt);
		}

		c.close();

		return cnt;
	}

	/**
	 * Returns the total number of model rows.
	 */
	public int getMSRFACTORTCount()
	{
		int cnt = 0;

		String sql = "SELECT count(*) as cnt FROM " + MSR_TABLE_NAME;
		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			int indexCnt = c.getColumnIndex("cnt");
			cnt = c.getInt(indexCnt);
		}

		c.close();

		return cnt;
	}

	/**
	 * Returns the model's fifteen values joined with '|', each followed by one, for example
	 * "M1|…|" with a trailing bar. The order puts INCVAL1 and INCVAL2 before STANDBYTIME. A null
	 * column appears as "null", and an unknown model gives "".
	 */
	public String getMSRFACTOR(String MODELCODE)
	{
		String val = "";

		String sql = "SELECT * FROM " + MSR_TABLE_NAME;
		sql += " WHERE " + TAG_MODEL_CODE + " = ?";

		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(MODELCODE) });

		if (c.moveToFirst()) {
			//TAG_MODEL_CODE
			int indexMC = c.getColumnIndex(TAG_MODEL_CODE);
			//TAG_FREQUENCY
			int indexFREQ = c.getColumnIndex(TAG_FREQUENCY);
			//TAG_FREQUENCY_GAB
			int indexFREQGAB = c.getColumnIndex(TAG_FREQUENCY_GAB);
			//TAG_READ_SIZE
			int indexRS = c.getColumnIndex(TAG_READ_SIZE);
			//TAG_AA32CHECKBYTE
			int indexAA32CB = c.getColumnIndex(TAG_AA32CHECKBYTE);
			//TAG_INCVAL1
			int indexINC1 = c.getColumnIndex(TAG_INCVAL1);
			//TAG_INCVAL2
			int indexINC2 = c.getColumnIndex(TAG_INCVAL2);
			//TAG_STANDBYTIME
			int indexSBT = c.getColumnIndex(TAG_STANDBYTIME);

			//TAG_MSR_RESV1
			int indexRESV1 = c.getColumnIndex(TAG_MSR_RESV1);
			//TAG_MSR_RESV2
			int indexRESV2 = c.getColumnIndex(TAG_MSR_RESV2);

			//TAG_FREQUENCY_R
			int indexFREQR = c.getColumnIndex(TAG_FREQUENCY_R);


			int indexBUFF = c.getColumnIndex(TAG_BUFF);
			int indexRESV3 = c.getColumnIndex(TAG_MSR_RESV3);
			int indexRESV4 = c.getColumnIndex(TAG_MSR_RESV4);
			int indexRESV5 = c.getColumnIndex(TAG_MSR_RESV5);

			val = c.getString(indexMC) + '|' + c.getString(indexFREQ) + '|' + c.getString(indexFREQGAB) + '|' + c.getString(indexRS) + '|' + c.getString(indexAA32CB)
					+ '|' + c.getString(indexINC1) + '|' + c.getString(indexINC2) + '|' + c.getString(indexSBT) + '|' + c.getString(indexRESV1) + '|' + c.getString(indexRESV2)
					+ '|' + c.getString(indexFREQR)
					+ '|' + c.getString(indexBUFF) + '|' + c.getString(indexRESV3) + '|' + c.getString(indexRESV4) + '|' + c.getString(indexRESV5) + '|';
		}

		c.close();

		return val;
	}

}
