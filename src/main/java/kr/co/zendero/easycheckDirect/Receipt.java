/*
 * Holds the fields of one receipt as static strings, so the whole process shares a single current
 * receipt rather than one per object. initReceipt blanks every field to the empty string. The
 * setters then store values exactly as given, and the getters hand them back. Any caller reads the
 * last value any other caller wrote. A new transaction should therefore call initReceipt before
 * setting fields, or values from the previous receipt remain visible.
 */
package kr.co.zendero.easycheckDirect;

/**
 * Every member is static, so creating an instance adds nothing; all callers read and write the
 * same fields.
 */
class Receipt {

	/**
	 * Before initReceipt or a setter runs, this and every field below hold null, the Java default
	 * for a static String field.
	 */
	private static String receiptTransType;			// 거래구분
	private static String receiptTerminalType;		// 단말구분
	private static String receiptCardNoR;			// 카드번호
	private static String receiptApprovalNum;		// 거래번호
	private static String receiptPointCardNum;		// 포인트 카드번호
	private static String receiptPointApprovalNum;	// 포인트 승인번호
	private static String receiptApprovalDate;		// 승인 날자
	private static String receiptOriApprovalDate;	// 원거래 승인 날자
	private static String receiptInstallment;		// 할부개월
	/**
	 * Amounts, tax, tip and cash amount are kept as text; nothing here parses or adds them, so a
	 * value such as "1000" comes back exactly as stored and callers must convert it themselves.
	 */
	private static String receiptAmount;			// 거래금액
	private static String receiptTax;				// 부가세
	private static String receiptTip;				// 봉사료
	private static String receiptIssueName;			// 발급사
	private static String receiptMerchantNum;
	private static String receiptReceiptNum;
	private static String receiptCashAmt;
	private static String receiptAcquireName;		// 매입사

	/**
	 * Sets all 17 fields to the empty string rather than null, so any field not set afterwards
	 * reads as "". Setters touch only their own field, so skipping this call leaves earlier values
	 * in place.
	 */
	public static void initReceipt() {
		receiptTransType =  "";
		receiptTerminalType = "";
		receiptCardNoR =  "";
		receiptApprovalNum = "";
		receiptPointCardNum = "";
		receiptPointApprovalNum = "";
		receiptApprovalDate = "";
		receiptOriApprovalDate = "";
		receiptInstallment = "";
		receiptAmount =  "";
		receiptTax = "";
		receiptTip = "";
		receiptIssueName = "";
		receiptMerchantNum = "";
		receiptReceiptNum = "";
		receiptCashAmt = "";
		receiptAcquireName = "";
	}

	/**
	 * The only getter that maps null to the empty string: after setReceiptTransType(null) this
	 * returns "", while getReceiptTerminalType after setReceiptTerminalType(null) returns null.
	 */
	public static String getReceiptTransType() {
		return (receiptTransType == null) ? "" : receiptTransType;
	}
	/**
	 * Stores the argument as is, null included; none of the setters check length or format.
	 */
	public static void setReceiptTransType(String transType) {
		Receipt.receiptTransType = transType;
	}

	public static String getReceiptTerminalType() {
		return receiptTerminalType;
	}
	public static void setReceiptTerminalType(String terminalType) {
		Receipt.receiptTerminalType = terminalType;
	}

	public static String getReceiptCardNoR() {
		return receiptCardNoR;
	}
	public static void setReceiptCardNoR(String getcardNoR) {
		Receipt.receiptCardNoR = getcardNoR;
	}

	public static String getReceiptApprovalNum() {
		return receiptApprovalNum;
	}
	public static void setReceiptApprovalNum(String approvalNum) {
		Receipt.receiptApprovalNum = approvalNum;
	}

	public static String getReceiptPointCardNum() {
		return receiptPointCardNum;
	}
	public static void setReceiptPointCardNum(String getPointCardNum) {
		Receipt.receiptPointCardNum = getPointCardNum;
	}

	public static String getReceiptPointApprovalNum() {
		return receiptPointApprovalNum;
	}
	public static void setReceiptPointApprovalNum(String getpointApprovalNum) {
		Receipt.receiptPointApprovalNum = getpointApprovalNum;
	}

	public static String getReceiptApprovalDate() {
		return receiptApprovalDate;
	}
	public static void setReceiptApprovalDate(String approvalDate) {
		Receipt.receiptApprovalDate = approvalDate;
	}

	public static String getReceiptOriApprovalDate() {
		return receiptOriApprovalDate;
	}
	public static void setReceiptOriApprovalDate(String setoriapprovaldate) {
		Receipt.receiptOriApprovalDate = setoriapprovaldate;
	}

	public static String getReceiptInstallment() {
		return receiptInstallment;
	}
	public static void setReceiptInstallment(String installMent) {
		Receipt.receiptInstallment = installMent;
	}
		
	public static String getReceiptAmount() {
		return receiptAmount;
	}
	public static void setReceiptAmount(String amount) {
		Receipt.receiptAmount = amount;
	}

	public static String getReceiptTax() {
		return receiptTax;
	}
	public static void setReceiptTax(String tax) {
		Receipt.receiptTax = tax;
	}

	public static String getReceiptTip() {
		return receiptTip;
	}
	public static void setReceiptTip(String tip) {
		Receipt.receiptTip = tip;
	}

	public static String getReceiptIssueName() {
		return receiptIssueName;
	}
	public static void setReceiptIssueName(String issueName) {
		Receipt.receiptIssueName = issueName;
	}

	public static String getReceiptMerchantNum() {
		return receiptMerchantNum;
	}
	public static void setReceiptMerchantNum(String strReceiptMerchantNum) {
		Receipt.receiptMerchantNum = strReceiptMerchantNum;
	}
	
	public static String getReceiptReceiptNum() {
		return receiptReceiptNum;
	}
	public static void setReceiptReceiptNum(String strReceiptReceiptNum) {
		Receipt.receiptReceiptNum = strReceiptReceiptNum;
	}
	
	public static String getReceiptCashAmt() {
		return receiptCashAmt;
	}
	public static void setReceiptCashAmt(String strReceiptCashAmt) {
		Receipt.receiptCashAmt = strReceiptCashAmt;
	}

	public static String getReceiptAcquireName() {
		return receiptAcquireName;
	}
	public static void setReceiptAcquireName(String strReceiptAcquireName) {
		Receipt.receiptAcquireName = strReceiptAcquireName;
	}

}
