package kr.co.zendero.easycheckDirect;

import android.content.Context;

/*
 * 딜러코드 비밀번호 조회
 */
 public class Dealer {
	/**
	 * Static cache of the dealer code and password, shared by all screens.
	 */
	private static String dealerCode = "";
	private static String dealerPassword = "";
	private static Context dealerContext;
	private static LogManager dealerManager;
	
	public static void initDealer() {
		dealerCode = "";
		dealerPassword = "";
	}
	
	// DB로부터 딜러 코드와 비밀번호를 가져온다.
	public static void getDealer(Context context) {
		// Cleared first so that a failed lookup leaves empty strings, not the previous dealer's
		// values.
		initDealer();
		dealerContext = context;
    	dealerManager = new LogManager(dealerContext);
    	dealerManager.getShopper();
    	dealerManager.close();
	}
	
	// 딜러 코드와 비밀번호를 설정한다.
	public static void setDealer(String strCode, String strPassword) {
		dealerCode = strCode;
		dealerPassword = strPassword;
	}

	// 딜러 코드를 조회한다.
	public static String getDealerCode() {
		return dealerCode;
	}
	
	// 딜러 코드를 DB에 저장한다.
	public static void setDBDealerCode(String dealerCode) {
		// The cache is updated before the DB write. It uses the context from the last getDealer()
		// call.
		Dealer.dealerCode = dealerCode;
		
    	dealerManager = new LogManager(dealerContext);
    	dealerManager.setShopperDealer(dealerCode);
    	dealerManager.close();
	}
	
	// 딜러 비밀번호를 조회한다.
	public static String getDealerPassword() {
		return dealerPassword;
	}
	
	// 딜러 비밀번호를 DB에 저장한다.
	public static void setDBDealerPassword(String dealerPassword) {
		Dealer.dealerPassword = dealerPassword;
		
    	dealerManager = new LogManager(dealerContext);
    	dealerManager.setShopperPassword(dealerPassword);
    	dealerManager.close();
	}
}
/* End of Dealer.java */
