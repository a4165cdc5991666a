/*
 * Keeps a transaction serial, an approval serial and a previous approval number in static fields
 * and writes them together through LogManager. setPreRog must run first: it empties the three
 * values, stores the context the add methods need and calls getPrelog. Each add method steps one
 * serial, wrapping after 9999, deletes the stored prelog and writes all three again.
 */
package kr.co.zendero.easycheckDirect;

import android.content.Context;

public class PreLog {
	private static Context preLogContext;
	private static LogManager preLogManager;
	
	private static String logTransactionSerial;
	private static String logApprovalSerial;
	private static String logPreApprovalNum;
	
	public static void initPreLog(){
		logTransactionSerial = "";
		logApprovalSerial = "";
		logPreApprovalNum = "";
	}
	
	public static void setPreRog(Context context){
		initPreLog();
		preLogContext = context;
		preLogManager = new LogManager(preLogContext);
		preLogManager.getPrelog();
		preLogManager.close();
	}
	
	public static void addTransactionSerial(){
		// A non-numeric serial is not caught here, so parseInt throws NumberFormatException to the
		// caller.
		int intSerial = Integer.parseInt(logTransactionSerial);
		
		// 9999 or more wraps to 1, otherwise one is added; for example "0042" becomes 43 and is
		// stored as "0043".
		if(intSerial >= 9999){
			intSerial = 1;
		}
		else{
			intSerial += 1;
		}
		
		logTransactionSerial = String.format("%04d", intSerial);
		// The previous approval number is refreshed from message field 108 only here, not when the
		// approval serial steps.
		logPreApprovalNum = SmartCcmsMain.msgManager.getData(108);
		
		preLogManager = new LogManager(preLogContext);
		preLogManager.setDelPrelog();
		preLogManager.setPrelog(logTransactionSerial, logApprovalSerial, logPreApprovalNum);
		preLogManager.close();
	}
	
	public static void addApprovalSerial(){
		int intSerial;
		
		try{
			intSerial = Integer.parseInt(logApprovalSerial);
		}
		catch(Exception e){
			// A non-numeric serial counts as 1 and is then stepped, so an empty value becomes
			// "0002".
			intSerial = 1;
		}
		
		if(intSerial >= 9999){
			intSerial = 1;
		}
		else{
			intSerial += 1;
		}
		
		logApprovalSerial = String.format("%04d", intSerial);
		
		preLogManager = new LogManager(preLogContext);
		preLogManager.setDelPrelog();
		preLogManager.setPrelog(logTransactionSerial, logApprovalSerial, logPreApprovalNum);
		preLogManager.close();
	}
	
	public static String getLogTransactionSerial() {
		return logTransactionSerial;
	}

	public static void setLogTransactionSerial(String logTransactionSerial) {
		PreLog.logTransactionSerial = logTransactionSerial;
	}
	
	public static String getLogApprovalSerial() {
		return logApprovalSerial;
	}

	public static void setLogApprovalSerial(String logApprovalSerial) {
		PreLog.logApprovalSerial = logApprovalSerial;
	}
	
	public static String getLogPreApprovalNum() {
		return logPreApprovalNum;
	}

	public static void setLogPreApprovalNum(String logPreApprovalNum) {
		PreLog.logPreApprovalNum = logPreApprovalNum;
	}
}
